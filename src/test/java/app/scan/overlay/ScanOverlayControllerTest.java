/*
 * Drives a ScanOverlayController inside a Robolectric activity the way a scanner screen would: it
 * feeds detection statuses, warnings and side events, then runs the main looper's clock so queued
 * states apply. setUp makes the recognizer view the activity's content and lays the controller's
 * overlay over it. Each test then checks the shared controller state, the reticle's type and the
 * hint text. Because the package is instrumented, the controller's minimum state durations are
 * measured on the looper clock that idle advances.
 */
package app.scan.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.microblink.blinkid.fragment.overlay.components.feedback.view.SuccessFlashView;
import com.microblink.blinkid.fragment.overlay.reticle.ReticleView;
import com.microblink.blinkid.view.recognition.RecognizerRunnerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import callbacks.ScanCallbacks.Warning;
import detection.DetectionStatus;
import help.HelpOverlay;
import hint.HintSwitcher;
import host.HostActivity;
import res.R;

/** The overlay driven as a scanner screen drives it; the package is instrumented so its clock is the looper's. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.scan.overlay")
public class ScanOverlayControllerTest {
    private HostActivity activity;
    private RecognizerRunnerView scanner;
    private ScanOverlayController c;
    private ViewGroup overlay;
    private OverlayConfig texts;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        scanner = new RecognizerRunnerView(activity);
        activity.setContentView(scanner);
        // The same ten positional arguments are used in ScanOverlayExample, so both see the same
        // overlay layout.
        c = new ScanOverlayController(true, true, true, true, true, true, null, 0, true, true);
        // createLayout runs after the scanner is the activity's content; the first test checks
        // that the overlay ends up as the scanner's child 0.
        overlay = c.createLayout(activity, scanner);
        // Expected hints are read back from the controller's own config, so the assertions follow
        // whatever texts it holds.
        texts = c.config;
    }

    private void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task due by then; idle(0) runs
        // only what is already due, such as a state posted for the next frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The hint shown, or null when the hint line is hidden. */
    private String hint() {
        TextSwitcher hint = overlay.findViewById(R.id.hint);
        // Reads the TextSwitcher's current child and returns null whenever the hint line is not
        // VISIBLE, whether GONE or INVISIBLE.
        return hint.getVisibility() == View.VISIBLE ? ((TextView) hint.getCurrentView()).getText().toString() : null;
    }

    /**
     * All three are checked together, so a change that updates the controller but not the reticle
     * or the hint still fails.
     */
    private void assertShown(ScanState state, String hint) {
        assertEquals(state, c.state);
        assertEquals(state.reticleType, ((ReticleView) overlay.findViewById(R.id.reticle)).type);
        assertEquals(hint, hint());
    }

    @Test
    public void createLayoutLaysTheOverlayOverTheScannerWithTheWatermark() {
        assertEquals(overlay, scanner.getChildAt(0));
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.watermark).getVisibility());
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.close).getVisibility());
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.flip_button).getVisibility());
        assertEquals(c.style.reticleErrorColor, ((ReticleView) overlay.findViewById(R.id.reticle)).colors[ReticleView.ERROR]);
        assertNull(hint());
    }

    @Test
    public void eachDetectionStatusShowsItsStateAndHint() {
        // Each row is status, expected state, expected hint. The rows run in order on one
        // controller, so each also checks the move away from the previous row's state;
        // DOCUMENT_PARTIALLY_VISIBLE leads to the same CAMERA_TOO_CLOSE state as CAMERA_TOO_CLOSE.
        Object[][] steps = {
                {DetectionStatus.SUCCESS, ScanState.PROCESSING, null},
                {DetectionStatus.CAMERA_TOO_FAR, ScanState.CAMERA_TOO_HIGH, texts.cameraTooFarMessage},
                {DetectionStatus.DOCUMENT_TOO_CLOSE_TO_CAMERA_EDGE, ScanState.DOCUMENT_TOO_CLOSE_TO_EDGE, texts.tooCloseToEdgeMessage},
                {DetectionStatus.CAMERA_TOO_CLOSE, ScanState.CAMERA_TOO_CLOSE, texts.cameraTooCloseMessage},
                {DetectionStatus.DOCUMENT_PARTIALLY_VISIBLE, ScanState.CAMERA_TOO_CLOSE, texts.cameraTooCloseMessage},
                {DetectionStatus.FAIL, ScanState.SENSING, texts.sensingMessage},
        };
        for (Object[] step : steps) {
            c.onDetectionStatus((DetectionStatus) step[0]);
            // Waiting 2000 ms lets each state's hold run out before the next row's status arrives.
            idle(2000);
            assertShown((ScanState) step[1], (String) step[2]);
        }
        // A second SUCCESS after the table starts the progress indicator; idle(0) lets the posted
        // update run before it is checked.
        c.onDetectionStatus(DetectionStatus.SUCCESS);
        idle(0);
        assertEquals(View.VISIBLE, c.progress.getVisibility());
        assertTrue(c.progress.animating);
    }

    @Test
    public void aStateHoldsForItsMinimumDurationUnlessInterrupted() {
        c.onDetectionStatus(DetectionStatus.SUCCESS);
        // PROCESSING is still within its hold, so FAIL is ignored, yet CAMERA_TOO_FAR just after
        // does replace it: a hold blocks some statuses and not others.
        c.onDetectionStatus(DetectionStatus.FAIL);
        assertEquals(ScanState.PROCESSING, c.state);
        c.onDetectionStatus(DetectionStatus.CAMERA_TOO_FAR);
        assertEquals(ScanState.CAMERA_TOO_HIGH, c.state);
        idle(1000);
        c.onDetectionStatus(DetectionStatus.CAMERA_TOO_FAR); // seen again: held anew
        idle(1000);
        // Worked timing: the hold restarted at 1000 ms, so at 2000 ms it has run 1000 ms and
        // SUCCESS is refused; at 2500 ms, 1500 ms after the restart, SUCCESS is accepted.
        c.onDetectionStatus(DetectionStatus.SUCCESS);
        assertEquals(ScanState.CAMERA_TOO_HIGH, c.state);
        idle(500);
        c.onDetectionStatus(DetectionStatus.SUCCESS);
        assertEquals(ScanState.PROCESSING, c.state);
    }

    @Test
    public void warningsShowTheirTextAndGiveWayToProcessing() {
        // With two ids the message is the pair text with both labels resolved; android.R.string.ok
        // and cancel resolve to OK and Cancel in the default test locale.
        c.updateMandatoryFieldMessage(new int[] {android.R.string.ok, android.R.string.cancel}, activity);
        assertEquals(activity.getString(R.string.mandatory_field_pair, "OK", "Cancel"), c.message);
        // A single id switches the message to the single-field text, which the warning below must
        // then show.
        c.updateMandatoryFieldMessage(new int[] {android.R.string.ok}, activity);
        c.showWarning(Warning.MANDATORY_FIELD_MISSING);
        // BLUR_DETECTED, arriving while the missing-field state holds, does not replace it, as the
        // assertion below shows.
        c.showWarning(Warning.BLUR_DETECTED);
        idle(0);
        assertShown(ScanState.DOCUMENT_NOT_FULLY_VISIBLE, activity.getString(R.string.mandatory_field_single, "OK"));

        // After 1500 ms of the missing-field state, the repeat below does not restart its hold, so
        // GLARE_DETECTED, arriving 2000 ms in, takes over.
        idle(1500);
        c.showWarning(Warning.MANDATORY_FIELD_MISSING); // seen again, but not held anew
        idle(500);
        c.showWarning(Warning.GLARE_DETECTED);
        idle(0);
        assertShown(ScanState.GLARE_DETECTED, texts.glareMessage);

        c.onDetectionStatus(DetectionStatus.SUCCESS);
        idle(0);
        // Here PROCESSING shows the sensing text, whereas in the status table, reached straight
        // from the start, it showed no hint; the hint depends on the path taken, not on the state
        // alone.
        assertShown(ScanState.PROCESSING, texts.sensingMessage);
    }

    @Test
    public void successFlashesOnceAndAnyResultLeavesIt() {
        // showSuccess returns the success state's minimum duration on the first call only; a
        // repeat call returns 0.
        assertEquals(ScanState.SUCCESS.minDuration, c.showSuccess());
        assertEquals(0, c.showSuccess());
        idle(0);
        assertShown(ScanState.SUCCESS, null);
        assertTrue(((SuccessFlashView) overlay.findViewById(R.id.success)).flashing);
        // CAMERA_TOO_CLOSE replaces SUCCESS at once, with no idle, so the success hold does not
        // block a new detection result.
        c.onDetectionStatus(DetectionStatus.CAMERA_TOO_CLOSE);
        assertEquals(ScanState.CAMERA_TOO_CLOSE, c.state);
    }

    @Test
    public void errorDialogHoldsUntilReset() {
        // The first dialog's title comes from the timeout string resource; it is checked before
        // any dialog is shown.
        assertEquals(activity.getString(R.string.scan_overlay_timeout_title), c.getFirstDialogStrings().title);
        c.showErrorDialog();
        idle(5000);
        // Even after 5 s, SUCCESS does not move the overlay out of ERROR_DIALOG; only reset()
        // does.
        c.onDetectionStatus(DetectionStatus.SUCCESS);
        assertEquals(ScanState.ERROR_DIALOG, c.state);
        c.reset();
        // The hint change from reset() lands after HintSwitcher.DELAY_MS of looper time, so the
        // test waits exactly that long.
        idle(HintSwitcher.DELAY_MS);
        assertShown(ScanState.SENSING, texts.sensingMessage);
    }

    /** Mended slip: applyState showed the later of two states queued in one frame with the earlier one's text. */
    @Test
    public void statesQueuedInOneFrameEachShowTheirOwnHint() {
        // Both states are queued before the looper runs. ERROR_DIALOG ends up shown, with the
        // too-far text that the CAMERA_TOO_HIGH state brought as its hint.
        c.onDetectionStatus(DetectionStatus.CAMERA_TOO_FAR);
        c.showErrorDialog();
        idle(0);
        assertShown(ScanState.ERROR_DIALOG, texts.cameraTooFarMessage);
    }

    @Test
    public void firstSideScannedThenFlipThenBackSide() {
        c.onFirstSideScanned();
        c.onFirstSideScanned();
        // The second onFirstSideScanned does not restart the hold: 1 ms short of its minDuration
        // the state is still SUCCESS_FIRST_SIDE, and 1 ms later FLIP_CARD shows.
        idle(ScanState.SUCCESS_FIRST_SIDE.minDuration - 1);
        assertShown(ScanState.SUCCESS_FIRST_SIDE, null);
        idle(1);
        assertShown(ScanState.FLIP_CARD, texts.flipCardMessage);
        assertEquals(View.VISIBLE, c.stateImage.getVisibility());
        // A too-far status during FLIP_CARD does not bring CAMERA_TOO_HIGH. Once FLIP_CARD's
        // minimum has passed, the overlay moves to AFTER_CARD_FLIP and hides the state image.
        c.onDetectionStatus(DetectionStatus.CAMERA_TOO_FAR);
        idle(ScanState.FLIP_CARD.minDuration);
        assertShown(ScanState.AFTER_CARD_FLIP, texts.afterFlipMessage);
        assertEquals(View.GONE, c.stateImage.getVisibility());

        c.startBackSide();
        idle(HintSwitcher.DELAY_MS);
        // After startBackSide, SENSING shows the back-side text instead of the sensing text.
        assertShown(ScanState.SENSING, texts.backSideMessage);
        c.onDetectionStatus(DetectionStatus.CAMERA_TOO_FAR);
        idle(2000);
        // After a too-far result, FAIL brings SENSING back with the back-side text, and reset
        // below keeps that text too.
        c.onDetectionStatus(DetectionStatus.FAIL);
        idle(2000);
        assertShown(ScanState.SENSING, texts.backSideMessage);
        c.reset();
        idle(HintSwitcher.DELAY_MS);
        assertShown(ScanState.SENSING, texts.backSideMessage);
    }

    @Test
    public void cardFlipRestartsProgressAndHidesTheFlipGuidance() {
        // The flip button shows the flip guidance card; onCardFlip then restarts the progress and
        // inner reticle animations once each and hides the card.
        overlay.findViewById(R.id.flip_button).performClick();
        assertEquals(View.VISIBLE, c.flipOverlay.card.getVisibility());
        c.onCardFlip(1);
        assertEquals(1, c.progress.restarts);
        assertEquals(1, c.innerReticle.restarts);
        assertEquals(View.GONE, c.flipOverlay.card.getVisibility());
    }

    @Test
    public void closeAndHelpButtons() {
        // The logo click toggles the help overlay's tooltip: the first click shows the help
        // string, the second hides it.
        HelpOverlay help = c.createHelpOverlay(scanner);
        overlay.findViewById(R.id.logo).performClick();
        assertEquals(View.VISIBLE, help.tooltip.getVisibility());
        assertEquals(activity.getString(R.string.scan_overlay_help), help.tooltip.getText().toString());
        overlay.findViewById(R.id.logo).performClick();
        assertEquals(View.GONE, help.tooltip.getVisibility());

        // The close button finishes the host activity.
        overlay.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void releaseDropsPendingStates() {
        c.onFirstSideScanned();
        // release() right after the first side is scanned drops the queued move to FLIP_CARD: 5 s
        // later the state is still SUCCESS_FIRST_SIDE, the hint is hidden and progress has
        // stopped.
        c.release();
        idle(5000);
        assertEquals(ScanState.SUCCESS_FIRST_SIDE, c.state);
        assertNull(hint());
        assertFalse(c.progress.animating);
    }
}
