/*
 * Pushes React pages onto NavigationActivity.currentActivity through Fragmentation's
 * ExtraTransaction, and inspects fragments to report a page's type, path and unique id. Each push
 * entry point fills a Bundle of page settings, wraps it with ReactFragment.newInstance and passes
 * it to pushWithTransition. That method picks the animation set and then either starts the new
 * fragment or swaps it for the current top one. push also registers a JSCallBack in a static map
 * under a generated id and writes that id into the page's params, so getJsCallBackByID can look
 * the callback up later.
 */
package com.xg.navigation.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentationMagician;
import android.text.TextUtils;

import com.xg.navigation.JSCallBack;
import com.xg.navigation.NavigationActivity;
import com.xg.navigation.R;
import com.xg.navigation.constants.NavigationConstants;
import com.xg.navigation.delegates.BaseDelegate;
import com.xg.navigation.delegates.NavigationDelegate;
import com.xg.navigation.delegates.ReactDelegate;
import com.xg.navigation.delegates.bottom.BaseBottomDelegate;
import com.xg.navigation.view.NavigationBottomDelegate;
import com.xg.navigation.view.ReactFragment;
import com.xg.navigation.view.ReactItem;
import com.xg.navigation.view.ReactItemContainer;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.yokeyword.fragmentation.ExtraTransaction;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportHelper;

public class NavigationUtil {

  /**
   * The map is shared by all callers. ConcurrentHashMap allows access from several threads and
   * rejects null keys and values, so registering a null callback throws NullPointerException.
   * Entries stay until unregisterJsCallBack removes them.
   */
  private static final ConcurrentHashMap<String, JSCallBack> callBackHashMap = new ConcurrentHashMap<>();

  public static void pushWithTransition(ExtraTransaction transaction, String transitionConfig, BaseDelegate delegate, boolean animated, boolean isPop) {
    // If any input is missing, nothing is pushed; this includes an empty transitionConfig when
    // animated is false.
    if (transaction == null || TextUtils.isEmpty(transitionConfig) || delegate == null) return;
    // Without animation the config is not consulted, and all four slots get pop_exit_no_anim.
    if (!animated) {
      // startWithPop puts the new fragment in place of the current top one, while start stacks it
      // on top.
      if (isPop) {
        transaction.setCustomAnimations(R.anim.pop_exit_no_anim,
                R.anim.pop_exit_no_anim,
                R.anim.pop_exit_no_anim,
                R.anim.pop_exit_no_anim).startWithPop(delegate);
      } else {
        transaction.setCustomAnimations(R.anim.pop_exit_no_anim,
                R.anim.pop_exit_no_anim,
                R.anim.pop_exit_no_anim,
                R.anim.pop_exit_no_anim)
                .start(delegate);
      }
      return;
    }
    switch (transitionConfig) {
      case NavigationConstants.FROM_RIGHT:
        if (isPop){
          transaction.setCustomAnimations(R.anim.h_fragment_enter,
                  R.anim.h_fragment_pop_exit,
                  R.anim.h_fragment_pop_enter,
                  R.anim.h_fragment_exit).startWithPop(delegate);
        } else {
          transaction.setCustomAnimations(R.anim.h_fragment_enter,
                  R.anim.h_fragment_pop_exit,
                  R.anim.h_fragment_pop_enter,
                  R.anim.h_fragment_exit)
                  .start(delegate);
        }
        break;

      case NavigationConstants.FROM_BOTTOM:

        if (isPop){
          transaction.setCustomAnimations(R.anim.v_fragment_enter,
                  R.anim.v_fragment_pop_exit,
                  R.anim.v_fragment_pop_enter,
                  R.anim.v_fragment_exit).startWithPop(delegate);
        } else {
          transaction.setCustomAnimations(R.anim.v_fragment_enter,
                  R.anim.v_fragment_pop_exit,
                  R.anim.v_fragment_pop_enter,
                  R.anim.v_fragment_exit).
                  start(delegate);
        }
        break;

      // An unrecognised config with animated true starts no fragment at all.
      default:
        break;
    }
  }

  /**
   * Classifies a fragment by the first type it matches, checked in this order. Null gives
   * "unknownPageType", and any other fragment that matches no type counts as NATIVE_PAGE.
   */
  public static String getPageType(Fragment fragment) {
    String currentPageType = "unknownPageType";

    if (fragment == null) {

    } else if (fragment instanceof NavigationBottomDelegate) {
      currentPageType = NavigationConstants.NATIVE_TAB_PAGE;

    } else if (fragment instanceof ReactDelegate) {
      currentPageType = NavigationConstants.JS_PAGE;

    } else if (fragment instanceof ReactItemContainer) {
      // A container reports the type of its top child: JS_PAGE for a ReactDelegate, and
      // NATIVE_PAGE otherwise, including when it has no child.
      ISupportFragment topChild = SupportHelper.getTopFragment(fragment.getChildFragmentManager());
      if (topChild != null && topChild instanceof ReactDelegate) {
        currentPageType = NavigationConstants.JS_PAGE;
      } else {
        currentPageType = NavigationConstants.NATIVE_PAGE;
      }

    } else {
      currentPageType = NavigationConstants.NATIVE_PAGE;

    }

    return currentPageType;
  }

  /**
   * A container answers with its top child's path, and any other fragment returns its own tag,
   * which may be null. A null fragment or an empty container gives "unknownPagePath".
   */
  public static String getPagePath(Fragment fragment) {
    String currentPagePath = "unknownPagePath";
    if (fragment == null) {
      return currentPagePath;
    } else if (fragment instanceof ReactItemContainer) {
      ISupportFragment topChild = SupportHelper.getTopFragment(fragment.getChildFragmentManager());
      if (topChild == null) {
        return currentPagePath;
      } else if (topChild instanceof ReactItem) {
        try {
          // A missing "pagePath" entry yields null here. Only an exception, such as one from a
          // non-String value, falls back to the child's tag, or to an empty string when the child
          // has no tag.
          currentPagePath = (String) ((ReactItem) topChild).setNavigationParams().get("pagePath");
        } catch(Exception e) {
          currentPagePath = ((ReactItem) topChild).getTag();
          if (currentPagePath == null) {
            currentPagePath = "";
          }
        };
      } else {
        try {
          currentPagePath = ((Fragment) topChild).getTag();
        } catch (Exception e) {

        }
      }
    } else {
      currentPagePath = fragment.getTag();
    }

    return currentPagePath;
  }

  /**
   * Scans the container's active children from last to first. It returns the container itself, not
   * the child, when a ReactItemContainer child's top ReactItem holds the given uniqueId. For
   * children [A, B] where B's item holds "x", B is checked first and matchTabs(c, "x") returns c.
   * No match, a null container or an empty id gives null.
   */
  public static Fragment matchTabs(BaseBottomDelegate containerFragment, String uniqueId) {
    Fragment result = null;
    if (containerFragment == null || TextUtils.isEmpty(uniqueId)) return result;

    List<Fragment> fragmentList = FragmentationMagician.getActiveFragments(containerFragment.getChildFragmentManager());

    int length = fragmentList.size();
    for (int i = length - 1 ; i >= 0 ; i--) {
      Fragment currentChild = fragmentList.get(i);
      if (currentChild == null || !(currentChild instanceof ReactItemContainer)) continue;
      ISupportFragment runningFragment = SupportHelper.getTopFragment(currentChild.getChildFragmentManager());
      if (runningFragment == null || !(runningFragment instanceof ReactItem)) continue;

      try {
        String currentFragmentUniqueId = (String) ((ReactItem) runningFragment).setNavigationParams().get("uniqueId");
        if (uniqueId.equals(currentFragmentUniqueId)) {
          return containerFragment;
        }
      } catch (Exception e) {
        // do nothing while it throws a exception
      }
    }
    return result;
  }

  /**
   * Returns "" for null, for a fragment that matches no type, or when reading the params throws.
   * Delegates read "uniqueId" from their params, a NavigationDelegate uses getJsId, and a
   * container defers to its top child.
   */
  public static String getPageUniqueId(Fragment fragment) {
    String uniqueId = "";
    if (fragment == null) {

    } else if (fragment instanceof NavigationBottomDelegate) {
      try {
        uniqueId = (String) ((NavigationBottomDelegate) fragment).setNavigationParams().get("uniqueId");
      } catch (Exception e) {

      }
    } else if (fragment instanceof ReactDelegate) {
      try {
        uniqueId = (String) ((ReactDelegate) fragment).setNavigationParams().get("uniqueId");
      } catch (Exception e) {

      }
    } else if (fragment instanceof ReactItemContainer) {
      ISupportFragment topChild = SupportHelper.getTopFragment(fragment.getChildFragmentManager());
      if (topChild != null && topChild instanceof ReactDelegate) {
        try {
          uniqueId = (String) ((ReactDelegate) topChild).setNavigationParams().get("uniqueId");
        } catch (Exception e) {

        }
      } else if (topChild instanceof NavigationDelegate) {
        // Reached only when the top child is a non-null NavigationDelegate; any other top child
        // leaves the id empty.
        uniqueId = ((NavigationDelegate) topChild).getJsId();
      }
    } else if (fragment instanceof NavigationDelegate) {
      uniqueId = ((NavigationDelegate) fragment).getJsId();
    }

    return uniqueId;
  }

  /**
   * These overloads fix the transition to FROM_RIGHT; this one and the isPop variant push without
   * animation.
   */
  public static void push(String pageType, String pagePath, JSCallBack callback, Bundle params) {
    push(pageType, pagePath, NavigationConstants.FROM_RIGHT, callback, params, false, false);
  }

  public static void push(String pageType, String pagePath, JSCallBack callback, Bundle params, boolean animated, boolean isPop) {
    push(pageType, pagePath, NavigationConstants.FROM_RIGHT, callback, params, animated, isPop);
  }

  public static void push(String pageType, String pagePath, JSCallBack callback, Bundle params, boolean isPop) {
    push(pageType, pagePath, NavigationConstants.FROM_RIGHT, callback, params, false, isPop);
  }

  /**
   * params must be non-null, and it is changed in place. It gains an "onSubmitCallBack" bundle
   * that holds the new callback id with valueType "function", and it is then nested under "params"
   * in the page settings. NavigationActivity.currentActivity must be set, and the transaction is
   * tagged with pagePath.
   */
  public static void push(String pageType, String pagePath, final String transitionConfig, JSCallBack callback, Bundle params, boolean animated, boolean isPop) {
    Bundle setting = new Bundle();
    setting.putString("pageType", pageType);
    setting.putString("pagePath", pagePath);
    setting.putString("transitionsConfig", transitionConfig);

    String jsCallBackId = generateJsCallBackId();

    Bundle callBackValue = new Bundle();
    callBackValue.putString("callBackID", jsCallBackId);
    callBackValue.putString("valueType", "function");
    params.putBundle("onSubmitCallBack", callBackValue);

    // The callback is registered under the same id that was written into params, so
    // getJsCallBackByID(id) returns this callback.
    registerJsCallBack(jsCallBackId, callback);

    setting.putBundle("params", params);
    ExtraTransaction extraTransaction = NavigationActivity.currentActivity.extraTransaction().setTag(pagePath);

    pushWithTransition(extraTransaction, transitionConfig, ReactFragment.newInstance(setting), animated, isPop);
  }

  public static void registerJsCallBack(String key, JSCallBack callback) {
    callBackHashMap.put(key, callback);
  }

  public static void unregisterJsCallBack(String callBackID) {
    callBackHashMap.remove(callBackID);
  }

  public static JSCallBack getJsCallBackByID(String callBackId) {
    return callBackHashMap.get(callBackId);
  }

  /**
   * An id is "alertId#" or "nativeCallBack#", then a random UUID, then the digits of
   * System.nanoTime(), so the two kinds never share a prefix.
   */
  public static String generateAlertId() {
    return "alertId#" + UUID.randomUUID() + System.nanoTime();
  }

  public static String generateJsCallBackId() {
    return "nativeCallBack#" + UUID.randomUUID() + System.nanoTime();
  }

  /**
   * Defaults: animated true, slide from the right, and no extra bundle.
   */
  public static void pushToJsPage(String pagePath) {
    pushToJsPage(pagePath, true);
  }

  public static void pushToJsPage(String pagePath, Bundle bundle) {
    pushToJsPage(pagePath, true, bundle);
  }

  public static void pushToJsPage(String pagePath, boolean animated) {
    pushToJsPage(pagePath, animated, true, null);
  }

  public static void pushToJsPage(String pagePath, boolean animated, Bundle bundle) {
    pushToJsPage(pagePath, animated, true, bundle);
  }

  /**
   * An empty or null pagePath pushes nothing. The bundle is created when null and otherwise
   * changed in place, and it becomes the page's settings directly. It gets a fresh random uniqueId
   * on each call, so two pushes of the same path get different ids.
   */
  public static void pushToJsPage(String pagePath, boolean animated, boolean isFromRight, Bundle bundle) {
    if (!TextUtils.isEmpty(pagePath)) {
      if (bundle == null) {
        bundle = new Bundle();
      }
      bundle.putString("uniqueId", UUID.randomUUID().toString());

      // isFromRight only sets the transitionsConfig value the page receives; the push below always
      // animates with the FROM_RIGHT set.
      if (isFromRight) {
        bundle.putString("transitionsConfig", NavigationConstants.FROM_RIGHT);
      } else {
        bundle.putString("transitionsConfig", NavigationConstants.FROM_BOTTOM);
      }

      bundle.putString("pageType", NavigationConstants.JS_PAGE);
      bundle.putString("pagePath", pagePath);
      ExtraTransaction extraTransaction = NavigationActivity.currentActivity.extraTransaction().setTag(pagePath);
      // isPop is always false here, so the new page stacks on top of the current one.
      NavigationUtil.pushWithTransition(extraTransaction, NavigationConstants.FROM_RIGHT, ReactFragment.newInstance(bundle), animated, false);
    }
  }
}
