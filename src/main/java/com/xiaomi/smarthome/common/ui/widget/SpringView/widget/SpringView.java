/*
 * Drags its first child vertically when the child is pulled past a scroll edge, moving the header
 * or footer with it. Touch events go through onInterceptTouchEvent and onTouchEvent to startDrag,
 * which decides whether a drag begins. Each later move changes offset, and moveTo applies offset
 * to all three views. On release, the view springs back through animateTo(0), or, past the trigger
 * distance with a listener set, holds the header or footer open and calls the listener. While
 * loading is set, no new drag can start.
 */
package com.xiaomi.smarthome.common.ui.widget.SpringView.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.xiaomi.smarthome.common.plug.utils.DisplayUtils;
import com.xiaomi.smarthome.common.ui.widget.SpringView.container.StickyHeaderFooterView;

/**
 * Holds one scrolling view (its first child). Pulling down at its top, or up at its end, drags it
 * together with the header or footer. Let go far enough and it stays open by the header's (or
 * footer's) height and calls onRefresh (or onLoadMore) until finishRefreshAndLoadMore() closes
 * it; otherwise it springs back.
 */
public class SpringView extends FrameLayout {
    // FOLLOW: the header and footer move with the content
    public enum Type {
        FOLLOW
    }

    public interface OnRefreshListener {
        void onRefresh(View view);

        void onLoadMore(View view);
    }

    /**
     * Minimum finger travel before a drag can start, taken from the platform's scaled touch slop.
     */
    private final int touchSlop;
    /**
     * Offset needed on release to trigger a refresh or load more: 60 dp.
     */
    private final int triggerDistance;
    private Type type = Type.FOLLOW;
    private OnRefreshListener listener;
    private View content;
    private View header;
    private View footer;
    /**
     * Kept so that starting a new animation cancels the one still running.
     */
    private ValueAnimator animator;
    private float downY;
    private float lastY;
    private boolean dragging;
    /**
     * Set when the drag starts; the offset stays clamped to that side for the rest of the drag.
     */
    private boolean pullingDown;
    /**
     * True from a triggering release until finishRefreshAndLoadMore; startDrag refuses to start a
     * drag while it is set.
     */
    private boolean loading;
    // > 0 pulled down, < 0 pulled up
    private float offset;

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = DisplayUtils.dpToPx(context, 60);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Cached at inflation because header and footer are later inserted at index 0, which would
        // change what getChildAt(0) returns.
        content = getChildAt(0);
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setHeader(StickyHeaderFooterView header) {
        this.header = addEdge(header, Gravity.TOP);
    }

    public void setFooter(StickyHeaderFooterView footer) {
        this.footer = addEdge(footer, Gravity.BOTTOM);
    }

    /**
     * Ends the refresh or load-more: the header or footer closes.
     */
    public void finishRefreshAndLoadMore() {
        // Clearing loading first lets a new drag start even while the close animation runs.
        loading = false;
        animateTo(0);
    }

    private View addEdge(StickyHeaderFooterView holder, int gravity) {
        View view = holder.getView(LayoutInflater.from(getContext()), this);
        // Hidden until moveTo shows it for an offset on its side.
        view.setVisibility(INVISIBLE);
        // behind the content, which slides over it
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A new gesture resets the drag state. A move tries to start a drag, and once dragging is
        // true the rest of the gesture is taken from the child and goes to onTouchEvent.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            startDrag(event.getY());
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDrag(event.getY());
                } else {
                    // half the finger's way, and never past the edge the drag started from
                    float next = offset + (event.getY() - lastY) / 2;
                    // For example, with offset 40 while pulling down, a finger moving up 100 px
                    // gives next = 40 - 50 = -10, which is clamped to 0.
                    moveTo(pullingDown ? Math.max(next, 0) : Math.min(next, 0));
                    // lastY only updates while dragging, so the first move after startDrag is
                    // measured from the point where the drag began.
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture, even when no drag
        // starts.
        return true;
    }

    private void startDrag(float y) {
        float dy = y - downY;
        // No drag starts while loading, without content, or while the travel is still under the
        // slop.
        if (loading || content == null || Math.abs(dy) < touchSlop) {
            return;
        }
        // Pulling down needs content that cannot scroll up (it is at its top); pulling up needs
        // content that cannot scroll down. Otherwise nothing is set, and a later move tries again.
        if (dy > 0 ? !content.canScrollVertically(-1) : !content.canScrollVertically(1)) {
            dragging = true;
            pullingDown = dy > 0;
            // The drag is measured from here rather than from downY, so the slop distance is not
            // added to the offset.
            lastY = y;
        }
    }

    private void release() {
        // With density 3, the trigger is 180 px: an offset of 150 springs back and 200 triggers.
        // Without a listener the view always springs back.
        if (Math.abs(offset) < triggerDistance || listener == null) {
            animateTo(0);
            return;
        }
        loading = true;
        if (pullingDown) {
            // Rests at the header's full height so the whole header shows; with no header it
            // closes to 0, but loading stays true.
            animateTo(header != null ? header.getHeight() : 0);
            listener.onRefresh(this);
        } else {
            // The negative target moves the content up by the footer's height to reveal the
            // footer.
            animateTo(footer != null ? -footer.getHeight() : 0);
            listener.onLoadMore(this);
        }
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current offset, so an interrupted animation continues without a jump.
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void moveTo(float value) {
        offset = value;
        if (content != null) {
            content.setTranslationY(value);
        }
        if (header != null) {
            // The header sits one header height above the content's top edge; at an offset equal
            // to that height it reaches 0 and is fully shown.
            header.setTranslationY(value - header.getHeight());
            // Shown only while pulled down; otherwise it stays hidden behind the content.
            header.setVisibility(value > 0 ? VISIBLE : INVISIBLE);
        }
        if (footer != null) {
            // Mirror of the header: at offset equal to minus the footer's height, the footer's
            // translation is 0 and the footer is fully shown.
            footer.setTranslationY(value + footer.getHeight());
            footer.setVisibility(value < 0 ? VISIBLE : INVISIBLE);
        }
    }
}
