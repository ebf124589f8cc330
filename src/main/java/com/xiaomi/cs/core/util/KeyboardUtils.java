/*
 * Hides or toggles the soft keyboard through the system InputMethodManager, doing nothing when
 * that service is unavailable.
 */
package com.xiaomi.cs.core.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    /**
     * 隐藏键盘
     * 键盘切换为隐藏，当键盘显示时才能操作
     *
     * @param view 当前页面的 view 对象
     */
    public static void hideKeyboard(View view) {
        final Context context = view.getContext();
        final InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the view's window token, so the view must be attached to a window for the hide
            // request to reach it.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 隐藏或者显示软键盘
     *
     * @param context 上下文
     */
    public static void toggleKeyboard(Context context) {
        final InputMethodManager inputMgr = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMgr != null) {
            // Flips keyboard visibility; HIDE_NOT_ALWAYS skips the hide when the keyboard was
            // shown with force.
            inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
