/*
 * Shows a short status message in one inflated layout that is reused, either as a centered Toast
 * with an info, done or error icon or as a dimmed frameless Dialog with a progress bar or an image
 * progress. Callers chain setters for type, icon type, message and dismiss listener, then call
 * show(), which tears down any earlier dialog or toast before building a new one from the current
 * settings. dismiss() cancels whichever window is live. Only the Dialog modes report back through
 * the dismiss listener, which ToastManager uses to move its queue on.
 */
package com.xiaomi.smarthome.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.common.R;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.xiaomi.smarthome.common.ui.widget.CommonImageProgress;

public class IndicatorDialog {
	private Context context;
	/**
	 * Inflated once in the constructor and handed to whichever Toast or Dialog each show()
	 * creates.
	 */
	private LinearLayout rootView;
	private View contentView;
	private Dialog dialog;
	private Toast toast;

	/**
	 * Read by show(): 1 or 2 builds a progress dialog, 3, 4 or 5 an icon toast, and 6 a square
	 * image-progress dialog. Any other value shows nothing, because the switch has no default.
	 */
	private int type = 1;
	/**
	 * Feeds both setCancelable and setCanceledOnTouchOutside in the Dialog modes.
	 */
	private boolean cancelable = true;

	private int duration = Toast.LENGTH_LONG;
	private TextView titleView;
	private View iconTextSpaceView;
	private ImageView iconView;
	private ProgressBar progressBar;
	private CommonImageProgress imageProgress;
	private int pendingCount = 0;
	private OnIndicatorDialogDismissListener dismissListener;
	// 1 = info, 2 = done, 3 = error
	private int iconType = 1;

	public interface OnIndicatorDialogDismissListener {
		void onDismiss(IndicatorDialog indicatorDialog);
	}

	/**
	 * Inflates with no parent and caches the child views that show() toggles. The root gets real
	 * layout params only when a Toast or Dialog attaches it.
	 */
	public IndicatorDialog(Context context) {
		this.context = context;
		rootView = (LinearLayout) LayoutInflaterManager.getInstance()
				.getLayoutInflater(context)
				.inflate(R.layout.yp_common_loading, null);

		contentView = rootView.findViewById(R.id.content_view);
		titleView = (TextView) rootView.findViewById(R.id.title);
		iconTextSpaceView = rootView.findViewById(R.id.icon_text_space);
		iconView = (ImageView) rootView.findViewById(R.id.icon);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
		imageProgress = (CommonImageProgress) rootView
				.findViewById(R.id.image_progress);
	}

	/**
	 * Picks the display mode read by show(). ToastManager passes its dialogType here.
	 */
	public IndicatorDialog setType(int type) {
		this.type = type;
		return this;
	}

	public IndicatorDialog setIconType(int iconType) {
		this.iconType = iconType;
		return this;
	}

	public IndicatorDialog setOnDismissListener(OnIndicatorDialogDismissListener listener) {
		dismissListener = listener;
		return this;
	}

	/**
	 * Resolves the string through the constructor's Context and goes through setMessage, so the
	 * title is made visible the same way.
	 */
	public IndicatorDialog setMessageResId(int resId) {
		return setMessage(context.getString(resId));
	}

	public IndicatorDialog setMessage(String message) {
		// Any message, even an empty one, makes the title visible.
		if (titleView.getVisibility() != View.VISIBLE) {
			titleView.setVisibility(View.VISIBLE);
		}
		titleView.setText(message);
		return this;
	}

	public void show() {
		// Clears any earlier dialog or toast first. The same rootView is reused, and a view can
		// only be attached to one window at a time, so it is taken out of an earlier dialog too.
		dismiss();
		if (rootView.getParent() instanceof ViewGroup) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}

		switch (type) {
		case 3:
		case 4:
			// toast with a status icon
			titleView.setVisibility(View.VISIBLE);
			iconView.setVisibility(View.VISIBLE);
			// An iconType outside 1 to 3 leaves whatever image the layout or an earlier show()
			// set.
			if (iconType == 1) {
				iconView.setImageResource(R.drawable.yp_common_info);
			}
			else if (iconType == 2) {
				iconView.setImageResource(R.drawable.yp_common_done);
			}
			else if (iconType == 3) {
				iconView.setImageResource(R.drawable.yp_common_error);
			}
			// A new Toast is built each time, because dismiss() above cancelled and dropped the
			// previous one.
			toast = new Toast(context);
			toast.setDuration(duration);
			toast.setView(rootView);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			break;

		case 1:
		case 2:
			// dialog with a progress bar
			progressBar.setVisibility(View.VISIBLE);
			dialog = new Dialog(context, R.style.NoFrameDimDialog);

			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(cancelable);
			dialog.setContentView(rootView);

			Window window = dialog.getWindow();
			if (window != null) {
				WindowManager.LayoutParams wlp = window.getAttributes();
				wlp.gravity = Gravity.CENTER;
				window.setAttributes(wlp);
			}

			// This listener is the only path from a Dialog back to the
			// OnIndicatorDialogDismissListener.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (dismissListener != null) {
						dismissListener.onDismiss(IndicatorDialog.this);
					}
				}
			});

			{
				ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
				// Gives the title a fixed width of 400 pixels so long messages wrap instead of
				// widening the dialog. The change stays on the shared titleView for later show()
				// calls.
				layoutParams.width = 400;
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				titleView.setLayoutParams(layoutParams);
			}

			dialog.show();
			break;

		case 5:
			titleView.setVisibility(View.VISIBLE);
			iconView.setVisibility(View.VISIBLE);
			if (iconType == 1) {
				iconView.setImageResource(R.drawable.yp_common_info);
			}
			else if (iconType == 2) {
				iconView.setImageResource(R.drawable.yp_common_done);
			}
			else if (iconType == 3) {
				iconView.setImageResource(R.drawable.yp_common_error);
			}
			toast = new Toast(context);
			toast.setDuration(duration);
			toast.setView(rootView);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			break;

		case 6:
			// square dialog with an image progress
			imageProgress.setVisibility(View.VISIBLE);
			dialog = new Dialog(context, R.style.NoFrameDimDialog);

			{
				// The size is resolved through the dialog's context and used as both the minimum
				// width and the fixed height, so the box is at least as wide as it is tall.
				int size = dialog.getContext().getResources().getDimensionPixelSize(R.dimen.indicator_dialog_size);
				contentView.setMinimumWidth(size);
				contentView.getLayoutParams().height = size;
			}

			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(cancelable);
			dialog.setContentView(rootView);

			window = dialog.getWindow();
			if (window != null) {
				WindowManager.LayoutParams wlp = window.getAttributes();
				wlp.gravity = Gravity.CENTER;
				window.setAttributes(wlp);
			}

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (dismissListener != null) {
						dismissListener.onDismiss(IndicatorDialog.this);
					}
				}
			});

			dialog.show();
			break;
		}
	}

	/**
	 * Can be called repeatedly, because each window is released at most once and its field is then
	 * cleared. The catch keeps an IllegalArgumentException from Dialog.dismiss(), such as a window
	 * no longer attached, from propagating.
	 */
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			}
			catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			dialog = null;
		}
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
