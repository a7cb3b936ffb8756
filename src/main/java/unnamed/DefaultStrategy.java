/*
 * One Gson, built lazily from JsonUtils' and extended with the String adapter, is shared by all
 * instances. mode is the only per-instance state and is consulted only after parsing, when the
 * result is null.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 请求结果策略：读出响应体文本，用 Gson 按回调声明的类型解析。
 * 声明为 String 的值遇到 JSON 对象或数组时取其 JSON 文本。
 * mode 决定空响应体（无内容或 null）怎样处理。
 */
public class DefaultStrategy {

    /** 空响应体是错误（DataException） */
    public static final int MODE_REQUIRE_BODY = 0;
    /** 空响应体得到 null 结果，交回调处理 */
    public static final int MODE_ALLOW_EMPTY = 1;

    /**
     * Replaces Gson's String handling: numbers and strings come through nextString, and booleans
     * become "true" or "false". A nested object or array becomes its compact JSON text, for
     * example {"a":1} in a String field.
     */
    private static final TypeAdapter<String> JSON_TEXT = new TypeAdapter<String>() {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.value(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            switch (token) {
                case NULL:
                    in.nextNull();
                    return null;
                case BOOLEAN:
                    return Boolean.toString(in.nextBoolean());
                case BEGIN_OBJECT:
                case BEGIN_ARRAY:
                    return JsonParser.parseReader(in).toString();
                default:
                    return in.nextString();
            }
        }
    };

    private static Gson gson;

    private final int mode;

    public DefaultStrategy(int mode) {
        this.mode = mode;
    }

    /**
     * Synchronized so that concurrent first calls build a single instance.
     */
    private static synchronized Gson gson() {
        if (gson == null) {
            gson = JsonUtils.getGson().newBuilder().registerTypeAdapter(String.class, JSON_TEXT).create();
        }
        return gson;
    }

    /**
     * 把响应体转成 type 类型的结果
     *
     * @throws ParseError    响应体不能按 type 解析
     * @throws DataException 响应体为空而 mode 不允许
     */
    @SuppressWarnings("unchecked")
    public <T> T convert(Response response, Type type) throws IOException, ParseError {
        ResponseBody body = response.body();
        // string() reads the whole body into memory and closes it; a missing body is treated as
        // empty text.
        String text = body == null ? "" : body.string();
        T result;
        try {
            // Gson returns null for empty input or the literal null, which the mode check below
            // handles.
            result = (T) gson().fromJson(text, type);
        } catch (JsonParseException | IllegalStateException | ClassCastException e) {
            throw new ParseError("cannot parse response as " + type, e);
        }
        // Only MODE_REQUIRE_BODY turns a null result into DataException; any other mode value
        // returns the null.
        if (result == null && mode == MODE_REQUIRE_BODY) {
            throw new DataException("empty response body");
        }
        return result;
    }
}
