package com.yp.kit.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One kind of list row. Kits are made by class name, so each needs a public no-arg constructor.
 * The adapter makes one kit per view holder, hands itself over, asks for the view once and then
 * binds every item shown in it.
 */
public abstract class AbsKit {
    /**
     * Called once, before onCreateView. Kits that need their adapter (e.g. for its presenter)
     * override it.
     */
    public void setAdapter(KitBaseAdapter adapter) {
    }

    /**
     * Inflates the row layout with the parent's layout params, without attaching it.
     */
    protected View inflate(LayoutInflater inflater, ViewGroup parent, int layoutRes) {
        return inflater.inflate(layoutRes, parent, false);
    }

    public abstract View onCreateView(ViewGroup parent);

    public abstract void onBindData(int position, Object item);
}
