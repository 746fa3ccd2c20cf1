/*
 * Pairs a picker that takes one icon from an OverlayStyle with a pulsing scale animation, in four
 * fixed shared instances that ScanState assigns to its states. start puts the icon on the given
 * ImageView and loops the animation until cancel hides it. Each instance remembers only the last
 * view it started on, and cancel touches nothing else.
 */
package app.scan.overlay;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import java.util.function.Function;

/** A state's guidance picture on the overlay's state image, animated while the state lasts. */
public final class StateAnimator {
    /** Shows nothing. */
    public static final StateAnimator IDLE = new StateAnimator(null, 1, 1, 1);
    /** The picture grows: bring the camera closer. */
    public static final StateAnimator MOVE_CLOSER = new StateAnimator(s -> s.moveCloserIcon, 1, 1.5f, 1);
    /** The picture shrinks: move the camera away. */
    public static final StateAnimator MOVE_AWAY = new StateAnimator(s -> s.moveAwayIcon, 1.5f, 1, 1);
    /** The picture turns over: flip the document. */
    public static final StateAnimator FLIP = new StateAnimator(s -> s.flipCardIcon, 1, 1, -1);

    /**
     * A null picker (IDLE) makes start return at once, so the image is never stored and cancel
     * does nothing either.
     */
    private final Function<OverlayStyle, Drawable> icon;
    /**
     * toScaleX multiplies the end X scale only. The value -1 mirrors the picture, so FLIP runs X
     * from 1 to -1 while Y stays at 1, which looks like turning over.
     */
    private final float fromScale, toScale, toScaleX;
    private ImageView image;

    private StateAnimator(Function<OverlayStyle, Drawable> icon, float fromScale, float toScale, float toScaleX) {
        this.icon = icon;
        this.fromScale = fromScale;
        this.toScale = toScale;
        this.toScaleX = toScaleX;
    }

    public void start(ImageView image, OverlayStyle style) {
        if (icon == null)
            return;
        this.image = image;
        // The pivot is the view's centre. For MOVE_AWAY both axes go from 1.5 to 1, and for
        // MOVE_CLOSER from 1 to 1.5.
        Animation animation = new ScaleAnimation(fromScale, toScale * toScaleX, fromScale, toScale,
                Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        animation.setDuration(800);
        // REVERSE with INFINITE plays each 800 ms leg forth and back until clearAnimation.
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        image.setImageDrawable(icon.apply(style));
        image.setVisibility(View.VISIBLE);
        image.startAnimation(animation);
    }

    public void cancel() {
        if (image == null)
            return;
        image.clearAnimation();
        image.setVisibility(View.GONE);
        // Clearing the reference turns a second cancel into a no-op.
        image = null;
    }
}
