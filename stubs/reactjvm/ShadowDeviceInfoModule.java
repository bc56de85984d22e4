/*
 * Stand-in for React Native's native bridge (see JvmBridge): the dimensions event that
 * DeviceInfoModule sends to JS is built as a WritableNativeMap, which is JNI; here it carries the
 * same display metrics as a plain map.
 */
package reactjvm;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.deviceinfo.DeviceInfoModule;
import com.facebook.react.uimanager.DisplayMetricsHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Field;

@Implements(DeviceInfoModule.class)
public class ShadowDeviceInfoModule {

    @RealObject
    private DeviceInfoModule realModule;

    @Implementation
    protected void emitUpdateDimensionsEvent() throws Exception {
        Field context = DeviceInfoModule.class.getDeclaredField("mReactApplicationContext");
        context.setAccessible(true);
        Field fontScale = DeviceInfoModule.class.getDeclaredField("mFontScale");
        fontScale.setAccessible(true);
        ((ReactContext) context.get(realModule))
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("didUpdateDimensions", DisplayMetricsHolder.getDisplayMetricsMap(fontScale.getFloat(realModule)));
    }
}
