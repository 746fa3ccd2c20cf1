package device.probe;

import java.util.List;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;

/**
 * Keeps a list of SensorRecords under one key of a ByteStorage, as the codec's JSON bytes.
 */
public final class RecordStore {
    public final ByteStorage storage;
    public final String key;
    public final SensorJsonCodec codec;

    public RecordStore(final ByteStorage storage, final String key, final SensorJsonCodec codec) {
        this.storage = storage;
        this.key = key;
        this.codec = codec;
    }

    /**
     * Replaces the stored records: OkResult with the records, or ErrorResult with a StoreError.
     */
    public AbstractResultBase save(final List records) {
        Object bytes = OutcomeMapper.from(codec.encode(records));
        try {
            ResultKt.throwOnFailure(bytes);
            storage.write(key, (byte[]) bytes);
            return new OkResult(records);
        } catch (Throwable e) {
            return new ErrorResult(new StoreError(e));
        }
    }

    /**
     * The stored records (none when nothing was stored), or ErrorResult with a StoreError when they
     * can't be read or decoded.
     */
    public AbstractResultBase load() {
        try {
            byte[] bytes = storage.read(key);
            Object records = bytes == null ? CollectionsKt.emptyList() : OutcomeMapper.from(codec.decode(bytes));
            ResultKt.throwOnFailure(records);
            return new OkResult(records);
        } catch (Throwable e) {
            return new ErrorResult(new StoreError(e));
        }
    }
}
