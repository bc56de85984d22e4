/*
 * Launcher activity that covers the screen with the splash, creates the React delegate for the
 * main component and then forwards each lifecycle and activity-result call to it. The static
 * currentActivity is set on create and on resume. On destroy it is cleared only while it still
 * points at this instance, so an older instance going away does not wipe a newer one. Back presses
 * that React does not consume come back through invokeDefaultOnBackPressed.
 */
package com.xg.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.xg.navigation.activities.ProxyActivity;
import com.xg.navigation.delegates.BaseDelegate;
import com.xg.navigation.splash.SplashScreen;
import com.xg.navigation.view.ReactFragment;

import app.bundle2.MainActivityDelegate;
import app.component2.ReactHolder;
import debug.tools.ShakeDebugHelper;

/**
 * The launcher: shows the splash, runs React Native's lifecycle and loads the first page, the JS
 * page of the main component.
 */
public class NavigationActivity extends ProxyActivity implements DefaultHardwareBackBtnHandler {

    public static NavigationActivity currentActivity;

    private MainActivityDelegate mReactDelegate;

    private ShakeDebugHelper mShakeDebugHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        currentActivity = this;
        SplashScreen.show(this, R.drawable.launch_screen);
        // The delegate is created and its onCreate is run before super.onCreate, where
        // ProxyActivity adds the root ReactFragment, so the delegate is set up before that page is
        // added.
        mReactDelegate = new MainActivityDelegate(this, ReactHolder.getInstance().getMainComponentName());
        mReactDelegate.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        // A debug build opens the debug page switcher on a shake or from its floating button.
        if (NavigationApplication.instance.usesDevSupport()) {
            mShakeDebugHelper = new ShakeDebugHelper(this);
            mShakeDebugHelper.startSensor(1);
            mShakeDebugHelper.showFloatingButton(2);
        }
    }

    @Override
    public BaseDelegate setRootDelegate() {
        return ReactFragment.newInstance(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = this;
        mReactDelegate.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mReactDelegate.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mReactDelegate.onDestroy();
        if (mShakeDebugHelper != null) {
            mShakeDebugHelper.stopSensor();
        }
        if (currentActivity == this) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mReactDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Goes straight to the activity's own back handling; React calls this once JS has not
        // handled the press.
        super.onBackPressed();
    }
}
