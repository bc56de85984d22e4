/*
 * Base fragment that stores its root view, creates the loading helper and dialog, then calls
 * subclass hooks in a fixed order: setComponent, initPresenter, initView, initInstanceState. It
 * implements MvpView with empty error, empty-state and message handlers. Toasts go through UiUtil,
 * and loading indicators go through DialogLoadingHelper. LoadingDialog is shown by only one
 * showWaiting overload and is dismissed by stopWaiting.
 */
package com.xg.xgrnproductlist.base

import android.os.Bundle
import android.view.View
import com.xg.core.base.DialogLoadingHelper
import com.xg.core.base.mvp.MvpView
import com.xg.core.dialog.LoadingDialog
import com.xg.core.utils.UiUtil
import com.xg.navigation.delegates.bottom.BottomItemDelegate
import com.xg.xgrnproductlist.R
import com.selnotor.common.network.exception.ExceptionHandle

abstract class FragmentBase: BottomItemDelegate(), MvpView {

    /**
     * 加载动画 弹出框
     */
    lateinit var mLoadingDialog: LoadingDialog

    /**
     * 加载动画 控件
     */
    lateinit var mLoadingHelper: DialogLoadingHelper

    /**
     * The getter is compiled under the JVM name rootViewField instead of getRootView. The field is
     * assigned in onBindView, so reading it earlier throws.
     */
    @get:JvmName("rootViewField") lateinit var rootView: View

    override fun onBindView(savedInstanceState: Bundle?, rootView: View) {
        // Runs before rootView and the loading helpers are set, so setComponent overrides must not
        // show loading or read rootView.
        setComponent()

        this.rootView = rootView

        // Both need an attached host: context!! and activity!! throw if the fragment is detached.
        mLoadingHelper = DialogLoadingHelper(context!!)
        mLoadingDialog = LoadingDialog(activity!!)

        // initView runs after initPresenter, so view setup done there can already use the
        // presenter.
        initPresenter()
        initView(rootView)
        initInstanceState(savedInstanceState)
    }

    /**
     * 配置组件
     */
    open fun setComponent() {
    }

    /**
     * 初始化 Presenter
     */
    open fun initPresenter(): Unit {}

    /**
     * 初始化 控件，必须要实现
     */
    abstract fun initView(rootView: View)

    /**
     * 恢复 状态，非必须
     */
    open fun initInstanceState(savedInstanceState: Bundle?) {}

    /**
     * Left empty: dialog, error view, empty view and showMsg requests do nothing here unless a
     * subclass overrides them.
     */
    override fun showDialog(iconRes: Int, titleRes: Int, messageRes: Int, postiveRes: Int, negativeRes: Int, postiveListener: View.OnClickListener?, negativeListener: View.OnClickListener?) {

    }

    override fun showErrorView() {

    }

    override fun showErrorView(error: ExceptionHandle.ResponseThrowable?) {
    }

    override fun showErrorView(message: String?, iconRes: Int) {
    }

    override fun showErrorView(errorView: View?) {
    }

    override fun showPageInprossView() {
    }

    override fun showEmptyView() {
    }

    override fun showEmptyView(iconRes: Int, message: String?) {
    }

    override fun showEmptyView(iconRes: Int, message: Int) {
    }

    override fun showMsg(titleRes: Int, msgRes: Int) {
    }

    override fun showToast(message: CharSequence?) {
        UiUtil.showToast(activity, message?.toString())
    }

    override fun showToast(msgRes: Int) {
        UiUtil.showToast(msgRes)
    }

    override fun showToast(titleRes: Int, msgRes: Int) {
        UiUtil.showToast(getString(titleRes), getString(msgRes))
    }

    override fun showToast(title: CharSequence?, msgRes: Int) {
        UiUtil.showToast(title?.toString(), getString(msgRes))
    }

    /**
     * 显示异常
     *
     * @param error 异常
     */
    override fun onExceptionHandle(error: ExceptionHandle.ResponseThrowable?) {
    }

    /**
     * 显示加载框
     */
    override fun showWaiting() {
        mLoadingHelper.showWaiting(getString(R.string.pl_loading), activity!!)
    }

    override fun showWaiting(cancelable: Boolean) {
        mLoadingHelper.showWaiting(cancelable, activity!!)
    }

    override fun showWaiting(titleRes: Int) {
        mLoadingHelper.showWaiting(getString(titleRes), activity!!)
    }

    /**
     * Besides the helper, this overload also sets the message and cancel flag on mLoadingDialog
     * and shows it.
     */
    override fun showWaiting(titleRes: Int, cancelable: Boolean) {
        mLoadingHelper.showWaiting(getString(titleRes), cancelable, activity!!)
        mLoadingDialog.setMessage(titleRes)
        mLoadingDialog.setCancelable(cancelable)
        mLoadingDialog.show()
    }

    override fun showWaiting(title: String?) {
        mLoadingHelper.showWaiting(title, activity!!)
    }

    override fun showWaiting(title: String?, cancelable: Boolean) {
        mLoadingHelper.showWaiting(title, cancelable, activity!!)
    }

    /**
     * 隐藏加载框
     */
    override fun stopWaiting() {
        // Dismisses both indicators, whichever showWaiting overload was used.
        mLoadingHelper.stopWaiting()
        mLoadingDialog.dismiss()
    }
}
