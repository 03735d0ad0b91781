package talrifen.tuan.network;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Json handler
 */
public class GsonHandler {

    private static Gson mGson = null;

    /**
     * Converts the object to Json.
     */
    public static String toJsonString(Object object) {
        return getGson().toJson(object);
    }

    /**
     * Get the singleton instance of Gson.
     *
     * @return Gson instance
     */
    private static Gson getGson() {
        // The Gson instance is created on first use and reused for every later call.
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }

    /**
     * For deserialization.
     */
    public static <T> T toObject(String str, Class<T> clazz){
        // Gson returns null for a null or empty string.
        return getGson().fromJson(str, clazz);
    }

    /**
     * For generic types such as a List of a model, given as a TypeToken's type.
     */
    public static <T> T toObject(String str, Type type){
        return getGson().fromJson(str, type);
    }

    public static <T> T toObject(JsonObject object, Class<T> clazz){
        return getGson().fromJson(object, clazz);
    }

}
