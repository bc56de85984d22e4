/*
 * Stand-in for the Fragmentation library (me.yokeyword, not served by a registry): the calls a page
 * makes on its own and its children's stack.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class SupportFragmentDelegate {

    private final Fragment fragment;

    SupportFragmentDelegate(Fragment fragment) {
        this.fragment = fragment;
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        FragmentManager manager = fragment.getChildFragmentManager();
        manager.beginTransaction()
                .add(containerId, (Fragment) toFragment, toFragment.getClass().getName())
                .addToBackStack(toFragment.getClass().getName())
                .commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    /** Adds every page to the container and shows only the one at showPosition. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentManager manager = fragment.getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment to = (Fragment) toFragments[i];
            // Tags get the index appended here; the library tags each page by its class name
            // alone.
            transaction.add(containerId, to, to.getClass().getName() + i);
            if (i != showPosition) {
                transaction.hide(to);
            }
        }
        transaction.commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        FragmentManager manager = fragment.getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction().show((Fragment) showFragment);
        if (hideFragment != null && hideFragment != showFragment) {
            transaction.hide((Fragment) hideFragment);
        }
        transaction.commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    /** Closes this page. */
    public void pop() {
        FragmentManager manager = fragment.getFragmentManager();
        if (manager != null) {
            manager.popBackStackImmediate();
        }
    }

    /** Closes the top page of this page's children. */
    public void popChild() {
        fragment.getChildFragmentManager().popBackStackImmediate();
    }
}
