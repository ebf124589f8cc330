package com.xiaomi.cs.core.util;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;

import com.xiaomi.cs.utils.WebClickSpan;

/**
 * Robot answers come as HTML. Their links are drawn as web links, and a click is reported with
 * the link's url and its index among the links.
 */
public class HtmlText {

    public interface OnClickListener {
        void onLinkClick(String url, int index);
    }

    /**
     * Links are the html's {@code <a>} tags or, when there are none, the bare web addresses.
     */
    public static SpannableStringBuilder fromHtml(String html, final OnClickListener listener) {
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html));
        URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
        if (spans.length == 0) {
            Linkify.addLinks(text, Linkify.WEB_URLS);
            spans = text.getSpans(0, text.length(), URLSpan.class);
        }
        for (int i = 0; i < spans.length; i++) {
            final String url = spans[i].getURL();
            final int index = i;
            int start = text.getSpanStart(spans[i]);
            int end = text.getSpanEnd(spans[i]);
            text.removeSpan(spans[i]);
            text.setSpan(new WebClickSpan(url) {
                @Override
                public void onClick(View widget) {
                    listener.onLinkClick(url, index);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
