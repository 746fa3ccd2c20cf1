package callbacks;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.microblink.blinkid.view.recognition.RecognizerRunnerView;

import app.scan.overlay.RecognizerType;
import detection.DetectionStatus;
import flip.FlipListener;
import help.HelpOverlay;
import texts.DialogStrings;

/**
 * What a scanner screen calls on its overlay: the layout over the camera view, then each detection
 * result, warning and recognition event as it comes.
 */
public interface ScanCallbacks {
    /** Warnings the recognizer gives about the frame it reads. */
    enum Warning {
        MANDATORY_FIELD_MISSING,
        BLUR_DETECTED,
        GLARE_DETECTED
    }

    void setRecognizerType(RecognizerType recognizer);

    @NonNull
    ViewGroup createLayout(@NonNull Activity activity, @NonNull RecognizerRunnerView recognizerRunnerView);

    @NonNull
    HelpOverlay createHelpOverlay(@NonNull RecognizerRunnerView recognizerRunnerView);

    FlipListener getFlipListener();

    void onDetectionStatus(DetectionStatus result);

    void showWarning(Warning type);

    void showProcessing();

    /** @return how long success stays shown, in ms; 0 when it already shows */
    long showSuccess();

    void showErrorDialog();

    void onFirstSideScanned();

    void startBackSide();

    void setBackSideScan(boolean isBackSideScan);

    void onCardFlip(int cardFlipDirection);

    void updateMandatoryFieldMessage(int[] misclassifiedSideStringIds, Activity activity);

    void onAutofocusChanged(boolean autofocus);

    void onMinimumHeightChanged(boolean hasMinimumHeight);

    void onReflectChanged(boolean reflect);

    void reset();

    void release();

    @NonNull
    DialogStrings getFirstDialogStrings();

    @NonNull
    DialogStrings getSecondDialogStrings();

    @NonNull
    DialogStrings getThirdDialogStrings();

    @NonNull
    DialogStrings getFourthDialogStrings();
}
