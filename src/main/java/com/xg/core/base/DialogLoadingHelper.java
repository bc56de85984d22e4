/*
 * Keeps at most one LoadingDialog reference. Each dialog is built on the activity argument, not on
 * the stored context.
 */
package com.xg.core.base;

import android.app.Activity;
import android.content.Context;

import com.xg.core.dialog.LoadingDialog;

/**
 * One waiting dialog at a time: each showWaiting replaces the shown one, stopWaiting closes it.
 */
public class DialogLoadingHelper {
    private final Context context;
    private LoadingDialog dialog;

    public DialogLoadingHelper(Context context) {
        this.context = context;
    }

    /**
     * The title-only form is not cancelable; the boolean-only form shows no title.
     */
    public void showWaiting(String title, Activity activity) {
        showWaiting(title, false, activity);
    }

    public void showWaiting(boolean cancelable, Activity activity) {
        showWaiting(null, cancelable, activity);
    }

    public void showWaiting(String title, boolean cancelable, Activity activity) {
        stopWaiting();
        // A null or finishing activity gets no dialog. stopWaiting has already run, so the helper
        // then holds none.
        if (activity == null || activity.isFinishing()) return;
        dialog = new LoadingDialog(activity);
        if (title != null) dialog.setMessage(title);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void stopWaiting() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
    }
}
