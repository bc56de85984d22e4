package com.xg.xgrnproductlist.base

import android.view.View
import com.xg.core.base.mvp.BasePresenter
import com.xg.core.base.mvp.MvpView

/**
 * A screen with a presenter: inject() creates it while the components are set up, then it is
 * attached to this view until the view is destroyed.
 */
abstract class FragmentBaseForMvp<P : BasePresenter<*>> : FragmentBase() {

    abstract fun getPresenter(): P

    /**
     * 注入组件
     */
    abstract fun inject()

    override fun setComponent() {
        super.setComponent()
        // Runs after super.setComponent, so the components that inject() uses are set up first.
        inject()
    }

    @Suppress("UNCHECKED_CAST")
    override fun initPresenter() {
        (getPresenter() as BasePresenter<MvpView>).attachView(this)
    }

    fun getRootView(): View = rootView

    override fun onDestroyView() {
        // The presenter is detached before super tears the view down, so it no longer holds the
        // view while it goes.
        getPresenter().detachView()
        super.onDestroyView()
    }
}
