/*
 * A React activity delegate that owns a single ReactRootView and mounts the component name given
 * at construction. onCreate does not call the base onCreate. Instead it replaces the base class's
 * double-tap reload recognizer through reflection and starts building the React context in the
 * background if that has not begun. loadApp creates and starts the root view only on its first
 * run, detaches it from any earlier parent and makes it the activity's content. onDestroy unmounts
 * the view and drops it, so a later loadApp builds a fresh one.
 */
package app.bundle2;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.facebook.react.ReactRootView;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.devsupport.DoubleTapReloadRecognizer;

import java.lang.reflect.Field;

public class MainActivityDelegate extends ReactActivityDelegate {

    private ReactRootView rootView;
    private Activity activity;
    private String mainComponentName;

    public MainActivityDelegate(Activity activity, @Nullable String mainComponentName) {
        super(activity, mainComponentName);
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // swap in a fresh double-tap reload recognizer on the base delegate via reflection
        try {
            Class delegateClass = ReactActivityDelegate.class;
            // The field is private to ReactActivityDelegate, so it is reached by name; if it
            // cannot be found or set, the stack trace is printed and onCreate carries on.
            Field field = delegateClass.getDeclaredField("mDoubleTapReloadRecognizer");
            field.setAccessible(true);
            DoubleTapReloadRecognizer recognizer = new DoubleTapReloadRecognizer();
            field.set(this, recognizer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Context creation is started only when none has begun, so calling onCreate again does not
        // start a second build.
        if (!getReactInstanceManager().hasStartedCreatingInitialContext()) {
            getReactInstanceManager().createReactContextInBackground();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        if (rootView != null) {
            rootView.unmountReactApplication();
            rootView = null;
        }
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return super.getReactNativeHost();
    }

    @Override
    public void loadApp(String mainComponentName) {
        // The parameter is ignored and the constructor's name is used; when that name is null, the
        // method only logs a debug line and shows nothing.
        if (this.mainComponentName == null) {
            com.facebook.common.logging.FLog.d("ReactNative", "mainComponentName must not be null!");
        } else {
            try {
                if(rootView == null) {
                    this.rootView = new ReactRootView(activity);
                    rootView.startReactApplication(this.getReactInstanceManager(), this.mainComponentName, null);
                }

                // The view is detached before it is reused because Android refuses to add a view
                // that still has a parent to a new layout.
                ViewParent parent = rootView.getParent();
                if (parent != null) {
                    ViewGroup viewGroup = (ViewGroup) parent;
                    viewGroup.removeView(rootView);
                }

                activity.setContentView(rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
