package app.util2;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

/**
 * Builds typed objects from parsed JSON nodes through one shared parser.
 */
public class JsonHelper {

    private static Gson parser;

    static {
        if (parser == null) {
            parser = new Gson();
        }
    }

    public static <T> T fromJson(JsonElement node, Class<T> type) {
        // Returns null if the parser was never created or the node does not parse as the type.
        try {
            return parser != null ? parser.fromJson(node, type): null;
        } catch (JsonParseException e) {
            return null;
        }
    }
}
