/*
 * Lays out a list of article cards vertically, each with a picture, a title and a description. A
 * tap on a card reaches the HtmlText.OnClickListener the same way a clicked link with that url and
 * index would. setArticles rebuilds all children on each call, so it can be called again for a
 * recycled row. Sizes in dp go through dp(), which converts them with the display metrics.
 */
package com.xiaomi.cs.core.kit.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.xiaomi.cs.R;
import com.xiaomi.cs.core.util.HtmlText;
import com.xiaomi.cs.gson.pojo.ArticleResponse;
import com.xiaomi.smarthome.common.plug.utils.FrescoImageLoader;

import java.util.List;

/**
 * Article cards of a robot answer, one under another: picture, title and description. A tap on a
 * card reports its url and index.
 */
public class CardMultiView extends LinearLayout {

    public CardMultiView(Context context) {
        super(context);
        // Both constructors set vertical, so the cards stack however the view is created.
        setOrientation(VERTICAL);
    }

    public CardMultiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setArticles(List<ArticleResponse.Body.Articles> articles, final HtmlText.OnClickListener listener) {
        // Old cards are removed first, so a null list leaves the view empty.
        removeAllViews();
        if (articles == null) {
            return;
        }
        for (int i = 0; i < articles.size(); i++) {
            final ArticleResponse.Body.Articles article = articles.get(i);
            // Copied to a final local so the click listener captures this card's index.
            final int index = i;
            LinearLayout card = new LinearLayout(getContext());
            card.setOrientation(VERTICAL);
            // dp(6) is 12 pixels at a display density of 2.
            card.setPadding(0, dp(6), 0, dp(6));

            SimpleDraweeView picture = new SimpleDraweeView(getContext());
            new FrescoImageLoader.Builder()
                    .setDraweeView(picture)
                    .setUrl(article.getPicUrl())
                    .setPlaceholderResId(R.drawable.kit_picture_placeholder)
                    .setPlaceholderScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    .setScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    .build()
                    .load();
            // Full width and 120 dp tall; the picture is cropped to fill that box.
            card.addView(picture, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(120)));

            TextView title = new TextView(getContext());
            title.setText(article.getTitle());
            title.setTextColor(Color.BLACK);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            card.addView(title);

            TextView description = new TextView(getContext());
            description.setText(article.getDescription());
            description.setTextColor(Color.GRAY);
            description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            card.addView(description);

            card.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the article's url and its position in the list.
                    listener.onLinkClick(article.getUrl(), index);
                }
            });
            addView(card);
        }
    }

    private int dp(float value) {
        // The cast truncates: 6 dp at density 1.5 gives 9.0, so 9 pixels; at density 1.33 it gives
        // 7.98, so 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
