/*
 * React variant of tab back handling: it pops its child stack while that stack has more than one
 * entry, and otherwise defers to the parent, so it must be nested in a parent fragment.
 */
package com.xg.navigation.delegates.bottom;

import com.xg.navigation.delegates.ReactDelegate;

public abstract class ReactBottomItemDelegate extends ReactDelegate {
    @Override
    public boolean onBackPressedSupport() {
        //优先搜索子Fragment的回退栈, 然后处理自身fragment的回退栈, 最后处理父fragment

        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            getSupportDelegate().popChild();
        } else {
            return getParentDelegate().onBackPressedSupport();
        }
        return true;

    }
}
