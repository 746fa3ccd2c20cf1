/*
 * Builds a two-child ViewSwitcher from a caller-styled TextView and flips between a blank view and
 * that text. show and hide select children by index, so they rely on the order the constructor
 * adds them.
 */
package message;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;

import java.util.function.Consumer;

/** The overlay's standing message: the switcher shows either the message or an empty space. */
public class MessageSwitcher {
    private final ViewSwitcher switcher;

    public MessageSwitcher(@NonNull ViewSwitcher switcher, String message, Drawable background, @NonNull Consumer<TextView> style) {
        this.switcher = switcher;
        TextView text = new TextView(switcher.getContext());
        style.accept(text);
        text.setText(message);
        text.setBackground(background);
        // The blank view goes in first so it is child 0, which hide() selects; the text becomes
        // child 1 for show().
        switcher.addView(new View(switcher.getContext()));
        switcher.addView(text);
    }

    public void show() {
        switcher.setDisplayedChild(1);
    }

    public void hide() {
        switcher.setDisplayedChild(0);
    }
}
