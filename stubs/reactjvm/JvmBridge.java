/*
 * Stand-in for React Native's native bridge (CatalystInstance, its queues and the JS engine), which
 * do not load on the JVM. React Native's Java layer stays the real one: the React context, the
 * packages and the native modules are made by React Native's own code; what would cross to JS is
 * printed and recorded in jsCalls, so a run shows every event and call sent to JS.
 */
package reactjvm;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ModuleHolder;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.appregistry.AppRegistry;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

public final class JvmBridge {

    /** Every call that native code made to JS, as "Module.method [args]". */
    public static final List<String> jsCalls = Collections.synchronizedList(new ArrayList<String>());

    private static NativeModuleRegistry registry;

    private JvmBridge() {
    }

    /** Creates the React context as ReactInstanceManager would, with this bridge in place of the native one. */
    static void createContext(ReactInstanceManager manager) throws Exception {
        // The context is built at once on the calling thread, whereas React Native's
        // ReactInstanceManager builds it on a background thread.
        ReactApplicationContext context = new ReactApplicationContext(
                (android.content.Context) field(manager, "mApplicationContext"));
        Method processPackages = ReactInstanceManager.class.getDeclaredMethod(
                "processPackages", ReactApplicationContext.class, List.class, boolean.class);
        processPackages.setAccessible(true);
        registry = (NativeModuleRegistry) processPackages.invoke(
                manager, context, field(manager, "mPackages"), false);
        // The catalyst instance is a proxy with no JS engine behind it, so nothing given to it
        // runs any JavaScript.
        context.initializeWithInstance(proxy(CatalystInstance.class, new Catalyst()));
        setField(manager, "mHasStartedCreatingInitialContext", true);
        setField(manager, "mCurrentReactContext", context);
        for (ReactRootView rootView : new ArrayList<>((List<ReactRootView>) field(manager, "mAttachedRootViews"))) {
            runApplication(context, rootView);
        }
        Method lifecycle = ReactInstanceManager.class.getDeclaredMethod("moveReactContextToCurrentLifecycleState");
        lifecycle.setAccessible(true);
        lifecycle.invoke(manager);
    }

    static void attachRootView(ReactInstanceManager manager, ReactRootView rootView) throws Exception {
        ((List<ReactRootView>) field(manager, "mAttachedRootViews")).add(rootView);
        ReactContext context = manager.getCurrentReactContext();
        if (context != null) {
            runApplication(context, rootView);
        }
    }

    private static void runApplication(ReactContext context, ReactRootView rootView) throws Exception {
        Method moduleName = ReactRootView.class.getDeclaredMethod("getJSModuleName");
        moduleName.setAccessible(true);
        WritableMap params = Arguments.createMap();
        if (rootView.getAppProperties() != null) {
            params.putMap("initialProps", Arguments.fromBundle(rootView.getAppProperties()));
        }
        context.getJSModule(AppRegistry.class).runApplication((String) moduleName.invoke(rootView), params);
    }

    /** The registered native module that JS knows by this name, or null. */
    public static NativeModule findModule(String name) throws Exception {
        for (ModuleHolder holder : ((Map<String, ModuleHolder>) field(registry, "mModules")).values()) {
            if (holder.getName().equals(name)) {
                return holder.getModule();
            }
        }
        return null;
    }

    private static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, handler);
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class || type == long.class || type == short.class || type == byte.class) return 0;
        if (type == double.class || type == float.class) return 0.0;
        return null;
    }

    /** The catalyst instance: native modules from React Native's registry, JS modules recorded. */
    private static class Catalyst implements InvocationHandler {
        private final MessageQueueThread queue = proxy(MessageQueueThread.class, new Queue());

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            switch (method.getName()) {
                case "getReactQueueConfiguration":
                    // Every method whose name ends in Thread gives the same queue, for UI, native
                    // modules and JS alike, where React Native keeps separate threads.
                    return proxy(ReactQueueConfiguration.class, (p, m, a) ->
                            m.getName().endsWith("Thread") ? queue : null);
                case "getJSModule":
                    final Class<?> jsModule = (Class<?>) args[0];
                    // Calls on a JS module are only recorded and answered with a default value
                    // instead of crossing to JS.
                    return proxy(jsModule, (p, m, a) -> {
                        record(jsModule.getSimpleName() + "." + m.getName(), a);
                        return defaultValue(m.getReturnType());
                    });
                case "hasNativeModule":
                    return registry.hasModule((Class) args[0]);
                case "getNativeModule":
                    return registry.getModule((Class) args[0]);
                case "getNativeModules":
                    return registry.getAllModules();
                case "invokeCallback":
                case "callFunction":
                    record(method.getName(), args);
                    return null;
                // Answers true though no bundle has been loaded.
                case "hasRunJSBundle":
                    return true;
                case "toString":
                    return "JvmBridge.Catalyst";
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                default:
                    // Any other catalyst call does nothing and answers a default value.
                    return defaultValue(method.getReturnType());
            }
        }
    }

    private static void record(String call, Object[] args) {
        String line = call + " " + (args == null ? "[]" : Arrays.deepToString(args));
        jsCalls.add(line);
        System.out.println("[to JS] " + line);
    }

    /** One queue for the UI, native-module and JS threads: work runs at once on the calling thread. */
    private static class Queue implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            switch (method.getName()) {
                case "runOnQueue":
                    ((Runnable) args[0]).run();
                    return null;
                case "callOnQueue":
                    FutureTask<Object> task = new FutureTask<>((java.util.concurrent.Callable<Object>) args[0]);
                    // The callable has already run when the future is returned, so get never
                    // waits.
                    task.run();
                    return task;
                case "isOnThread":
                    return true;
                default:
                    return defaultValue(method.getReturnType());
            }
        }
    }
}
