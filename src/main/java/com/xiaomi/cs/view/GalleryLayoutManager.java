/*
 * Keeps the whole scroll state in one pixel offset, scrollOffset. Each layout and each scroll
 * scraps the attached views and rebuilds from that offset the pages that meet the viewport.
 * scrollToPosition() only records a pending page and asks for layout, and onLayoutChildren() turns
 * it into an offset. After attach(), PagerSnapHelper drives snapping through
 * computeScrollVectorForPosition() and the scroll callbacks. updateSelection() runs when scrolling
 * goes idle, or when a layout finishes while idle.
 */
package com.xiaomi.cs.view;

import android.graphics.PointF;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager: every item is one page as large as the RecyclerView, the pages side by side along the
 * orientation (0 horizontal, 1 vertical). attach() makes the pages snap one at a time and reports
 * the page that comes to rest.
 */
public class GalleryLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {
    /**
     * Compared with RecyclerView.HORIZONTAL; any other value is treated as vertical.
     */
    private final int orientation;
    // pixels scrolled from the start of the first page
    private int scrollOffset = 0;
    /**
     * Page asked for by scrollToPosition(). It is applied at the next layout, when the page size
     * is known.
     */
    private int pendingPosition = RecyclerView.NO_POSITION;
    /**
     * Last page reported to the listener. It starts unset, so the first resting page is reported.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    private RecyclerView recyclerView;
    private OnItemSelectedListener onItemSelectedListener;

    public GalleryLayoutManager(int orientation) {
        this.orientation = orientation;
    }

    public void attach(RecyclerView recyclerView, int selectedPosition) {
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(this);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateSelection();
                }
            }
        });
        // Goes through pendingPosition, so the offset is set at the first layout once the view has
        // a size.
        scrollToPosition(selectedPosition);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    private boolean isHorizontal() {
        return orientation == RecyclerView.HORIZONTAL;
    }

    private int getPageSize() {
        // Padding is excluded: a width of 1080 with 20 px padding on each side gives pages of
        // 1040.
        return isHorizontal() ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return isHorizontal();
    }

    @Override
    public boolean canScrollVertically() {
        return !isHorizontal();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items, every view is recycled and the offset reset, so a later fill starts at
        // page 0.
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            scrollOffset = 0;
            return;
        }
        if (pendingPosition != RecyclerView.NO_POSITION) {
            // E.g. page 3 with 1040 px pages gives an offset of 3120.
            scrollOffset = pendingPosition * getPageSize();
            pendingPosition = RecyclerView.NO_POSITION;
        }
        // fewer pages than before: stay on the last one
        scrollOffset = Math.max(0, Math.min(scrollOffset, (state.getItemCount() - 1) * getPageSize()));
        fill(recycler, state);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        // Only while idle, so a layout during a drag or fling reports no page; the idle scroll
        // listener covers those.
        if (recyclerView != null && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            updateSelection();
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler, state);
    }

    @Override
    public void scrollToPosition(int position) {
        pendingPosition = position;
        requestLayout();
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        if (getChildCount() == 0) {
            return null;
        }
        // Compares the target with the first attached page: 1 means forward, -1 back. With no
        // children, null means no vector can be given.
        int direction = targetPosition < getPosition(getChildAt(0)) ? -1 : 1;
        return isHorizontal() ? new PointF(direction, 0) : new PointF(0, direction);
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || delta == 0) {
            return 0;
        }
        // Kept between page 0 and the last page, so consumed can be less than delta. E.g. offset
        // 3000, delta 500 and a maximum of 3120 consume 120, which tells RecyclerView an edge was
        // reached.
        int target = Math.max(0, Math.min(scrollOffset + delta, (state.getItemCount() - 1) * getPageSize()));
        int consumed = target - scrollOffset;
        scrollOffset = target;
        fill(recycler, state);
        // pages that left the screen are still in the scrap; layout passes recycle them, scrolls don't
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            recycler.recycleView(holder.itemView);
        }
        return consumed;
    }

    /**
     * Lays out the one or two pages that the scroll offset shows.
     */
    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every attached page is scrapped, then the visible ones are added again from the
        // recycler.
        detachAndScrapAttachedViews(recycler);
        int pageSize = getPageSize();
        // Before the first measure the size is 0, and the divisions below need a positive page
        // size.
        if (pageSize <= 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // first and last are the pages that the viewport [offset, offset + pageSize) touches. E.g.
        // offset 1500 with 1040 px pages gives pages 1 and 2; an offset of exactly 2080 gives only
        // page 2.
        int first = scrollOffset / pageSize;
        int last = Math.min((scrollOffset + pageSize - 1) / pageSize, state.getItemCount() - 1);
        for (int i = first; i <= last; i++) {
            View page = recycler.getViewForPosition(i);
            addView(page);
            page.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            // Leading edge of the page relative to the viewport: page 2 at offset 1500 starts 2080
            // - 1500 = 580 px in.
            int start = i * pageSize - scrollOffset;
            int left = getPaddingLeft() + (isHorizontal() ? start : 0);
            int top = getPaddingTop() + (isHorizontal() ? 0 : start);
            layoutDecorated(page, left, top, left + width, top + height);
        }
    }

    /**
     * Reports the page nearest the resting offset, once per change.
     */
    private void updateSelection() {
        int pageSize = getPageSize();
        if (getChildCount() == 0 || pageSize <= 0) {
            return;
        }
        // Rounds to the nearest page: with 1040 px pages, offset 1500 gives (1500 + 520) / 1040 =
        // 1, and 1600 gives 2.
        int position = (scrollOffset + pageSize / 2) / pageSize;
        if (position == selectedPosition) {
            return;
        }
        selectedPosition = position;
        if (onItemSelectedListener != null) {
            // findViewByPosition gives null if that page is not attached.
            onItemSelectedListener.onItemSelected(recyclerView, findViewByPosition(position), position);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position);
    }
}
