package talrifen.tuan.util;

import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import talrifen.tuan.network.GsonHandler;

/**
 * JSON for local storage, through the app's one Gson in GsonHandler.
 */
public class JSONUtil {

    /**
     * null for empty or unreadable text; the caller casts to the type it asked for.
     */
    public static Object fromJson(String json, Type type) {
        try {
            return GsonHandler.toObject(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJSON(Object object) {
        return GsonHandler.toJsonString(object);
    }
}
