/*
 * Stand-in for the Fragmentation library (me.yokeyword, not served by a registry): the activity
 * side: root page, starts and back-press dispatch to the pages.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    private int rootContainerId;

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        rootContainerId = containerId;
        String name = toFragment.getClass().getName();
        getSupportFragmentManager().beginTransaction()
                .add(containerId, (Fragment) toFragment, name)
                .addToBackStack(name)
                .commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    public ExtraTransaction extraTransaction() {
        ISupportFragment top = getTopFragment();
        int containerId = top != null ? ((Fragment) top).getId() : rootContainerId;
        return new ExtraTransaction(getSupportFragmentManager(), containerId);
    }

    public ISupportFragment getTopFragment() {
        return SupportHelper.getTopFragment(getSupportFragmentManager());
    }

    public void start(ISupportFragment toFragment) {
        extraTransaction().start(toFragment);
    }

    @Override
    public void onBackPressed() {
        if (!SupportHelper.dispatchBackPressed(getSupportFragmentManager())) {
            onBackPressedSupport();
        }
    }

    /** No page took the back press: close the top page, or the activity at the root. */
    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
