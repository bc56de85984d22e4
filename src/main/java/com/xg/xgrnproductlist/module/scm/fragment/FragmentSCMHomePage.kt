/*
 * Home screen that settles a delivery area, loads the shops for it and shows the product list of
 * the chosen shop under a collapsing header. On start, initLocation uses the stored delivery area,
 * else the stored located area, else a device location; each path ends in changeDeliveryCity and,
 * given an area code, a shop lookup through the presenter. The location label keeps the current
 * EntityArea in its tag, and tapping it reopens one shared DialogLocation seeded from that tag.
 * While the screen is resumed, header scroll offsets toggle pull-to-refresh and the style of the
 * fake search bar.
 */
package com.xg.xgrnproductlist.module.scm.fragment

import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.xg.core.rxjava.XgSchedulerApplier
import com.xg.navigation.delegates.NavigationDelegate
import com.xg.storage.utils.AsyncStorageUtils
import com.xg.utils.util.LogUtil
import com.xg.xgrnproductlist.R
import com.xg.xgrnproductlist.net.response.entity.EntityArea
import com.xg.xgrnproductlist.utils.ObserverLocation
import com.xg.xgrnproductlist.utils.UtilsBusiness
import com.xg.xgrnproductlist.view.DialogLocation
import com.xg.xgrnproductlist.view.FakeSearchView
import com.xinguangnet.xglocation.XGLocation

import io.reactivex.disposables.Disposable

/**
 * 供应链首页
 */
class FragmentSCMHomePage : FragmentSCMProductListBase(), AppBarLayout.OnOffsetChangedListener {

    /**
     * Created on the first showLocationDialog call and reused afterwards, so its dismiss listener
     * is attached only once.
     */
    var mLocationDialog: DialogLocation? = null

    override fun setLayout(): Any = R.layout.pl_fragment_acm_homepage

    /**
     * Unlike the base default of true, no refresh runs on start; the shop id that refresh needs is
     * only set later through updateShopName.
     */
    override fun refreshFirst() = false

    override fun showQuickCart() = false

    override fun locationVisible() = true

    override fun backEnable() = false

    /**
     * Search is blocked with a toast while no shop is chosen; otherwise the base rules decide.
     */
    override fun checkShouldGoSearch() = when {
        mShopId.isNullOrEmpty() -> {
            showToast(R.string.pl_no_store)
            false
        }
        else -> super.checkShouldGoSearch()
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        rootView.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar_layout)
            .setContentScrim(ContextCompat.getDrawable(context!!, R.color.white))
        initLocation()
    }

    override fun onResume() {
        super.onResume()
        // Added here and removed in onPause, so each resume registers exactly one listener and no
        // callbacks arrive while paused.
        rootView.findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(this)
    }

    override fun onPause() {
        super.onPause()
        rootView.findViewById<AppBarLayout>(R.id.app_bar_layout).removeOnOffsetChangedListener(this)
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // Pull-to-refresh is allowed only while the header is fully expanded, at offset 0.
        if (verticalOffset != 0) {
            closeRefresh()
        } else {
            openRefresh()
        }
        rootView.findViewById<RelativeLayout>(R.id.rl_store_info).apply {
            // Offsets are zero or negative; with a header height of 200 the bar takes the normal
            // style from -100 downward and the SCM style above that.
            if (verticalOffset <= -height / 2) {
                view!!.findViewById<FakeSearchView>(R.id.v_fake_search).changeNormalFakeSearchView()
            } else {
                view!!.findViewById<FakeSearchView>(R.id.v_fake_search).changeSCMFakeSearchView()
            }
        }
    }

    private fun showLocationDialog(areaCode: String?, areaName: String?) {
        val deliveryCity = EntityArea(areaName, areaCode)
        if (mLocationDialog == null) {
            mLocationDialog = DialogLocation(context!!, activity!!, deliveryCity)
            // On dismissal the chosen area becomes the delivery city and, if it has a code, its
            // shops are requested.
            mLocationDialog?.onDismissListener = (object : DialogLocation.OnDismissListener {
                override fun onDismiss(entityArea: EntityArea?) {
                    changeDeliveryCity(entityArea?.areaName, entityArea?.areaCode)
                    entityArea?.areaCode?.apply {
                        mPresenter.getShopListInArea(this)
                    }
                }
            })
        }
        mLocationDialog?.mCheckArea = deliveryCity
        // Without an area code the dialog can't be cancelled, so the user has to pick an area.
        mLocationDialog?.setCancelable(!deliveryCity.areaCode.isNullOrEmpty())
        mLocationDialog?.show()
    }

    /** 初始化定位 */
    private fun initLocation() {
        val deliveryCity = EntityArea(
            AsyncStorageUtils.getItemValue("LOCATION_NAME_KEY") as String?,
            AsyncStorageUtils.getItemValue("LOCATION_CODE_KEY") as String?
        )
        val locationCity = EntityArea(
            AsyncStorageUtils.getItemValue("areaName") as String?,
            AsyncStorageUtils.getItemValue("areacode") as String?
        )
        // Example: with no stored delivery code but a stored located code "X", the located area is
        // shown and shops for "X" are fetched; if neither code exists, the label is set from the
        // empty located area and device location starts.
        when {
            deliveryCity.areaCode.isNullOrEmpty() -> {
                changeDeliveryCity(locationCity.areaName, locationCity.areaCode)
                when {
                    locationCity.areaCode.isNullOrEmpty() -> location(deliveryCity)
                    else -> locationCity.areaCode?.apply { mPresenter.getShopListInArea(this) }
                }
            }
            else -> {
                changeDeliveryCity(deliveryCity.areaName, deliveryCity.areaCode)
                deliveryCity.areaCode?.apply { mPresenter.getShopListInArea(this) }
            }
        }
        // The tag written by changeDeliveryCity seeds the dialog; a missing tag, or one of another
        // type, opens it with no area.
        rootView.findViewById<TextView>(R.id.tv_location).setOnClickListener {
            rootView.findViewById<TextView>(R.id.tv_location).apply {
                (tag as? EntityArea).apply {
                    showLocationDialog(this?.areaCode, this?.areaName)
                }
            }
        }
    }

    /** 定位 */
    private fun location(area: EntityArea) {
        // Held in a var so locationSuccess can replace it and locationComplete then sees the
        // located area.
        var deliveryCity = area
        XGLocation.getInstance().searchCurrentLocation(activity!!)
            .compose(XgSchedulerApplier.DefaultSchedulers())
            .subscribe(object : ObserverLocation() {
                override fun locationBefore(d: Disposable) {
                    super.locationBefore(d)
                    showWaiting()
                }

                override fun locationComplete() {
                    super.locationComplete()
                    stopWaiting()
                    // Shows the located city after success; after a failure the city picked in the
                    // dialog stays, and no empty area is saved as the delivery city.
                    if (!deliveryCity.areaCode.isNullOrEmpty()) changeDeliveryCity(deliveryCity.areaName, deliveryCity.areaCode)
                }

                override fun locationSuccess(areaCode: String, areaName: String) {
                    LogUtil.e(this@FragmentSCMHomePage.javaClass.name, "定位成功")
                    deliveryCity = EntityArea(areaName, areaCode)
                    // Shops are fetched right away; the label is updated afterwards in
                    // locationComplete.
                    mPresenter.getShopListInArea(areaCode)
                }

                override fun locationError(e: Throwable) {
                    LogUtil.e(this@FragmentSCMHomePage.javaClass.name, "定位失败")
                    // Opens the dialog with no area, which also makes it non-cancelable.
                    showLocationDialog(null, null)
                }

            })
    }

    /**
     * Updates the label text and tag, the areaCode field and the persisted head area together, so
     * they stay in step.
     */
    override fun changeDeliveryCity(cityName: String?, areaCode: String?) {
        val location = EntityArea(cityName, areaCode)
        rootView.findViewById<TextView>(R.id.tv_location).apply {
            text = String.format(getString(R.string.pl_delivery_city, cityName ?: ""))
            tag = location
        }
        this.areaCode = areaCode
        UtilsBusiness.saveLocationHeadArea(areaCode, cityName)
    }

    /**
     * A null name shows the no-store text; the id goes to mShopId, which gates search and refresh,
     * and is persisted as currentShopId.
     */
    override fun updateShopName(shopName: String?, shopId: String?) {
        rootView.findViewById<TextView>(R.id.tv_store_name).apply {
            text = shopName ?: getString(R.string.pl_no_store)
            tag = shopId
        }
        mShopId = shopId
        mShopName = shopName
        AsyncStorageUtils.setItem("currentShopId", shopId, false)
    }

    override fun shouldSearchJumpToResult() = true

    /**
     * Search results open in the SCM search-result fragment, because shouldSearchJumpToResult
     * returns true.
     */
    override fun getTargetResultFragment(): NavigationDelegate? = FragmentSCMProductSearchResult()

}
