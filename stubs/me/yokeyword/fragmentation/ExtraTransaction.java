/*
 * Stand-in for the Fragmentation library (me.yokeyword, not served by a registry): a start with a
 * tag and custom animations, on the support FragmentManager.
 */
package me.yokeyword.fragmentation;

import android.support.annotation.AnimRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class ExtraTransaction {

    private final FragmentManager fragmentManager;
    private final int containerId;
    private String tag;
    private int enter, exit, popEnter, popExit;

    ExtraTransaction(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    public ExtraTransaction setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public ExtraTransaction setCustomAnimations(@AnimRes int enter, @AnimRes int exit,
                                                @AnimRes int popEnter, @AnimRes int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
        return this;
    }

    /** Adds the page over the current top page of the container, which is hidden. */
    public void start(ISupportFragment to) {
        Fragment fragment = (Fragment) to;
        String name = tag != null ? tag : fragment.getClass().getName();
        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .setCustomAnimations(enter, exit, popEnter, popExit)
                .add(containerId, fragment, name);
        ISupportFragment top = SupportHelper.getTopFragment(fragmentManager);
        if (top != null) {
            transaction.hide((Fragment) top);
        }
        transaction.addToBackStack(name).commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    /** Closes the current top page and starts this one in its place. */
    public void startWithPop(ISupportFragment to) {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
        }
        start(to);
    }
}
