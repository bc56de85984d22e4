package app.json2;

import cw.e_2;

public class JsonUtils {

    private static e_2 serializer = new e_2();

    public static String toJson(Object o) {
        return serializer.a(o);
    }

}
