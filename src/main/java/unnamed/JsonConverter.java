/*
 * Serializes and parses through the shared Gson from JsonUtils, wrapping any RuntimeException
 * thrown while parsing in a ConvertException that keeps the original cause.
 */
package unnamed;

/**
 * 人脸核身SDK的 JSON 转换(Gson)
 */
public class JsonConverter {

    public String toJson(Object object) {
        return JsonUtils.getGson().toJson(object);
    }

    public <T> T convert(String json, Class<T> clazz) throws ConvertException {
        try {
            return JsonUtils.getGson().fromJson(json, clazz);
        } catch (RuntimeException e) {
            throw new ConvertException("解析失败: " + e.getMessage(), e);
        }
    }
}
