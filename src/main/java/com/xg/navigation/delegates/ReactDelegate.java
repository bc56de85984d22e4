/*
 * Base for React-backed screens. Subclasses must supply a route Bundle and a parameter map. At the
 * root, back uses the same two-second double-press rule as NavigationDelegate but only finishes
 * the activity, without ending the process.
 */
package com.xg.navigation.delegates;

import android.os.Bundle;
import android.widget.Toast;

import java.util.Map;

public abstract class ReactDelegate extends PermissionCheckerDelegate {
    private long TOUCH_TIME = 0;
    private static final long WAIT_TIME = 2000L;
    public abstract Bundle generateRoute();
    public abstract Map<String,Object> setNavigationParams();

    @SuppressWarnings("unchecked")
    public <T extends BaseDelegate> T getParentDelegate() {
        return (T) getParentFragment();
    }
    @Override
    public boolean onBackPressedSupport() {
        //获取栈顶的元素个数
        if (getFragmentManager().getBackStackEntryCount() > 1) {
           return false;
        } else {
            // The first press always arms the window, since TOUCH_TIME starts at 0.
            if (System.currentTimeMillis() - TOUCH_TIME < WAIT_TIME) {
                _mActivity.finish();
            } else {
                TOUCH_TIME = System.currentTimeMillis();
                Toast.makeText(_mActivity, "双击退出程序", Toast.LENGTH_LONG).show();
            }
            return true;
        }
    }
}
