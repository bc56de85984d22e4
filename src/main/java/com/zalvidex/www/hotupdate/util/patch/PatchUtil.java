package com.zalvidex.www.hotupdate.util.patch;

import io.sigpipe.jbsdiff.ui.FileUI;

import java.io.File;

/**
 * bsdiff/bspatch in Java through jbsdiff, in place of the native AppPatch library, whose built
 * library is not part of the sources.
 */
public class PatchUtil {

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
     * Returns 0 on success and -1 on failure. The three arguments are file paths, in bsdiff's
     * order: old, new, patch.
     */
    public int generatePatch(String oldfile, String newfile, String outpatch) {
        try {
            FileUI.diff(new File(oldfile), new File(newfile), new File(outpatch));
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public int applyPatch(String oldfile, String newfile, String patch) {
        try {
            FileUI.patch(new File(oldfile), new File(newfile), new File(patch));
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }
}
