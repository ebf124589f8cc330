/*
 * Wraps one indeterminate progress bar centered in a frame. startLoading and stopLoading only
 * switch its visibility between VISIBLE and GONE, so repeating either call changes nothing.
 */
package com.xiaomi.smarthome.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A centered spinner: startLoading() shows it, stopLoading() hides it.
 */
public class CommonLoadingView extends FrameLayout {
    private final ProgressBar progressBar;

    public CommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        // Starts hidden, so the view shows nothing until startLoading is called.
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void stopLoading() {
        progressBar.setVisibility(GONE);
    }

    public void startLoading() {
        progressBar.setVisibility(VISIBLE);
    }
}
