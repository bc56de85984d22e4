/*
 * ProgressDialog built on an activity; the int overload of setMessage resolves a string resource
 * and delegates to the text version.
 */
package com.xg.core.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Spinner dialog with a message.
 */
public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Activity activity) {
        super(activity);
    }

    public void setMessage(int messageRes) {
        setMessage(getContext().getString(messageRes));
    }
}
