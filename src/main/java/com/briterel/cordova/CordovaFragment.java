/*
 * Hosts a Cordova web view inside a fragment and relays the host's lifecycle, activity-result,
 * permission, menu and configuration callbacks to it. onCreate reads config.xml through loadConfig
 * and builds the CordovaInterfaceImpl. The web view itself is created lazily by the first loadUrl
 * call, so every lifecycle handler that touches webView checks it for null first. Plugin messages
 * come back through makeCordovaInterface into handlePluginMessage. Load errors either redirect to
 * a configured errorUrl or show a closing alert through AlertRunnable and AlertClickListener.
 */
package com.briterel.cordova;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.briterel.aa.ui.BaseFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.cordova.Config;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginManager;
import org.json.JSONException;
import org.json.JSONObject;

public class CordovaFragment extends BaseFragment {
	public static String TAG = "CordovaFragment";

	// Plugin to call when activity result is received
	public CordovaInterfaceImpl cordovaInterface;
	/**
	 * Filled by loadConfig in onCreate and consumed once, when initCordovaWebView calls
	 * webView.init.
	 */
	public ArrayList<PluginEntry> pluginEntries;
	/**
	 * Parsed config.xml preferences, overlaid with the fragment's arguments bundle when one
	 * exists.
	 */
	public CordovaPreferences preferences;

	/**
	 * Stays null until loadUrl runs initCordovaWebView.
	 */
	public CordovaWebView webView;
	/**
	 * Refreshed from the "KeepRunning" preference (default true) on every loadUrl, then passed to
	 * handlePause and handleResume.
	 */
	public boolean keepRunning = true;

	/**
	 * Called when an activity started for result returns.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		LOG.d(TAG, "Incoming Result. Request code = " + requestCode);
		// The base class handles the result first, then the Cordova interface routes it to the
		// plugin that recorded the request code in startActivityForResult.
		super.onActivityResult(requestCode, resultCode, intent);
		cordovaInterface.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Called by the system with the result of a permission request.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		try {
			// A JSONException from the plugin side is only logged, so the requesting plugin gets
			// no answer in that case.
			cordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
		} catch (JSONException e) {
			LOG.d(TAG, "JSONException: Parameters fed into the method are not valid");
			e.printStackTrace();
		}
	}

	/**
	 * Presents an alert dialog on the UI thread.
	 */
	public void showAlert(String title, String message, String button, final boolean exit) {
		final CordovaFragment me = this;

		// Both fragment arguments are this instance; exit becomes the runnable's finishOnClose
		// flag.
		Runnable runnable = new AlertRunnable(this, me, message, title, button, exit);
		getActivity().runOnUiThread(runnable);
	}

	public void requestWebViewFocus() {
		webView.getView().requestFocusFromTouch();
	}

	/**
	 * Order matters: the view is created, focused, initialised with the interface, plugin entries
	 * and preferences, and only then is the interface given the plugin manager.
	 */
	public void initCordovaWebView() {
		webView = createWebView();
		requestWebViewFocus();
		if (!webView.isInitialized()) {
			webView.init(cordovaInterface, pluginEntries, preferences);
		}
		cordovaInterface.onCordovaInit(webView.getPluginManager());

		String volumePref = preferences.getString("DefaultVolumeStream", "");
		// The match ignores case, so "Media" also routes the volume keys to STREAM_MUSIC; the
		// empty default leaves the stream unchanged.
		if ("media".equals(volumePref.toLowerCase(Locale.ENGLISH))) {
			getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}
	}

	public void loadConfig() {
		ConfigXmlParser parser = new ConfigXmlParser();
		parser.parse(getContext());
		preferences = parser.getPreferences();
		// Argument values are layered over the config.xml preferences, so a caller can override
		// individual settings per fragment.
		if (getArguments() != null) {
			preferences.setPreferencesBundle(getArguments());
		}
		parser.getLaunchUrl();
		pluginEntries = parser.getPluginEntries();
		// 在使用CordovaWebView之前初始化config.xml里的preference到org.apache.cordova.Config
		try {
			// Stores this parser in Config's static "parser" field so code that reads Config sees
			// the same preferences; any reflection failure is only printed.
			Field f = Config.class.getDeclaredField("parser");
			f.setAccessible(true);
			f.set(null, parser);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadUrl(String url) {
		if (webView == null) {
			initCordovaWebView();
		}

		keepRunning = preferences.getBoolean("KeepRunning", true);

		this.webView.loadUrlIntoView(url, true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.loadConfig();
		// loadConfig must run before this line, since the log level comes from the parsed
		// preferences.
		LOG.setLogLevel(preferences.getString("loglevel", "ERROR"));
		LOG.i(TAG, "Apache Cordova native platform version 8.1.0 is starting");
		LOG.d(TAG, "CordovaFragment.onCreate()");
		super.onCreate(savedInstanceState);
		this.cordovaInterface = this.makeCordovaInterface();
		if (savedInstanceState != null) {
			cordovaInterface.restoreInstanceState(savedInstanceState);
		}
	}

	public CordovaInterfaceImpl makeCordovaInterface() {
		// The anonymous subclass forwards every plugin message to handlePluginMessage on this
		// fragment.
		return new CordovaInterfaceImpl((AppCompatActivity) getActivity()) {
			@Override
			public Object onMessage(String id, Object data) {
				return CordovaFragment.this.handlePluginMessage(id, data);
			}
		};
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The event is posted only when the web view exists, yet the method always returns true,
		// so the item counts as handled either way.
		if (this.webView != null)
			webView.getPluginManager().postMessage("onOptionsItemSelected", item);
		return true;
	}

	/**
	 * Construct the default web view object.
	 * <p/>
	 * Override this to customize the webview that is used.
	 */
	public CordovaWebView createWebView() {
		CordovaWebViewEngine engine = createWebViewEngine();
		return new CordovaWebViewImpl(engine);
	}

	public CordovaWebViewEngine createWebViewEngine() {
		return CordovaWebViewImpl.createEngine(getActivity(), preferences);
	}

	/**
	 * For "onReceivedError" the data must be a JSONObject with errorCode, description and url.
	 * "exit" finishes the host activity. Every other id is ignored, and the result is always null.
	 */
	public Object handlePluginMessage(String id, Object data) {
		if ("onReceivedError".equals(id)) {
			JSONObject d = (JSONObject) data;
			try {
				handleError(
					d.getInt("errorCode"),
					d.getString("description"),
					d.getString("url"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if ("exit".equals(id)) {
			getActivity().finish();
		}
		return null;
	}

	public void handleError(final int errorCode, final String description, final String failingUrl) {
		String errorUrl = preferences.getString("errorUrl", null);
		// The failingUrl check stops an errorUrl that fails itself from being loaded again and
		// again; without a web view the dialog branch is taken.
		if (errorUrl != null && !(failingUrl.equals(errorUrl)) && (webView != null)) {
			final String finalEurl = errorUrl;

			// Load URL on UI thread
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webView.showWebPage(finalEurl, false, true, null);
				}
			});
		}
		// If not, then display error dialog
		else {
			// ERROR_HOST_LOOKUP gives exit false, so nothing is shown; any other code hides the
			// web view and shows an alert that finishes the activity when closed.
			final boolean exit = errorCode != WebViewClient.ERROR_HOST_LOOKUP;
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (exit) {
						webView.getView().setVisibility(View.GONE);
						showAlert("Application Error", description + " (" + failingUrl + ")", "OK", exit);
					}
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		LOG.d(TAG, "CordovaActivity.onDestroy()");
		super.onDestroy();

		if (this.webView != null) {
			this.webView.handleDestroy();
		}
	}


	/**
	 * Whether a plugin waits for an activity result. Cordova 10 keeps activityResultCallback
	 * protected in CordovaInterfaceImpl, so it is read through reflection, as loadConfig does
	 * for Config.
	 */
	private boolean hasActivityResultCallback() {
		try {
			Field f = CordovaInterfaceImpl.class.getDeclaredField("activityResultCallback");
			f.setAccessible(true);
			return f.get(this.cordovaInterface) != null;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Called when the fragment is paused.
	 */
	@Override
	public void onPause() {
		super.onPause();
		LOG.d(TAG, "Paused the activity.");

		if (this.webView != null) {
			// Keep the web view running while an activity started for result is pending
			boolean keepRunning = this.keepRunning || hasActivityResultCallback();
			this.webView.handlePause(keepRunning);
		}
	}

	/**
	 * Called when the fragment is becoming visible to the user.
	 */
	@Override
	public void onStart() {
		super.onStart();
		LOG.d(TAG, "Started the activity.");

		if (this.webView == null) {
			return;
		}
		this.webView.handleStart();
	}

	/**
	 * Called when the fragment will start interacting with the user.
	 */
	@Override
	public void onResume() {
		super.onResume();
		LOG.d(TAG, "Resumed the activity.");

		if (this.webView == null) {
			return;
		}

		// Give the window focus before resuming the web view
		getActivity().getWindow().getDecorView().requestFocus();
		this.webView.handleResume(this.keepRunning);
	}

	/**
	 * Called when the fragment is no longer visible to the user.
	 */
	@Override
	public void onStop() {
		super.onStop();
		LOG.d(TAG, "Stopped the activity.");

		if (this.webView == null) {
			return;
		}
		this.webView.handleStop();
	}

	/**
	 * Called by the system when the device configuration changes while the fragment is running.
	 *
	 * @param newConfig		The new device configuration
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.webView == null) {
			return;
		}
		PluginManager pm = this.webView.getPluginManager();
		if (pm != null) {
			pm.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The interface writes its pending-callback state into the bundle that onCreate later
		// passes to restoreInstanceState.
		cordovaInterface.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	@SuppressLint("NewApi")
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		// Remember the request code for the plugin awaiting the result.
		cordovaInterface.setActivityResultRequestCode(requestCode);
		// The request code is recorded before launching, so onActivityResult can match the
		// incoming result.
		super.startActivityForResult(intent, requestCode, options);
	}

}
