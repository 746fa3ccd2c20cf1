package device.probe;

import android.content.Context;

public final class TimeSource {
    public final Context context;

    public TimeSource(final Context context) {
        this.context = context;
    }

    /**
     * The device's time zone ID, such as "Europe/Paris".
     */
    public AbstractResultBase timeZoneId() {
        return ResultFactory.of(SafeCall.run(0L, TimeZoneIdProvider.INSTANCE, 7));
    }
}
