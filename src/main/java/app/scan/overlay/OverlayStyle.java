/*
 * Resolves the overlay's visual settings once, from a style, through obtainStyledAttributes with
 * the ScanOverlay attribute set, and stores them in final fields. Colours and the stroke width
 * become plain numbers, pictures become Drawable objects and text appearances stay as resource
 * ids. FlipOverlay and StateAnimator read the pictures and the hint text appearance from these
 * fields. The TypedArray is released at the end of the constructor, so nothing keeps it
 * afterwards.
 */
package app.scan.overlay;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import res.R;

/**
 * The overlay's colours, pictures and text appearances, read from a style of the ScanOverlay
 * attributes: the theme passed in, or the bundled ScanOverlay style when it is 0.
 */
public class OverlayStyle {
    public final int reticleColor, reticleAccentColor, reticleErrorColor, reticleStrokeColor;
    public final float reticleStrokeWidth;
    public final int progressColor, successFlashColor, hintBackgroundColor;
    public final int helpTooltipBackgroundColor, helpTooltipTextColor, flipIconTopColor, flipIconBottomColor;
    public final Drawable hintBackground, messageBackground, closeIcon, flipIcon, moveCloserIcon, moveAwayIcon, flipCardIcon;
    public final int hintTextAppearance, messageTextAppearance;

    public OverlayStyle(Activity activity, int theme) {
        // A theme of 0 selects the bundled style. Any attribute that the chosen style does not set
        // takes the default passed to its getter below.
        TypedArray a = activity.obtainStyledAttributes(theme != 0 ? theme : R.style.ScanOverlay, R.styleable.ScanOverlay);
        // A colour default of 0 is fully transparent, so an unset colour draws nothing instead of
        // failing.
        reticleColor = a.getColor(R.styleable.ScanOverlay_overlayReticleColor, 0);
        reticleAccentColor = a.getColor(R.styleable.ScanOverlay_overlayReticleAccentColor, 0);
        reticleErrorColor = a.getColor(R.styleable.ScanOverlay_overlayReticleErrorColor, 0);
        reticleStrokeColor = a.getColor(R.styleable.ScanOverlay_overlayReticleStrokeColor, 0);
        // getDimension converts the value to pixels for the current display, for example 2dp
        // becomes 6px at density 3. An unset width gives 0.
        reticleStrokeWidth = a.getDimension(R.styleable.ScanOverlay_overlayReticleStrokeWidth, 0);
        progressColor = a.getColor(R.styleable.ScanOverlay_overlayProgressColor, 0);
        successFlashColor = a.getColor(R.styleable.ScanOverlay_overlaySuccessFlashColor, 0);
        hintBackgroundColor = a.getColor(R.styleable.ScanOverlay_overlayHintBackgroundColor, 0);
        helpTooltipBackgroundColor = a.getColor(R.styleable.ScanOverlay_overlayHelpTooltipBackgroundColor, 0);
        helpTooltipTextColor = a.getColor(R.styleable.ScanOverlay_overlayHelpTooltipTextColor, 0);
        flipIconTopColor = a.getColor(R.styleable.ScanOverlay_overlayFlipIconTopColor, 0);
        flipIconBottomColor = a.getColor(R.styleable.ScanOverlay_overlayFlipIconBottomColor, 0);
        // getDrawable gives null for an unset picture. FlipOverlay calls getConstantState on
        // flipCardIcon, so the style must set that one.
        hintBackground = a.getDrawable(R.styleable.ScanOverlay_overlayHintBackground);
        messageBackground = a.getDrawable(R.styleable.ScanOverlay_overlayMessageBackground);
        closeIcon = a.getDrawable(R.styleable.ScanOverlay_overlayCloseIcon);
        flipIcon = a.getDrawable(R.styleable.ScanOverlay_overlayFlipIcon);
        moveCloserIcon = a.getDrawable(R.styleable.ScanOverlay_overlayMoveCloserIcon);
        moveAwayIcon = a.getDrawable(R.styleable.ScanOverlay_overlayMoveAwayIcon);
        flipCardIcon = a.getDrawable(R.styleable.ScanOverlay_overlayFlipCardIcon);
        // Unset text appearances keep the id 0. FlipOverlay passes hintTextAppearance to
        // setTextAppearance when hints are on.
        hintTextAppearance = a.getResourceId(R.styleable.ScanOverlay_overlayHintTextAppearance, 0);
        messageTextAppearance = a.getResourceId(R.styleable.ScanOverlay_overlayMessageTextAppearance, 0);
        // The TypedArray can't be read after recycle, so every value is taken into a field before
        // this line.
        a.recycle();
    }
}
