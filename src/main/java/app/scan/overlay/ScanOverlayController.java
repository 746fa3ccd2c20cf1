/*
 * Drives a document-scanning overlay: it inflates and wires the overlay views, then turns scan
 * callbacks (detection status, warnings, side and success events) into ScanState changes with
 * matching hint text, reticle look, animation and vibration. Requests mostly go through
 * requestState, which keeps the current state on screen for its minDuration unless the new state
 * may cut in. setState records the state and start time at once and posts applyState to the
 * main-thread handler for the view work. The two-sided flow is tracked by flipped and showingBack
 * and timed with delayed handler posts. createLayout must run before any callback that touches
 * views.
 */
package app.scan.overlay;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.blinkid.fragment.overlay.components.feedback.view.SuccessFlashView;
import com.microblink.blinkid.fragment.overlay.reticle.InnerReticleView;
import com.microblink.blinkid.fragment.overlay.reticle.ProgressView;
import com.microblink.blinkid.fragment.overlay.reticle.ReticleView;
import com.microblink.blinkid.recognition.Right;
import com.microblink.blinkid.recognition.RightsManager;
import com.microblink.blinkid.view.recognition.RecognizerRunnerView;

import callbacks.ScanCallbacks;

import detection.DetectionStatus;

import flip.FlipListener;

import help.HelpOverlay;

import hint.HintSwitcher;

import host.HostActivity;

import message.MessageSwitcher;

import res.R;

import texts.DialogStrings;

public class ScanOverlayController implements ScanCallbacks {
    // region Interface Implementation
    @Override
    public void reset() {
        // Clearing flipped makes later detection updates fall back to the sensing text instead of
        // the after-flip text.
        flipped = false;
        // Goes straight to setState, so the reset is applied even if the current state has not
        // reached its minDuration.
        setState(ScanState.SENSING, showingBack ? config.backSideMessage : config.sensingMessage);
    }

    @Override
    public void release() {
        successFlash.a();
        reticle.clearAnimation();
        innerReticle.setAnimationEnabled(false);
        progress.setAnimationEnabled(false);

        // A null token removes every pending post, including the delayed FLIP_CARD and
        // AFTER_CARD_FLIP states and any applyState not yet run.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onAutofocusChanged(boolean autofocus) {

    }

    @Override
    public void onMinimumHeightChanged(boolean hasMinimumHeight) {
        // Without messages the switcher is left as it is whatever the height.
        if (hasMessages) {
            if (hasMinimumHeight)
                messageSwitcher.show();
            else
                messageSwitcher.hide();
        }
    }

    @Override
    public void onDetectionStatus(DetectionStatus result) {
        ScanState state = ScanState.SENSING;
        // Picks the default hint: back-side text once flipped and on the back, after-flip text
        // once flipped on the front, otherwise the sensing text.
        String text = flipped ? (showingBack ? config.backSideMessage : config.afterFlipMessage) : config.sensingMessage;

        // Statuses not listed keep SENSING with the default hint.
        switch (result)
        {
            case SUCCESS:
            case FALLBACK_SUCCESS:
                state = ScanState.PROCESSING;
                break;
            case CAMERA_TOO_FAR:
                state = ScanState.CAMERA_TOO_HIGH;
                text = config.cameraTooFarMessage;
                break;
            case DOCUMENT_TOO_CLOSE_TO_CAMERA_EDGE:
                state = ScanState.DOCUMENT_TOO_CLOSE_TO_EDGE;
                text = config.tooCloseToEdgeMessage;
                break;
            case CAMERA_TOO_CLOSE:
            case DOCUMENT_PARTIALLY_VISIBLE:
                state = ScanState.CAMERA_TOO_CLOSE;
                text = config.cameraTooCloseMessage;
                break;
        }

        // Uses requestState, so frequent status updates cannot cut short a state still inside its
        // minDuration.
        requestState(state, text);
    }

    @NonNull
    @Override
    public HelpOverlay createHelpOverlay(@NonNull RecognizerRunnerView recognizerRunnerView) {
        final HelpOverlay overlay = new HelpOverlay();
        // iconView is null when bindLogo hid the logo.
        overlay.attach(iconView, recognizerRunnerView, style.helpTooltipBackgroundColor, style.helpTooltipTextColor);
        return overlay;
    }

    @Override
    @SuppressLint("InflateParams")
    @NonNull
    public ViewGroup createLayout(@NonNull Activity activity, @NonNull RecognizerRunnerView recognizerRunnerView) {
        // Must come first: config can be replaced here, and the binding below reads config.
        configureRecognizer(activity);

        // style has to exist before the bind calls, which all read it.
        style = new OverlayStyle(activity, theme);

        ViewGroup view = (ViewGroup) activity.getLayoutInflater().inflate(layouts.R.layout.scan_overlay, recognizerRunnerView, false);

        // Below API 23 no vibrator is fetched, so vibrate and showErrorDialog do nothing there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED)
                vibrator = (Vibrator) view.getContext().getSystemService(Service.VIBRATOR_SERVICE);
            else
                vibrationEnabled = false;
        }

        // Starts with the configured text; updateMandatoryFieldMessage may replace it later.
        message = config.mandatoryFieldMessage;

        reticle = view.findViewById(R.id.reticle);
        reticle.e(style.reticleColor, style.reticleAccentColor, style.reticleErrorColor);
        reticle.d(style.reticleStrokeColor, style.reticleStrokeWidth);

        progress = view.findViewById(R.id.progress);
        progress.setup(style.progressColor);

        stateImage = view.findViewById(R.id.image_state);

        innerReticle = view.findViewById(R.id.inner_reticle);
        innerReticle.setup(style.progressColor);

        successFlash = view.findViewById(R.id.success);
        successFlash.setup(style.successFlashColor);

        showWatermark(view);
        bindHintSwitcher(view);
        bindCloseButton(view, activity);
        bindLogo(view);
        bindFlipButton(view);
        bindMessageSwitcher(view);

        // Same condition the constructor uses to create flipOverlay, so it is non-null here.
        if (cancelEnabled || useHints) {
            if (flipOverlay != null) flipOverlay.attach(view, (HostActivity)activity, style, config, recognizerType);
        }

        recognizerRunnerView.K(view, false);
        return view;
    }

    @Override
    @NonNull
    public DialogStrings getThirdDialogStrings() {
        return new DialogStrings(config.thirdDialogTitle, config.thirdDialogMessage, config.dialogButtonText);
    }

    @Override
    public FlipListener getFlipListener() {
        return flipOverlay;
    }

    /**
     * Restarts the progress indicators for the new side, then lets the flip overlay update if one
     * exists.
     */
    @Override
    public void onCardFlip(int cardFlipDirection) {
        innerReticle.g();
        progress.g();

        if (flipOverlay != null) flipOverlay.refresh();
    }

    @Override
    public long showSuccess() {
        // Returning 0 when SUCCESS is already current avoids a second success flash and vibration.
        if (state == ScanState.SUCCESS)
            return 0;

        // Bypasses requestState so success is shown at once; it returns the state's minDuration.
        setState(ScanState.SUCCESS, "");
        return ScanState.SUCCESS.minDuration;
    }

    @Override
    public void updateMandatoryFieldMessage(int[] misclassifiedSideStringIds, Activity activity) {
        // With localization on and an activity, one id gives the single template and two give the
        // pair template, e.g. ids for two field names yield one sentence naming both; any other
        // count, including an empty array, gives an empty string. Otherwise the configured message
        // is used.
        message = (localizedMessages && misclassifiedSideStringIds != null && activity != null)
                ? (misclassifiedSideStringIds.length == 1
                ? activity.getString(R.string.mandatory_field_single, activity.getString(misclassifiedSideStringIds[0]))
                : (misclassifiedSideStringIds.length == 2
                ? activity.getString(R.string.mandatory_field_pair, activity.getString(misclassifiedSideStringIds[0]), activity.getString(misclassifiedSideStringIds[1]))
                : ""))
                : config.mandatoryFieldMessage;
    }

    @Override
    public void showProcessing() {
        // Empty text is passed; whether the hint changes depends on the state's hintTransition.
        requestState(ScanState.PROCESSING, "");
    }

    @Override
    @NonNull
    public DialogStrings getFirstDialogStrings() {
        return new DialogStrings(config.firstDialogTitle, config.firstDialogMessage, config.dialogButtonText);
    }

    @Override
    public void showErrorDialog() {
        // Longer and stronger than vibrate(): 300 ms at amplitude 100 on API 26+, 100 ms before
        // that.
        if (vibrationEnabled && vibrator != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                vibrator.vibrate(VibrationEffect.createOneShot(300, 100));
            else
                vibrator.vibrate(100);
        }

        // The guard keeps a repeated error call from re-running applyState, though the vibration
        // above still fires each time.
        if (state != ScanState.ERROR_DIALOG)
            setState(ScanState.ERROR_DIALOG, "");
    }

    @Override
    public void showWarning(ScanCallbacks.Warning type) {
        // Local variables shadow the state field; the field is only changed through requestState.
        ScanState state;
        String text;

        switch (type) {
            case MANDATORY_FIELD_MISSING:
                state = ScanState.DOCUMENT_NOT_FULLY_VISIBLE;
                // Uses the message field, which updateMandatoryFieldMessage may have localized.
                text = message;
                break;

            case BLUR_DETECTED:
                state = ScanState.BLUR_DETECTED;
                text = config.blurMessage;
                break;

            case GLARE_DETECTED:
                state = ScanState.GLARE_DETECTED;
                text = config.glareMessage;
                break;

            // Other warning types leave the overlay unchanged.
            default:
                return;
        }

        requestState(state, text);
    }

    @Override
    public void onReflectChanged(boolean reflect) {

    }

    @Override
    public void onFirstSideScanned() {
        // Set before the guard so detection text switches to the after-flip wording even when this
        // call returns early.
        flipped = true;

        // A repeat call during the first-side success or the flip prompt must not queue a second
        // round of delayed states.
        if (state == ScanState.FLIP_CARD || state == ScanState.SUCCESS_FIRST_SIDE)
            return;

        setState(ScanState.SUCCESS_FIRST_SIDE, "");

        // With, say, SUCCESS_FIRST_SIDE lasting 500 ms and FLIP_CARD 1000 ms, FLIP_CARD shows at
        // 500 ms and AFTER_CARD_FLIP at 1500 ms.
        long delay = ScanState.FLIP_CARD.minDuration + ScanState.SUCCESS_FIRST_SIDE.minDuration;

        // Delayed states go through dispatchState to setState, skipping requestState's minDuration
        // checks.
        setStateDelayed(ScanState.FLIP_CARD, config.flipCardMessage, ScanState.SUCCESS_FIRST_SIDE.minDuration);
        setStateDelayed(ScanState.AFTER_CARD_FLIP, "", delay);
        // Both AFTER_CARD_FLIP posts share one delay and run in posting order, so the one carrying
        // the after-flip or back-side text is applied last.
        setStateDelayed(ScanState.AFTER_CARD_FLIP, showingBack ? config.backSideMessage : config.afterFlipMessage, delay);
    }

    @Override
    public void setRecognizerType(RecognizerType recognizer) {
        // Takes effect only when set before createLayout, which reads it in configureRecognizer.
        recognizerType = recognizer;
    }

    @Override
    @NonNull
    public DialogStrings getFourthDialogStrings() {
        return new DialogStrings(config.fourthDialogTitle, config.fourthDialogMessage, config.dialogButtonText);
    }

    @Override
    public void startBackSide() {
        // Unlike setBackSideScan, this also shows the back-side prompt at once.
        showingBack = true;
        setState(ScanState.SENSING, config.backSideMessage);
    }

    @Override
    public void setBackSideScan(boolean isBackSideScan) {
        // Only records the side; the prompt changes on the next reset or detection update.
        showingBack = isBackSideScan;
    }

    @Override
    @NonNull
    public DialogStrings getSecondDialogStrings() {
        return new DialogStrings(config.secondDialogTitle, config.secondDialogMessage, config.dialogButtonText);
    }
    // endregion

    // region Overlay Properties
    public ImageView iconView;
    /**
     * View fields stay null until createLayout binds them.
     */
    public ReticleView reticle;
    public ProgressView progress;
    public ImageView stateImage;
    public InnerReticleView innerReticle;
    public SuccessFlashView successFlash;

    public MessageSwitcher messageSwitcher;
    public HintSwitcher hintSwitcher;

    public OverlayConfig config;
    public OverlayStyle style;

    public final boolean logoEnabled;
    public final boolean hasMessages;
    public final boolean helpEnabled;
    public final boolean useHints;
    public final boolean cancelEnabled;
    public final boolean closeEnabled;
    public final boolean localizedMessages;
    public final int theme;

    /**
     * Non-null exactly when useHints or cancelEnabled was true at construction.
     */
    public final FlipOverlay flipOverlay;

    public boolean vibrationEnabled;
    public Vibrator vibrator;

    /**
     * Runs on the main looper so view updates posted from any thread reach the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Written at once by setState, ahead of the posted view update, so requestState always
     * compares against the latest requested state.
     */
    public ScanState state = ScanState.SENSING;
    /**
     * Wall-clock time when the current state began; requestState compares it with the state's
     * minDuration.
     */
    public long stateStartTime = 0;

    /**
     * True after the first side is scanned until reset.
     */
    public boolean flipped = false;
    public boolean showingBack = false;

    /**
     * Starts as IDLE so the first applyState can cancel it without a null check.
     */
    public StateAnimator animator;

    public RecognizerType recognizerType;
    /**
     * Text shown for a missing mandatory field.
     */
    public String message;
    // endregion

    // region Logic
    public ScanOverlayController(@Deprecated boolean logoEnabled, boolean hasMessages, boolean useHints,
                                 boolean cancelEnabled, boolean localizedMessages, boolean vibrationEnabled,
                                 @Nullable OverlayConfig config, int theme, boolean helpEnabled, boolean closeEnabled)
    {
        this.animator = StateAnimator.IDLE;

        this.logoEnabled = logoEnabled;
        this.hasMessages = hasMessages;
        this.useHints = useHints;
        this.cancelEnabled = cancelEnabled;
        this.localizedMessages = localizedMessages;
        this.vibrationEnabled = vibrationEnabled;
        this.config = config;
        this.theme = theme;
        this.helpEnabled = helpEnabled;
        this.closeEnabled = closeEnabled;

        // The flip overlay exists only when hints or the flip button can use it.
        flipOverlay = (useHints || cancelEnabled) ? new FlipOverlay(useHints, cancelEnabled) : null;
    }

    public static void showWatermark(@NonNull ViewGroup parent) {
        ImageView image = parent.findViewById(R.id.watermark);

        // The watermark is made visible unless both RightsManager checks return true; otherwise
        // the layout's own visibility is kept.
        if (!RightsManager.c() || !RightsManager.d(Right.ALLOW_REMOVE_PRODUCTION_OVERLAY))
            image.setVisibility(View.VISIBLE);
    }

    public final void bindHintSwitcher(@NonNull ViewGroup parent) {
        TextSwitcher hint = parent.findViewById(R.id.hint);

        Drawable background = style.hintBackground;

        // SRC_IN replaces the drawable's colours with the hint colour while keeping its shape.
        if (background != null)
            background.setColorFilter(style.hintBackgroundColor, PorterDuff.Mode.SRC_IN);

        hint.setBackground(background);

        hintSwitcher = new HintSwitcher(hint, this::applyHintStyle);
        // The hint starts hidden until a state transition shows text.
        hintSwitcher.setVisible(false);
    }

    private void applyHintStyle(@NonNull TextView hint) {
        hint.setLineSpacing(4, 1);
        hint.setTextAppearance(hint.getContext(), style.hintTextAppearance);
    }

    public final void bindMessageSwitcher(@NonNull ViewGroup parent) {
        ViewSwitcher msg = parent.findViewById(R.id.message);

        // Needs config, so configureRecognizer must have run.
        messageSwitcher = new MessageSwitcher(msg, config.overlayMessage, style.messageBackground, this::applyMessageStyle);
    }

    private void applyMessageStyle(@NonNull TextView msg) {
        msg.setLineSpacing(4, 1);
        msg.setTextAppearance(msg.getContext(), style.messageTextAppearance);
    }

    public final void bindCloseButton(@NonNull ViewGroup parent, @NonNull Activity activity) {
        ImageView img = parent.findViewById(R.id.close);

        // The close button also depends on logoEnabled; with either flag off it is removed from
        // layout.
        if (closeEnabled && logoEnabled) {
            img.setImageDrawable(style.closeIcon);
            img.setVisibility(View.VISIBLE);
            img.setOnClickListener((view) -> closeActivity(activity, view));
        }
        else {
            img.setVisibility(View.GONE);
        }
    }

    public final void bindLogo(@NonNull ViewGroup parent) {
        iconView = parent.findViewById(R.id.logo);

        if (helpEnabled && logoEnabled)
            iconView.setVisibility(View.VISIBLE);
        else {
            iconView.setVisibility(View.GONE);
            // Nulling iconView tells createHelpOverlay that no logo is shown.
            iconView = null;
        }
    }

    public final void bindFlipButton(@NonNull ViewGroup parent) {
        // Without cancelEnabled the flip button keeps its layout visibility and gets no listener.
        if (cancelEnabled && flipOverlay != null) {
            ImageButton button = parent.findViewById(R.id.flip_button);

            Drawable image = style.flipIcon;
            // Only a LayerDrawable has separate top and bottom layers to tint; any other drawable
            // is used untinted.
            if (image instanceof LayerDrawable) {
                LayerDrawable layers = (LayerDrawable)image;
                if (layers.findDrawableByLayerId(R.id.top) != null)
                    layers.findDrawableByLayerId(R.id.top).setColorFilter(style.flipIconTopColor, PorterDuff.Mode.SRC_IN);
                if (layers.findDrawableByLayerId(R.id.bottom) != null)
                    layers.findDrawableByLayerId(R.id.bottom).setColorFilter(style.flipIconBottomColor, PorterDuff.Mode.SRC_IN);
            }
            button.setImageDrawable(image);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(this::onFlipClick);
        }

    }
    /**
     * Safe to dereference: the listener is set only when flipOverlay is non-null.
     */
    private void onFlipClick(View view) {
        flipOverlay.toggle();
    }
    public static void closeActivity(Activity activity, View view) {
        // Closing delegates to the activity's back handling.
        activity.onBackPressed();
    }
    public void setState(ScanState state, String text) {
        // The timestamp is taken before the switch so the minDuration window starts from this
        // request.
        stateStartTime = System.currentTimeMillis();

        ScanState old = this.state;
        this.state = state;

        // The old state is captured now, since this.state may change again before the post runs.
        handler.post(() -> applyState(old, state, text));
    }

    public void requestState(ScanState state, String text) {
        if (this.state == state)
        {
            // Refresh the start time so the current state stays shown; the start time of
            // DOCUMENT_NOT_FULLY_VISIBLE is kept unchanged.
            if (this.state != ScanState.DOCUMENT_NOT_FULLY_VISIBLE)
                stateStartTime = System.currentTimeMillis();
            return;
        }

        // Forcing cases: an error dialog always wins; nothing holds past SUCCESS; a warning yields
        // to PROCESSING; PROCESSING yields to states that interrupt it. Otherwise, for example, a
        // state with minDuration 1000 ms started 400 ms ago refuses the change, and it is accepted
        // from 1000 ms on.
        if (state == ScanState.ERROR_DIALOG || this.state == ScanState.SUCCESS || (this.state.isWarning && state == ScanState.PROCESSING) ||
                (this.state == ScanState.PROCESSING && state.interruptsProcessing) ||
                System.currentTimeMillis() - stateStartTime >= this.state.minDuration)
        {
            // Only warnings and interrupting states vibrate here; success vibration comes from
            // applyState.
            if (state.isWarning || state.interruptsProcessing)
                vibrate();

            setState(state, text);
        }
    }

    /**
     * Thin wrapper used as the target of delayed posts.
     */
    private void dispatchState(ScanState state, String text) {
        setState(state, text);
    }

    public final void setStateDelayed(ScanState state, String text, long delay) {
        handler.postDelayed(() -> dispatchState(state, text), delay);
    }

    public final void applyState(ScanState old, ScanState newState, String text)
    {
        // The previous state's animation must stop before the new one starts on the same image
        // view.
        animator.cancel();

        if (newState.showsProgress)
            progress.setVisibility(View.VISIBLE);
        else
            progress.setVisibility(View.GONE);

        if (newState.showsInnerReticle)
            innerReticle.setVisibility(View.VISIBLE);
        else
            innerReticle.setVisibility(View.GONE);

        reticle.setType(newState.reticleType);

        // Leaving a warning uses the transition's afterWarning variant; any value other than
        // IMMEDIATE or DELAYED leaves the hint text unchanged.
        if (old.isWarning) {
            switch (newState.hintTransition.afterWarning()) {
                case IMMEDIATE:
                    hintSwitcher.showImmediately(text);
                    break;
                case DELAYED:
                    hintSwitcher.showDelayed(text);
                    break;
            }
        }
        else {
            switch (newState.hintTransition) {
                case IMMEDIATE:
                    hintSwitcher.showImmediately(text);
                    break;
                case DELAYED:
                    hintSwitcher.showDelayed(text);
                    break;
            }
        }

        animator = newState.animator;
        animator.start(stateImage, style);

        // Animation is tied to visibility so hidden views do not keep animating.
        innerReticle.setAnimationEnabled(newState.showsInnerReticle);
        progress.setAnimationEnabled(newState.showsProgress);

        // Success adds a vibration and the flash; first-side success only vibrates.
        if (newState == ScanState.SUCCESS) {
            vibrate();
            successFlash.setVisibility(View.VISIBLE);
            successFlash.b();
        }
        else if (newState == ScanState.SUCCESS_FIRST_SIDE) {
            vibrate();
        }
    }

    public final void vibrate() {
        if (vibrationEnabled && vibrator != null) {
            // Short pulse: 100 ms at amplitude 50 on API 26+, 50 ms before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                vibrator.vibrate(VibrationEffect.createOneShot(100, 50));
            else
                vibrator.vibrate(50);
        }
    }

    public final void configureRecognizer(Activity activity) {
        // A null config is first filled from the activity.
        if (config == null)
            config = OverlayConfig.fromActivity(activity);

        // For PhotoId, Mrz and Barcode the config is replaced by one built with only that kind's
        // instructions, dropping the one passed in; FullRecognition or no type keeps it.
        if (recognizerType != null) {
            switch (recognizerType) {
                case PhotoId:
                    config = new OverlayConfig.Builder(activity).setInstructions(activity.getString(R.string.photo_id_instructions)).build();
                    break;

                case Mrz:
                    config = new OverlayConfig.Builder(activity).setInstructions(activity.getString(R.string.mrz_instructions)).build();
                    break;

                case Barcode:
                    config = new OverlayConfig.Builder(activity).setInstructions(activity.getString(R.string.barcode_instructions)).build();
                    break;
            }
        }
    }
    // endregion
}
