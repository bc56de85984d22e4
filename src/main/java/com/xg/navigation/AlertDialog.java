/*
 * Hosts the React component registered as "alert" in a dialog that fills the window with a
 * transparent background. The root view and the React instance manager come from
 * NavigationActivity.currentActivity and its ReactApplication, not from the constructor's context.
 * startReactNativeApplication starts the component with a bundle of initial props.
 */
package com.xg.navigation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.WindowManager;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

public class AlertDialog extends Dialog{
  /**
   * Field initializers run after super(context), so this is read once before the constructor body
   * runs, and it must be non-null at that point.
   */
  private Activity mActivity = NavigationActivity.currentActivity;
  private ReactRootView mReactRootView;
  private ReactInstanceManager mReactInstanceManager;

  public AlertDialog(@NonNull Context context) {
    super(context);
    mReactRootView = new ReactRootView(mActivity);
    mReactInstanceManager = ((ReactApplication) mActivity.getApplication()).getReactNativeHost().getReactInstanceManager();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(mReactRootView);
    // Full-screen window with a transparent background so the React "alert" component
    // draws its own backdrop.
    getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  }

  public void startReactNativeApplication(Bundle bundle) {
    if (mReactRootView != null) {
      // The bundle becomes the initial props of the "alert" component.
      mReactRootView.startReactApplication(mReactInstanceManager, "alert", bundle);
    }
  }


}
