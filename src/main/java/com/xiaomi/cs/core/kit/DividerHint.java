/*
 * A list item that shows one line of text as a hint between chat entries. onCreateView inflates
 * the layout, makes it full width and wrap height, and keeps its TextView. onBindData copies the
 * text from a Data item.
 */
package com.xiaomi.cs.core.kit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.cs.R;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.yp.kit.core.AbsKit;

public class DividerHint extends AbsKit {
    private TextView textView;

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);


        LayoutInflater inflater = LayoutInflaterManager.getInstance().getLayoutInflater(context);
        View view = inflate(inflater, parent, R.layout.item_hint_divider);
        // Replaces the inflated params, so the item spans the parent's width whatever the layout
        // root declares.
        view.setLayoutParams(params);

        textView = (TextView) view.findViewById(R.id.text_view);
        return view;
    }

    @Override
    public void onBindData(int position, Object data) {
        // Other data types are ignored, so a recycled view keeps its earlier text.
        if (data instanceof Data) {
            textView.setText(((Data) data).getText());
        }
    }

    public static class Data {
        /**
         * CharSequence, so styled text can be shown as well as plain strings.
         */
        private CharSequence text;

        public CharSequence getText() {
            return text;
        }

        public void setText(CharSequence text) {
            this.text = text;
        }
    }
}
