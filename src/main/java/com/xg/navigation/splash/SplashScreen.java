/*
 * Shows and hides one full-screen splash dialog that holds a single image, and posts the work to
 * the activity's UI thread so it can be called from any thread. State is static: show stores the
 * dialog and a weak reference to its activity. hide dismisses that dialog, and it uses the stored
 * activity when it is passed null.
 */
package com.xg.navigation.splash;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.xg.navigation.R;

import java.lang.ref.WeakReference;

public class SplashScreen {

  private static Dialog mSplashDialog = null;
  private static WeakReference<Activity> mActivity = null;

  public static void show(final Activity activity, final @DrawableRes int backgroundResId) {
    if (activity == null) return;
    // The reference is weak so that hide(null) can reach the activity without keeping it alive
    // after it is destroyed.
    mActivity = new WeakReference<>(activity);
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (!activity.isFinishing()) {
          mSplashDialog = new Dialog(activity, R.style.SplashScreen_Fullscreen);
          mSplashDialog.setContentView(R.layout.splash_screen);

          // set some properties
          ImageView imageView = (ImageView) mSplashDialog.findViewById(R.id.imageview);
          imageView.setImageResource(backgroundResId);

          // Back cannot close the dialog; only hide does.
          mSplashDialog.setCancelable(false);

          if (!mSplashDialog.isShowing()) {
            try {
              mSplashDialog.show();
            } catch (Exception e) {}
          }
        }
      }
    });
  }

  public static void hide(Activity activity) {
    if (activity == null && mActivity != null) {
      activity = mActivity.get();
    }
    if (activity == null) return;
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (mSplashDialog != null && mSplashDialog.isShowing()) {
          mSplashDialog.dismiss();
          // Dropped so the static field no longer holds the dialog and its activity.
          mSplashDialog = null;
          return;
        }
      }
    });
  }
}
