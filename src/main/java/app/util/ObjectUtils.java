/*
 * Null-and-empty checks for loosely typed values; isInvalidString logs the first failed check
 * under the supplied name.
 */
package app.util;

import app.update.UpdateLogger;

public class ObjectUtils {

    public static boolean isEmpty(Object data) {
        // Only a String is tested for length, so an empty StringBuilder or an empty collection
        // counts as not empty.
        return data == null || data instanceof String && data.toString().length() == 0;
    }

    /**
     * 判断字符串是否合法，不合法会打印相关信息
     *
     * @param data 字符串对象
     * @param name 字符串名字，打印的时候用
     * @return true: 不合法; false: 合法
     */
    public static boolean isInvalidString(Object data, String name) {
        if (data == null) {
            UpdateLogger.log(name + "为null");
            return true;
        }

        if (!(data instanceof String)) {
            UpdateLogger.log(name + "不为字符串类型");
            return true;
        }

        if (data.toString().length() == 0) {
            UpdateLogger.log(name + "长度为0");
            return true;
        }

        return false;
    }

    /**
     * Object不为空时返回true
     */
    public static boolean isNotEmpty(Object data) {
        return !isEmpty(data);
    }

}
