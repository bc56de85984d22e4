/*
 * Runs one asynchronous AMap keyword search for points of interest and delivers the first page to
 * a React Native promise. search stores the promise, builds a city-limited query for up to 30
 * results and registers this object as the listener. onPoiSearched later turns each PoiItem into a
 * JS map, wraps the list under "pois" and resolves the promise. The stored promise links these two
 * calls, so each search needs its own instance, which XGPOIModule provides by creating one per
 * call.
 */
package com.zalvidex.fresh.location;

import android.content.Context;
import android.util.Log;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.Promise;
import com.xg.storage.utils.AsyncStorageUtils;

import java.util.ArrayList;

public class PoiSearcher implements PoiSearch.OnPoiSearchListener {
    /**
     * Set by search before the query starts, so it is already in place when the listener fires.
     */
    private Promise callback;

    public void search(Context context,String keyword,Promise callback) {
        this.callback = callback;
        // The city restriction comes from "locationName" in the app's storage, and a value that is
        // not a String would throw ClassCastException.
        PoiSearch.Query query = new PoiSearch.Query(keyword,"", (String) AsyncStorageUtils.INSTANCE.getItemValue("locationName"));
        query.setPageSize(30);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页
        // Restricts results to the city named in the query, which is the stored "locationName"
        // value.
        query.setCityLimit(true);

        PoiSearch poiSearch = new PoiSearch(context,query);
        poiSearch.setOnPoiSearchListener(this);// 设置数据返回的监听器
        poiSearch.searchPOIAsyn();// 开始搜索
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {
        if(callback!=null){
            // Any code but success, or a null result, sends null back.
            if (resultCode==AMapException.CODE_AMAP_SUCCESS && poiResult != null) {
                ArrayList<PoiItem> poiItems = poiResult.getPois();
                if (poiItems == null) {
                    // A successful search with no POI list also resolves with null rather than an
                    // empty array, so JS must check for null.
                    callback.resolve(null);
                } else {

                    // Result shape: {pois: [{name, province, longitude, latitude, district, city,
                    // address, adCode}, ...]}.
                    WritableArray pois = toPoiArray(poiItems);
                    WritableMap result = toResultMap(pois);

                    callback.resolve(result);
                }
            } else {
                callback.resolve(null);
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int resultCode) {
        // Only single-item lookups reach this method, and this class starts none, so it only logs.
        Log.i("XGPOISearcher", "onPoiItemSearched: ");
    }
    private WritableArray toPoiArray(ArrayList<PoiItem> poiItems) {
        WritableArray array = Arguments.createArray();
        for (PoiItem poiItem : poiItems) {
            WritableMap map = Arguments.createMap();
            map.putString("name", poiItem.getTitle());
            map.putString("province", poiItem.getProvinceName());
            LatLonPoint point = poiItem.getLatLonPoint();
            // Items without coordinates get no longitude or latitude keys at all, rather than
            // zeros.
            if(point!=null){
                map.putDouble("longitude", point.getLongitude());
                map.putDouble("latitude", point.getLatitude());
            }
            map.putString("district", poiItem.getAdName());

            map.putString("city", poiItem.getCityName());

            map.putString("address", poiItem.getSnippet());
            map.putString("adCode", poiItem.getAdCode());

            array.pushMap(map);

        }
        return array;
    }

    private WritableMap toResultMap(WritableArray jsArray) {
        WritableMap resultMap = null;
        if (jsArray == null) {
            resultMap = null;
        } else {
            resultMap = Arguments.createMap();

            try {
                resultMap.putArray("pois",jsArray);
            } catch (Exception e) {
                Log.e("XGPOISearcher", "parseJsonToReadMaps: ", e);
            }




        }

        return resultMap;
    }
}
