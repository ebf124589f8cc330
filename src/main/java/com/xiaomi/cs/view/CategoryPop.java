/*
 * Builds the popup once, in the constructor. It inflates the layout, wraps it in a full-size
 * PopupWindow, links itself to the adapter and fills one row per item. Adapter and pop point at
 * each other, so adapter.notifyDataChanged() calls back into fillRows() and rebuilds every row.
 * show() sizes the window from the activity's decor view on each call, so the context given to the
 * builder must be an Activity.
 */
package com.xiaomi.cs.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xiaomi.cs.R;

/**
 * Popup sheet over the activity: a title and one row per adapter item, at the bottom of a dim
 * backdrop that covers the activity below the status bar. A tap on a row goes to the adapter's
 * OnItemClickListener; when cancelable, a tap on the backdrop or back dismisses it.
 */
public class CategoryPop {
    private final Context context;
    private final Adapter adapter;
    private final LayoutInflater layoutInflater;
    private final int statusBarHeight;
    private final PopupWindow popupWindow;
    private final ViewGroup listView;

    private CategoryPop(Builder builder) {
        context = builder.context;
        adapter = builder.adapter;
        // Without an inflater from the builder, one is taken from the context.
        layoutInflater = builder.layoutInflater != null ? builder.layoutInflater : LayoutInflater.from(context);
        statusBarHeight = builder.statusBarHeight;

        // Inflated with a null parent, so the root takes its size from the PopupWindow set up
        // below.
        View root = layoutInflater.inflate(R.layout.category_pop, null);
        ((TextView) root.findViewById(R.id.category_pop_title)).setText(builder.title);
        listView = (ViewGroup) root.findViewById(R.id.category_pop_list);

        // The last argument makes the window focusable only when cancelable, which is what lets
        // back reach it.
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, builder.cancelable);
        // Transparent, so the dim backdrop comes from the inflated layout itself.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (builder.cancelable) {
            // the sheet is clickable, so only taps on the backdrop get here
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        // Links the adapter back to this pop so notifyDataChanged() can reach fillRows(). An
        // adapter holds one pop, so a later pop built with the same adapter takes it over.
        adapter.pop = this;
        fillRows();
    }

    /**
     * Shown over the activity's window, just below the status bar. A pop already showing stays.
     */
    public void show() {
        View decorView = ((Activity) context).getWindow().getDecorView();
        // Recomputed on each show so the window fills the decor view less the status bar, e.g.
        // 2340 - 80 = 2260 px.
        popupWindow.setHeight(decorView.getHeight() - statusBarHeight);
        popupWindow.showAtLocation(decorView, Gravity.TOP, 0, statusBarHeight);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    private void fillRows() {
        // All rows are rebuilt from scratch, so no old row or click listener remains.
        listView.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy of i for the listener, so each row reports its own position.
            final int position = i;
            View row = adapter.getView(position, layoutInflater, listView);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after build() still takes
                    // effect.
                    if (adapter.onItemClickListener != null) {
                        adapter.onItemClickListener.onItemClick(position, v);
                    }
                }
            });
            listView.addView(row);
        }
    }

    /**
     * Context and adapter must be set, because the constructor uses both. Other fields keep Java
     * defaults: not cancelable, no title, and a status bar height of 0, which puts the sheet at
     * the top of the window.
     */
    public static class Builder {
        private Context context;
        private Adapter adapter;
        private boolean cancelable;
        private String title;
        private int statusBarHeight;
        private LayoutInflater layoutInflater;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setAdapter(Adapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setStatusBarHeight(int statusBarHeight) {
            this.statusBarHeight = statusBarHeight;
            return this;
        }

        public Builder setLayoutInflater(LayoutInflater layoutInflater) {
            this.layoutInflater = layoutInflater;
            return this;
        }

        public CategoryPop build() {
            return new CategoryPop(this);
        }
    }

    /**
     * Gives the rows of a CategoryPop. After the data changes, notifyDataChanged() rebuilds them.
     */
    public static abstract class Adapter {
        /**
         * Set by the CategoryPop constructor; while it is null, notifyDataChanged() does nothing.
         */
        private CategoryPop pop;
        private OnItemClickListener onItemClickListener;

        public abstract int getCount();

        public abstract View getView(int position, LayoutInflater inflater, ViewGroup parent);

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        public void notifyDataChanged() {
            if (pop != null) {
                pop.fillRows();
            }
        }

        public interface OnItemClickListener {
            void onItemClick(int position, View view);
        }
    }
}
