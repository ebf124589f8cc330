/*
 * A RecyclerView decoration that draws separators between items of a linear list. getItemOffsets
 * reserves dividerSize pixels beside each item. onDraw paints the theme's list-divider drawable
 * into that gap and, when built with a size and color, a solid rectangle in the same area.
 * HORIZONTAL puts horizontal lines below items, and VERTICAL puts vertical lines to their right.
 * drawFirst adds one more line before the first item.
 */
package com.xiaomi.cs.core.kit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class Divider extends RecyclerView.ItemDecoration {
    private int orientation;
    private Drawable divider;
    /**
     * The theme attribute whose drawable is loaded as the default divider.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private boolean drawFirst;
    /**
     * The thickness in pixels of both the reserved gap and the painted line. It stays at 1 in the
     * two-argument constructor.
     */
    private int dividerSize = 1;
    private Paint paint;

    public Divider(Context context, int orientation) {
        // Only the two LinearLayoutManager orientations are accepted; any other value throws
        // IllegalArgumentException.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;
        TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
        // Null when the theme has no list divider, and drawing then skips it. The TypedArray is
        // recycled right after the read.
        divider = typedArray.getDrawable(0);
        typedArray.recycle();
    }

    public Divider(Context context, int orientation, int size, int color, boolean drawFirst) {
        // This constructor also loads the theme drawable. Both the drawable and the colored
        // rectangle are drawn in the same bounds, and the rectangle goes on top.
        this(context, orientation);
        dividerSize = size;
        // The paint stays null with the two-argument constructor, so only the drawable is drawn.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        this.drawFirst = drawFirst;

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            // Example: with size 2 and drawFirst on, adapter item 0 gets a top gap of 2 and a
            // bottom gap of 2, and every other item gets only a bottom gap of 2.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.set(0, drawFirst ? dividerSize : 0, 0, dividerSize);
            } else {
                outRect.set(0, 0, 0, dividerSize);
            }
        } else {
            if (parent.getChildAdapterPosition(view) == 0) {
                // In vertical mode the gaps sit on the left and right instead: a left gap for item
                // 0 only when drawFirst is set, and a right gap for every item.
                outRect.set(drawFirst ? dividerSize : 0, 0, dividerSize, 0);
            } else {
                outRect.set(0, 0, dividerSize, 0);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVerticalLines(canvas, parent);
        } else {
            drawHorizontalLines(canvas, parent);
        }
    }

    private void drawHorizontalLines(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        // Lines span the list's width inside its padding.
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Example: a child with bottom 100 and bottom margin 4, at size 2, gets a line from
            // 104 to 106.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            // i counts children on screen, so the extra line goes above whichever child is laid
            // out first, not only adapter item 0. It fills the dividerSize band just above that
            // child's top.
            if (drawFirst && i == 0) {
                if (divider != null) {
                    divider.setBounds(left, child.getTop() - dividerSize, right, child.getTop());
                    divider.draw(canvas);
                }

                if (paint != null) {
                    canvas.drawRect(left, child.getTop() - dividerSize, right, child.getTop(), paint);
                }
            }

            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }

            if (paint != null) {
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    private void drawVerticalLines(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        // Lines span the list's height inside its padding.
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts past the child's right edge plus its right margin and is dividerSize
            // wide.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;

            if (drawFirst && i == 0) {
                if (divider != null) {
                    // The leading line fills the dividerSize band just left of the first laid-out
                    // child.
                    divider.setBounds(child.getLeft() - dividerSize, top, child.getLeft(), bottom);
                    divider.draw(canvas);
                }

                if (paint != null) {
                    canvas.drawRect(child.getLeft() - dividerSize, top, child.getLeft(), bottom, paint);
                }
            }


            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }

            if (paint != null) {
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }
}
