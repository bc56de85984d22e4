/*
 * Back handling for a tab fragment. With no parent it falls back to the double-press exit.
 * Otherwise it pops its own child stack while that stack holds more than one entry, then passes
 * back to the parent.
 */
package com.xg.navigation.delegates.bottom;

import com.xg.navigation.delegates.NavigationDelegate;

public abstract class BottomItemDelegate extends NavigationDelegate {
    @Override
    public boolean onBackPressedSupport() {
        //优先搜索子Fragment的回退栈, 然后处理自身fragment的回退栈, 最后处理父fragment
        if (getParentDelegate() == null) {
            return super.onBackPressedSupport();
        } else {
            if (getChildFragmentManager().getBackStackEntryCount() > 1) {
                getSupportDelegate().popChild();
            } else {
                return getParentDelegate().onBackPressedSupport();
            }
            return true;
        }
    }
}
