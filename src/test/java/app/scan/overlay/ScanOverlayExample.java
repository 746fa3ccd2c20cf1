/*
 * Runs the overlay through a scripted sequence and prints the state, the reticle colour and the
 * hint after each call; it is a console walk-through, not an assertion test. main runs the single
 * run() method through JUnitCore so that Robolectric sets up the Android environment, then prints
 * any failure traces and exits with a status code. Each show step advances the main looper, 2000
 * ms by default, before reading the views, so holds and delayed hint changes have settled.
 */
package app.scan.overlay;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.microblink.blinkid.fragment.overlay.reticle.ReticleView;
import com.microblink.blinkid.view.recognition.RecognizerRunnerView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import detection.DetectionStatus;
import host.HostActivity;
import res.R;

/**
 * The scan overlay over the stand-in scanner view, driven as a scanner screen drives it; prints what
 * the overlay shows after each call. Not a test: run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.scan.overlay")
public class ScanOverlayExample {
    public static void main(String[] args) {
        // Turns off Robolectric's pre-instrumented Android jars for this run; it is set before
        // JUnitCore starts the runner.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(ScanOverlayExample.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // Robolectric's looper thread outlives the run, and exec:java would wait for it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private ScanOverlayController overlay;
    private View layout;

    @Test
    public void run() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        RecognizerRunnerView scanner = new RecognizerRunnerView(activity);
        activity.setContentView(scanner);
        overlay = new ScanOverlayController(true, true, true, true, true, true, null, 0, true, true);
        overlay.setRecognizerType(RecognizerType.FullRecognition);
        layout = overlay.createLayout(activity, scanner);
        System.out.println("watermark " + (layout.findViewById(R.id.watermark).getVisibility() == View.VISIBLE ? "shown" : "hidden"));

        overlay.reset();
        show("reset()");
        // Feeds every DetectionStatus in declaration order with a 2 s wait after each, so each
        // printed line shows where that status leads from the previous state.
        for (DetectionStatus status : DetectionStatus.values()) {
            overlay.onDetectionStatus(status);
            show("onDetectionStatus(" + status + ")");
        }
        overlay.showWarning(callbacks.ScanCallbacks.Warning.GLARE_DETECTED);
        show("showWarning(GLARE_DETECTED)");
        overlay.onFirstSideScanned();
        // The waits add up: 500 ms, then 1000 ms more (1.5 s), then 2000 ms more (3.5 s), to catch
        // the first-side success and the states after it.
        show("onFirstSideScanned(), 0.5 s on", 500);
        show("  1.5 s on", 1000);
        show("  3.5 s on", 2000);
        overlay.startBackSide();
        show("startBackSide()");
        show("showSuccess() = " + overlay.showSuccess() + " ms");
    }

    private void show(String call) {
        show(call, 2000);
    }

    /** Lets ms pass on the main looper, then prints the state, the reticle's colour and the hint. */
    private void show(String call, long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        ReticleView reticle = layout.findViewById(R.id.reticle);
        TextSwitcher hint = layout.findViewById(R.id.hint);
        // A hidden hint prints as a dash; a shown one is quoted so that empty text still shows.
        String text = hint.getVisibility() == View.VISIBLE ? "\"" + ((TextView) hint.getCurrentView()).getText() + "\"" : "-";
        // %08X prints the reticle's ARGB colour as eight hex digits, alpha first.
        System.out.printf("%-52s state=%-26s reticle=#%08X hint=%s%n", call, overlay.state, reticle.getColor(), text);
    }
}
