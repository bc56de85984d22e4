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

    /** Hands a back press to the top page of the manager, its children first. */
    static boolean dispatchBackPressed(FragmentManager fragmentManager) {
        ISupportFragment top = getTopFragment(fragmentManager);
        if (top == null) {
            return false;
        }
        Fragment fragment = (Fragment) top;
        return dispatchBackPressed(fragment.getChildFragmentManager()) || top.onBackPressedSupport();
    }
}
