/*
 * Keeps a layout resource id and inflates a new view from it on each getView call.
 */
package com.xiaomi.smarthome.common.ui.widget.SpringView.container;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A SpringView header or footer made from a layout.
 */
public class StickyHeaderFooterView {
    private final int layoutRes;

    public StickyHeaderFooterView(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public View getView(LayoutInflater inflater, ViewGroup parent) {
        // false gives the view the parent's layout params without attaching it, so the caller adds
        // it.
        return inflater.inflate(layoutRes, parent, false);
    }
}
