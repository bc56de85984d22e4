/*
 * Base64-encodes a string's UTF-8 bytes into one line, and returns an empty string for null input.
 */
package app.util2;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Util {

    public static String encode(String data) {
        if (data == null) return "";
        String encodedData = "";
        try {
            encodedData = Base64.encodeToString(data.getBytes("utf-8"), Base64.DEFAULT);
            // Base64.DEFAULT inserts line breaks into its output; removing them leaves one
            // unbroken line.
            encodedData = encodedData.replaceAll("\n", "");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodedData;
    }
}
