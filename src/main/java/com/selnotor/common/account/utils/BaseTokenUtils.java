/*
 * Encodes a string's UTF-8 bytes as Base64 on one line, returning an empty string for null input
 * or when the encoding fails.
 */
package com.selnotor.common.account.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class BaseTokenUtils {

    public static String getBase64(String str) {
        byte[] b = null;
        String s = "";
        try {
            if (str != null) {
                b = str.getBytes("utf-8");
                s = Base64.encodeToString(b, Base64.DEFAULT);
                // Base64.DEFAULT inserts newlines, which must not appear inside a header value.
                s = s.replaceAll("\n", "");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }
}
