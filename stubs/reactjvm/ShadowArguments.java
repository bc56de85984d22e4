/*
 * Stand-in for React Native's native bridge (see JvmBridge): Arguments.createMap()/createArray()
 * make WritableNativeMap/Array, which are JNI; on the JVM they give React Native's own pure-Java
 * JavaOnlyMap/JavaOnlyArray.
 */
package reactjvm;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Arguments.class)
public class ShadowArguments {

    @Implementation
    protected static WritableMap createMap() {
        // JavaOnlyMap here, where Arguments gives WritableNativeMap.
        return new JavaOnlyMap();
    }

    @Implementation
    protected static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
