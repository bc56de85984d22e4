/*
 * Shared helpers for the product list module: trimming numeric strings, gating actions on login,
 * pushing React Native pages with or without a JS callback, showing and removing alert overlays,
 * emitting events to JS, sizing image URLs, checking location readiness and saving the chosen
 * area. Login state is the "phone" entry in StateStore: isUserLogin reads it and, when it is
 * missing, pushes the login page, whose callback writes it. Alerts created by alert are kept in
 * two maps keyed by alertId, so removeAlert can find and tear them down later. Most helpers go
 * through NavigationActivity.currentActivity and so need a live activity.
 */
package com.xg.xgrnproductlist.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.location.LocationManager
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.facebook.react.ReactApplication
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.xg.navigation.AlertDialog
import com.xg.navigation.JSCallBack
import com.xg.navigation.NavigationActivity
import com.xg.navigation.NavigationApplication
import app.bundle2.BundleConverter
import com.xg.navigation.util.NavigationUtil
import com.xg.navigation.view.ReactFragment
import com.xg.state.share.StateStore
import com.xg.storage.utils.AsyncStorageUtils
import com.xg.utils.util.DeviceUtil
import com.torrevio.urlsize.UrlResizeConfig
import com.xg.xgrnproductlist.interfaces.LoginCallback
import com.xinguangnet.xglocation.XGLocation

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object UtilsBusiness {

    /**
     * Trailing zeros are stripped only when a dot appears after the first character, so "12.500"
     * becomes "12.5", "3.00" becomes "3." and then "3", while "100" has no dot and keeps its
     * zeros; ".50" has the dot at index 0 and is returned unchanged.
     */
    fun subZeroAndDot(s: String): String {
        var temp = s
        if (s.indexOf(".") > 0) {
            temp = s.replace(Regex("0+?$"), "")//去掉多余的0
            temp = temp.replace(Regex("[.]$"), "")//如最后一位是.则去掉
        }
        return temp
    }

    /**
     * Calls success at once when already logged in; otherwise it pushes auth/LoginPage and
     * registers the callback under the "callBack" param. In the result map, a missing cancelLogin
     * counts as a cancel. Success also needs a non-empty loginRequestBody.account, which is saved
     * as "phone" so that later isUserLogined calls return true.
     */
    fun isUserLogin(loginCallback: LoginCallback?){
        if(isUserLogined()){
            loginCallback?.success()
        }else{
            gotoRnPageWithCallback("auth/LoginPage",Bundle(),JSCallBack {
                var cancelLogin = if(it.hasKey("cancelLogin")) it.getBoolean("cancelLogin") else true
                if(cancelLogin) loginCallback?.fail()
                else{
                    var bodyMap = if(it.hasKey("loginRequestBody")) it.getMap("loginRequestBody") else null
                    if(bodyMap!=null&&bodyMap.hasKey("account")&&!bodyMap.getString("account").isNullOrEmpty()){
                        StateStore.getInstance().setItem(NavigationApplication.instance.reactContext,"phone",bodyMap.getString("account"))
                        loginCallback?.success()
                    }
                    else
                        loginCallback?.fail()
                }
            },"callBack")
        }
    }
    /**
     * A null or empty "phone" value means logged out.
     */
    fun isUserLogined():Boolean{
        val phone= StateStore.getInstance().getItem("phone") as String?
        return !phone.isNullOrEmpty()
    }

    /**
     * Written with the React context, the same way the login flow writes "phone".
     */
    fun updateCartCount(count: Int){
        StateStore.getInstance().setItem(NavigationApplication.instance.reactContext,"count",count)
    }

    /**
     * NavigationUtil.push does the callback wiring here; the overload below wires it locally so
     * the caller picks the params key.
     */
    fun gotoRnPageWithCallback(path:String,params:Bundle = Bundle(),callback: JSCallBack) :Unit{
        NavigationUtil.push("JSPage",path,"FromRight", callback, params,true,false)
    }
    fun gotoRnPageWithCallback(path:String,params:Bundle = Bundle(),callback: JSCallBack,callbackKey: String):Unit{
        push("JSPage", path, "FromRight", callback, callbackKey, params, true,false)
    }


    /**
     * Page fields go at the top level of the bundle and the caller's params are nested under
     * "params". A fresh callback id is stored in params under callBackName as a bundle marked
     * valueType "function", and the JSCallBack is registered with the same id, so the JS page can
     * call it by that key. The passed params Bundle itself gains that entry. The transaction is
     * tagged with pagePath.
     */
    fun push(pageType: String, pagePath: String, transitionConfig: String,
             callBack: JSCallBack, callBackName: String,params: Bundle, isAnimated: Boolean, isPop: Boolean){
        val bundle = Bundle()
        bundle.putString("pageType", pageType)
        bundle.putString("pagePath", pagePath)
        bundle.putString("transitionsConfig", transitionConfig)

        val callBackID = NavigationUtil.generateJsCallBackId()
        val callBackMap = Bundle()
        callBackMap.putString("callBackID", callBackID)
        callBackMap.putString("valueType", "function")
        params.putBundle(callBackName, callBackMap)
        NavigationUtil.registerJsCallBack(callBackID, callBack)

        bundle.putBundle("params", params)
        val extraTransaction = NavigationActivity.currentActivity.extraTransaction().setTag(pagePath)
        val delegate = ReactFragment.newInstance(bundle)
        NavigationUtil.pushWithTransition(extraTransaction,
                transitionConfig, delegate, isAnimated, isPop)

    }


    /**
     * An empty path does nothing. Each push gets a random uniqueId and is always animated
     * FromRight; params is left out when null.
     */
    fun gotoRnPage(path: String, params: Bundle? = null,isPop: Boolean = false){
        if(!TextUtils.isEmpty(path)){
            val bundle = Bundle()
            if(params!=null) bundle.putBundle("params", params)
            bundle.putString("uniqueId", UUID.randomUUID().toString())
            bundle.putString("transitionsConfig", "FromRight")
            bundle.putString("pageType", "JSPage")
            bundle.putString("pagePath", path)

            val extraTransaction = NavigationActivity.currentActivity.extraTransaction().setTag(path)
            val delegate = ReactFragment.newInstance(bundle)
            NavigationUtil.pushWithTransition(extraTransaction,
                    "FromRight", delegate, true, isPop)

        }
    }

    /**
     * Holds the dialogs of PageLevel alerts, while alertViewMap holds the overlay containers of
     * NavigationLevel and WindowLevel alerts; both are keyed by alertId.
     */
    private val alertMap = ConcurrentHashMap<String, AlertDialog>()
    private val alertViewMap = ConcurrentHashMap<String, View>()
    /**
     * The level picks the form. PageLevel shows an AlertDialog fed the whole config,
     * NavigationLevel or WindowLevel runs the "alert" React component in a LinearLayout laid over
     * the activity content, and any other level shows nothing. Map entries are added inside the
     * UI-thread runnables, so a removeAlert that runs before them finds nothing.
     */
    fun alert(alertConfig: ReadableMap) {

        val alertId = if (!alertConfig.hasKey("alertId")) NavigationUtil.generateAlertId() else alertConfig.getString("alertId")
        val alertPath = alertConfig.getString("alertPath")
        val level = alertConfig.getString("level")
        val params = alertConfig.getMap("params")

        val activity = NavigationActivity.currentActivity

        if (TextUtils.equals(level, "PageLevel")) {
            activity.runOnUiThread {
                val dialog = AlertDialog(activity)
                dialog.startReactNativeApplication(BundleConverter.toBundle(alertConfig))
                dialog.show()
                println("alertId add $alertId")
                alertMap.put(alertId, dialog)
            }
        }
        else if (TextUtils.equals(level, "NavigationLevel") || TextUtils.equals(level, "WindowLevel")) {
            activity.runOnUiThread {
                val mReactRootView = ReactRootView(activity)
                val mReactInstanceManager = (activity.application as ReactApplication).reactNativeHost.reactInstanceManager
                val v = LinearLayout(activity)
                v.addView(mReactRootView)
                // Both width and height match the parent, so the overlay covers the whole
                // content area.
                activity.addContentView(v, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) )
                mReactRootView.startReactApplication(mReactInstanceManager, "alert",
                        BundleConverter.toBundle(alertConfig))

                alertViewMap.put(alertId, v)
            }
        }
    }

    /**
     * Both maps are checked because an id is stored in only one of them, depending on the level it
     * was shown with. Dialogs are dismissed at once.
     */
    fun removeAlert(alertId: String) {
        println("remove alert $alertId ${alertMap.containsKey(alertId)}")
        if (alertMap.containsKey(alertId)) {
            alertMap[alertId]?.dismiss()
            alertMap.remove(alertId)
        }
        if (alertViewMap.containsKey(alertId)) {
            val view = alertViewMap[alertId]
            val parent = view?.parent
            val viewGroup = parent as ViewGroup
            // Removal is posted to the parent's queue, after the React root is unmounted, but the
            // map entry is dropped right away, so the id can be reused straight after.
            viewGroup.post {
                ((view as ViewGroup).getChildAt(0) as? ReactRootView)?.unmountReactApplication()
                viewGroup.removeView(view)
            }
            alertViewMap.remove(alertId)
        }
    }

    /**
     * 同步父应用状态到JavaScript层
     */
    fun synchronousStateToJS(params: WritableMap?, eventName: String) {
        // Null params become an empty map. Nothing is emitted while the React context is still
        // null.
        val paramsMap = params ?: Arguments.createMap()

        val application = NavigationActivity.currentActivity.application as NavigationApplication
        val reactApplicationContext = application.reactContext
        if (reactApplicationContext != null) {
            val eventEmitter = reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            eventEmitter?.emit(eventName, paramsMap)
        }
    }

    //拼接图片地址
    fun getSmallImagePath(imagePath: String): String {
        // When resizing is enabled, the size is half the screen width minus 30. For example, 1080
        // px gives 540 - 30 = 510, so "h_510,w_510" is appended after a "?" with fill mode.
        if (!UrlResizeConfig.isEnabled()) return imagePath
        val screenWidth = DeviceUtil.getScreenWidth(NavigationApplication.instance.baseContext) / 2
        val size = screenWidth - 30
        return imagePath + "?x-oss-process=image/resize,m_fill,h_$size,w_$size"
    }


    /**
     * 验证用户定位 是否正常
     */
    fun locationVerify(verifyCallback: LocationVerifySuccess){
        // There are three outcomes. With GPS off, it opens the system location settings; with GPS
        // on but fine location not granted, it opens the app settings; only when both checks pass
        // does it call onVerifySuccess right away.
        var gps: Boolean // 判断GPS是否正常启动
        val locationManager = NavigationActivity.currentActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        if (gps) {
            val permission: Int = ContextCompat.checkSelfPermission(
                NavigationActivity.currentActivity,
                Manifest.permission.ACCESS_FINE_LOCATION)

            if (permission != PackageManager.PERMISSION_GRANTED) {
                XGLocation.getInstance().goApplicationLocationSetting(NavigationActivity.currentActivity)

            }else{
                verifyCallback.onVerifySuccess()
            }
        } else {
            XGLocation.getInstance().goSystemLocationSetting(NavigationActivity.currentActivity)
        }
    }


    /**
     * Implemented by callers of locationVerify; it fires only on the path where both checks pass.
     */
    interface LocationVerifySuccess{
        fun onVerifySuccess()
    }



     /**
      * Null inputs are stored as empty strings under "areacode" and "areaName".
      */
     fun saveLocationHeadArea(areaCode: String?, areaName: String?){
        AsyncStorageUtils.addString("areacode",areaCode?:"",false)
        AsyncStorageUtils.addString("areaName",areaName?:"",false)
    }
}
