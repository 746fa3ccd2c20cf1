package hint;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.function.Consumer;

/**
 * The overlay's hint line. A hint is shown at once or after a short delay; a later hint replaces one
 * still waiting. An empty hint hides the line.
 */
public class HintSwitcher {
    public static final long DELAY_MS = 1000;

    private final TextSwitcher switcher;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String shown = "";

    public HintSwitcher(@NonNull TextSwitcher switcher, @NonNull Consumer<TextView> style) {
        this.switcher = switcher;
        switcher.setFactory(() -> {
            TextView text = new TextView(switcher.getContext());
            style.accept(text);
            return text;
        });
    }

    public void setVisible(boolean visible) {
        switcher.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showImmediately(String text) {
        handler.removeCallbacksAndMessages(null);
        show(text);
    }

    public void showDelayed(String text) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> show(text), DELAY_MS);
    }

    private void show(String text) {
        if (TextUtils.isEmpty(text)) {
            setVisible(false);
            return;
        }
        if (!text.equals(shown)) {
            // TextSwitcher.setText, with the next view taken from getDisplayedChild(): Robolectric's
            // shadow keeps the displayed child apart from the field getNextView() reads.
            ((TextView) switcher.getChildAt(1 - switcher.getDisplayedChild())).setText(text);
            switcher.showNext();
        }
        shown = text;
        setVisible(true);
    }
}
