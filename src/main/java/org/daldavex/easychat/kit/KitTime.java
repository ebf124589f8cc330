/*
 * Renders a time row in the chat list. createView inflates the time layout and keeps its text
 * view, and bindData writes the text of a TimeData item into it. The text is shown as given, so
 * the item must already hold the formatted time.
 */
package org.daldavex.easychat.kit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.cs.R;
import com.xiaomi.pluginbase.LayoutInflaterManager;

import org.daldavex.easychat.ui.IChatHandler;
import org.daldavex.easychat.ui.IChatKit;

public class KitTime implements IChatKit {

    private Context context;
    private View rootView;
    private TextView timeText;

    public KitTime(Context context) {
        this.context = context;
    }

    @Override
    public View createView(ViewGroup viewGroup) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView = LayoutInflaterManager.getInstance().getLayoutInflater(context).inflate(R.layout.item_chat_time, null, false);
        rootView.setLayoutParams(params);
        timeText = (TextView) rootView.findViewById(R.id.time_text);
        return rootView;
    }

    @Override
    public void bindData(IChatHandler.Data data) {
        // Any other item type is ignored, and the previous time text stays.
        if (data.getType() != TimeData.TYPE || !(data instanceof TimeData)) {
            return;
        }
        timeText.setText(((TimeData) data).getText());
    }


    public static class TimeData extends IChatHandler.Data {
        /**
         * The type code that bindData checks before casting to TimeData.
         */
        public static final int TYPE = 508;
        private CharSequence text;

        public CharSequence getText() {
            return text;
        }

        public void setText(CharSequence text) {
            this.text = text;
        }

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
