/*
 * Holds string keys mapped to arbitrary values in insertion order. Typed readers accept several
 * encodings and fall back to a caller's default, and toString serialises the whole map as JSON
 * text.
 */
package com.misarel.antihijack.base.json;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 键值表：窗口状态与全局设置
 */
public class JsonObject {
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public JsonObject put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public Object remove(String key) {
        return values.remove(key);
    }

    public int size() {
        return values.size();
    }

    /**
     * Booleans are returned as they are. Numbers are true unless their int value is 0, so 0.5
     * gives false. Strings count only as true/false or 1/0 after trimming. Anything else,
     * including a missing key, gives defValue.
     */
    public boolean getBoolean(String key, boolean defValue) {
        Object value = values.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
                return true;
            }
            if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
                return false;
            }
        }
        return defValue;
    }

    /**
     * Numbers are truncated to long, so 3.9 gives 3. Strings are trimmed and parsed, so " 42 "
     * gives 42 and "4x" gives defValue.
     */
    public long getLong(String key, long defValue) {
        Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }

    @Override
    public String toString() {
        // Builds an org.json object from the map for each call; the map itself is not changed.
        return new JSONObject(values).toString();
    }
}
