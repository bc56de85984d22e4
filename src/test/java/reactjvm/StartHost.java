/*
 * The app's host here (it stands in for a phone and for the JS bundle, which is not in the
 * repository): boots the app under Robolectric as a phone would (the Application from the
 * manifest, then the launcher activity), prints what is on screen and saves a screenshot, then runs
 * a script of JS-side calls, one a line: "Module.method [json arguments]", against the native
 * modules that NavigationApplication's ReactNativeHost registered, printing what each Promise or
 * Callback is answered and every call sent to JS (JvmBridge).
 *
 *   mvn -B -q test -Dtest=StartHost -Dsurefire.failIfNoSpecifiedTests=false -Dscript=FILE -Dscreenshot=FILE.png
 */
package reactjvm;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.xg.navigation.NavigationActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {

    private static final AtomicInteger answers = new AtomicInteger();

    /** The servers the app's hosts point at on this machine start before the Application. */
    @BeforeClass
    public static void servers() throws Exception {
        localserver.LocalServers.start();
    }

    @Test
    public void start() throws Exception {
        // A phone has an ANDROID_ID; Robolectric's device has none until it is given one.
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "f0e1d2c3b4a59687");
        Activity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(screen(activity));
        String screenshot = System.getProperty("screenshot", "target/start.png");
        screenshot(activity, screenshot);
        System.out.println("screenshot: " + screenshot);
        EventBus.getDefault().register(this);
        String script = System.getProperty("script");
        if (script != null && !script.isEmpty()) {
            for (String line : Files.readAllLines(Paths.get(script))) {
                if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                    call(line.trim());
                }
            }
            System.out.println(screen(activity));
        }
    }

    /** Every event native code posts on the app's EventBus, as an effect of a call. */
    @Subscribe
    public void onNativeEvent(Object event) {
        System.out.println("  [native event] " + event.getClass().getSimpleName() + " " + new com.google.gson.Gson().toJson(event));
    }

    /** What is on screen: the activity's views, then each dialog shown over it. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder("== on screen: " + activity.getClass().getSimpleName() + "\n");
        tree(activity.getWindow().getDecorView(), "  ", out);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                out.append("== dialog\n");
                tree(dialog.getWindow().getDecorView(), "  ", out);
            }
        }
        return out.toString();
    }

    private static void tree(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception e) {
                out.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append(" [").append(view.getWidth()).append('x').append(view.getHeight()).append("]\n");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tree(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }

    /** The activity's window with the dialogs shown over it, as a PNG. */
    public static void screenshot(Activity activity, String path) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialog.getWindow().getDecorView().draw(canvas);
            }
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs "Module.method [json arguments]" as React Native's bridge would and waits for its answer. */
    public static void call(String line) throws Exception {
        System.out.println("> " + line);
        int space = line.indexOf(' ');
        String target = space < 0 ? line : line.substring(0, space);
        JsonArray json = space < 0 ? new JsonArray() : new JsonParser().parse(line.substring(space + 1)).getAsJsonArray();
        String moduleName = target.substring(0, target.lastIndexOf('.'));
        String methodName = target.substring(target.lastIndexOf('.') + 1);
        NativeModule module = JvmBridge.findModule(moduleName);
        if (module == null) {
            System.out.println("  no native module " + moduleName);
            return;
        }
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
                int before = answers.get();
                method.invoke(module, arguments(method.getParameterTypes(), json));
                idleUntil(() -> answers.get() != before || !hasAnswer(method), 5000);
                if (!hasAnswer(method)) {
                    System.out.println("  done");
                }
                return;
            }
        }
        System.out.println("  no method " + methodName + " on " + moduleName);
    }

    /** Runs the main looper until the condition holds or the time has passed; tells whether it holds. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        for (long waited = 0; waited < millis && !condition.getAsBoolean(); waited += 10) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    private static boolean hasAnswer(Method method) {
        for (Class<?> type : method.getParameterTypes()) {
            if (type == Promise.class || type == Callback.class) {
                return true;
            }
        }
        return false;
    }

    private static Object[] arguments(Class<?>[] types, JsonArray json) {
        Object[] args = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == Promise.class || types[i] == Callback.class) {
                final String name = types[i] == Promise.class ? "promise" : "callback";
                args[i] = Proxy.newProxyInstance(types[i].getClassLoader(), new Class[]{types[i]}, (proxy, m, a) -> {
                    if (m.getDeclaringClass() == Object.class) {
                        return m.getName().equals("equals") ? proxy == a[0] : m.getName().equals("hashCode") ? 0 : name;
                    }
                    System.out.println("  " + name + "." + m.getName() + " " + java.util.Arrays.deepToString(a));
                    answers.incrementAndGet();
                    return null;
                });
            } else {
                args[i] = value(next < json.size() ? json.get(next++) : null, types[i]);
            }
        }
        return args;
    }

    private static Object value(JsonElement element, Class<?> type) {
        if (element == null || element.isJsonNull()) {
            return type == boolean.class ? false : type == int.class ? 0 : type == double.class ? 0.0 : null;
        }
        if (type == int.class || type == Integer.class) return element.getAsInt();
        if (type == double.class || type == Double.class) return element.getAsDouble();
        if (type == float.class || type == Float.class) return element.getAsFloat();
        if (type == boolean.class || type == Boolean.class) return element.getAsBoolean();
        if (type == String.class) return element.getAsString();
        return rn(element);
    }

    /** JSON as React Native's bridge hands it to Java: ReadableMap/ReadableArray of the JS values. */
    private static Object rn(JsonElement element) {
        if (element.isJsonObject()) {
            JavaOnlyMap map = new JavaOnlyMap();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
                Object value = rn(entry.getValue());
                if (value == null) map.putNull(entry.getKey());
                else if (value instanceof String) map.putString(entry.getKey(), (String) value);
                else if (value instanceof Boolean) map.putBoolean(entry.getKey(), (Boolean) value);
                else if (value instanceof Double) map.putDouble(entry.getKey(), (Double) value);
                else if (value instanceof JavaOnlyMap) map.putMap(entry.getKey(), (JavaOnlyMap) value);
                else map.putArray(entry.getKey(), (JavaOnlyArray) value);
            }
            return map;
        }
        if (element.isJsonArray()) {
            List<Object> values = new ArrayList<>();
            for (JsonElement item : (JsonArray) element) {
                values.add(rn(item));
            }
            return JavaOnlyArray.from(values);
        }
        if (element.isJsonNull()) return null;
        JsonPrimitive primitive = (JsonPrimitive) element;
        if (primitive.isBoolean()) return primitive.getAsBoolean();
        if (primitive.isNumber()) return primitive.getAsDouble();
        return primitive.getAsString();
    }
}
