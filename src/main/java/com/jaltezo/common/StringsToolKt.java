/*
 * Strips the underline from every link in a Spannable by swapping each URLSpan for a
 * URLSpanNoUnderline with the same URL and range.
 */
package com.jaltezo.common;

import android.text.Spannable;
import android.text.style.URLSpan;

public final class StringsToolKt {

    public static final void RemoveUnderlines(Spannable p_Text)
    {
        URLSpan[] spans = p_Text.getSpans(0, p_Text.length(), URLSpan.class);

        for (URLSpan span : spans) {


            // The range is read before removal, since a removed span no longer reports its bounds.
            int start = p_Text.getSpanStart(span);
            int end = p_Text.getSpanEnd(span);
            p_Text.removeSpan(span);

            URLSpanNoUnderline noUnderlineSpan = new URLSpanNoUnderline(span.getURL());
            p_Text.setSpan(noUnderlineSpan, start, end, 0);
        }
    }
}
