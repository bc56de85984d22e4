/*
 * MVP view contract with two callbacks, one for no network and one for a network error.
 */
package com.xg.xgrnproductlist.interfaces

import com.xg.core.base.mvp.MvpView

interface IUINetBase : MvpView {
    fun noNetView()
    fun errorNetView()
}
