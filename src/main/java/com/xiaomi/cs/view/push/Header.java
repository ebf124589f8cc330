package com.xiaomi.cs.view.push;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.xiaomi.smarthome.common.plug.utils.DisplayUtils;

/**
 * The message box shown at the top of a page when a push arrives. Its views are built in code with
 * the ids Messenger looks up: 201800 box, 201802 avatar, 201804 title, 201805 message.
 */
public class Header {
    static final int ID_BOX = 201800;
    static final int ID_AVATAR = 201802;
    static final int ID_TITLE = 201804;
    static final int ID_MESSAGE = 201805;

    // How long a shown header stays before it hides itself.
    private static final long SHOW_DURATION = 3000L;
    private static final long HIDE_DURATION = 400L;

    // Only the pending auto-hide is posted here.
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static OnHideStatusChangedListener listener;

    public interface OnHideStatusChangedListener {
        void onHidden();
    }

    public static void setOnHideStatusChangedListener(OnHideStatusChangedListener l) {
        listener = l;
    }

    /**
     * The box is the root; it sits at the top of the decor view and is only as tall as its content.
     */
    public static View createView(Activity activity) {
        RelativeLayout box = new RelativeLayout(activity);
        box.setId(ID_BOX);
        box.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        int padding = DisplayUtils.dpToPx(activity, 12);
        box.setPadding(padding, padding, padding, padding);
        box.setBackgroundColor(Color.parseColor("#F2FFFFFF"));

        SimpleDraweeView avatar = new SimpleDraweeView(activity);
        avatar.setId(ID_AVATAR);
        int size = DisplayUtils.dpToPx(activity, 40);
        RelativeLayout.LayoutParams avatarParams = new RelativeLayout.LayoutParams(size, size);
        avatarParams.addRule(RelativeLayout.CENTER_VERTICAL);
        box.addView(avatar, avatarParams);

        TextView title = new TextView(activity);
        title.setId(ID_TITLE);
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.RIGHT_OF, ID_AVATAR);
        titleParams.leftMargin = padding;
        box.addView(title, titleParams);

        TextView message = new TextView(activity);
        message.setId(ID_MESSAGE);
        message.setTextColor(Color.parseColor("#666666"));
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        message.setMaxLines(2);
        message.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.addRule(RelativeLayout.RIGHT_OF, ID_AVATAR);
        messageParams.addRule(RelativeLayout.BELOW, ID_TITLE);
        messageParams.leftMargin = padding;
        box.addView(message, messageParams);
        return box;
    }

    /**
     * Shows the box and hides it again after SHOW_DURATION; a new message restarts the wait.
     */
    public static void show(final View view) {
        handler.removeCallbacksAndMessages(null);
        view.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hide(view, HIDE_DURATION);
            }
        }, SHOW_DURATION);
    }

    /**
     * Hides the box and tells the listener. There is no slide animation, so the box goes at once
     * and ms (the animation length) is not waited for.
     */
    public static void hide(View view, long ms) {
        handler.removeCallbacksAndMessages(null);
        view.setVisibility(View.GONE);
        if (listener != null) {
            listener.onHidden();
        }
    }
}
