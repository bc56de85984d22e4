/*
 * Turns a string-keyed map into JSON text; a null map or any failure yields null, and failures are
 * logged.
 */
package app.json;

import app.update.UpdateLogger;

import java.util.Map;

import org.json.JSONObject;

public class MapJsonConverter {

    public static String toJson(Map<String, Object> input) {
        String result = null;
        if (input == null) return null;

        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String,Object> entry: input.entrySet()) {
                // Every value is stored as its String.valueOf text, so 5 becomes "5" and a null
                // value becomes "null".
                json.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            result = json.toString();
        }catch (Exception e) {
            UpdateLogger.log("map转换json时发生错误："+e.getMessage());
            return null;
        }
        return result;
    }
}
