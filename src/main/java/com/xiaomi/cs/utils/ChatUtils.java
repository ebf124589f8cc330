/*
 * Helpers for a chat list shown in a RecyclerView with a LinearLayoutManager: scrollToBottom jumps
 * to the last item and sets stack-from-end from whether the content already fills the view, and
 * isNearBottom tells callers whether the user is close to the end.
 */
package com.xiaomi.cs.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.xiaomi.cs.view.RecyclerViewScrollCompat;

public class ChatUtils {
    public static void scrollToBottom(RecyclerView recyclerView) {
        // Measured before scrolling, since the jump changes which views are visible.
        boolean stackFromEnd = isLastItemBottomVisible(recyclerView); 

        if (recyclerView.isComputingLayout()
                || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.scrollToPosition(layoutManager.getItemCount() - 1);
        layoutManager.setStackFromEnd(stackFromEnd);
    }

    public static boolean isNearBottom(RecyclerView recyclerView) {
        if (recyclerView instanceof RecyclerViewScrollCompat) {
            return ((RecyclerViewScrollCompat) recyclerView).getScrollOffset() < 0.5f;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        // True when at most three items lie after the last visible one; with 20 items and the last
        // visible at 16, 19 - 16 = 3 gives true.
        return layoutManager.getItemCount() - 1 - lastVisibleItemPosition <= 3;
    }

    private static boolean isLastItemBottomVisible(RecyclerView recyclerView) {
        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastPosition = llm.findLastVisibleItemPosition();
        if (lastPosition < 0) {
            return false;
        }

        View view = llm.findViewByPosition(lastPosition);
        if (view == null) {
            return false;
        }

        int recyclerViewKeyboardHeight = recyclerView.getHeight();
        int lastViewBottom = view.getBottom();
        int oversetHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                recyclerView.getResources().getDisplayMetrics());
        // Positive when the last view reaches into the bottom 10dp band; at density 2 with a
        // 1000px list the limit is 980, so a bottom at 990 gives 10 and true.
        int overflow = lastViewBottom - (recyclerViewKeyboardHeight - oversetHeight);
        if (overflow > 0) {
            return true;
        }

        if (overflow < 0) {
            return false;
        }

        // Only the exact-limit case gets here; the list then counts as filled when the first view
        // starts within 10dp of the top.
        int firstPosition = llm.findFirstVisibleItemPosition();
        View firstView = llm.findViewByPosition(firstPosition);
        if (firstView != null) {
            return firstView.getTop() - oversetHeight  <= 0;
        }

        return false;
    }
}
