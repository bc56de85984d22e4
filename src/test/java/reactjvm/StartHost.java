/*
 * The app's host here (it stands in for a phone and for the JS bundle, which is not in the
 * repository): boots the app under Robolectric as a phone would (the Application from the
 * manifest, then the launcher activity), prints what is on screen and saves a screenshot, then runs
 * a script of JS-side calls, one a line: "Module.method [json arguments]", against the native
 * modules that NavigationApplication's ReactNativeHost registered, printing what each Promise or
 * Callback is answered, every call sent to JS (JvmBridge), each toast and the activity's finish.
 * Script lines can also act as the user does: "tap NAME [n]" (the n-th shown view whose id name or
 * text is NAME), "type NAME text", "back" and "screen [FILE.png]". "${sms:PHONE}" stands for the
 * last SMS code sent to PHONE and "${updateHost}" for the update server's URL, which runs when
 * -Dupdate gives its files.
 *
 *   mvn -B -q test -Dtest=StartHost -Dsurefire.failIfNoSpecifiedTests=false -Dscript=FILE -Dscreenshot=FILE.png
 *       [-Dupdate=base.zip,bundle.zip,bundle.patch,app.apk,appVersion,appMinVersion,jsVersion]
 */
package reactjvm;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import amapsearch.PoiSearchServer;
import updateserver.UpdateServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs as a JUnit test under Robolectric. NATIVE graphics mode is what lets the screenshots hold
 * real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {

    /**
     * Counts every Promise or Callback invocation across all calls. call() compares it with its
     * value from before the invoke to tell that an answer came.
     */
    private static final AtomicInteger answers = new AtomicInteger();
    private static final String SCREENSHOT = System.getProperty("screenshot", "target/start.png");
    private static UpdateServer update;
    /**
     * Numbers the "screen" lines that give no file name.
     */
    private static int screenshots;
    /**
     * Index of the next toast not yet printed, so each toast prints once across lines.
     */
    private static int toasts;
    private static boolean finished;

    /** The local servers the app's hosts point at start before the Application. */
    @BeforeClass
    public static void servers() throws Exception {
        localserver.LocalServers.start();
        // Needs exactly seven comma-separated values. With no property, "".split(",") gives one
        // element, so no update server is made.
        String[] files = System.getProperty("update", "").split(",");
        if (files.length == 7) {
            update = new UpdateServer(new File(files[0]), new File(files[1]), new File(files[2]), new File(files[3]), files[4], files[5], files[6]);
        }
    }

    @Test
    public void start() throws Exception {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // A phone has an ANDROID_ID; Robolectric's device has none until it is given one.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "f0e1d2c3b4a59687");
        // the AMap search stand-in, with the app's key from the manifest
        String key = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("com.amap.api.v2.apikey");
        new PoiSearchServer(new File(StartHost.class.getResource("/amap/pois.json").toURI()), key).pointAt();
        // setup() brings the activity up to resumed. Idling the main looper then runs what it
        // posted, so the first screen shows that work.
        Activity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(screen(activity));
        screenshot(activity, SCREENSHOT);
        System.out.println("screenshot: " + SCREENSHOT);
        // Registered after the first screen, so only events posted from then on are printed.
        EventBus.getDefault().register(this);
        String script = System.getProperty("script");
        if (script != null && !script.isEmpty()) {
            for (String line : Files.readAllLines(Paths.get(script))) {
                if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                    // Placeholders are filled as each line runs, so ${sms:PHONE} gives the code
                    // sent by an earlier line.
                    run(activity, placeholders(line.trim()));
                    shown(activity);
                }
            }
            System.out.println(screen(activity));
        }
    }

    /** A script line: what the user does on the screen, or a JS-side call. */
    private static void run(Activity activity, String line) throws Exception {
        // A limit of 3 keeps the spaces in "type NAME text". For tap, the third word is n.
        String[] words = line.split(" ", 3);
        if (!words[0].matches("tap|type|back|screen")) {
            call(line);
            // The app reports its check to the update server by its own request. Waits up to 10 s
            // for that server to record addUpdateResult.
            if (update != null && line.startsWith("TbbUpdateTool.checkUpdate")) {
                idleUntil(() -> !update.received("addUpdateResult").isEmpty(), 10000);
            }
            return;
        }
        System.out.println("> " + line);
        if (words[0].equals("screen")) {
            // For example, "target/start.png" becomes "target/start-1.png", then "-2.png". A path
            // not ending in .png gets "-1.png" appended.
            String path = words.length > 1 ? words[1] : SCREENSHOT.replaceFirst("(\\.png)?$", "-" + ++screenshots + ".png");
            System.out.println(screen(activity));
            screenshot(activity, path);
            System.out.println("screenshot: " + path);
        } else if (words[0].equals("back")) {
            activity.onBackPressed();
        } else {
            boolean type = words[0].equals("type");
            // type searches TextViews only and always takes the first match. tap takes the n-th,
            // counted from 1.
            View view = find(activity, type ? TextView.class : View.class, words[1], !type && words.length > 2 ? Integer.parseInt(words[2]) : 1);
            if (view == null) {
                System.out.println("  no view " + words[1] + " on screen");
            } else if (type) {
                ((TextView) view).setText(words.length > 2 ? words[2] : "");
            } else {
                // A text inside a button is often not clickable itself, so the click goes to the
                // nearest clickable ancestor. If none is clickable, it goes to the topmost View
                // parent.
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
            }
        }
        // what the action started (requests, page changes) goes on until the screen stays the same
        String[] last = {""};
        long[] since = {0};
        idleUntil(() -> {
            String now = screen(activity);
            if (!now.equals(last[0])) {
                last[0] = now;
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 500;
        }, 5000);
    }

    /** The n-th shown view of a type, in the dialogs shown and then the activity, whose id name or text is name. */
    private static View find(Activity activity, Class<?> type, String name, int n) {
        List<View> found = new ArrayList<>();
        // Matches in shown dialogs are counted before those in the activity.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), type, name, found);
            }
        }
        collect(activity.getWindow().getDecorView(), type, name, found);
        return found.size() >= n ? found.get(n - 1) : null;
    }

    private static void collect(View view, Class<?> type, String name, List<View> found) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A text match must equal the whole text, not just part of it.
        if (type.isInstance(view) && (name.equals(idName(view)) || view instanceof TextView && name.contentEquals(((TextView) view).getText()))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, name, found);
            }
        }
    }

    /** The script's placeholders: ${sms:PHONE} and ${updateHost}. */
    private static String placeholders(String line) {
        if (update != null) {
            line = line.replace("${updateHost}", update.getHostUrl());
        }
        // Each ${sms:PHONE} is replaced by the code the account server holds for that phone when
        // the line runs.
        Matcher sms = Pattern.compile("\\$\\{sms:(\\w+)}").matcher(line);
        StringBuffer out = new StringBuffer();
        while (sms.find()) {
            sms.appendReplacement(out, String.valueOf(localserver.LocalServers.account.smsCode(sms.group(1))));
        }
        return sms.appendTail(out).toString();
    }

    /** Prints the toasts shown since the last line, and when the activity has finished. */
    private static void shown(Activity activity) {
        List<Toast> shown = shadowOf(activity.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            // The toast's text is read by reflection from its shadow's "text" field.
            System.out.println("  [toast] " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
        }
        if (activity.isFinishing() && !finished) {
            finished = true;
            System.out.println("  [finished] " + activity.getClass().getSimpleName());
        }
    }

    /** Every event native code posts on the app's EventBus, as an effect of a call. */
    @Subscribe
    public void onNativeEvent(Object event) {
        // With EventBus's default event inheritance, an Object subscriber receives events of every
        // type.
        System.out.println("  [native event] " + event.getClass().getSimpleName() + " " + new com.google.gson.Gson().toJson(event));
    }

    /** What is on screen: the activity's views, then each dialog shown over it. */
    public static String screen(Activity activity) {
        // This text also drives the settle check in run(), so anything printed here counts as a
        // change.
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
            out.append(" #").append(idName(view));
        }
        // Empty texts are left out.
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

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            // Ids that are not resource entries, such as generated ones, throw here, so the number
            // is shown instead.
            return String.valueOf(view.getId());
        }
    }

    /** The activity's window with the dialogs shown over it, as a PNG. */
    public static void screenshot(Activity activity, String path) throws Exception {
        View view = activity.getWindow().getDecorView();
        // createBitmap rejects a width or height of 0, which a window not yet laid out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                // A dialog's decor view draws from the canvas origin, over the activity's pixels.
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
        // The arguments must form one JSON array. A line with no space passes none.
        JsonArray json = space < 0 ? new JsonArray() : new JsonParser().parse(line.substring(space + 1)).getAsJsonArray();
        // The module name is everything before the last dot.
        String moduleName = target.substring(0, target.lastIndexOf('.'));
        String methodName = target.substring(target.lastIndexOf('.') + 1);
        NativeModule module = JvmBridge.findModule(moduleName);
        if (module == null) {
            System.out.println("  no native module " + moduleName);
            return;
        }
        // The first @ReactMethod with that name is used. Overloads are not told apart.
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
                int before = answers.get();
                try {
                    method.invoke(module, arguments(method.getParameterTypes(), json));
                } catch (java.lang.reflect.InvocationTargetException e) {
                    System.out.println("  threw " + e.getCause());
                    return;
                }
                // Waits up to 5 s for a Promise or Callback answer. A method without one only gets
                // the looper run, then prints "done".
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
        // Only the sleeps count toward millis, so the real wait can be longer.
        for (long waited = 0; waited < millis && !condition.getAsBoolean(); waited += 10) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs what the last check posted.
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
                // Stands in for the JS side. Each resolve, reject or invoke is printed with its
                // arguments and counted.
                args[i] = Proxy.newProxyInstance(types[i].getClassLoader(), new Class[]{types[i]}, (proxy, m, a) -> {
                    if (m.getDeclaringClass() == Object.class) {
                        // Object methods are answered here and not counted: equals is identity,
                        // hashCode is 0, toString is the name.
                        return m.getName().equals("equals") ? proxy == a[0] : m.getName().equals("hashCode") ? 0 : name;
                    }
                    System.out.println("  " + name + "." + m.getName() + " " + java.util.Arrays.deepToString(a));
                    answers.incrementAndGet();
                    return null;
                });
            } else {
                // JSON values fill the non-Promise, non-Callback parameters in order. Missing ones
                // take defaults.
                args[i] = value(next < json.size() ? json.get(next++) : null, types[i]);
            }
        }
        return args;
    }

    private static Object value(JsonElement element, Class<?> type) {
        if (element == null || element.isJsonNull()) {
            // A missing or null value gives false, 0 or 0.0 for those primitives and null
            // otherwise.
            return type == boolean.class ? false : type == int.class ? 0 : type == double.class ? 0.0 : null;
        }
        if (type == int.class || type == Integer.class) return element.getAsInt();
        if (type == double.class || type == Double.class) return element.getAsDouble();
        if (type == float.class || type == Float.class) return element.getAsFloat();
        if (type == boolean.class || type == Boolean.class) return element.getAsBoolean();
        if (type == String.class) return element.getAsString();
        // Any other parameter type gets the bridge form built by rn().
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
        // Every number becomes a Double, as JS numbers do; 3 arrives as 3.0.
        if (primitive.isNumber()) return primitive.getAsDouble();
        return primitive.getAsString();
    }
}
