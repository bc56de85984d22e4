package com.zalvidex.www.hotupdate.util.patch;

public class PatchUtil {
    static {
        // Runs once, when the class is first loaded. The native methods below cannot be called
        // before this library has loaded.
        System.loadLibrary("AppPatch");
    }

    private PatchUtil() {

    }

    /**
     * Holder idiom: the instance is created lazily and thread-safely on the first getInstance()
     * call.
     */
    private static class InstanceHolder {
        private static PatchUtil instance = new PatchUtil();
    }

    public static PatchUtil getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Native call that returns an int status. The three arguments are file paths.
     */
    public native int generatePatch(String oldfile, String newfile, String outpatch);

    public native int applyPatch(String oldfile, String patch, String outfile);
}
