/*
 * Base activity that calls the subclass's inject() right after the parent's setComponent(), so
 * injection follows the base component setup.
 */
package com.xg.xgrnproductlist.base

import com.xg.core.base.activity.BaseBindPresenterActivity
import com.xg.core.base.mvp.BasePresenter

abstract class ActivityBase<P : BasePresenter<*>> : BaseBindPresenterActivity<P>() {

    override fun setComponent() {
        super.setComponent()

        inject()
    }

    /**
     * 注入组件
     */
    abstract fun inject()
}
