package device.probe;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

public final class SettingsStore {
    public final RecordStore source;

    public SettingsStore(final RecordStore source) {
        this.source = source;
    }

    /**
     * Overwrites the stored record with CollectionsKt.emptyList(). Reset and currentState share the lock, so they
     * never interleave.
     */
    public final synchronized void reset() {
        source.save(CollectionsKt.emptyList());
    }

    /**
     * A load error comes back as StoreReadError, dropping the original StoreError. Any other
     * result type throws NoWhenBranchMatchedException.
     */
    public final synchronized AbstractResultBase currentState() {
        AbstractResultBase result = source.load();
        if (result instanceof OkResult) {
            return result;
        } else if (result instanceof ErrorResult) {
            return new ErrorResult(StoreReadError.INSTANCE);
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }
}
