/*
 * Listens for system broadcasts and turns two of them into a call to
 * WarningControl.disableFor(3200): screen-off, and a close-system-dialogs intent whose "reason"
 * extra is "homekey". getInstance builds the shared instance's two receivers and filters on first
 * use. The register and unregister methods then attach or detach each receiver on a
 * caller-supplied Context, and static flags stop a second registration or removal. Both receivers
 * hand every intent through dispatchIntent to handleIntent, which picks the action by name.
 */
package com.misarel.antihijack.others.window;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.misarel.antihijack.others.control.WarningControl;
import com.misarel.antihijack.others.log.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class BroadcastListener {
	/**
	 * While true, init still has to build the receivers and filters; reset sets it back to true.
	 */
	private static AtomicBoolean initPending = new AtomicBoolean(true);
	private static AtomicBoolean dialogRegistered = new AtomicBoolean(false);
	private static AtomicBoolean screenRegistered = new AtomicBoolean(false);
	/**
	 * Created eagerly but left unbuilt, so callers go through getInstance, which runs init first.
	 */
	private static BroadcastListener instance = new BroadcastListener();

	private DialogReceiver dialogReceiver;
	private ScreenReceiver screenReceiver;
	private IntentFilter dialogFilter;
	private IntentFilter screenFilter;

	/**
	 * Static bridge that lets both inner receivers reach the private handleIntent of the listener
	 * that owns them.
	 */
	public static void dispatchIntent(BroadcastListener reciever, Intent intent) {
		reciever.handleIntent(intent);
	}

	public static BroadcastListener getInstance() {
		instance.init();
		return instance;
	}

	/**
	 * The body runs only while initPending is true, so repeated getInstance calls reuse the same
	 * receivers and filters until reset.
	 */
	public void init() {
		if (initPending.get()) {
			dialogReceiver = new DialogReceiver();
			screenReceiver = new ScreenReceiver();
			dialogFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
			screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
			// SCREEN_ON and USER_PRESENT are delivered too, but handleIntent acts on neither of
			// them.
			screenFilter.addAction(Intent.ACTION_SCREEN_ON);
			screenFilter.addAction(Intent.ACTION_USER_PRESENT);
			initPending.set(false);
		}
	}

	public synchronized void unregisterScreenReceiver(Context context) {
		if (screenRegistered.get()) {
			try {
				context.unregisterReceiver(screenReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			screenRegistered.set(false);
		}
	}

	/**
	 * The flag is set after the attempt whether or not registerReceiver threw, so a later call
	 * does nothing either way.
	 */
	public synchronized void registerDialogReceiver(Context context) {
		if (!dialogRegistered.get()) {
			try {
				context.registerReceiver(dialogReceiver, dialogFilter);
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialogRegistered.set(true);
		}
	}

	public synchronized void unregisterDialogReceiver(Context context) {
		if (dialogRegistered.get()) {
			try {
				context.unregisterReceiver(dialogReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialogRegistered.set(false);
		}
	}

	/**
	 * Clears only init's state and leaves the registered flags unchanged, so the next getInstance
	 * creates new receiver and filter objects.
	 */
	public void reset() {
		dialogReceiver = null;
		screenReceiver = null;
		dialogFilter = null;
		screenFilter = null;
		initPending.set(true);
	}

	public synchronized void registerScreenReceiver(Context context) {
		if (!screenRegistered.get()) {
			try {
				context.registerReceiver(screenReceiver, screenFilter);
			} catch (Exception e) {
				e.printStackTrace();
			}
			screenRegistered.set(true);
		}
	}

	private void handleIntent(Intent intent) {
		String action = intent.getAction();
		// A close-system-dialogs intent is routed by its "reason" extra; for example, "homekey"
		// ends in disableFor(3200).
		if (action != null && action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
			String reason = intent.getStringExtra("reason");
			handlePressReason(reason);
			return;
		}
		// Screen-off gets the same disableFor(3200) call as the home key, and any other action
		// falls through with no effect.
		if (action != null && action.equals(Intent.ACTION_SCREEN_OFF)) {
			Logger.debug("MisarelBroadcastListener", "SCREEN OFF");
			WarningControl.disableFor(Long.valueOf(3200L));
			return;
		}
	}

	private void handlePressReason(String reason) {
		Logger.debug("MisarelBroadcastListener", "reason:" + reason);
		// A null or empty reason stops here, after it has been logged.
		if (TextUtils.isEmpty(reason)) {
			return;
		}
		switch (reason) {
		case "homekey":
			Logger.debug("MisarelBroadcastListener", "dispatchPress");
			WarningControl.disableFor(Long.valueOf(3200L));
			return;
		// These reasons, and any reason not listed, return with no effect.
		case "recentapps":
		case "assist":
			return;
		default:
			return;
		}

	}

	/**
	 * Non-static inner class, so each receiver forwards to the listener instance that created it.
	 */
	public class ScreenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			BroadcastListener.dispatchIntent(BroadcastListener.this, intent);
		}
	}

	public class DialogReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			BroadcastListener.dispatchIntent(BroadcastListener.this, intent);
		}
	}
}
