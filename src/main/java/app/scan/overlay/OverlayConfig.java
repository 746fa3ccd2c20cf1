/*
 * Loads every text the scan overlay shows from string resources into public fields, and
 * FlipOverlay reads flipCardMessage from them. Instances come only from Builder, and fromActivity
 * is a builder with no setter called. Builder wraps a single config made when the builder is
 * created. Its one setter overrides the sensing hint in place, and build hands back that same
 * object, so the builder and whoever holds the result share one mutable config.
 */
package app.scan.overlay;

import android.app.Activity;
import android.content.Context;

import res.R;

/** The overlay's texts: the hint of each state, the standing message and the dialogs' texts. */
public class OverlayConfig {
    /**
     * The fields are public and not final, so any holder can overwrite a text at any time.
     * FlipOverlay reads flipCardMessage once when it attaches, so a later change doesn't reach a
     * card already built.
     */
    public String sensingMessage, backSideMessage, afterFlipMessage, flipCardMessage;
    public String cameraTooFarMessage, tooCloseToEdgeMessage, cameraTooCloseMessage;
    public String mandatoryFieldMessage, blurMessage, glareMessage, overlayMessage;
    public String firstDialogTitle, firstDialogMessage, secondDialogTitle, secondDialogMessage;
    public String thirdDialogTitle, thirdDialogMessage, fourthDialogTitle, fourthDialogMessage, dialogButtonText;

    /**
     * Each getString resolves against the context's current configuration, so the texts follow the
     * locale in force when the config is created.
     */
    private OverlayConfig(Context c) {
        sensingMessage = c.getString(R.string.scan_overlay_sensing);
        backSideMessage = c.getString(R.string.scan_overlay_back_side);
        afterFlipMessage = c.getString(R.string.scan_overlay_after_flip);
        flipCardMessage = c.getString(R.string.scan_overlay_flip_card);
        cameraTooFarMessage = c.getString(R.string.scan_overlay_too_far);
        tooCloseToEdgeMessage = c.getString(R.string.scan_overlay_too_close_to_edge);
        cameraTooCloseMessage = c.getString(R.string.scan_overlay_too_close);
        mandatoryFieldMessage = c.getString(R.string.scan_overlay_mandatory_field);
        blurMessage = c.getString(R.string.scan_overlay_blur);
        glareMessage = c.getString(R.string.scan_overlay_glare);
        overlayMessage = c.getString(R.string.scan_overlay_message);
        // The numbered dialog pairs map, in order, to the timeout, unsupported, wrong-side and
        // mismatch strings.
        firstDialogTitle = c.getString(R.string.scan_overlay_timeout_title);
        firstDialogMessage = c.getString(R.string.scan_overlay_timeout_message);
        secondDialogTitle = c.getString(R.string.scan_overlay_unsupported_title);
        secondDialogMessage = c.getString(R.string.scan_overlay_unsupported_message);
        thirdDialogTitle = c.getString(R.string.scan_overlay_wrong_side_title);
        thirdDialogMessage = c.getString(R.string.scan_overlay_wrong_side_message);
        fourthDialogTitle = c.getString(R.string.scan_overlay_mismatch_title);
        fourthDialogMessage = c.getString(R.string.scan_overlay_mismatch_message);
        dialogButtonText = c.getString(R.string.scan_overlay_dialog_button);
    }

    /** The bundled texts. */
    public static OverlayConfig fromActivity(Activity activity) {
        return new Builder(activity).build();
    }

    public static class Builder {
        /**
         * The one config this builder fills; every setter writes straight into it.
         */
        private final OverlayConfig config;

        public Builder(Activity activity) {
            config = new OverlayConfig(activity);
        }

        /** The hint while looking for the document. */
        public Builder setInstructions(String instructions) {
            // The value is stored without any check, so a null replaces the resource text as null.
            config.sensingMessage = instructions;
            return this;
        }

        public OverlayConfig build() {
            // Returns the same instance on every call, not a copy: a setInstructions call after
            // build also changes a config already handed out.
            return config;
        }
    }
}
