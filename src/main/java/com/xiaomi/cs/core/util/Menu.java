/*
 * Attaches a one-item copy popup to a TextView. A touch listener records where the finger is, and
 * a long press shows the popup near that point and highlights the view. Tapping the item copies
 * the view's text to the clipboard and shows a toast. The popup window is built on the first long
 * press and reused afterwards. Dismissing it, by tap or by an outside touch, restores the normal
 * background through onDismiss.
 */
package com.xiaomi.cs.core.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xiaomi.cs.utils.ToastManager;

public class Menu implements PopupWindow.OnDismissListener {

    /**
     * Last touch position in the anchor's coordinates, set by the touch listener before each long
     * press.
     */
    private int touchX;
    private int touchY;
    /**
     * Estimated popup size in pixels, used only to place the popup, not to size it.
     */
    private int height;
    private int highlightBackground;
    private int normalBackground;
    private PopupWindow popupWindow;

    private String label = "复制";
    private View anchorView;
    private int width;

    private Menu(View anchorView, int normalBackground, int highlightBackground) {
        this.anchorView = anchorView;
        this.normalBackground = normalBackground;
        this.highlightBackground = highlightBackground;
        // 13 dip per label character plus 64; for the two-character label that is 2*13+64 = 90
        // dip, e.g. 270 px at density 3.
        this.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, label.length() * 13 + 64, anchorView.getResources().getDisplayMetrics());
        this.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, anchorView.getResources().getDisplayMetrics());
    }

    /**
     * Replaces any long-click and touch listeners already set on textView.
     */
    public static void attachTo(TextView textView, int normalBackground, int highlightBackground) {
        final Menu menu = new Menu(textView, normalBackground, highlightBackground);
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                menu.showPopup();
                return true;
            }
        });
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                menu.touchX = (int) event.getX();
                menu.touchY = (int) event.getY();
                // Returning false leaves the event to the view, so long-click detection still
                // runs.
                return false;
            }
        });
    }

    private void showPopup() {
        // Built once; later calls only reposition and show the same window.
        if (popupWindow == null) {
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, anchorView.getResources().getDisplayMetrics());

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView tv = new TextView(anchorView.getContext());
            tv.setLayoutParams(params);
            tv.setGravity(Gravity.CENTER);
            tv.setText(label);
            tv.setBackgroundResource(R.drawable.feedback_menu_bg_normal);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            tv.setTextColor(Color.BLACK);
            tv.setPadding(2 * padding, padding, 2 * padding, padding);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();

                        if (anchorView instanceof TextView) {
                            CharSequence text = ((TextView) anchorView).getText();
                            ClipboardManager clipboard = (ClipboardManager) anchorView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            if (clipboard != null) {
                                clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
                                ToastManager.getInstance().show("已复制");
                            }
                        }
                    }
                }
            });
            // Focusable, so the popup takes input while open.
            popupWindow = new PopupWindow(tv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // Setting a background together with outside-touchable lets a touch outside the popup
            // dismiss it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOnDismissListener(this);
        }

        // Moves up from the anchor's bottom to its top, then 1.5 popup heights higher. With a 100
        // px anchor and a 135 px height, offsetY is -302, and adding touchY places the popup above
        // the finger.
        int offsetY = -(int) (anchorView.getHeight() + height * 3 / 2f);
        // Half the estimated width to the left, so after adding touchX the popup is roughly
        // centered on the touch.
        int offsetX = (int) (-width / 2f);
        popupWindow.showAsDropDown(anchorView, offsetX + touchX, offsetY + touchY);

        anchorView.setBackgroundResource(highlightBackground);
    }

    @Override
    public void onDismiss() {
        // Undoes the highlight set in showPopup.
        anchorView.setBackgroundResource(normalBackground);
    }
}
