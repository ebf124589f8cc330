/*
 * Alert dialog whose content and buttons are laid out by an MLAlertController, built in each
 * constructor against this dialog's window. The gravity is fixed at construction, bottom by
 * default and center from createCenter, and a vertical offset is applied on each show. The Builder
 * collects the title, message, buttons, custom view and cancel settings into AlertParams. create()
 * or createCenter() then builds the dialog and applies the params to its controller, and onCreate
 * later asks the controller to build its views. Key events reach the controller first. dismiss()
 * wraps the system dismiss with before and after callbacks and hides the keyboard, while show()
 * opens it for an EditText view.
 */
package com.xiaomi.smarthome.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.xiaomi.common.R;
import com.xiaomi.pluginbase.XmPluginCommonApi;

import java.util.Timer;
import java.util.TimerTask;

public class MLAlertDialog extends Dialog implements DialogInterface {
    private DismissCallBack dismissCallBack;
    private MLAlertController alertController;
    private Context context;
    /**
     * Copied from params.items by both create methods.
     */
    public CharSequence[] items;
    /**
     * Written into the window's y attribute on every show(). With bottom gravity it raises the
     * dialog that many pixels.
     */
    private int offsetY = 0;

    /**
     * Always uses the V5_AlertDialog theme. createCenter passes true and null here, then
     * overwrites both from the params.
     */
    protected MLAlertDialog(Context context, boolean cancel,
                            OnCancelListener cancelListener, int gravity, int offsetY) {
        super(context, R.style.V5_AlertDialog);
        this.setCancelable(cancel);
        this.setOnCancelListener(cancelListener);
        alertController = new MLAlertController(context, this, getWindow(), gravity);
        this.context = context;
        this.offsetY = offsetY;
    }

    /**
     * Delegates with the default theme, bottom gravity and no offset.
     */
    protected MLAlertDialog(Context context) {
        this(context, R.style.V5_AlertDialog);
    }

    protected MLAlertDialog(Context context, int theme) {
        this(context, theme, Gravity.BOTTOM, 0);
    }

    protected MLAlertDialog(Context context, int theme, int gravity, int offsetY) {
        super(context, theme);
        alertController = new MLAlertController(context, this, getWindow(), gravity);
        this.context = context;
        this.offsetY = offsetY;
    }

    /**
     * Only an EditText custom view gets the keyboard. The 200 ms delay gives the window time to
     * take focus, and the Timer runs the request off the main thread.
     */
    private void showSoftInput() {
        if (alertController.getView() == null || !(alertController.getView() instanceof EditText)) {
            return;
        }
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager m = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                m.showSoftInput(alertController.getView(), InputMethodManager.SHOW_FORCED); // 显示输入法
                timer.cancel(); // ends the Timer's thread
            }
        }, 200);
    }

    /**
     * Uses the controller view's window token, so it runs for any view type, not only EditText. It
     * returns early when there is no view.
     */
    private void hideSoftInput() {
        if (alertController.getView() == null) {
            return;
        }

        InputMethodManager m = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        m.hideSoftInputFromWindow(alertController.getView().getWindowToken(), 0); // 隐藏输入法
    }

    /**
     * The keyboard is hidden while the window token is still valid, before super.dismiss(). This
     * override also runs on cancel, because Dialog.cancel() ends in dismiss().
     */
    public void dismiss() {
        if (dismissCallBack != null) {
            dismissCallBack.beforeDismiss();
        }
        hideSoftInput();
        super.dismiss();
        if (dismissCallBack != null) {
            dismissCallBack.afterDismiss();
        }
    }

    public void setDismissCallBack(DismissCallBack dismissCallBack) {
        this.dismissCallBack = dismissCallBack;
    }

    /**
     * Keeps the controller's title in step with the Dialog's own.
     */
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        alertController.setTitle(title);
    }

    /**
     * Window attributes are applied after super.show(): the dialog fills the width and fits its
     * content's height. With bottom gravity, y lifts the dialog by offsetY pixels from the bottom
     * edge.
     */
    public void show() {
        super.show();
        final WindowManager.LayoutParams lp = getWindow().getAttributes();

        //设置弹出框的偏移量
        lp.y = offsetY;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        // Called last, so the keyboard request is scheduled only after the window is showing.
        showSoftInput();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Skips super.onCreate and lets the controller build the content. The Builder must have
        // applied its params before the first show(), which triggers onCreate.
        alertController.setupViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller gets the first chance at each key. Only keys it leaves unhandled reach
        // the Dialog's default handling, such as back to cancel.
        if (alertController.onKeyDown(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (alertController.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Each setter writes into one shared AlertParams and returns the builder for chaining. The
     * params are read only when a create or show method runs, so later setter calls affect dialogs
     * created afterwards from the same builder.
     */
    public static class Builder {
        private final MLAlertController.AlertParams params;
        private Context context;

        public Builder(Context context) {
            this.context = context;
            this.params = new MLAlertController.AlertParams(context);
        }

        public Builder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        public Builder setPositiveButton(
                CharSequence text,
                DialogInterface.OnClickListener listener) {
            params.positiveText = text;
            params.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(
                CharSequence text,
                DialogInterface.OnClickListener listener) {
            params.negativeText = text;
            params.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(
                OnCancelListener onCancelListener) {
            params.onCancelListener = onCancelListener;
            return this;
        }

        /**
         * Also clears useDefaultView; a later setMessage call does not set it back.
         */
        public Builder setCustomView(View customView) {
            params.view = customView;
            params.useDefaultView = false;
            return this;
        }

        public MLAlertDialog create() {
            // The plain constructor gives the default theme, bottom gravity and zero offset.
            MLAlertDialog dialog = new MLAlertDialog(params.context);
            dialog.items = params.items;
            params.apply(dialog.alertController);
            dialog.setCancelable(params.cancelable);
            // Touch-outside cancel is switched on only for cancelable dialogs.
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnCancelListener(params.onCancelListener);
            if (params.onKeyListener != null) {
                dialog.setOnKeyListener(params.onKeyListener);
            }
            dialog.setDismissCallBack(params.dismissCallBack);

            // Window animations come from the plugin API. Any Throwable there is swallowed, so the
            // dialog is still returned without them.
            try {
                XmPluginCommonApi.instance().setWindowAnimations(dialog);
            } catch (Throwable e) {
            }
            return dialog;
        }

        /**
         * Same steps as create(), but through the gravity constructor with center gravity and zero
         * offset, and without the window animation call.
         */
        public MLAlertDialog createCenter() {
            MLAlertDialog dialog = new MLAlertDialog(params.context,
                    true, null, Gravity.CENTER, 0);
            dialog.items = params.items;
            params.apply(dialog.alertController);
            dialog.setCancelable(params.cancelable);
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnCancelListener(params.onCancelListener);
            if (params.onKeyListener != null) {
                dialog.setOnKeyListener(params.onKeyListener);
            }
            dialog.setDismissCallBack(params.dismissCallBack);
            return dialog;
        }

        public MLAlertDialog show() {
            // Returns a dialog already on screen, sized to full width and content height.
            MLAlertDialog dialog = create();
            dialog.show();
            WindowManager.LayoutParams lp = dialog.getWindow()
                    .getAttributes();

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;

            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
            return dialog;
        }

        /**
         * Center-gravity counterpart of show().
         */
        public MLAlertDialog showCenter() {
            MLAlertDialog dialog = createCenter();
            dialog.show();
            WindowManager.LayoutParams lp = dialog.getWindow()
                    .getAttributes();

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;

            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
            return dialog;
        }
    }

    /**
     * beforeDismiss runs before the keyboard is hidden and the window closed, and afterDismiss
     * runs after super.dismiss() returns.
     */
    public interface DismissCallBack {
        public void beforeDismiss();

        public void afterDismiss();
    }
}
