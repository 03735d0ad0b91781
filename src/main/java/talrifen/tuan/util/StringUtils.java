package talrifen.tuan.util;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Locale;

import talrifen.tuan.network.GsonHandler;

/**
 * String helpers for lists of tags and for sizes.
 */
public class StringUtils {

    /**
     * Joins the items with the separator between them; null gives an empty string.
     */
    public static String join(List<String> list, String separator) {
        StringBuilder builder = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    builder.append(separator);
                }
                builder.append(list.get(i));
            }
        }
        return builder.toString();
    }

    /**
     * Stores a list in one text column as a JSON array, so items may hold any character. null
     * stays null.
     */
    public static String listToText(List<String> list) {
        return list == null ? null : GsonHandler.toJsonString(list);
    }

    /**
     * Inverse of listToText; null or empty text gives null.
     */
    public static List<String> textToList(String text) {
        return GsonHandler.toObject(text, new TypeToken<List<String>>() {
        }.getType());
    }

    /**
     * "512 B", "1.5 KB", "2.0 MB". si counts in 1000s, otherwise in 1024s.
     */
    public static String humanReadableByteCount(int bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        return String.format(Locale.US, "%.1f %cB", bytes / Math.pow(unit, exp), "KMG".charAt(exp - 1));
    }
}
