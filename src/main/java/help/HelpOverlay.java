package help;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.blinkid.view.recognition.RecognizerRunnerView;

import res.R;

/** The help tip: a tap on the help icon shows a short scanning tip over the camera view; a tap on the icon or the tip hides it. */
public class HelpOverlay {
    public TextView tooltip;

    /** Without an icon (help off) there is nothing to open the tip with, and nothing is added. */
    public void attach(@Nullable ImageView icon, @NonNull RecognizerRunnerView parent, int backgroundColor, int textColor) {
        if (icon == null)
            return;

        tooltip = new TextView(parent.getContext());
        tooltip.setText(R.string.scan_overlay_help);
        tooltip.setTextColor(textColor);
        tooltip.setBackgroundColor(backgroundColor);
        tooltip.setPadding(32, 24, 32, 24);
        tooltip.setVisibility(View.GONE);
        tooltip.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        tooltip.setOnClickListener(v -> toggle());
        icon.setOnClickListener(v -> toggle());
        parent.K(tooltip, true);
    }

    private void toggle() {
        tooltip.setVisibility(tooltip.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
