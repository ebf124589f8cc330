/*
 * Shows a time row whose text the Data already holds as a string; the kit does no formatting or
 * parsing.
 */
package com.xiaomi.cs.core.kit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.cs.R;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.yp.kit.core.AbsKit;

/**
 * Time row above a message. The time comes already formatted.
 */
public class Time extends AbsKit {
    private TextView timeText;

    @Override
    public View onCreateView(ViewGroup parent) {
        View view = inflate(LayoutInflaterManager.getInstance().getLayoutInflater(parent.getContext()), parent, R.layout.item_kit_time);
        timeText = (TextView) view.findViewById(R.id.time_text);
        return view;
    }

    @Override
    public void onBindData(int position, Object item) {
        if (item instanceof Data) {
            // Items of another type leave the previous time showing.
            timeText.setText(((Data) item).time);
        }
    }

    public static class Data {
        /**
         * Put on the text view exactly as set.
         */
        private String time;

        public void setTime(String time) {
            this.time = time;
        }
    }
}
