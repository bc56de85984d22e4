/*
 * Static flag shared by the whole process, false until setEnabled(true) is called.
 */
package com.torrevio.urlsize;

public class UrlResizeConfig {
    private static boolean enabled = false;
    
    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
