/*
 * Lays out, in one row, five ImageViews created in the constructor, each 32 dp with 8 dp gaps and
 * this group as its click listener. onClick() turns a star's child index into a rating.
 * setCurrentStar() redraws every star and notifies the listener, and getStarDesp() maps the rating
 * to a description string.
 */
package com.xiaomi.cs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xiaomi.cs.R;
import com.xiaomi.smarthome.common.plug.utils.DisplayUtils;

/**
 * A row of five stars. Tapping the n-th star sets the rating to n: stars 1..n show on, the rest
 * off. Every change, by tap or by setCurrentStar, goes to the OnStarChangeListener.
 */
public class StarViewGroup extends ViewGroup implements View.OnClickListener {
    private static final int STAR_COUNT = 5;
    // description of 1..5 stars
    private static final int[] STAR_DESP = {
            R.string.comment_star_desp_1,
            R.string.comment_star_desp_2,
            R.string.comment_star_desp_3,
            R.string.comment_star_desp_4,
            R.string.comment_star_desp_5
    };

    private final int starSize;
    private final int starGap;
    /**
     * 0 means no star is chosen; values outside 0..5 are stored as given.
     */
    private int currentStar = 0;
    private OnStarChangeListener onStarChangeListener;

    public StarViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        starSize = DisplayUtils.dpToPx(context, 32);
        starGap = DisplayUtils.dpToPx(context, 8);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            star.setImageResource(R.drawable.comment_star_off);
            star.setOnClickListener(this);
            addView(star);
        }
    }

    public void setOnStarChangeListener(OnStarChangeListener onStarChangeListener) {
        this.onStarChangeListener = onStarChangeListener;
    }

    public int getCurrentStar() {
        return currentStar;
    }

    public void setCurrentStar(int star) {
        // Runs for a value equal to the current one too, and the listener is told then as well.
        currentStar = star;
        // Children below index star turn on: star 3 lights children 0, 1 and 2.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < star ? R.drawable.comment_star_on : R.drawable.comment_star_off);
        }
        if (onStarChangeListener != null) {
            onStarChangeListener.onStarChanged(star);
        }
    }

    /**
     * String resource describing the current star count, 0 when there is none.
     */
    public int getStarDesp() {
        // Ratings outside 1..5, including the initial 0, give 0 instead of an index past the
        // array.
        if (currentStar < 1 || currentStar > STAR_DESP.length) {
            return 0;
        }
        return STAR_DESP[currentStar - 1];
    }

    @Override
    public void onClick(View v) {
        // Child indexes start at 0, so the third star (index 2) gives rating 3.
        setCurrentStar(indexOfChild(v) + 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int starSpec = MeasureSpec.makeMeasureSpec(starSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(starSpec, starSpec);
        }
        // Natural width is five stars and four gaps plus padding: in dp, 5 × 32 + 4 × 8 = 192.
        int width = getPaddingLeft() + getPaddingRight() + STAR_COUNT * starSize + (STAR_COUNT - 1) * starGap;
        int height = getPaddingTop() + getPaddingBottom() + starSize;
        // resolveSize takes the size of an EXACTLY spec and caps at the limit of an AT_MOST spec.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            // Stars go from the left padding at a fixed step of size plus gap, with no centering
            // if the view is wider.
            getChildAt(i).layout(left, top, left + starSize, top + starSize);
            left += starSize + starGap;
        }
    }

    public interface OnStarChangeListener {
        void onStarChanged(int star);
    }
}
