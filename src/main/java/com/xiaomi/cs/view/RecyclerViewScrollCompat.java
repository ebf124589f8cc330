package com.xiaomi.cs.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that knows how far it is from its bottom, in list heights, and tells triggers
 * when that distance enters or leaves their range.
 */
public class RecyclerViewScrollCompat extends RecyclerView {
    private final List<Trigger> triggers = new ArrayList<>();
    private final List<Boolean> inRange = new ArrayList<>();

    public interface Trigger {
        boolean isInRange(float offset);

        void onVisibilityChanged(boolean inRange);
    }

    public RecyclerViewScrollCompat(Context context) {
        super(context);
    }

    public RecyclerViewScrollCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTrigger(Trigger trigger) {
        triggers.add(trigger);
        inRange.add(trigger.isInRange(getScrollOffset()));
    }

    /**
     * Distance from the bottom in list heights: 0 at the bottom, 1 one screen above it.
     */
    public float getScrollOffset() {
        int height = getHeight();
        if (height == 0) {
            return 0;
        }
        int below = computeVerticalScrollRange() - computeVerticalScrollOffset() - computeVerticalScrollExtent();
        return Math.max(below, 0) / (float) height;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        float offset = getScrollOffset();
        for (int i = 0; i < triggers.size(); i++) {
            boolean now = triggers.get(i).isInRange(offset);
            if (now != inRange.get(i)) {
                inRange.set(i, now);
                triggers.get(i).onVisibilityChanged(now);
            }
        }
    }
}
