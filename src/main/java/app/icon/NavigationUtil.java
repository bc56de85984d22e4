/*
 * Opens JS, native and tab pages on the activity held by NavigationActivityHolder, identifies
 * pages by type, path and unique id, and shows or removes React-based alerts. The openPage,
 * openPageWithParams and openJsPage* methods build a fragment and an argument bundle, then pass a
 * path-tagged ExtraTransaction to applyTransition, which picks the animations and either start or
 * startWithPop. showAlert moves to the UI thread and shows either an overlay on a page that
 * findDelegateInList locates or a dialog. Both record the alert in static maps that removeAlert
 * and hasAlert read. The opening and showing methods open or show nothing while the held activity
 * is invalid.
 */
package app.icon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentationMagician;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.bundle2.BundleConverter;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.xg.navigation.NavigationActivity;
import com.xg.navigation.NavigationActivityHolder;
import com.xg.navigation.AlertDialog;
import com.xg.navigation.JSCallBack;
import com.xg.navigation.delegates.BaseDelegate;
import com.xg.navigation.delegates.NavigationDelegate;
import com.xg.navigation.delegates.ReactDelegate;
import com.xg.navigation.delegates.bottom.BaseBottomDelegate;
import com.xg.navigation.view.NavigationBottomDelegate;
import com.xg.navigation.view.ReactFragment;
import com.xg.navigation.view.ReactItem;
import com.xg.navigation.view.ReactItemContainer;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.yokeyword.fragmentation.ExtraTransaction;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportHelper;

public class NavigationUtil {
    /**
     * Callbacks keyed by unique id, which getRegistryItem reads. A missing id yields null, while a
     * null id throws NullPointerException because ConcurrentHashMap rejects null keys.
     */
    final private static ConcurrentHashMap<String, JSCallBack> registry = new ConcurrentHashMap<>();

    // Window-level alerts shown as dialogs, keyed by alert id
    private static final ConcurrentHashMap alertDialogs = new ConcurrentHashMap<>();

    // Page-level alerts attached to a page's view hierarchy, keyed by alert id
    private static final ConcurrentHashMap alertViews = new ConcurrentHashMap<>();

    /**
     * Does nothing when the transaction, config or fragment is null or the config is empty. The
     * replace flag picks startWithPop(fragment) over start(fragment), and every other flag combination uses
     * start(fragment).
     */
    public static void applyTransition(ExtraTransaction transaction, String transitionsConfig, BaseDelegate fragment, boolean animated, boolean replace) {
        // Because the empty-config check comes before the animated flag, even a non-animated open
        // with an empty transitionsConfig starts nothing and drops the transaction.
        if (transaction == null || TextUtils.isEmpty(transitionsConfig) || fragment == null) return;
        if (!animated) {
            if (replace) {
                // The same no-animation resource fills all four setCustomAnimations slots, so
                // neither the entering nor the leaving fragment visibly animates.
                transaction.setCustomAnimations(com.xg.navigation.R.anim.pop_exit_no_anim,
                        com.xg.navigation.R.anim.pop_exit_no_anim,
                        com.xg.navigation.R.anim.pop_exit_no_anim,
                        com.xg.navigation.R.anim.pop_exit_no_anim)
                        .startWithPop(fragment);
            }else {
                transaction.setCustomAnimations(com.xg.navigation.R.anim.pop_exit_no_anim,
                        com.xg.navigation.R.anim.pop_exit_no_anim,
                        com.xg.navigation.R.anim.pop_exit_no_anim,
                        com.xg.navigation.R.anim.pop_exit_no_anim)
                        .start(fragment);
            }
            // Without this return, the switch below would start the same fragment a second time
            // with animations.
            return;
        }
        // The case match is exact and case-sensitive, so an animated call whose config is any
        // other string starts nothing. The empty check above also keeps a null config out of this
        // string switch, which would throw NullPointerException.
        switch (transitionsConfig) {
            case "FromRight":
                if (replace) {
                    // startWithPop pushes the new fragment and pops the current top, so the new
                    // page takes the old one's place in the back stack instead of stacking on it.
                    transaction.setCustomAnimations(com.xg.navigation.R.anim.h_fragment_enter,
                            com.xg.navigation.R.anim.h_fragment_pop_exit,
                            com.xg.navigation.R.anim.h_fragment_pop_enter,
                            com.xg.navigation.R.anim.h_fragment_exit)
                            .startWithPop(fragment);
                } else {
                    transaction.setCustomAnimations(com.xg.navigation.R.anim.h_fragment_enter,
                            com.xg.navigation.R.anim.h_fragment_pop_exit,
                            com.xg.navigation.R.anim.h_fragment_pop_enter,
                            com.xg.navigation.R.anim.h_fragment_exit)
                            .start(fragment);
                }
                break;
            case "FromBottom":
                if (replace) {
                    // The FromBottom branch mirrors FromRight and only swaps in the v_fragment
                    // animation set.
                    transaction.setCustomAnimations(com.xg.navigation.R.anim.v_fragment_enter,
                            com.xg.navigation.R.anim.v_fragment_pop_exit,
                            com.xg.navigation.R.anim.v_fragment_pop_enter,
                            com.xg.navigation.R.anim.v_fragment_exit)
                            .startWithPop(fragment);
                } else {
                    transaction.setCustomAnimations(com.xg.navigation.R.anim.v_fragment_enter,
                            com.xg.navigation.R.anim.v_fragment_pop_exit,
                            com.xg.navigation.R.anim.v_fragment_pop_enter,
                            com.xg.navigation.R.anim.v_fragment_exit)
                            .start(fragment);
                }
                break;
        }
    }

    /**
     * Returns one of the pageType strings that openPage accepts. NavigationBottomDelegate is
     * tested first, then ReactDelegate, then ReactItemContainer, so a fragment matching several
     * types reports the first one. Any other fragment, including a plain NavigationDelegate,
     * reports "NativePage".
     */
    public static String getPageType(Fragment fragment) {
        if (fragment == null){
            return "unknownPageType";
        }
        if (fragment instanceof NavigationBottomDelegate) {
            return "NativeTabPage";
        }
        if (fragment instanceof ReactDelegate) {
            return "JSPage";
        }
        if (fragment instanceof ReactItemContainer) {
            ReactItemContainer reactItemContainer = (ReactItemContainer) fragment;
            // Judges the container by the fragment SupportHelper.getTopFragment returns from the child manager.
            // An empty container counts as native.
            ISupportFragment iSupportFragment = SupportHelper.getTopFragment(reactItemContainer.getChildFragmentManager());
            if (iSupportFragment == null) {
                return "NativePage";
            }
            if (iSupportFragment instanceof ReactDelegate) {
                return "JSPage";
            } else {
                return "NativePage";
            }
        }else {
            return "NativePage";
        }
    }

    /**
     * For a container, the path comes from the "pagePath" entry of the top child's navigation
     * params when that child is a ReactItem. If the lookup throws, the child's tag is used, or ""
     * when the tag is null. A params map that lacks the key returns null rather than falling back.
     */
    public static String getPagePath(Fragment fragment) {
        if (fragment == null){
            return "unknownPagePath";
        }
        if (fragment instanceof ReactItemContainer) {
            ReactItemContainer reactItemContainer = (ReactItemContainer) fragment;
            ISupportFragment iSupportFragment = SupportHelper.getTopFragment(reactItemContainer.getChildFragmentManager());
            if (iSupportFragment == null) {
                return "unknownPagePath";
            } else {
                if (iSupportFragment instanceof ReactItem) {
                    ReactItem reactItem = (ReactItem) iSupportFragment;
                    try {
                        // A null map makes map.get throw NullPointerException, and a non-String
                        // value makes the cast throw ClassCastException. Either one sends control
                        // to the tag fallback.
                        Map map = reactItem.setNavigationParams();
                        String path = (String) map.get("pagePath");
                        return path;
                    } catch (Exception e) {
                        String path = reactItem.getTag();
                        if (path != null) {
                            return path;
                        } else {
                            return "";
                        }
                    }
                } else {
                    String path = "unknownPagePath";
                    try {
                        // If the top child is not a Fragment, the cast throws ClassCastException
                        // and the catch returns the preset "unknownPagePath". A tagless Fragment
                        // returns null.
                        path = ((Fragment) iSupportFragment).getTag();
                        return path;
                    } catch (Exception e) {
                        return path;
                    }
                }
            }
        }else {
            // The open methods tag their transactions with the page path, so fragments opened
            // through them report that path here. Fragments added without a tag return null.
            return fragment.getTag();
        }
    }

    /**
     * Scans the bottom delegate's active children from last to first. When any container's top
     * ReactItem carries the requested uniqueId, it returns the bottom delegate itself, not the
     * matching child; otherwise it returns null.
     */
    public static Fragment findTabDelegate (BaseBottomDelegate baseBottomDelegate, String uniqueId) {
        if (baseBottomDelegate == null || TextUtils.isEmpty(uniqueId)) return null;
        List<Fragment> fragments = FragmentationMagician.getActiveFragments(baseBottomDelegate.getChildFragmentManager());
        for (int i = fragments.size() - 1; i>= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment instanceof ReactItemContainer) {
                ReactItemContainer reactItemContainer = (ReactItemContainer) fragment;
                ISupportFragment iSupportFragment = SupportHelper.getTopFragment(reactItemContainer.getChildFragmentManager());
                if (iSupportFragment != null && iSupportFragment instanceof ReactItem) {
                    try {
                        ReactItem reactItem = (ReactItem) iSupportFragment;
                        Map params = reactItem.setNavigationParams();
                        String groupUniqueId = (String) params.get("uniqueId");
                        if (!TextUtils.isEmpty(groupUniqueId) && uniqueId.equals(groupUniqueId)) {
                            return baseBottomDelegate;
                        }
                    } catch (Exception e) {}
                }
            }
        }
        return null;
    }

    /**
     * The first type test that matches decides the result. For example, a ReactDelegate whose
     * setNavigationParams throws returns "" without reaching the getJsId check. A params map that
     * has no "uniqueId" returns null rather than "".
     */
    public static String getUniqueId(Fragment fragment) {
        if (fragment == null){
            return "";
        }
        if (fragment instanceof NavigationBottomDelegate) {
            try {
                NavigationBottomDelegate navigationBottomDelegate = (NavigationBottomDelegate)fragment;
                Map params = navigationBottomDelegate.setNavigationParams();
                return (String) params.get("uniqueId");
            } catch (Exception e) {
                return "";
            }
        }
        if (fragment instanceof ReactDelegate) {
            try {
                ReactDelegate reactDelegate = (ReactDelegate)fragment;
                Map params = reactDelegate.setNavigationParams();
                return (String) params.get("uniqueId");
            } catch (Exception e) {
                return "";
            }
        }
        if (fragment instanceof ReactItemContainer) {
            ReactItemContainer reactItemContainer = (ReactItemContainer) fragment;
            ISupportFragment iSupportFragment = SupportHelper.getTopFragment(reactItemContainer.getChildFragmentManager());
            // A container whose top child is not a ReactDelegate, or is empty, falls through to
            // the NavigationDelegate test on the container itself.
            if (iSupportFragment != null && iSupportFragment instanceof ReactDelegate) {
                try {
                    ReactDelegate reactDelegate = (ReactDelegate)iSupportFragment;
                    Map params = reactDelegate.setNavigationParams();
                    return (String) params.get("uniqueId");
                } catch (Exception e) {
                    return "";
                }
            }
        }
        if (fragment instanceof NavigationDelegate) {
            String jsId = ((NavigationDelegate)fragment).getJsId();
            return jsId;
        }
        return "";
    }

    /**
     * Dispatches on pageType. "JSPage" creates a ReactFragment and "NativeTabPage" a
     * NavigationBottomDelegate, while "NativePage" loads the class named by pagePath through
     * reflection. Each gets its params converted to a Bundle and a transaction tagged with
     * pagePath. Any other pageType opens nothing. Unlike openPageWithParams, no uniqueId is added
     * here, so the caller's params must supply any id later lookups need.
     */
    public static void openPage(String pageType, String pagePath, ReadableMap params, String transitionsConfig, boolean enableAnimated, boolean doReplace) {
        if (TextUtils.isEmpty(pageType) || TextUtils.isEmpty(pagePath) || NavigationActivityHolder.getInstance().isActivityInvalid()) return;
        NavigationActivity activity = NavigationActivityHolder.getInstance().getActivity();
        Fragment fragment = null;
        switch (pageType) {
            case "JSPage":
                ExtraTransaction transaction = activity.extraTransaction().setTag(pagePath);
                Bundle bundle = BundleConverter.toBundle(params);
                fragment = ReactFragment.newInstance(bundle);
                NavigationUtil.applyTransition(transaction, transitionsConfig, (BaseDelegate) fragment, enableAnimated, doReplace);
                break;
            case "NativePage":
                Class<NavigationDelegate> delegateClass = null;
                NavigationDelegate delegate;
                try {
                    // pagePath must be a fully qualified class name with an accessible no-argument
                    // constructor. A missing class, a failing constructor, or a class whose
                    // instance is not a NavigationDelegate throws inside the try (the last one at
                    // the implicit cast of the newInstance result). The catch prints the trace and
                    // breaks, so nothing opens.
                    delegateClass = (Class<NavigationDelegate>) Class.forName(pagePath);
                    delegate = delegateClass.newInstance();
                    if (delegate == null) return;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                Bundle nativeParams = BundleConverter.toBundle(params);
                // The arguments are attached before applyTransition hands the delegate to the
                // transaction, so they are in place before the fragment is added.
                delegate.setArguments(nativeParams);
                ExtraTransaction nativeTransaction = activity.extraTransaction().setTag(pagePath);
                applyTransition(nativeTransaction, transitionsConfig, delegate, enableAnimated, doReplace);
                break;
            case "NativeTabPage":
                ExtraTransaction tabTransaction = activity.extraTransaction().setTag(pagePath);
                Bundle tabBundle = BundleConverter.toBundle(params);
                fragment = NavigationBottomDelegate.newInstance(tabBundle);
                applyTransition(tabTransaction, transitionsConfig, (BaseDelegate) fragment, enableAnimated, doReplace);
                break;
        }
    }

    public static JSCallBack getRegistryItem(String uniqueId) {
        return registry.get(uniqueId);
    }

    /**
     * Joins the "alertId#" prefix, a random UUID and System.nanoTime(), such as the prefix
     * followed by the 36-character UUID and then digits like 123456789. showAlert uses it when the
     * caller supplies no "alertId".
     */
    public static String generateAlertId() {
        return "alertId#" + UUID.randomUUID()  + System.nanoTime();
    }

    /**
     * Opens an animated JS page and sets fromRight to true.
     */
    public static void openJsPage(final String jsPagePath) {
        openJsPageAnimated(jsPagePath, true);
    }

    /**
     * Always uses fromRight = true and a freshly created bundle.
     */
    public static void openJsPageAnimated (final String jsPagePath, boolean animated) {
        openJsPageWithBundle(jsPagePath, animated, true, null);
    }

    /**
     * Sets a fresh unique id and a pageType and pagePath in the bundle, which the caller may
     * supply. The fromRight flag only changes the "transitionsConfig" value stored in the bundle.
     */
    public static void openJsPageWithBundle (final String jsPagePath, boolean animated, boolean fromRight, Bundle extraBundle) {
        if (TextUtils.isEmpty(jsPagePath)) return;
        if (extraBundle == null) {
            extraBundle = new Bundle();
        }
        // Each call gets a new random id, so opening the same path twice produces two pages whose
        // ids findDelegateInList and getUniqueId can tell apart. The keys written here overwrite
        // same-named keys already in the caller's bundle.
        String uniqueId = UUID.randomUUID().toString();
        extraBundle.putString("uniqueId", uniqueId);
        if (fromRight) {
            extraBundle.putString("transitionsConfig", "FromRight");
        }else {
            extraBundle.putString("transitionsConfig", "FromBottom");
        }
        extraBundle.putString("pageType", "JSPage");
        extraBundle.putString("pagePath", jsPagePath);
        // When the activity is invalid, the caller's bundle has already been filled in, but no
        // page opens.
        if (!NavigationActivityHolder.getInstance().isActivityInvalid()) {
            ExtraTransaction transaction = NavigationActivityHolder.getInstance().getActivity().extraTransaction().setTag(jsPagePath);
            Fragment reactFragment = ReactFragment.newInstance(extraBundle);
            applyTransition(transaction, "FromRight", (BaseDelegate) reactFragment, animated, false);
        }
    }

    /**
     * Resolves the alert id (the caller's "alertId", or a generated one), the level and the
     * sub-params on the calling thread, then posts the display to the UI thread, where views and
     * dialogs must be created. "PageLevel" attaches an overlay to a page, "NavigationLevel" and
     * "WindowLevel" both become a dialog, and any other level value shows nothing.
     */
    public static void showAlert(final ReadableMap params) {
        Log.d("alert", params.toString());
        String internalAlertId = "";
        if (params.hasKey("alertId")) {
            internalAlertId = params.getString("alertId");
        } else {
            internalAlertId = NavigationUtil.generateAlertId();
        }
        // The final copies exist so that the anonymous Runnables below can capture these values.
        final String alertId = internalAlertId;
        final String level = params.getString("level");
        ReadableMap paramsTmp = null;
        if (params.hasKey("params")) {
            paramsTmp = params.getMap("params");
        } else {
            paramsTmp = Arguments.createMap();
        }
        final ReadableMap subParams = paramsTmp;
        if (!NavigationActivityHolder.getInstance().isActivityInvalid()) {
            final NavigationActivity activity = NavigationActivityHolder.getInstance().getActivity();
            if (TextUtils.equals(level, "PageLevel")) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPageLevelAlert(alertId, params, subParams);
                    }
                });
            } else if (TextUtils.equals(level, "NavigationLevel") || TextUtils.equals(level, "WindowLevel")) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDialogAlert(alertId, params, subParams);
                    }
                });
            }
        }
    }

    /**
     * Finds the target page by bindRoute.uniqueId among the activity's active fragments. It then
     * adds a full-size LinearLayout wrapping a ReactRootView, which runs the "alert" component, as
     * a sibling of the page's view inside that view's parent. A page with no view, or whose view
     * has no parent, falls back to a dialog. When no page matches, nothing is shown. Because
     * findDelegateInList returns the tab host for a page inside tabs, the overlay then covers the
     * tab host's area.
     */
    private static void showPageLevelAlert(final String alertId, ReadableMap params, ReadableMap parentParams) {
        if (!NavigationActivityHolder.getInstance().isActivityInvalid()) {
            final NavigationActivity activity = NavigationActivityHolder.getInstance().getActivity();
            // params must carry a "bindRoute" map holding the uniqueId of the page that the alert
            // belongs to.
            ReadableMap bindRoute = params.getMap("bindRoute");
            String uniqueId = bindRoute.getString("uniqueId");
            Fragment fragment = findDelegateInList(activity.getActiveFragments(), uniqueId);
            if (fragment != null) {
                View view = fragment.getView();
                if (view != null && view.getParent() != null) {
                    ReactRootView reactView = new ReactRootView(activity);
                    ReactApplication app = (ReactApplication) activity.getApplication();
                    ReactInstanceManager reactInstanceManager = app.getReactNativeHost().getReactInstanceManager();
                    LinearLayout linearLayout = new LinearLayout(activity);
                    reactView.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    linearLayout.addView(reactView);
                    ViewGroup viewGroup = (ViewGroup) view.getParent();
                    // The overlay is appended after the page view, so under the parent's default
                    // drawing order it is drawn over the page at full size.
                    viewGroup.addView(linearLayout, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    // The full alert params, not only the nested "params" map, become the initial
                    // props of the "alert" React component.
                    reactView.startReactApplication(reactInstanceManager, "alert", BundleConverter.toBundle(params));
                    // An earlier alert with the same id is removed before this one is recorded,
                    // so removeAlert reaches the one shown now.
                    removeAlert(alertId);
                    alertViews.put(alertId, linearLayout);
                } else {
                    showDialogAlert(alertId, params, parentParams);
                }
            }
        }
    }

    /**
     * Creates an AlertDialog on the activity, starts the React app inside it with the full alert
     * params, and shows it. parentParams is carried along but does not affect the result.
     */
    private static void showDialogAlert(final String alertId, ReadableMap params, ReadableMap parentParams) {
        if (!NavigationActivityHolder.getInstance().isActivityInvalid()) {
            NavigationActivity activity = NavigationActivityHolder.getInstance().getActivity();
            AlertDialog reactAlertDialog = new AlertDialog(activity);
            Bundle bundle = BundleConverter.toBundle(params);
            reactAlertDialog.startReactNativeApplication(bundle);
            reactAlertDialog.show();
            System.out.println("alertId add " + alertId);
            // An earlier alert with the same id is removed before this one is recorded, so
            // removeAlert reaches the one shown now.
            removeAlert(alertId);
            alertDialogs.put(alertId, reactAlertDialog);
        }
    }

    /**
     * Dismisses the dialog right away. The overlay is detached later on the parent's message
     * queue, after the React root is torn down. The map entry is removed at once, so
     * hasAlert turns false before the view is gone.
     */
    public static void removeAlert(final String alertId) {
        Log.d("NavigationUtil", "remove alert " + alertId + " " + alertDialogs.containsKey(alertId));
        if (alertDialogs.containsKey(alertId)) {
            AlertDialog reactAlertDialog = (AlertDialog) alertDialogs.get(alertId);
            reactAlertDialog.dismiss();
            alertDialogs.remove(alertId);
        }
        if (alertViews.containsKey(alertId)) {
            View view = (View) alertViews.get(alertId);
            // The parent is captured now, while the overlay is still attached. The posted task
            // runs on the parent's UI message queue after the current work finishes, which is why
            // the map entry below can be removed first.
            final ViewGroup parent = (ViewGroup) view.getParent();
            final View alertView = view;
            parent.post(new Runnable() {
                @Override
                public void run() {
                    // The React application is unmounted before the view leaves the hierarchy, so
                    // the overlay's React root is shut down rather than simply dropped.
                    if (alertView instanceof LinearLayout) {
                        LinearLayout linearLayout = (LinearLayout) alertView;
                        View childView = linearLayout.getChildAt(0);
                        if (childView != null && childView instanceof ReactRootView) {
                            ReactRootView reactRootView = (ReactRootView) childView;
                            reactRootView.unmountReactApplication();
                        }
                    }
                    parent.removeView(alertView);
                }
            });
            alertViews.remove(alertId);
        }
    }

    /**
     * Both show paths call removeAlert before recording an id, and removeAlert clears that id from
     * both maps, so an id sits in at most one map. True means a dialog or an overlay is currently
     * recorded under it.
     */
    public static Boolean hasAlert(String alertId) {
        return alertDialogs.containsKey(alertId) || alertViews.containsKey(alertId);
    }

    /**
     * Unlike openPage, this wraps the caller's Bundle under "params" in a new bundle with a fresh
     * uniqueId instead of converting a ReadableMap, and replace is always false. "JSPage" also
     * gets transitionsConfig "FromRight", pageType and pagePath keys. Native and tab pages get
     * only params and uniqueId. The transitionConfig argument still chooses the animation.
     */
    public static void openPageWithParams(String pageType, String targetPath, String transitionConfig, boolean doAnimation, Bundle params) {
        if (TextUtils.isEmpty(pageType) || TextUtils.isEmpty(targetPath) || NavigationActivityHolder.getInstance().isActivityInvalid()) return;
        Bundle extraBundle = new Bundle();
        extraBundle.putBundle("params", params);
        extraBundle.putString("uniqueId", UUID.randomUUID().toString());
        Fragment fragment = null;
        switch (pageType) {
            case "JSPage":
                extraBundle.putString("transitionsConfig", "FromRight");
                extraBundle.putString("pageType", "JSPage");
                extraBundle.putString("pagePath", targetPath);
                ExtraTransaction transaction = NavigationActivityHolder.getInstance().getActivity().extraTransaction().setTag(targetPath);
                fragment = ReactFragment.newInstance(extraBundle);
                NavigationUtil.applyTransition(transaction, transitionConfig, (BaseDelegate) fragment, doAnimation, false);
                break;
            case "NativePage":
                Class<NavigationDelegate> delegateClass = null;
                NavigationDelegate delegate;
                try {
                    delegateClass = (Class<NavigationDelegate>) Class.forName(targetPath);
                    delegate = delegateClass.newInstance();
                    if (delegate == null) return;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                delegate.setArguments(extraBundle);
                ExtraTransaction nativeTransaction = NavigationActivityHolder.getInstance().getActivity().extraTransaction().setTag(targetPath);
                applyTransition(nativeTransaction, transitionConfig, delegate, doAnimation, false);
                break;
            case "NativeTabPage":
                ExtraTransaction tabTransaction = NavigationActivityHolder.getInstance().getActivity().extraTransaction().setTag(targetPath);
                fragment = NavigationBottomDelegate.newInstance(extraBundle);
                applyTransition(tabTransaction, transitionConfig, (BaseDelegate) fragment, doAnimation, false);
                break;
        }
    }

    /**
     * Searches backwards, so the most recently added match wins when ids repeat. A bottom delegate
     * returns itself when its own uniqueId matches, or when the recursive search through its
     * children finds the id. For example, in the list [A: ReactDelegate with id x, B: tab host
     * whose inner page has id x], the result is B, not A. Containers match on their top ReactItem,
     * NavigationDelegates on their js id, and ReactDelegates on the params uniqueId.
     */
    public static Fragment findDelegateInList (List<Fragment> fragments, String uniqueId) {
        if (fragments != null && !TextUtils.isEmpty(uniqueId)) {
            for (int i = fragments.size() - 1; i>= 0; i--) {
                Fragment fragment = fragments.get(i);
                if (fragment != null) {
                    if (fragment instanceof NavigationBottomDelegate) {
                        try {
                            NavigationBottomDelegate navigationBottomDelegate = (NavigationBottomDelegate)fragment;
                            Map params = navigationBottomDelegate.setNavigationParams();
                            String internalUniqueId = (String) params.get("uniqueId");
                            if (!TextUtils.isEmpty(internalUniqueId) && uniqueId.equals(internalUniqueId)) {
                                return fragment;
                            } else {
                                BaseBottomDelegate baseBottomDelegate = (BaseBottomDelegate)fragment;
                                Fragment matchedChild = findDelegateInList(baseBottomDelegate.getChildFragments(), uniqueId);
                                if (matchedChild != null) {
                                    return fragment;
                                }
                            }
                        } catch (Exception e) {}
                    }
                    // The type tests are separate ifs rather than else-ifs, so a fragment that
                    // fits several types is tried against each of them. A swallowed exception in
                    // one test does not stop the others or the scan.
                    if (fragment instanceof ReactItemContainer) {
                        ReactItemContainer reactItemContainer = (ReactItemContainer) fragment;
                        ISupportFragment iSupportFragment = SupportHelper.getTopFragment(reactItemContainer.getChildFragmentManager());
                        if (iSupportFragment instanceof ReactItem) {
                            try {
                                ReactItem reactItem = (ReactItem) iSupportFragment;
                                Map params = reactItem.setNavigationParams();
                                String groupUniqueId = (String) params.get("uniqueId");
                                if (!TextUtils.isEmpty(groupUniqueId) && uniqueId.equals(groupUniqueId)) {
                                    return fragment;
                                }
                            } catch (Exception e) {}
                        }
                    }
                    if (fragment instanceof NavigationDelegate) {
                        String jsId = ((NavigationDelegate)fragment).getJsId();
                        if (!TextUtils.isEmpty(jsId) && uniqueId.equals(jsId)) {
                            return fragment;
                        }
                    }
                    if (fragment instanceof ReactDelegate) {
                        try {
                            ReactDelegate reactDelegate = (ReactDelegate)fragment;
                            Map params = reactDelegate.setNavigationParams();
                            String jsUniqueId = (String) params.get("uniqueId");
                            if (!TextUtils.isEmpty(jsUniqueId) && uniqueId.equals(jsUniqueId)) {
                                return fragment;
                            }
                        } catch (Exception e) {}
                    }
                }
            }
        }
        // Also reached for a null list or an empty uniqueId.
        return null;
    }
}
