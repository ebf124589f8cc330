/*
 * Builds a dialog's content in code from values that AlertParams.apply copies into the controller.
 * setupViews must run after apply, because it reads those fields once to create the views; after
 * that, only setTitle changes what is shown. The root is a white vertical column with 16 dp
 * padding holding the title, an optional message, an optional custom view and then the button row.
 * The window's gravity comes from the constructor. Key events are never consumed.
 */
package com.xiaomi.smarthome.common.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.smarthome.common.plug.utils.DisplayUtils;

/**
 * Builds the content of an MLAlertDialog in code: title, message, custom view, then one row with
 * the negative and positive buttons. A button calls its listener, if there is one, and then
 * dismisses the dialog.
 */
public class MLAlertController {
    private final Context context;
    /**
     * Passed to the button listeners as their dialog argument, and used to dismiss after any
     * button click.
     */
    private final DialogInterface dialogInterface;
    private final Window window;
    private final int gravity;

    private CharSequence title;
    private CharSequence message;
    private View view;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    /**
     * Null until setupViews runs; until then setTitle only stores the title, and setupViews
     * applies it later.
     */
    private TextView titleView;

    public MLAlertController(Context context, DialogInterface dialogInterface, Window window, int gravity) {
        this.context = context;
        this.dialogInterface = dialogInterface;
        this.window = window;
        this.gravity = gravity;
    }

    public View getView() {
        return view;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
            // An empty or null title is hidden with GONE, so it takes no space in the column.
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
    }

    public void setupViews() {
        window.setGravity(gravity);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = DisplayUtils.dpToPx(context, 16);
        root.setPadding(padding, padding, padding, padding);

        // The title view is always created; the setTitle call that follows applies the stored
        // title and hides the view when the title is empty.
        titleView = addText(root, 18);
        setTitle(title);
        // The message view is only added for a non-empty message and is not kept, so a message set
        // after setupViews is never shown.
        if (!TextUtils.isEmpty(message)) {
            addText(root, 16).setText(message);
        }
        if (view != null) {
            root.addView(view);
        }

        LinearLayout buttonPanel = new LinearLayout(context);
        // Negative is added before positive, so it sits on the left; a button whose text is empty
        // is skipped.
        addButton(buttonPanel, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
        addButton(buttonPanel, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
        // When both texts are empty the panel has no children and is left out of the column.
        if (buttonPanel.getChildCount() > 0) {
            root.addView(buttonPanel);
        }

        window.setContentView(root);
    }

    /**
     * Returning false leaves key handling to the caller.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    private TextView addText(LinearLayout parent, int sizeSp) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(Color.BLACK);
        // The 12 dp bottom padding spaces each text from the item below it.
        textView.setPadding(0, 0, 0, DisplayUtils.dpToPx(context, 12));
        parent.addView(textView);
        return textView;
    }

    private void addButton(LinearLayout parent, CharSequence text,
                           final DialogInterface.OnClickListener listener, final int which) {
        // No text means no button, even if a listener was set.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(dialogInterface, which);
                }
                // Dismiss runs after the listener, and also when there is no listener.
                dialogInterface.dismiss();
            }
        });
        // Width 0 with weight 1 splits the row evenly: with two buttons, each gets half the width.
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    public static class AlertParams {
        public Context context;
        public CharSequence title;
        public CharSequence message;
        public CharSequence positiveText;
        public DialogInterface.OnClickListener positiveListener;
        public CharSequence negativeText;
        public DialogInterface.OnClickListener negativeListener;
        public boolean cancelable = true;
        public DialogInterface.OnCancelListener onCancelListener;
        public View view;
        // false once a custom view is set
        public boolean useDefaultView = true;
        public CharSequence[] items;
        public DialogInterface.OnKeyListener onKeyListener;
        public MLAlertDialog.DismissCallBack dismissCallBack;

        public AlertParams(Context context) {
            this.context = context;
        }

        /**
         * Copies only the title, message, view and the two buttons' texts and listeners; the other
         * fields are not read here.
         */
        public void apply(MLAlertController controller) {
            controller.title = title;
            controller.message = message;
            controller.view = view;
            controller.positiveText = positiveText;
            controller.positiveListener = positiveListener;
            controller.negativeText = negativeText;
            controller.negativeListener = negativeListener;
        }
    }
}
