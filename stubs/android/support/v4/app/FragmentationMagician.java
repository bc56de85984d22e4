/*
 * Stand-in for the Fragmentation library's FragmentationMagician (me.yokeyword, not served by a
 * registry): the fragments of a manager.
 */
package android.support.v4.app;

import java.util.List;

public class FragmentationMagician {

    public static List<Fragment> getActiveFragments(FragmentManager fragmentManager) {
        return fragmentManager.getFragments();
    }
}
