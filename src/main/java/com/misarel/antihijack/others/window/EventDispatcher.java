/*
 * Runs on the main looper and turns focus events from WindowProvider into a delayed warning.
 * Message 100 is the pending warning and 101 is an immediate dismiss. When 100 arrives, the
 * provider is asked again through isEnableMessage. If it still allows a warning, the text goes to
 * the registered callback or, when there is none, to a lazily created WarningDialog.
 */
package com.misarel.antihijack.others.window;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.misarel.antihijack.api.SDKResource;
import com.misarel.antihijack.api.UihijackSDK;
import com.misarel.antihijack.others.dialog.WarningDialog;
import com.misarel.antihijack.others.log.Logger;

public class EventDispatcher extends Handler {
	private WindowProvider mProvider;
	private WarningDialog warningDialog;

	public EventDispatcher(WindowProvider provider) {
		super(Looper.getMainLooper());
		this.mProvider = provider;
	}

	private void dismissWarning() {
		if (warningDialog != null) {
			warningDialog.dismiss();
		}
	}

	private void displayWarning() {
		if (warningDialog == null) {
			Context mContext = mProvider.getContext();
			warningDialog = new WarningDialog(mContext);
		}
		String msg = SDKResource.risk_warning_msg;
		warningDialog.show(msg);
	}

	public void cancelWarning() {
		Logger.debug("EventDispatcher", "cancelMessage");
		dismissWarning();
		// Removing both codes before posting 101 means a warning queued moments earlier cannot
		// fire after this cancel.
		removeMessages(100);
		removeMessages(101);
		sendEmptyMessageDelayed(101, 0L);
	}

	public void scheduleWarning() {
		Logger.debug("EventDispatcher", "showMessage");
		removeMessages(100);
		removeMessages(101);
		// Re-scheduling removes any earlier 100 first, so repeated focus losses restart the 2000
		// ms wait rather than stacking warnings.
		sendEmptyMessageDelayed(100, 2000);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Logger.debug("EventDispatcher", "handleMessage:" + msg);
		// Message 101, or a 100 that arrives while isEnableMessage returns false, only dismisses
		// any dialog that is showing.
		if (msg.what == 100 && mProvider.isEnableMessage()) {
			UihijackSDK.UiHiJackCallback mCallback = UihijackSDK.mCallback;
			if (null != mCallback) {
				String msg_content = SDKResource.risk_warning_msg;
				mCallback.onResult(msg_content);
			} else {
				displayWarning();
			}
			Logger.debug("EventDispatcher", "handleMessage=====================" + SDKResource.risk_warning_msg);
		} else {
			dismissWarning();
		}
	}
}
