package device.probe;

import java.util.TimeZone;

public final class TimeZoneIdProvider extends wc.l_2 implements vc.l_2 {

    public static final TimeZoneIdProvider INSTANCE = new TimeZoneIdProvider();

    public TimeZoneIdProvider() {
        super(1);
    }

    @Override
    public final Object invoke(Object input) {
        ProviderScope scope = (ProviderScope) input;
        // Reads the process default zone at call time, so the ID reflects any later
        // TimeZone.setDefault.
        TimeZone tz = TimeZone.getDefault();
        wc.k_2.c(tz);
        String id = tz.getID();
        wc.k_2.c(id);
        return id;
    }
}
