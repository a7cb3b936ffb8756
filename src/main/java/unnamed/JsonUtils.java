/*
 * Holds one Gson instance shared by all callers and parses JSON arrays into typed ArrayLists.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 共用的 Gson
 */
public final class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static Gson getGson() {
        return GSON;
    }

    /**
     * 把 JSON 数组解析为 clazz 的列表
     */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> parseList(String json, Class<T> clazz) {
        // TypeToken.getParameterized builds the runtime type ArrayList of clazz, so Gson creates
        // clazz elements instead of generic maps.
        return (ArrayList<T>) GSON.fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
    }
}
