/*
 * Shows and hides a full-screen, non-cancelable splash dialog that holds one drawable. Both calls
 * post their work to the activity's UI thread. They share two static fields: the current dialog
 * and a weak reference to the activity that last showed it. When hideSplashScreen is passed null
 * it falls back to that remembered activity, so showSplashScreen must have run before such a call.
 */
package app.splash;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.xg.navigation.R;

import java.lang.ref.WeakReference;

public class SplashScreen {
    private static Dialog splashDialog = null;
    private static WeakReference<Activity> activityRef = null;


    /**
     * Shows the splash screen over the full Activity
     */
    public static void showSplashScreen(final Activity activity, final @DrawableRes int resourceId) {
        if (activity == null) {
            return;
        }
        // The activity is held weakly so the static field does not by itself keep it reachable,
        // while hideSplashScreen can still find it later.
        activityRef = new WeakReference<>(activity);

        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Nothing is shown once the activity is finishing, so no new dialog is
                        // attached to it.
                        if (!activity.isFinishing()) {
                            // A splash still showing is closed before the new one replaces it.
                            if (splashDialog != null && splashDialog.isShowing()) {
                                splashDialog.dismiss();
                            }
                            splashDialog = new Dialog(activity, R.style.SplashScreen_Fullscreen);
                            splashDialog.setContentView(R.layout.splash_screen);
                            ImageView imageView = (ImageView) splashDialog.findViewById(R.id.imageview);
                            imageView.setImageResource(resourceId);
                            // The dialog is non-cancelable, so only hideSplashScreen or a later
                            // show dismisses it.
                            splashDialog.setCancelable(false);
                            if (!splashDialog.isShowing()) {
                                try {
                                    splashDialog.show();
                                } catch (Exception e) {
                                    // Failures to show the dialog are ignored
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Hides the splash screen
     */

    public static void hideSplashScreen(@Nullable Activity activity) {
        if (activity == null) {
            activity = activityRef.get();
        }
        if(activity!=null){
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (splashDialog != null && splashDialog.isShowing()) {
                        splashDialog.dismiss();
                    }
                    // Dropped so the static field no longer holds the dialog and its activity.
                    splashDialog = null;
                }
            });
        }

    }
}
