/*
 * Stand-in for the Fragmentation library (me.yokeyword, not served by a registry): the top fragment
 * of a FragmentManager.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class SupportHelper {

    /** The last added fragment that is a page, or null. */
    public static ISupportFragment getTopFragment(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof ISupportFragment && fragment.isAdded() && !fragment.isRemoving()) {
                return (ISupportFragment) fragment;
            }
        }
        return null;
    }

    /** The deepest page that is shown: the last shown page of the manager, then of its children. */
    static ISupportFragment getActiveFragment(FragmentManager fragmentManager, ISupportFragment parent) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            // Added and not hidden is enough here; the library also requires the page to be
            // resumed and user-visible.
            if (fragment instanceof ISupportFragment && fragment.isAdded() && !fragment.isHidden()) {
                return getActiveFragment(fragment.getChildFragmentManager(), (ISupportFragment) fragment);
            }
        }
        return parent;
    }

    /** Hands a back press to the deepest shown page, then to each of its parents until one takes it. */
    static boolean dispatchBackPressed(FragmentManager fragmentManager) {
        for (Fragment fragment = (Fragment) getActiveFragment(fragmentManager, null); fragment != null;
             fragment = fragment.getParentFragment()) {
            if (fragment instanceof ISupportFragment && ((ISupportFragment) fragment).onBackPressedSupport()) {
                return true;
            }
        }
        return false;
    }
}
