/*
 * Queues status toasts and indicator dialogs and shows them one at a time on the main thread.
 * Callers on any thread get an id back at once, while the request is posted to a Handler on the
 * main looper that does the queue work. Each shown item is an IndicatorDialog. Non-loading types
 * expire after 2500 ms and loading types wait for their dialog's dismiss. Either way the current
 * item is cleared and the next one requested. Runs of identical requests are collapsed into one.
 */
package com.xiaomi.smarthome.common.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.common.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ToastManager implements IndicatorDialog.OnIndicatorDialogDismissListener {
	/**
	 * Sends each code to the singleton: 10000 enqueues, 10001 shows the next item, 10002 expires
	 * one, 10003 handles a dismissed dialog and 10004 cancels by id. Other codes fall through to
	 * the Handler default.
	 */
	private static class ToastHandler extends Handler {
		public ToastHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 10000) {
				if (msg.obj != null && msg.obj instanceof ToastData) {
					ToastManager.getInstance().addToast((ToastData) msg.obj);
				}
			}
			else if (msg.what == 10001) {
				ToastManager.getInstance().showNextToast();
			}
			else if (msg.what == 10002) {
				if (msg.obj != null && msg.obj instanceof ToastData) {
					ToastManager.getInstance().onToastExpired((ToastData) msg.obj);
				}
			}
			else if (msg.what == 10003) {
				if (msg.obj != null && msg.obj instanceof IndicatorDialog) {
					ToastManager.getInstance().onDialogDismissed((IndicatorDialog) msg.obj);
				}
			}
			else if (msg.what == 10004) {
				// Ids start at 1, so a non-positive id is ignored.
				if (msg.obj != null && ((Integer) msg.obj).intValue() > 0) {
					ToastManager.getInstance().cancelToast(((Integer) msg.obj).intValue());
				}
			}
			else {
				super.handleMessage(msg);
			}
		}
	}

	/**
	 * The Context is held weakly so queued toasts do not keep it alive.
	 */
	private static class ToastData {
		int dialogType = 5;
		int iconType = 1;
		int messageResId = 0;

		WeakReference<Context> contextRef;
		String text;

		private static final AtomicInteger idCounter = new AtomicInteger();
		final int id;

		ToastData(Context context, String text, int dialogType, int iconType) {
			contextRef = new WeakReference<Context>(context);
			this.dialogType = dialogType;
			this.iconType = iconType;
			this.text = text;
			this.id = idCounter.incrementAndGet();
		}

		/**
		 * Two requests are the same when type, icon, resource id and text all match, whatever
		 * their id or Context. TextUtils.equals treats two null texts as equal.
		 */
		boolean isSameAs(ToastData other) {
			if (other != null && dialogType == other.dialogType && iconType == other.iconType
					&& messageResId == other.messageResId && TextUtils.equals(text, other.text)) {
				return true;
			}
			return false;
		}
	}

	private static class InstanceHolder {
		private static final ToastManager instance = new ToastManager();
	}

	private Handler handler = new ToastHandler(Looper.getMainLooper());
	private List<ToastData> pendingToasts = new ArrayList<ToastData>();
	private IndicatorDialog currentDialog;
	private ToastData currentToast;

	private ToastManager() {
	}

	public static ToastManager getInstance() {
		return InstanceHolder.instance;
	}

	public int showToast(Context context, String text) {
		return showToast(context, text, 5);
	}

	/**
	 * The icon comes from searching the text for marker strings in resources, and the ok marker is
	 * checked before the two error markers. Text with only an error marker gives 3, and empty text
	 * or no match keeps 1.
	 */
	public int showToast(Context context, String text, int dialogType) {
		// icon: 1 = info, 2 = done, 3 = error
		int iconType = 1;
		if (!TextUtils.isEmpty(text)) {
			if (TextUtils.indexOf(text,
					context.getResources().getString(R.string.toast_ok_mark)) != -1) {
				iconType = 2;
			}
			else if (TextUtils.indexOf(text,
					context.getResources().getString(R.string.toast_error_mark)) != -1
					|| TextUtils.indexOf(text,
							context.getResources().getString(R.string.toast_error_mark_2)) != -1) {
				iconType = 3;
			}
		}
		return enqueueToast(context, text, dialogType, iconType);
	}

	/**
	 * The id is returned before the request reaches pendingToasts; the handler adds it when it
	 * processes 10000.
	 */
	public int enqueueToast(Context context, String text, int dialogType, int iconType) {
		ToastData data = new ToastData(context, text, dialogType, iconType);
		handler.obtainMessage(10000, data).sendToTarget();
		return data.id;
	}

	/**
	 * Cancelling the shown item drops pending expiries and posts an immediate one, which dismisses
	 * it and moves on. A queued item is simply removed, and an unknown id changes nothing.
	 */
	private void cancelToast(int id) {
		int i;
		if (currentToast != null && currentToast.id == id) {
			handler.removeMessages(10002);
			handler.obtainMessage(10002, currentToast).sendToTarget();
		}
		else if (!pendingToasts.isEmpty()) {
			for (i = 0; i < pendingToasts.size(); i++) {
				if (pendingToasts.get(i).id == id) {
					break;
				}
			}
			if (i < pendingToasts.size())
				pendingToasts.remove(i);
		}
	}

	private void addToast(ToastData data) {
		if (data != null) {
			pendingToasts.add(data);
			handler.obtainMessage(10001).sendToTarget();
		}
	}

	private ToastData peekToast() {
		if (pendingToasts.isEmpty())
			return null;
		return pendingToasts.get(0);
	}

	/**
	 * Drops head entries whose Context has been collected, takes the first live one, then drops
	 * following entries identical to it. For example, the queue [A with a dead Context, B, B, C]
	 * returns B and leaves [C].
	 */
	private ToastData pollToast() {
		ToastData data = null;

		while (!pendingToasts.isEmpty()) {
			data = pendingToasts.get(0);
			pendingToasts.remove(0);

			if (data.contextRef.get() != null) {
				break;
			}
		}

		if (data != null) {
			while (!pendingToasts.isEmpty()) {
				if (pendingToasts.get(0).isSameAs(data)) {
					pendingToasts.remove(0);
				}
				else {
					break;
				}
			}
		}

		return data;
	}

	private void showNextToast() {
		try {
			if (pendingToasts.isEmpty()) {
				return;
			}

			ToastData data = peekToast();
			if (data == null) {
				return;
			}

			// If another item is showing and the next request equals it, the current one is
			// dismissed and replaced. Otherwise this returns, and the next expiry or dismiss posts
			// 10001 again.
			if (currentToast != null) {
				if (currentToast.isSameAs(data)) {
					if (currentDialog != null) {
						currentDialog.dismiss();
					}
				}
				else {
					return;
				}
			}

			data = pollToast();
			currentToast = data;
			currentDialog = new IndicatorDialog(data.contextRef.get()).setMessage(data.text)
					.setType(data.dialogType).setIconType(data.iconType).setOnDismissListener(this);
			if (data.messageResId != 0) {
				currentDialog.setMessageResId(data.messageResId);
			}

			currentDialog.show();

			// loading dialogs (types 1 and 2) stay until dismissed
			if (data.dialogType != 1
					&& data.dialogType != 2) {
				// The message carries the data, so onToastExpired can tell whether that item is
				// still the one shown.
				handler.sendMessageDelayed(handler.obtainMessage(10002, data), 2500);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			onDismiss(currentDialog);
		}
	}

	/**
	 * An expiry for an item already replaced leaves the state alone but still asks for the next
	 * item.
	 */
	public void onToastExpired(ToastData data) {
		if (data == currentToast) {
			if (currentDialog != null) {
				currentDialog.dismiss();
			}
			currentDialog = null;
			currentToast = null;
		}
		handler.obtainMessage(10001).sendToTarget();
	}

	@Override
	public void onDismiss(IndicatorDialog dialog) {
		// Posted rather than handled inline, so the state change runs in its own handler step.
		handler.obtainMessage(10003, dialog).sendToTarget();
	}

	private void onDialogDismissed(IndicatorDialog dialog) {
		// && binds tighter than ||, so this matches the dismissed current dialog, or a current
		// item with no dialog. Pending expiries are removed because the item is already gone.
		if (currentDialog == dialog || currentDialog == null && currentToast != null) {
			currentDialog = null;
			currentToast = null;
			handler.removeMessages(10002);
			handler.obtainMessage(10001).sendToTarget();
		}
	}
}
