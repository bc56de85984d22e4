package app.json2;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonUtils {

    /**
     * One Gson instance is shared by every call.
     */
    private static Gson serializer = new Gson();

    /**
     * A null object gives the text "null".
     */
    public static String toJson(Object o) {
        return serializer.toJson(o);
    }

    /** null when the text is not JSON of that shape. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return serializer.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

}
