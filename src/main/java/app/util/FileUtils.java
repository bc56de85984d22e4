/*
 * Provides static file helpers: path-to-File conversion, existence checks, directory and file
 * creation, recursive deletion, zip extraction and quiet closing of streams. Each String-path
 * overload converts its argument through toFile, which maps blank paths to null, and then
 * delegates to a File overload that treats null as failure. Extraction opens a ZipFile, walks its
 * entries in order, and hands each one to extractEntry. extractEntry keeps the target inside the
 * output directory, creates parent folders through createFile and copies the bytes. The time taken
 * by deletion and extraction is reported through UpdateLogger together with the current thread
 * name.
 */
package app.util;

import app.update.UpdateLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 文件相关的工具类
 */
public class FileUtils {

    /**
     * 路径转文件
     *
     * @param path 文件路径
     * @return 文件对象，若传入的路径为空，返回null
     */
    public static File toFile(String path) {
        // Blank means null, empty or whitespace only, as decided by isBlank, so "  " yields null
        // rather than a File named by spaces.
        return isBlank(path) ? null : new File(path);
    }

    /**
     * 判断文件是否存在
     *
     * @param path 文件路径
     * @return true: 文件存在
     * false: 文件不存在
     */
    public static boolean exists(String path) {
        return exists(toFile(path));
    }

    /**
     * 判断文件是否存在
     *
     * @param file 文件对象
     * @return true: 文件存在
     * false: 文件不存在
     */
    public static boolean exists(File file) {
        // Null counts as absent, so every String overload given a blank path reports false here.
        return file != null && file.exists();
    }

    /**
     * 初始化路径下的目录
     *
     * @param path 目录路径
     * @return true: 初始化目录成功
     * false: 初始化目录失败
     */
    public static boolean createDirectory(String path) {
        return createDirectory(toFile(path));
    }

    /**
     * 初始化目录
     *
     * @param directory 目录
     * @return true: 初始化目录成功
     * false: 初始化目录失败
     */
    public static boolean createDirectory(File directory) {
        // An existing path succeeds only if it is a directory, so an existing regular file of that
        // name gives false; otherwise mkdirs also creates any missing parents.
        return directory != null && (directory.exists() ? directory.isDirectory() : directory.mkdirs());
    }

    /**
     * 初始化路径下的文件
     *
     * @param path 文件路径
     * @return true: 文件初始化成功
     * false: 文件初始化失败
     */
    public static boolean createFile(String path) {
        return createFile(toFile(path));
    }

    /**
     * 初始化文件
     *
     * @param file 文件对象
     * @return true: 文件存在&初始化成功
     * false: 文件不存在&初始化失败
     */
    public static boolean createFile(File file) {
        boolean succeed = false;
        if (file != null) {
            // An existing directory at this path yields false, since only a regular file counts as
            // success.
            if (file.exists()) {
                //文件或目录已存在
                succeed = file.isFile();
            } else if (createDirectory(file.getParentFile())) {
                // Parents are created first because createNewFile does not create them; a path
                // with no parent component has a null parent, which createDirectory rejects.
                try {
                    succeed = file.createNewFile();
                } catch (IOException e) {
                    // The exception is only printed; succeed stays false, so callers see a false
                    // result instead of the exception.
                    e.printStackTrace();
                }
            }
        }

        return succeed;
    }

    /**
     * 递归删除目录
     *
     * @param path 目录的路径
     * @return true: 删除成功
     * false: 删除失败
     */
    public static boolean deleteRecursively(String path) {
        // Time is measured around the whole recursion and is logged only when the deletion
        // succeeds.
        long startTime = System.currentTimeMillis();
        boolean succeed = deleteRecursively(toFile(path));
        if (succeed) {
            long useTime = System.currentTimeMillis() - startTime;
            UpdateLogger.log("删除" + path + "目录用时" + useTime + "毫秒，在" + Thread.currentThread().getName() + "线程");
        }

        return succeed;
    }

    /**
     * 递归删除目录
     *
     * @param fileOrDirectory 目录
     * @return true: 删除成功或目录不存在
     * false: 删除失败或不是目录
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        boolean succeed = false;

        if (fileOrDirectory != null) {
            // A missing path counts as already deleted.
            if (!fileOrDirectory.exists()) {
                succeed = true;
            } else if (fileOrDirectory.isDirectory()) {
                // listFiles can return null, for example on an I/O error; in that case the
                // directory delete below decides the result.
                File[] files = fileOrDirectory.listFiles();
                if (files != null && files.length != 0) {
                    // Children go before the parent because a non-empty directory cannot be
                    // deleted. The first failing child aborts with false and leaves earlier
                    // deletions in place. Entries that are neither file nor directory are skipped.
                    for (File temp : files) {
                        if (temp.isFile()) {
                            //删除子文件
                            if (!temp.delete()) return false;
                        } else if (temp.isDirectory()) {
                            //递归删除子目录
                            if (!deleteRecursively(temp)) return false;
                        }
                    }
                }

                //删除目录
                succeed = fileOrDirectory.delete();
            }
        }

        // A path that exists but is not a directory, such as a plain file, falls through to false.
        return succeed;
    }

    /**
     * 解压文件
     *
     * @param zipPath      zip文件路径
     * @param decompressTo zip文件解压到的目录路径
     * @return 解压后的文件列表
     * @throws IOException 读写文件出错时抛出该异常
     */
    public static List<File> unzip(String zipPath, String decompressTo) throws IOException {
        long startTime = System.currentTimeMillis();
        // Passing a null filter makes the three-argument overload extract every entry.
        List<File> files = unzip(zipPath, decompressTo, null);
        long useTime = System.currentTimeMillis() - startTime;
        // This is logged even when the result is null because a path was blank; an IOException
        // skips it.
        UpdateLogger.log("解压" + zipPath + "文件至" + decompressTo + "目录用时" + useTime + "毫秒，在" + Thread.currentThread().getName() + "线程");
        return files;
    }

    /**
     * 解压文件
     *
     * @param zipPath      zip文件路径
     * @param decompressTo zip文件解压到的目录路径
     * @param nameFilter   只解压名字中包含nameFilter的文件，为空则解压所有文件
     * @return 解压后的文件列表
     * @throws IOException 读写文件出错时抛出该异常
     */
    public static List<File> unzip(String zipPath, String decompressTo, String nameFilter) throws IOException {
        return unzip(toFile(zipPath), toFile(decompressTo), nameFilter);
    }

    /**
     * 解压文件
     *
     * @param zipFile     zip文件对象
     * @param decompressTo zip文件解压到的目录
     * @param nameFilter   只解压名字中包含nameFilter的文件，为空则解压所有文件
     * @return 解压后的文件列表
     * @throws IOException 读写文件出错时抛出该异常
     */
    public static List<File> unzip(File zipFile, File decompressTo, String nameFilter) throws IOException {
        // The result stays null when either argument is null, which separates bad arguments from
        // an empty archive, whose result is an empty list.
        List<File> fileList = null;

        if(zipFile != null && decompressTo != null) {
            fileList = new ArrayList<>();
            ZipFile zip = new ZipFile(zipFile);
            try {
                Enumeration<? extends ZipEntry> zipEntryEnumeration = zip.entries();
                // With a filter, an entry is extracted when its full name, directory prefix
                // included, contains the filter text.
                if (isBlank(nameFilter)) {
                    while (zipEntryEnumeration.hasMoreElements()) {
                        ZipEntry zipEntry = zipEntryEnumeration.nextElement();
                        String zipEntryName = zipEntry.getName();
                        // A false return means a directory or file could not be created;
                        // extraction stops and the list keeps the entries handled so far.
                        if(!extractEntry(decompressTo, fileList, zip, zipEntry, zipEntryName)) break;
                    }
                } else {
                    while (zipEntryEnumeration.hasMoreElements()) {
                        ZipEntry zipEntry = zipEntryEnumeration.nextElement();
                        String zipEntryName = zipEntry.getName();
                        if (zipEntryName.contains(nameFilter)) {
                            if(!extractEntry(decompressTo, fileList, zip, zipEntry, zipEntryName)) break;
                        }
                    }
                }
            } finally {
                // Closing in finally releases the archive even when extractEntry throws, and the
                // exception still reaches the caller.
                FileUtils.closeAll(zip);
            }
        }

        return fileList;
    }

    private static boolean extractEntry(File decompressTo, List<File> fileList, ZipFile zip, ZipEntry zipEntry, String zipEntryName) throws IOException {
        OutputStream os = null;
        InputStream is = null;
        try {
            // Entry names can hold subdirectories such as "a/b.txt", so the path is built under
            // the output directory.
            String optPath = decompressTo + File.separator + zipEntryName;
            File optFile = new File(optPath);

            // 防止条目名借助"../"写到解压目录之外
            String targetDir = decompressTo.getCanonicalPath();
            String targetPath = optFile.getCanonicalPath();
            // Example: with output /data/out, the entry "../x" resolves to /data/x and is
            // rejected. Appending the separator stops a sibling such as /data/outside from passing
            // the prefix test. A name that resolves to the directory itself is allowed.
            if (!targetPath.equals(targetDir) && !targetPath.startsWith(targetDir + File.separator)) {
                throw new IOException("非法的压缩条目：" + zipEntryName);
            }

            // The entry is recorded before it is created, so on a false return the last element of
            // the list is the entry that failed.
            fileList.add(optFile);

            if (zipEntry.isDirectory()) {
                if(!FileUtils.createDirectory(optFile)) return false;
            } else {
                // createFile also makes missing parent directories, which matters when the archive
                // lists a file before its folder; an existing regular file is reused and
                // overwritten by the stream below.
                if(!FileUtils.createFile(optFile)) return false;

                is = new BufferedInputStream(zip.getInputStream(zipEntry));
                os = new BufferedOutputStream(new FileOutputStream(optFile));
                // The fixed 8 KB buffer bounds memory use per entry; read returns -1 at the end of
                // the entry.
                byte[] buff = new byte[8192];
                int len;
                while ((len = is.read(buff)) != -1) {
                    os.write(buff, 0, len);
                }
                // Flushed here so that a failed write throws instead of leaving a short file.
                os.flush();
            }
        } finally {
            // Close errors are only printed.
            FileUtils.closeAll(is, os);
        }
        return true;
    }

    /**
     * 关闭所有可关闭的对象
     *
     * @param closeables 所有Closeable型对象，一般是实现了Closeable接口的对象，比如流处理
     */
    public static void closeAll(Closeable... closeables) {
        // Null arrays and null elements are skipped, so callers can pass streams that were never
        // opened; each close failure is printed and the loop goes on to the next one.
        if (closeables != null) {
            for (Closeable closeable : closeables) {
                if (closeable != null) {
                    try {
                        closeable.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 判断字符串是否为null或只含空白字符
     */
    public static boolean isBlank(String str) {
        // Null and empty strings count as blank. " \t" is blank; " a " is not, because the first
        // non-whitespace character returns false.
        if (str != null) {
            int len = str.length();
            for (int i = 0; i < len; i++) {
                if ((!Character.isWhitespace(str.charAt(i)))) {
                    return false;
                }
            }
        }
        return true;
    }

}
