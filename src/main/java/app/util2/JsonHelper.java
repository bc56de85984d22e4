package app.util2;

import cw.e_2;
import cw.j_2;

/**
 * Builds typed objects from parsed JSON nodes through one shared parser.
 */
public class JsonHelper {

    private static e_2 parser;

    static {
        if (parser == null) {
            parser = new e_2();
        }
    }

    public static <T> T fromJson(j_2 node, Class<T> type) {
        // Returns null if the parser was never created.
        return parser != null ? parser.a(node, type): null;
    }
}
