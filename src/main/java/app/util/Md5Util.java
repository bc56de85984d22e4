package app.util;

import app.update.UpdateLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Computes the MD5 of a file's contents and renders it as 32 uppercase hexadecimal characters. The
 * path overload maps a blank path to null, the File overload times the work and logs it through
 * UpdateLogger, computeMd5Bytes streams the file through a DigestInputStream, and toHex turns the
 * 16 digest bytes into text. Failures surface as null rather than as exceptions.
 */
public class Md5Util {

    /**
     * Uppercase digits, indexed by a 4-bit nibble value from 0 to 15.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * 通过文件的路径获取文件的MD5值
     *
     * @param path 文件的路径
     * @return 文件的MD5值，若传入的路径为空或获取失败，返回null
     */
    public static String getFileMd5(String path) {
        return getFileMd5(FileUtils.isBlank(path) ? null : new File(path));
    }

    /**
     * 通过文件对象获取文件的MD5值
     *
     * @param file 文件对象
     * @return 文件的MD5值，若传入的文件对象为空或获取失败，返回null
     */
    public static String getFileMd5(File file) {
        long startTime = System.currentTimeMillis();
        String md5 = toHex(computeMd5Bytes(file));
        long useTime = System.currentTimeMillis() - startTime;
        UpdateLogger.log("获取" + (file == null ? null : file.getPath()) + "文件的MD5值用时" + useTime + "毫秒，在" + Thread.currentThread().getName() + "线程");
        return md5;
    }

    /**
     * 通过文件对象获取文件的MD5值的二进制数据
     *
     * @param file 文件对象
     * @return 文件的MD5二进制数据，若传入的文件对象为空或获取失败，返回null
     */
    public static byte[] computeMd5Bytes(File file) {
        byte[] result = null;

        if (file != null) {
            DigestInputStream digestInputStream = null;
            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                digestInputStream = new DigestInputStream(fileInputStream, messageDigest);

                // The loop only drains the stream; DigestInputStream updates the digest with every
                // byte read, so no explicit update call is needed.
                byte[] buffer = new byte[1024 * 256];
                while (true) {
                    int read = digestInputStream.read(buffer);
                    // read returns -1 at end of file; 0 cannot occur with this non-empty buffer.
                    if (read <= 0) {
                        break;
                    }
                }

                result = digestInputStream.getMessageDigest().digest();
            } catch (NoSuchAlgorithmException | IOException e) {
                e.printStackTrace();
            } finally {
                FileUtils.closeAll(digestInputStream);
            }
        }

        return result;
    }

    /**
     * 通过二进制数据获取文件的MD5值，16进制表示
     *
     * @param md5Bytes 文件MD5的二进制数据
     * @return 文件的MD5值
     */
    private static String toHex(byte[] md5Bytes) {
        if (md5Bytes == null || md5Bytes.length <= 0) return null;

        int len = md5Bytes.length;

        // Each byte yields two characters, so 16 digest bytes give 32.
        char[] chars = new char[len << 1];
        int k = 0;
        for (int i = 0; i < len; i++) {
            // Example: byte 0xA7 is -89 as a signed byte. After promotion to int, >>>4 then &0xf
            // gives 10, which is 'A', and the low nibble 7 gives '7', producing "A7".
            chars[k++] = HEX_DIGITS[(md5Bytes[i] >>> 4) & 0xf];
            chars[k++] = HEX_DIGITS[md5Bytes[i] & 0xf];
        }

        return new String(chars);
    }

}
