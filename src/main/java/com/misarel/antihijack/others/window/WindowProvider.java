/*
 * Keeps in-memory state written only through update: one JSON record per window under
 * windows/<name>, and one shared JSON record under system. When a window's WindowFocused value
 * flips, evaluateRisk asks the EventDispatcher to cancel a pending warning on a gain, or to
 * schedule one on a loss if that window has MessageEnabled. When the delayed warning comes due,
 * the dispatcher calls isEnableMessage. That check refuses while system's DisabledRealtime lies in
 * the future or while any tracked window is focused. query, insert, delete and getType do no work.
 */
package com.misarel.antihijack.others.window;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;

import com.misarel.antihijack.base.json.JsonObject;
import com.misarel.antihijack.others.log.Logger;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WindowProvider extends ContentProvider {
	private static final String TAG = "WindowProvider";
	/**
	 * Keyed by the last path segment of windows/<name>. An entry is dropped once it is neither
	 * WindowAlive nor WindowFocused.
	 */
	private Map<String, JsonObject> windows = new ConcurrentHashMap<String, JsonObject>();
	/**
	 * Holds whatever keys the system path writes; isEnableMessage compares its DisabledRealtime
	 * against SystemClock.elapsedRealtime.
	 */
	private JsonObject system = new JsonObject();
	private EventDispatcher mEventDispatcher;
	private UriMatcher URI_MATCHER;

	public WindowProvider() {
		URI_MATCHER = new UriMatcher(-1);
	}

	private void evaluateRisk(String mKey, JsonObject value, Object lastFocus) {
		boolean messageEnabled = value.getBoolean("MessageEnabled", false);
		boolean isNowWindowFocused = value.getBoolean("WindowFocused", false);
		// lastFocus is the raw previous value, which is null for a new entry, so only an earlier
		// Boolean TRUE counts as focused. For example, null to true is a gain, true to false is a
		// loss, and false to false does nothing.
		if (isNowWindowFocused && !Boolean.TRUE.equals(lastFocus)) {
			Logger.debug(TAG,
					"WINDOW_FOCUS_CHANGED # " + mKey + " => Focus-Obtain{ WindowFocus=[" + lastFocus + "->" + isNowWindowFocused
							+ "], MessageEnabled=" + messageEnabled + " }");
			mEventDispatcher.cancelWarning();
		} else if (!isNowWindowFocused && Boolean.TRUE.equals(lastFocus)) {
			Logger.debug(TAG,
					"WINDOW_FOCUS_CHANGED # " + mKey + " => Focus-Lost{ WindowFocus=[" + lastFocus + "->" + isNowWindowFocused
							+ "], MessageEnabled=" + messageEnabled + " }");
			if (messageEnabled) {
				mEventDispatcher.scheduleWarning();
			}
		}
	}

	private void printTrace() {
		Logger.debug(TAG, "windows.size=" + windows.size() + "; system.size=" + system.size());
	}

	public boolean isEnableMessage() {
		// DisabledRealtime defaults to 0, so when the key is absent this check never blocks the
		// message.
		if (system.getLong("DisabledRealtime", 0L) > SystemClock.elapsedRealtime()) {
			Logger.debug(TAG, "isEnableMessage()=>FALSE, Because#{ targetTime> SystemClock.elapsedRealtime()}");
			return false;
		}
		// A single focused entry is enough to return false, so a window that regains focus before
		// the 2000 ms delay ends suppresses the warning.
		Iterator<String> iter = windows.keySet().iterator();
		while (iter.hasNext()) {
			String mKey = iter.next();
			JsonObject mValue = windows.get(mKey);
			if (mValue != null && mValue.getBoolean("WindowFocused", false)) {
				Logger.debug(TAG, "isEnableMessage()=> FALSE, Because#{key=" + mKey + "; value=true} =>true");
				return false;
			}
		}
		Logger.debug(TAG, "isEnableMessage()=>TRUE, Because{Empty}");
		return true;
	}

	@Override
	public boolean onCreate() {
		Logger.debug(TAG, "onCreate()");
		mEventDispatcher = new EventDispatcher(this);
		String authority = SettingsUri.getAuthority(getContext());
		// Matching uses the same authority the SettingsUri writers build their URIs from, so their
		// "windows" and "system" paths land on codes 11 and 20.
		URI_MATCHER.addURI(authority, "windows/*", 11);
		URI_MATCHER.addURI(authority, "system", 20);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return uri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int matchedUriID = URI_MATCHER.match(uri);
		// For windows/<name>, null or empty values remove the entry. Otherwise only
		// MessageEnabled, WindowAlive and WindowFocused are copied, and other keys are ignored.
		if (matchedUriID == 11) {
			/**
			 * uri: content://{authority}/windows/{windowName} <br/>
			 * values: 首次赋值 <br/>
			 * values: 空值 delete(id);
			 * ***/
			String mKey = uri.getLastPathSegment();
			if (values == null || values.size() < 1) {
				JsonObject previousValue = windows.remove(mKey);
				Logger.debug(TAG, "windows.update.remove(" + mKey + ")=" + values + ", previousValue=" + previousValue);
				printTrace();
				return 1;
			} else {
				if (windows.containsKey(mKey) == false) {
					windows.put(mKey, new JsonObject());
				}

				Logger.debug(TAG, "windows.update.set(" + mKey + ")={" + values + "}");

				JsonObject mValue = windows.get(mKey);
				if (values.containsKey("MessageEnabled")) {
					mValue.put("MessageEnabled", values.get("MessageEnabled"));
				}

				if (values.containsKey("WindowAlive")) {
					mValue.put("WindowAlive", values.get("WindowAlive"));
				}

				if (values.containsKey("WindowFocused")) {
					// The old value is read before the put so that evaluateRisk can compare the
					// old focus with the new one.
					Object lastFocus = mValue.get("WindowFocused");
					mValue.put("WindowFocused", values.get("WindowFocused"));
					evaluateRisk(mKey, mValue, lastFocus);
				}

				// Runs after evaluateRisk, so a focus loss schedules its warning before an entry
				// that is no longer alive is removed.
				if (mValue.getBoolean("WindowAlive", false) || mValue.getBoolean("WindowFocused", false)) {
				} else {
					windows.remove(mKey);
					Logger.debug(TAG, "windows.update.auto_remove(" + mKey + ")");
				}

				printTrace();
			}
			return 1;
		} else if (matchedUriID == 20) {

			// For system, a null value removes that key and any other value is stored as given.
			Set<Entry<String, Object>> valueSet = values.valueSet();
			Iterator<Entry<String, Object>> iter = valueSet.iterator();
			while (iter.hasNext()) {
				Entry<String, Object> entry = iter.next();
				String key = entry.getKey();
				Object mValue = entry.getValue();
				if (mValue != null) {
					system.put(key, mValue);
					Logger.debug(TAG, "settings.update.put(" + key + ")=" + mValue);
				} else {
					system.remove(key);
					Logger.debug(TAG, "settings.update.remove(" + key + ")=" + mValue);
				}

				// mValue + "" turns null into "null", so removing the key never matches. An action
				// of "activityDestroyed", in any letter case, cancels a pending warning.
				if ("action".equalsIgnoreCase(key) && "activityDestroyed".equalsIgnoreCase(mValue + "")) {
					mEventDispatcher.cancelWarning();
				}
			}

			printTrace();
			return 1;
		} else {
			// An unmatched URI reports 0 rows, and the SettingsUri helpers pass that back to their
			// callers.
			return 0;
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
