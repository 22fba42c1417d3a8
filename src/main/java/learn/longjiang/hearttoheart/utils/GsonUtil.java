package learn.longjiang.hearttoheart.utils;

import com.google.gson.Gson;

/**
 * JSON text to a bean with Gson.
 */
public class GsonUtil {
    public static <T> T parseJsonWithGson(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
