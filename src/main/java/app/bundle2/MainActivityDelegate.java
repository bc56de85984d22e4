package app.bundle2;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.facebook.react.ReactRootView;
import com.facebook.react.g_2;
import com.facebook.react.l_2;

import java.lang.reflect.Field;

public class MainActivityDelegate extends g_2 {

    private ReactRootView rootView;
    private Activity activity;
    private String mainComponentName;

    public MainActivityDelegate(Activity activity, @Nullable String mainComponentName) {
        super(activity, mainComponentName);
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    @Override
    public void a(Bundle savedInstanceState) {

        // swap in a fresh double-tap reload recognizer on the base delegate via reflection
        try {
            Class afClass = g_2.class;
            Field field = afClass.getDeclaredField("mDoubleTapReloadRecognizer");
            field.setAccessible(true);
            com.facebook.react.devsupport.c_2 mDoubleTapReloadRecognizer = new com.facebook.react.devsupport.c_2();
            field.set(this, mDoubleTapReloadRecognizer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!d().d()) {
            d().c();
        }
    }

    @Override
    public void e() {
        super.e();
    }

    @Override
    public void f() {
        super.f();
    }

    @Override
    public void g() {

        super.g();

        if (rootView != null) {
            rootView.a();
            rootView = null;
        }
    }

    @Override
    public l_2 c() {
        return super.c();
    }

    @Override
    public void a(String mainComponentName) {
        if (this.mainComponentName == null) {
            am.a_2.d("ReactNative", "mainComponentName must not be null!");
        } else {
            try {
                if(rootView == null) {
                    this.rootView = new ReactRootView(activity);
                    rootView.a(this.d(), this.mainComponentName, null);
                }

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
