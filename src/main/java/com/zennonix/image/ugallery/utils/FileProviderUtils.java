/*
 * Builds a FileProvider authority from the current process name plus ".provider".
 */
package com.zennonix.image.ugallery.utils;

public class FileProviderUtils {
    /**
     * 返回当前进程名加上".provider"后缀的authority
     */
    public static String getProviderAuthority() {
        return ProcessUtils.getCurrentProcessName() + ".provider";
    }

}
