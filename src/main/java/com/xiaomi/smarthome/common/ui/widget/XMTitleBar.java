/*
 * Lays out three text views in one frame: a back arrow at the start, the title in the middle and
 * an action at the end, which stays hidden until setupRightButton gives it text. Each is 48 dp
 * tall, with 16 dp side padding and black text. Clicks are wired to each button through the two
 * listener setters; the title has no listener.
 */
package com.xiaomi.smarthome.common.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.smarthome.common.plug.utils.DisplayUtils;

/**
 * Title bar: a back button on the left, the title in the middle and a text button on the right,
 * which shows once it is given a text.
 */
public class XMTitleBar extends FrameLayout {
    private final TextView leftButton;
    private final TextView titleText;
    private final TextView rightButton;

    public XMTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftButton = addText(Gravity.START | Gravity.CENTER_VERTICAL, 20);
        leftButton.setText("<");
        titleText = addText(Gravity.CENTER, 17);
        rightButton = addText(Gravity.END | Gravity.CENTER_VERTICAL, 15);
        rightButton.setVisibility(GONE);
    }

    private TextView addText(int gravity, int sizeSp) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(Color.BLACK);
        // Centers the text inside each view; the gravity passed in places the view itself within
        // the bar.
        textView.setGravity(Gravity.CENTER);
        int padding = DisplayUtils.dpToPx(getContext(), 16);
        textView.setPadding(padding, 0, padding, 0);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(getContext(), 48), gravity));
        return textView;
    }

    public void setupTitleText(CharSequence title) {
        titleText.setText(title);
    }

    public void setupRightButton(CharSequence text) {
        // Shows the button even for an empty text; nothing here hides it again.
        rightButton.setText(text);
        rightButton.setVisibility(VISIBLE);
    }

    public void setLeftClickListener(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightClickListener(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }
}
