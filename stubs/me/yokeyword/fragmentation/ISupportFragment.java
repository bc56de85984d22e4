/*
 * Stand-in for the Fragmentation library (me.yokeyword, not served by a registry): only the members
 * this app calls, written from its callers, doing the fragment work on the support FragmentManager.
 */
package me.yokeyword.fragmentation;

import android.os.Bundle;

public interface ISupportFragment {

    int RESULT_CANCELED = 0;
    int RESULT_OK = -1;

    SupportFragmentDelegate getSupportDelegate();

    ExtraTransaction extraTransaction();

    boolean onBackPressedSupport();

    void onFragmentResult(int requestCode, int resultCode, Bundle data);
}
