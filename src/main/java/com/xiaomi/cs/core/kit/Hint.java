/*
 * Shows one centred line of text from a Hint.Data. The row is built once, and each bind only
 * replaces the text.
 */
package com.xiaomi.cs.core.kit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.cs.R;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.yp.kit.core.AbsKit;

/**
 * One centred grey line: queue position, session state and the like.
 */
public class Hint extends AbsKit {
    private TextView textView;

    @Override
    public View onCreateView(ViewGroup parent) {
        View view = inflate(LayoutInflaterManager.getInstance().getLayoutInflater(parent.getContext()), parent, R.layout.item_kit_hint);
        textView = (TextView) view.findViewById(R.id.text_view);
        return view;
    }

    @Override
    public void onBindData(int position, Object item) {
        // Items of another type leave the previous text in place.
        if (item instanceof Data) {
            textView.setText(((Data) item).text);
        }
    }

    public static class Data {
        /**
         * A CharSequence, so styled text keeps its spans when shown.
         */
        private CharSequence text;

        public void setText(CharSequence text) {
            this.text = text;
        }
    }
}
