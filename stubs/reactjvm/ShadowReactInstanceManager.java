/*
 * Stand-in for React Native's native bridge (see JvmBridge): a Robolectric shadow of
 * ReactInstanceManager that makes the React context with JvmBridge in place of the C++ bridge and
 * JS engine, and starts root views' JS applications through it.
 */
package reactjvm;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(ReactInstanceManager.class)
public class ShadowReactInstanceManager {

    @RealObject
    private ReactInstanceManager realManager;

    @Implementation
    protected void createReactContextInBackground() throws Exception {
        // Runs at once on this thread, unlike the real background creation.
        JvmBridge.createContext(realManager);
    }

    @Implementation
    protected void recreateReactContextInBackground() throws Exception {
        JvmBridge.createContext(realManager);
    }

    @Implementation
    protected void attachRootView(ReactRootView rootView) throws Exception {
        JvmBridge.attachRootView(realManager, rootView);
    }
}
