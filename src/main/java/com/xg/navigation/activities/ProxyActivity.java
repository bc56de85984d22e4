/*
 * Base activity whose whole view is built in code: one ContentFrameLayout with the id
 * delegate_container, into which the page from setRootDelegate() is loaded on a fresh start.
 */
package com.xg.navigation.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentationMagician;
import android.support.v7.widget.ContentFrameLayout;

import com.xg.navigation.R;
import com.xg.navigation.delegates.BaseDelegate;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * The activity holds one container; every page is a delegate (fragment) in it, the first one from
 * setRootDelegate().
 */
public abstract class ProxyActivity extends SupportActivity {

    public abstract BaseDelegate setRootDelegate();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ContentFrameLayout container = new ContentFrameLayout(this);
        container.setId(R.id.delegate_container);
        setContentView(container);
        // On a restore the fragment manager brings the old fragments back by itself, so loading
        // the root again would stack a second copy.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.delegate_container, setRootDelegate());
        }
    }

    public List<Fragment> getActiveFragments() {
        // Reads the fragment manager's active fragments through the FragmentationMagician helper.
        return FragmentationMagician.getActiveFragments(getSupportFragmentManager());
    }
}
