/*
 * Stand-in for React Native's native bridge (see JvmBridge): SoLoader loads Android .so libraries,
 * which the JVM can't use; its init does nothing here.
 */
package reactjvm;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SoLoader.class)
public class ShadowSoLoader {

    /**
     * Empty, unlike SoLoader's real setup.
     */
    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
    }

    @Implementation
    protected static void init(Context context, int flags) {
    }
}
