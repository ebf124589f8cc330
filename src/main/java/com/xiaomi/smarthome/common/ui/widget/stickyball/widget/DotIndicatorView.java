package com.xiaomi.smarthome.common.ui.widget.stickyball.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.xiaomi.smarthome.common.plug.utils.DisplayUtils;

/**
 * A row of dots, one a page; the current page's dot is drawn in the selected style.
 */
public class DotIndicatorView extends View {
    /**
     * Selected style: the current dot is filled, the others stay rings.
     */
    public static final int SELECTED_STYLE_FILL = 1;

    // No count is passed in, so the row has a fixed number of dots.
    private static final int DOT_COUNT = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius;
    private final int distance;
    private int selectedStyle;
    private int currentItem;

    public DotIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = DisplayUtils.dpToPx(context, 3);
        distance = DisplayUtils.dpToPx(context, 12);
        paint.setStrokeWidth(DisplayUtils.dpToPx(context, 1));
    }

    public void setSelectedView(int style) {
        selectedStyle = style;
        invalidate();
    }

    public void setCurrentItem(int item) {
        currentItem = item;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = DOT_COUNT * distance + getPaddingLeft() + getPaddingRight();
        int height = distance + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = (getWidth() - (DOT_COUNT - 1) * distance) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < DOT_COUNT; i++) {
            boolean selected = i == currentItem;
            paint.setColor(selected ? Color.DKGRAY : Color.LTGRAY);
            paint.setStyle(selected && selectedStyle == SELECTED_STYLE_FILL ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x + i * distance, y, radius, paint);
        }
    }
}
