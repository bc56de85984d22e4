package emitter;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.xg.navigation.JSCallBack;
import com.xg.navigation.NativeNavigationEmitter;
import com.xg.navigation.NavigationApplication;
import com.xg.navigation.util.NavigationUtil;

/**
 * Sends an event to JS whose answer comes back: the callback is registered under a new id, which
 * goes to JS in args[resultKey] ({callBackID, valueType: "function"}); JS answers through
 * NativeNavigationEmitter.callBack(callBackID, result).
 */
public class EventEmitter {

    public static void emit(String eventName, WritableMap args, final JSCallBack callback, String resultKey, boolean removeAfterAnswer) {
        final String callBackId = NavigationUtil.generateJsCallBackId();
        // With removeAfterAnswer, the wrapper unregisters the id before it calls back, so only the
        // first answer gets through. Without it the callback stays registered for later answers.
        NavigationUtil.registerJsCallBack(callBackId, !removeAfterAnswer ? callback : new JSCallBack() {
            @Override
            public void apply(ReadableMap params) {
                NavigationUtil.unregisterJsCallBack(callBackId);
                callback.apply(params);
            }
        });
        WritableMap result = Arguments.createMap();
        result.putString("callBackID", callBackId);
        result.putString("valueType", "function");
        // The reply handle is written into the caller's args map, which is changed in place under
        // resultKey.
        args.putMap(resultKey, result);
        NativeNavigationEmitter.sendEvent(NavigationApplication.instance.getReactContext(), eventName, args);
    }
}
