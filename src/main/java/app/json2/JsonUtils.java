package app.json2;

import com.google.gson.Gson;

public class JsonUtils {

    private static Gson serializer = new Gson();

    public static String toJson(Object o) {
        return serializer.toJson(o);
    }

}
