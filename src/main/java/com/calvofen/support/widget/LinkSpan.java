/*
 * Span that colors its text from the theme's colorAccent attribute, drops the underline and hands
 * taps to one optional listener.
 */
package com.calvofen.support.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.calvofen.support.util.ThemeColors;

/**
 * A clickable link inside a text; a tap is passed to its OnLinkSpanClickListener.
 */
public class LinkSpan extends ClickableSpan {
    private final int linkColor;
    private OnLinkSpanClickListener listener;

    public LinkSpan(Context context) {
        // The color is resolved once, here, so a span keeps the color of the context it was built
        // with.
        this.linkColor = ThemeColors.getThemeColor(context, android.R.attr.colorAccent, 0xff2f74d2);
    }

    public void setOnLinkSpanClickListener(OnLinkSpanClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // With no listener set, a tap does nothing.
        if (listener != null) {
            listener.onLinkSpanClick();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(linkColor);
        // Since super is not called, ClickableSpan's default link styling is replaced entirely.
        ds.setUnderlineText(false);
    }

    public interface OnLinkSpanClickListener {
        void onLinkSpanClick();
    }
}
