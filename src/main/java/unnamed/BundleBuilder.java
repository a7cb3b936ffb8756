/*
 * Collects fragment arguments in one Bundle through chained put calls, each of which returns the
 * builder; build hands back that same Bundle.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Chainable builder of fragment arguments.
 */
public class BundleBuilder {

    private final Bundle bundle = new Bundle();

    public BundleBuilder putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public BundleBuilder putInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public BundleBuilder putParcelable(String key, Parcelable value) {
        bundle.putParcelable(key, value);
        return this;
    }

    public BundleBuilder putList(String key, ArrayList<String> value) {
        bundle.putStringArrayList(key, value);
        return this;
    }

    /**
     * Puts an int, String, Parcelable or Serializable value under the type it has.
     */
    public BundleBuilder put(String key, Object value) {
        // Order matters: String is Serializable, and an object may be both Parcelable and
        // Serializable, so the specific checks come before putSerializable.
        if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        } else if (value == null) {
            // null fails every instanceof, so it lands here and is stored as a null String under
            // the key.
            bundle.putString(key, null);
        } else {
            // Only values that are neither Parcelable nor Serializable reach here; a Long, for
            // one, goes in as Serializable.
            throw new IllegalArgumentException("Unsupported value type for " + key + ": " + value.getClass());
        }
        return this;
    }

    public Bundle build() {
        return bundle;
    }
}
