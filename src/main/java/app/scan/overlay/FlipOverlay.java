package app.scan.overlay;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import flip.FlipListener;
import host.HostActivity;

/**
 * The flip guidance: a card over the camera view showing how to turn the document over, with the
 * flip message when hints are on. It starts hidden; with cancel on, a tap on the card hides it.
 */
public class FlipOverlay implements FlipListener {
    private final boolean useHints;
    private final boolean cancelEnabled;
    public TextView card;

    public FlipOverlay(boolean useHints, boolean cancelEnabled) {
        this.useHints = useHints;
        this.cancelEnabled = cancelEnabled;
    }

    /** Every recognizer type gets the same guidance. */
    public void attach(ViewGroup parent, HostActivity host, OverlayStyle style, OverlayConfig config, RecognizerType type) {
        card = new TextView(host);
        card.setCompoundDrawablesWithIntrinsicBounds(null, style.flipCardIcon.getConstantState().newDrawable(), null, null);
        card.setGravity(Gravity.CENTER);
        card.setVisibility(View.GONE);
        if (useHints) {
            card.setText(config.flipCardMessage);
            card.setTextAppearance(style.hintTextAppearance);
        }
        if (cancelEnabled)
            card.setOnClickListener(v -> toggle());
        parent.addView(card, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void toggle() {
        card.setVisibility(card.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void refresh() {
        card.setVisibility(View.GONE);
    }
}
