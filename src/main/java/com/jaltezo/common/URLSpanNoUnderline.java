/*
 * A URLSpan that keeps the link styling the parent applies, then turns the underline off.
 */
package com.jaltezo.common;

import android.text.TextPaint;
import android.text.style.URLSpan;

// class to fix  default underline
public final class URLSpanNoUnderline extends URLSpan {


    public URLSpanNoUnderline(String p_Url)
    {
        super(p_Url);
    }

    @Override
    public void updateDrawState(TextPaint p_DrawState)
    {
        super.updateDrawState(p_DrawState);
        p_DrawState.setUnderlineText(false);
    }
}
