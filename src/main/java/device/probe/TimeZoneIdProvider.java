/*
 * Returns the ID of the JVM's current default time zone, such as "Europe/Berlin"; the Function1
 * input is ignored.
 */
package device.probe;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import java.util.TimeZone;

public final class TimeZoneIdProvider extends Lambda implements Function1 {

    public static final TimeZoneIdProvider INSTANCE = new TimeZoneIdProvider();

    public TimeZoneIdProvider() {
        super(1);
    }

    @Override
    public final Object invoke(Object input) {
        // The default is read on every call, so a default changed since an earlier call is seen.
        TimeZone tz = TimeZone.getDefault();
        Intrinsics.checkNotNull(tz);
        String id = tz.getID();
        Intrinsics.checkNotNull(id);
        return id;
    }
}
