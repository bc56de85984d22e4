/*
 * Builds the absolute paths used to store bundles, a patch file, zip archives and a downloaded
 * APK. Everything except the APK sits in one fixed root folder under the app's internal files
 * directory, with one subfolder per role. Each getXxxPath appends a file name to its matching
 * getXxxDir, so a file's path always stays inside its directory. Nothing is cached, and every call
 * rebuilds the string from the given context.
 */
package app.bundle;

import android.content.Context;
import android.os.Environment;

import java.io.File;

class BundlePaths {
    private static String lastBundleName = "index.android.bundle";
    private static String indexBundleName = "index.android.bundle";
    private static String patchFileName = "bundle.patch";
    private static String mergeFileName = "merge.zip";
    private static String baseFileName = "base.zip";
    private static String apkFileName = "acme_merchant.apk";

    /**
     * Goes through the application context's files directory, so any Context of the app gives the
     * same root.
     */
    private static String getRootDir(Context context) {
        return context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "acme_rn_bundle";
    }

    static String getLastDir(Context context) {
        return getRootDir(context) + File.separator + "last";
    }

    /**
     * The last and index bundles share one file name and differ only by their top folder: with
     * root R, this gives R/last/bundle/index.android.bundle, while getIndexBundlePath gives
     * R/index/bundle/index.android.bundle.
     */
    static String getLastBundlePath(Context context) {
        return getLastDir(context) + File.separator + "bundle" + File.separator + lastBundleName;
    }

    static String getIndexDir(Context context) {
        return getRootDir(context) + File.separator + "index";
    }

    static String getIndexBundlePath(Context context) {
        return getIndexDir(context) + File.separator + "bundle" + File.separator + indexBundleName;
    }

    static String getPatchDir(Context context) {
        return getRootDir(context) + File.separator + "patch";
    }

    static String getPatchPath(Context context) {
        return getPatchDir(context) + File.separator + patchFileName;
    }

    static String getMergeDir(Context context) {
        return getRootDir(context) + File.separator + "merge";
    }

    static String getMergePath(Context context) {
        return getMergeDir(context) + File.separator + mergeFileName;
    }

    static String getBaseDir(Context context) {
        return getRootDir(context) + File.separator +"base";
    }

    static String getBasePath(Context context) {
        return getBaseDir(context) + File.separator + baseFileName;
    }

    /**
     * Lies outside the internal root, on shared external storage in a folder named after the
     * package, giving <external>/<package>/apk.
     */
    static String getExternalApkDir(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + context.getPackageName() +
                File.separator + "apk";
    }

    static String getApkPath(Context context) {
        return getExternalApkDir(context) + File.separator + apkFileName;
    }

}
