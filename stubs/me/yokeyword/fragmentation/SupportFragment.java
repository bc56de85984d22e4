/*
 * Stand-in for the Fragmentation library (me.yokeyword, not served by a registry): a page with
 * start, start for a result, pop, lazy init and back-press handling on the support FragmentManager.
 */
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public class SupportFragment extends Fragment implements ISupportFragment {

    protected SupportActivity _mActivity;
    private SupportFragmentDelegate delegate;
    private boolean lazyInitDone;
    private SupportFragment resultTarget;
    private int requestCode;
    private int resultCode = RESULT_CANCELED;
    private Bundle resultData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (SupportActivity) getActivity();
    }

    @Override
    public SupportFragmentDelegate getSupportDelegate() {
        if (delegate == null) {
            delegate = new SupportFragmentDelegate(this);
        }
        return delegate;
    }

    @Override
    public ExtraTransaction extraTransaction() {
        return new ExtraTransaction(getFragmentManager(), getId());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isHidden()) {
            lazyInit(savedInstanceState);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            lazyInit(null);
        }
    }

    /**
     * Only hidden state decides the first showing here; the library also heeds the user-visible
     * hint of ViewPager pages.
     */
    private void lazyInit(Bundle savedInstanceState) {
        if (!lazyInitDone) {
            lazyInitDone = true;
            onLazyInitView(savedInstanceState);
        }
    }

    /** Called once, the first time the page is shown. */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    public void start(ISupportFragment toFragment) {
        extraTransaction().start(toFragment);
    }

    public void startWithPop(ISupportFragment toFragment) {
        extraTransaction().startWithPop(toFragment);
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        SupportFragment to = (SupportFragment) toFragment;
        to.resultTarget = this;
        to.requestCode = requestCode;
        start(toFragment);
    }

    /** The result handed to the page that started this one for a result, when this one closes. */
    public void setFragmentResult(int resultCode, Bundle bundle) {
        this.resultCode = resultCode;
        this.resultData = bundle;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (resultTarget != null) {
            // handed over once the pop is done, so the target may itself start or pop pages
            final SupportFragment target = resultTarget;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onFragmentResult(requestCode, resultCode, resultData);
                }
            });
            resultTarget = null;
        }
    }

    public void pop() {
        getSupportDelegate().pop();
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        getSupportDelegate().loadRootFragment(containerId, toFragment);
    }
}
