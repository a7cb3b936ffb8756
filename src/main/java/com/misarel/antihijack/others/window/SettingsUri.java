package com.misarel.antihijack.others.window;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import com.misarel.antihijack.api.IProvider;
import com.misarel.antihijack.others.log.Logger;

public class SettingsUri {
	/**
	 * Null until the first getAuthority call; after that it holds either the real authority or the
	 * error marker and is not recomputed.
	 */
	private static String cachedAuthority = null;

	public static String getAuthority(Context context) {
		if (cachedAuthority != null)
			return cachedAuthority;

		try {
			ComponentName providerName = new ComponentName(context, IProvider.class);
			ProviderInfo pi = context.getPackageManager().getProviderInfo(providerName, 131072);
			if (pi != null && pi.authority != null) {
				cachedAuthority = pi.authority;
				Logger.debug("Settings", "Settings.authority()=>Initialize success: Settings.authority=" + cachedAuthority);
			} else {
				// Thrown so that a missing authority takes the same path as a failed lookup: it is
				// logged and cached as the marker.
				throw new Exception("[ProviderInfo] or [ProviderInfo.authority] not found!");
			}
		} catch (Exception e) {
			Logger.error("Settings", "Settings.authority()=>Initialize Error", e);
			cachedAuthority = "InitializeERROR";
		}

		return cachedAuthority;
	}

	public static Uri getUri(Context context) {
		String uri = "content://" + getAuthority(context);
		return Uri.parse(uri);
	}

	public static Uri buildUri(Context context, String... path) {
		Uri.Builder builder = getUri(context).buildUpon();
		for (String seg : path) {
			builder.appendPath(seg);
		}
		return builder.build();
	}

	public static final class SystemSettings {
		public static int putSystemSetting(Context context, String path, Object value) {
			try {
				Uri uri = SettingsUri.buildUri(context, "system");
				// The marker comes back as the URI's authority, so this comparison detects a
				// failed lookup without a second lookup.
				if ("InitializeERROR".equalsIgnoreCase(uri.getAuthority())) {
					Logger.warn("Settings", "Settings.System.put{path=" + path + ", value=" + value + "}=> Initialize ERROR");
					return 0;
				} else {
					ContentValues cv = new ContentValues();
					// Picks the matching ContentValues.put overload for each boxed type. A null
					// value becomes putNull, and any other unlisted type is stored as its toString
					// text.
					if (value == null)
						cv.putNull(path);
					else if (value instanceof Byte)
						cv.put(path, (Byte) value);
					else if (value instanceof Long)
						cv.put(path, (Long) value);
					else if (value instanceof Float)
						cv.put(path, (Float) value);
					else if (value instanceof Short)
						cv.put(path, (Short) value);
					else if (value instanceof byte[])
						cv.put(path, (byte[]) value);
					else if (value instanceof Double)
						cv.put(path, (Double) value);
					else if (value instanceof String)
						cv.put(path, (String) value);
					else if (value instanceof Boolean)
						cv.put(path, (Boolean) value);
					else if (value instanceof Integer)
						cv.put(path, (Integer) value);
					else
						cv.put(path, value.toString());

					// Returns the provider's row count, which for WindowProvider is 1 for a
					// matched path and 0 otherwise.
					int rc = context.getContentResolver().update(uri, cv, null, null);
					Logger.debug("Settings", "Settings.System.put{path=" + path + ", value=" + value + "}=" + rc + "; mUri=" + uri);
					return rc;
				}
			} catch (Exception e) {
				Logger.debug("Settings", "Settings.System.put{path=" + path + ", value=" + value + "} => Error", e);
				return 0;
			}
		}
	}

	public static final class WindowSettings {
		public static int putWindowSetting(Context context, String path, ContentValues value) {
			try {
				// The window name is appended as a segment after "windows". Passing a null or
				// empty ContentValues asks WindowProvider to drop that window's entry.
				Uri uri = SettingsUri.buildUri(context, "windows", path);
				if ("InitializeERROR".equalsIgnoreCase(uri.getAuthority())) {
					Logger.warn("Settings", "Settings.Windows.put{path=" + path + ", value=" + value + "}=> Initialize ERROR");
					return 0;
				} else {
					int rc = context.getContentResolver().update(uri, value, null, null);
					Logger.debug("Settings", "Settings.Windows.put{path=" + path + ", value=" + value + "}=" + rc + "; mUri=" + uri);
					return rc;
				}
			} catch (Exception e) {
				Logger.debug("Settings", "Settings.Windows.put{path=" + path + ", value=" + value + "} => Error", e);
				return 0;
			}
		}
	}
}
