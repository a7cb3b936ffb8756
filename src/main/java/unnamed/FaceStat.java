/*
 * Static event recorder: init sets the config and empties the list. report logs each event when
 * the config asks for it, and appends it only when reporting is allowed.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 人脸核身的埋点：init 之后、开关打开且配置允许上报时记下事件
 */
public class FaceStat {

    public static StatConfig config;
    public static final List<String> events = new ArrayList<>();

    public static void init(Context context, StatConfig statConfig) {
        config = statConfig;
        events.clear();
    }

    public static void report(Context context, String event, String label, Properties properties) {
        if (config != null && config.logEnabled) {
            FaceLog.debug("FaceStat", event + " " + label + " " + properties);
        }
        if (config == null || !config.reportEnabled || !StatSwitch.enabled) {
            return;
        }
        synchronized (events) {
            // Entry format is sessionId|event|label, e.g. session "s1", event "start" and a null
            // label give "s1|start|"; properties only reach the log.
            events.add(config.sessionId + "|" + event + "|" + (label == null ? "" : label));
        }
    }
}
