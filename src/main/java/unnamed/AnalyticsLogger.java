/*
 * Contract for logging named events with a Bundle and for setting user properties.
 */
package unnamed;

import android.os.Bundle;

public interface AnalyticsLogger {
    void logEvent(String source, String id, Bundle bundle);

    void setUserProperty(String key, String source, Object value);
}
