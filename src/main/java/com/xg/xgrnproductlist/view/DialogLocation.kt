/*
 * Shows a dialog where the user picks an area from a three-column grid loaded from the server,
 * while the device's current location is looked up and shown beside it. Construction inflates the
 * view, wires the buttons and adapter, and starts the first area request. Each show() starts
 * another location lookup and another area request. Picking a grid item makes it the checked area,
 * saves its code and name to async storage and dismisses the dialog. Every dismiss passes the
 * checked area to onDismissListener; that area may still be the one given at construction, or
 * null.
 */
package com.xg.xgrnproductlist.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.xg.core.base.DialogLoadingHelper
import com.xg.core.rxjava.XgSchedulerApplier
import com.xg.core.rxjava.XgSubscriberNoMvp
import com.xg.storage.utils.AsyncStorageUtils
import com.xg.xgrnproductlist.R
import com.xg.xgrnproductlist.adapter.AdapterArea
import com.xg.xgrnproductlist.net.request.RequestBase
import com.xg.xgrnproductlist.net.response.ResponseAreaList
import com.xg.xgrnproductlist.net.response.ResponseBase
import com.xg.xgrnproductlist.net.response.entity.EntityArea
import com.xg.xgrnproductlist.service.ApiService
import com.xg.xgrnproductlist.utils.ObserverLocation
import com.torsario.net.FetchService
import com.xinguangnet.xglocation.XGLocation

import io.reactivex.disposables.Disposable

class DialogLocation constructor(context: Context, activity: Activity, checkArea: EntityArea?, themeResId: Int = R.style.pl_location_dialog_theme) : Dialog(context, themeResId) {

    private lateinit var mLoadHelper: DialogLoadingHelper
    var rootView: View
    private lateinit var mAdapter: AdapterArea
    private var mActivity: Activity
    /**
     * Starts as the area passed to the constructor and is replaced by each grid pick; this value
     * is what dismiss() reports.
     */
    var mCheckArea: EntityArea? = null
    /**
     * This is the dialog's own callback type, not the platform listener, and it receives the
     * checked area rather than the dialog.
     */
    var onDismissListener:OnDismissListener? = null
    /**
     * The close icon is visible only while the dialog is cancelable, which keeps the icon in step
     * with the flag.
     */
    override fun setCancelable(flag: Boolean) {
        super.setCancelable(flag)
        rootView.findViewById<View>(R.id.img_close).visibility = if (flag) View.VISIBLE else View.GONE
    }
    private fun initContentView() {
        // This must be set before getAreaList(), because onSubscribe calls the loading helper as
        // soon as the request is subscribed.
        mLoadHelper = DialogLoadingHelper(context)
        rootView.findViewById<View>(R.id.img_close).setOnClickListener { dismiss() }
        rootView.findViewById<View>(R.id.tv_relocation).setOnClickListener { location() }
        // The lateinit adapter must exist before any area response arrives, because onNext calls
        // mAdapter.refresh.
        initShopInArea()
        initEmptyAreaView()
        getAreaList()
    }

    /**
     * The area list was already requested at construction, so the first show() loads it a second
     * time.
     */
    override fun show() {
        super.show()
        location()
        getAreaList()
    }

    private fun initEmptyAreaView() {
        val noCityView = rootView.findViewById<View>(R.id.cl_no_city)
        noCityView.visibility = View.GONE
        rootView.findViewById<View>(R.id.tv_reload).setOnClickListener { getAreaList() }
    }

    private fun getAreaList() {
        FetchService.getXgRest().create(ApiService::class.java).getOpenAreaList(RequestBase()).compose(XgSchedulerApplier.DefaultSchedulers()).subscribe(object : XgSubscriberNoMvp<ResponseBase<ResponseAreaList>>() {
            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                mLoadHelper.showWaiting(context.getString(R.string.pl_loading), mActivity)
            }

            override fun onNext(t: ResponseBase<ResponseAreaList>) {
                // Comparing with != true treats a null resultData, a null list and an empty list
                // the same way: each one shows the empty view with its reload button.
                if (t.resultData?.areaList?.isNotEmpty() != true) {
                    showEmptyAreaView()
                } else {
                    // The check above means the list is non-null and not empty at this point.
                    mAdapter.refresh(t.resultData?.areaList!!)
                    rootView.findViewById<View>(R.id.rv_list).visibility = View.VISIBLE
                    rootView.findViewById<View>(R.id.cl_no_city).visibility = View.GONE
                }
            }

            override fun onComplete() {
                super.onComplete()
                mLoadHelper.stopWaiting()
            }

            // Under RxJava, onComplete is not called after onError, so the waiting indicator has
            // to be stopped here too.
            override fun onError(e: Throwable) {
                super.onError(e)
                showEmptyAreaView()
                mLoadHelper.stopWaiting()
            }
        })

    }

    private fun showEmptyAreaView() {
        rootView.findViewById<View>(R.id.rv_list).visibility = View.GONE
        rootView.findViewById<View>(R.id.cl_no_city).visibility = View.VISIBLE
    }

    private fun initShopInArea() {
        mAdapter = AdapterArea(mCheckArea?.areaCode)
        mAdapter.itemOnClickListener = object : AdapterArea.OnAreaItemClickLisener {
            override fun onAreaItemClick(checkedArea: EntityArea) {
                // Updating the adapter's checked code and then notifying it makes every cell
                // rebind against the new code.
                mAdapter.mCheckedCityCode = checkedArea.areaCode
                mCheckArea = checkedArea
                mAdapter.notifyDataSetChanged()
                // A null code or name is not written, so the value stored earlier under that key
                // stays in place.
                checkedArea.areaCode?.let { AsyncStorageUtils.addString("LOCATION_CODE_KEY", it, false) }
                checkedArea.areaName?.let { AsyncStorageUtils.addString("LOCATION_NAME_KEY", it, false) }
                this@DialogLocation.dismiss()
            }
        }
        val layoutManaer = GridLayoutManager(context, 3)
        rootView.findViewById<RecyclerView>(R.id.rv_list).layoutManager = layoutManaer
        rootView.findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
    }

    /**
     * The listener runs after the dialog closes, on every dismiss path: the close icon, an item
     * pick, or any external dismiss.
     */
    override fun dismiss() {
        super.dismiss()
        onDismissListener?.onDismiss(mCheckArea)
    }

    init {
        // mCheckArea and mActivity are assigned before initContentView(), because the adapter
        // reads the checked area code and the first request passes mActivity to the loading
        // helper.
        rootView = LayoutInflater.from(context).inflate(R.layout.pl_dialog_locationg, null, false)
        mCheckArea = checkArea
        mActivity = activity
        initContentView()
        setContentView(rootView)

    }

    private fun location() {
        XGLocation.getInstance().searchCurrentLocation(context)
                .subscribe(object : ObserverLocation() {
                    // The relocation button stays unclickable during a lookup so taps cannot start
                    // overlapping lookups; locationComplete re-enables it.
                    override fun locationBefore(d: Disposable) {
                        showLocationingView()
                    }

                    override fun locationComplete() {
                        showLocationCompleteView()
                    }

                    override fun locationSuccess(areaCode: String, areaName: String) {
                        showLocationSuccess(areaCode, areaName)
                    }

                    override fun locationError(e: Throwable) {
                        e.printStackTrace()
                        showLocationErrorView()
                    }
                })
    }

    private fun showLocationCompleteView() {
        rootView.findViewById<TextView>(R.id.tv_relocation).text = context.getString(R.string.pl_relocation)
        rootView.findViewById<TextView>(R.id.tv_relocation).isClickable = true
    }

    private fun showLocationingView() {
        rootView.findViewById<TextView>(R.id.tv_relocation).text = context.getString(R.string.pl_locationing)
        rootView.findViewById<TextView>(R.id.tv_relocation).isClickable = false
    }

    /**
     * The error text uses a different color, and showLocationSuccess sets the normal color back,
     * so a success after an error looks normal.
     */
    private fun showLocationErrorView() {
        rootView.findViewById<TextView>(R.id.tv_location_city).text = context.getString(R.string.pl_location_error)
        rootView.findViewById<TextView>(R.id.tv_location_city).setTextColor(ContextCompat.getColor(context, R.color.pl_color_ff4800))
    }

    private fun showLocationSuccess(citycode: String, city: String) {
        rootView.findViewById<TextView>(R.id.tv_location_city).text = city
        rootView.findViewById<TextView>(R.id.tv_location_city).setTextColor(ContextCompat.getColor(context, R.color.pl_color_333333))
    }

    interface OnDismissListener{
        fun onDismiss(entityArea: EntityArea?)
    }
}
