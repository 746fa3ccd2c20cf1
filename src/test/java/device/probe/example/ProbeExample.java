package device.probe.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import device.probe.JsonWrapper;
import device.probe.ProbeConfig;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device.probe example (not a test): builds a ProbeConfig on Robolectric's device and prints
 * the signals its sources collected. Run with the README's command.
 */
public final class ProbeExample {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(Run.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static final class Run {
        @Test
        public void collect() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            // A device grants this normal permission at install; location stays denied (never asked).
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
            ProbeConfig config = new ProbeConfig(app, Collections.emptyList(), "example", false, Collections.emptyList());
            List<JsonWrapper> signals = config.collect();
            signals.forEach(System.out::println);
            System.out.println("JSON: " + JsonWrapper.toJson(signals));
        }
    }
}
