package app.scan.overlay;

import com.microblink.blinkid.fragment.overlay.reticle.ReticleView;

/**
 * The overlay's states and how each one shows. minDuration: how long (ms) the state holds before a
 * detection result may replace it (see ScanOverlayController.requestState).
 */
public enum ScanState {
    //                         minDuration warning interrupts progress inner  reticle              hint                      animator
    SENSING(                   0,          false,  false,     false,   false, ReticleView.DEFAULT, HintTransition.DELAYED,   StateAnimator.IDLE),
    PROCESSING(                1000,       false,  false,     true,    true,  ReticleView.ACCENT,  HintTransition.NONE,      StateAnimator.IDLE),
    CAMERA_TOO_HIGH(           1500,       false,  true,      false,   false, ReticleView.ERROR,   HintTransition.IMMEDIATE, StateAnimator.MOVE_CLOSER),
    DOCUMENT_TOO_CLOSE_TO_EDGE(1500,       false,  true,      false,   false, ReticleView.ERROR,   HintTransition.IMMEDIATE, StateAnimator.MOVE_AWAY),
    CAMERA_TOO_CLOSE(          1500,       false,  true,      false,   false, ReticleView.ERROR,   HintTransition.IMMEDIATE, StateAnimator.MOVE_AWAY),
    SUCCESS(                   800,        false,  false,     false,   false, ReticleView.ACCENT,  HintTransition.IMMEDIATE, StateAnimator.IDLE),
    /** Holds until reset(): detection results don't replace it. */
    ERROR_DIALOG(              Long.MAX_VALUE, false, false,  false,   false, ReticleView.ERROR,   HintTransition.NONE,      StateAnimator.IDLE),
    DOCUMENT_NOT_FULLY_VISIBLE(2000,       true,   false,     false,   false, ReticleView.ERROR,   HintTransition.IMMEDIATE, StateAnimator.IDLE),
    BLUR_DETECTED(             1500,       true,   false,     false,   false, ReticleView.ERROR,   HintTransition.IMMEDIATE, StateAnimator.IDLE),
    GLARE_DETECTED(            1500,       true,   false,     false,   false, ReticleView.ERROR,   HintTransition.IMMEDIATE, StateAnimator.IDLE),
    FLIP_CARD(                 2000,       false,  false,     false,   false, ReticleView.DEFAULT, HintTransition.IMMEDIATE, StateAnimator.FLIP),
    SUCCESS_FIRST_SIDE(        1000,       false,  false,     false,   false, ReticleView.ACCENT,  HintTransition.IMMEDIATE, StateAnimator.IDLE),
    AFTER_CARD_FLIP(           1000,       false,  false,     false,   false, ReticleView.DEFAULT, HintTransition.IMMEDIATE, StateAnimator.IDLE);

    /** How a state's hint text replaces the one shown. */
    public enum HintTransition {
        IMMEDIATE,
        /** After HintSwitcher.DELAY_MS, so a short-lived state doesn't flicker its text. */
        DELAYED,
        /** The shown hint stays. */
        NONE;

        /** A warning's text never stays once the warning is left. */
        public HintTransition afterWarning() {
            return this == NONE ? IMMEDIATE : this;
        }
    }

    public final long minDuration;
    public final boolean isWarning;
    /** Replaces PROCESSING at once, and vibrates. */
    public final boolean interruptsProcessing;
    public final boolean showsProgress;
    public final boolean showsInnerReticle;
    public final int reticleType;
    public final HintTransition hintTransition;
    public final StateAnimator animator;

    ScanState(long minDuration, boolean isWarning, boolean interruptsProcessing, boolean showsProgress, boolean showsInnerReticle,
              int reticleType, HintTransition hintTransition, StateAnimator animator) {
        this.minDuration = minDuration;
        this.isWarning = isWarning;
        this.interruptsProcessing = interruptsProcessing;
        this.showsProgress = showsProgress;
        this.showsInnerReticle = showsInnerReticle;
        this.reticleType = reticleType;
        this.hintTransition = hintTransition;
        this.animator = animator;
    }
}
