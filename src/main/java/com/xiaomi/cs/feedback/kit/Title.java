/*
 * Renders a row that shows only a title string taken from its Data item; an item of any other type
 * leaves the text unchanged.
 */
package com.xiaomi.cs.feedback.kit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.yp.kit.core.AbsKit;

public class Title extends AbsKit {
    private TextView titleView;

    @Override
    public View onCreateView(ViewGroup parent) {
        View view = inflate(LayoutInflaterManager.getInstance().getLayoutInflater(parent.getContext()), parent, R.layout.cs_item_faq_title);
        titleView = view.findViewById(R.id.tvTitle);
        return view;
    }

    @Override
    public void onBindData(int position, Object item) {
        if (item instanceof Data) {
            titleView.setText(((Data) item).getTitle());
        }
    }

    public static class Data {
        private String title;

        /**
         * The getter is package-private while setTitle is public, so outside code can write the
         * title but only this package can read it.
         */
        String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
