/*
 * A vertical, centered column with a fixed failure text above a retry button. Callers attach the
 * retry action through setOnRetryClickListener; only the button reacts to clicks, not the whole
 * view.
 */
package com.xiaomi.smarthome.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An error message with a retry button under it.
 */
public class CommonErrorView extends LinearLayout {
    private final Button retryButton;

    public CommonErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView message = new TextView(context);
        message.setText("加载失败");
        addView(message);
        retryButton = new Button(context);
        retryButton.setText("重试");
        addView(retryButton);
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }
}
