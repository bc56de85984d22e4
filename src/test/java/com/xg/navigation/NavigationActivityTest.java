/*
 * Starts the launcher activity under Robolectric, drains the main looper, then expects a dialog
 * showing, a React page on top, a React context on the application, and a JS call that runs the
 * app with a route in its initial props.
 */
package com.xg.navigation;

import android.os.Looper;

import com.xg.navigation.view.ReactFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import reactjvm.JvmBridge;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

    @Test
    public void launcherShowsSplashAndStartsTheMainComponentPage() {
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.getTopFragment() instanceof ReactFragment);
        assertNotNull(NavigationApplication.instance.getReactContext());
        // The whole JS call log doubles as the failure message, so a miss prints every recorded
        // call.
        assertTrue(JvmBridge.jsCalls.toString(), JvmBridge.jsCalls.toString().contains("AppRegistry.runApplication [fresh, {initialProps={route="));
    }
}
