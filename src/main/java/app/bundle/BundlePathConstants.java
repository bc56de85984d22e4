/*
 * Exposes the bundle and APK locations built by BundlePaths as public static strings, each
 * computed once when the class is first loaded, from the application context held in the
 * configuration. Loading reads that context through ConfigFacade. The configuration must already
 * hold the context and be marked ready before any field here is touched, or class initialization
 * fails with the exception from the config lookup.
 */
package app.bundle;

import app.config.ConfigFacade;

public final class BundlePathConstants {
    public static String lastDir = BundlePaths.getLastDir(ConfigFacade.getApplicationContext());
    public static String lastBundlePath = BundlePaths.getLastBundlePath(ConfigFacade.getApplicationContext());

    public static String indexDir = BundlePaths.getIndexDir(ConfigFacade.getApplicationContext());
    public static String indexBundlePath = BundlePaths.getIndexBundlePath(ConfigFacade.getApplicationContext());

    public static String patchDir = BundlePaths.getPatchDir(ConfigFacade.getApplicationContext());
    public static String patchFile = BundlePaths.getPatchPath(ConfigFacade.getApplicationContext());

    public static String mergeDir = BundlePaths.getMergeDir(ConfigFacade.getApplicationContext());
    public static String mergeFile = BundlePaths.getMergePath(ConfigFacade.getApplicationContext());

    public static String baseDir = BundlePaths.getBaseDir(ConfigFacade.getApplicationContext());
    public static String baseFile = BundlePaths.getBasePath(ConfigFacade.getApplicationContext());

    public static String externalApkDir = BundlePaths.getExternalApkDir(ConfigFacade.getApplicationContext());

    public static String apkFile = BundlePaths.getApkPath(ConfigFacade.getApplicationContext());


}
