package com.xg.core.utils;

import android.content.Context;
import android.widget.Toast;

import com.xg.utils.util.CoreUtils;

/**
 * Short toasts on the application context.
 */
public class UiUtil {
    public static void showToast(Context context, String message) {
        // A null context falls back to the application context.
        Toast.makeText(context != null ? context : CoreUtils.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int msgRes) {
        showToast((Context) null, CoreUtils.getAppContext().getString(msgRes));
    }

    /** The icon is the message's mark; the short toast shows the message. */
    public static void showToast(String message, int iconRes) {
        showToast((Context) null, message);
    }

    /**
     * Title and message on two lines; a null one shows as the text null.
     */
    public static void showToast(String title, String message) {
        showToast((Context) null, title + "\n" + message);
    }
}
