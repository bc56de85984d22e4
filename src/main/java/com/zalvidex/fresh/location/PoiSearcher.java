package com.zalvidex.fresh.location;

import android.content.Context;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.bridge.z_2;

import java.util.ArrayList;

import storage.LocalStorage;

/**
 * One instance serves one search: it keeps the callback until the asynchronous result arrives.
 */
public class PoiSearcher implements PoiSearch.OnPoiSearchListener {
    private z_2 callback;

    public void search(Context context,String keyword,z_2 callback) {
        this.callback = callback;
        // The city restriction comes from "locationName" in LocalStorage, and a value that is not
        // a String would throw ClassCastException.
        PoiSearch.Query query = new PoiSearch.Query(keyword,"", (String) LocalStorage.instance.get("locationName"));
        query.b(30);// 设置每页最多返回多少条poiitem
        query.a(0);// 设置查第一页
        query.a(true);

        PoiSearch poiSearch = new PoiSearch(context,query);
        poiSearch.setOnPoiSearchListener(this);// 设置数据返回的监听器
        poiSearch.a();// 开始搜索
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        if(callback!=null){
            // 1000 is treated as the success code; any other code, or a null result, sends null
            // back.
            if (i==1000 && poiResult != null) {
                ArrayList<PoiItem> poiItems = poiResult.getPois();
                if (poiItems == null) {
                    // Success with no POI list also reports null, not an empty array.
                    callback.a((Object) null);
                } else {

                    WritableArray jsoArray = toPoiArray(poiItems);
                    WritableMap jsoResult = toResultMap(jsoArray);

                    callback.a(jsoResult);
                }
            } else {
                callback.a((Object) null);
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
        Log.i("XGPOISearcher", "onPoiItemSearched: ");
    }
    private WritableArray toPoiArray(ArrayList<PoiItem> poiItems) {
        WritableArray array = Arguments.createArray();
        for (PoiItem poiItem : poiItems) {
            WritableMap map = new WritableNativeMap();
            map.putString("name", poiItem.e());
            map.putString("province", poiItem.c());
            LatLonPoint point = poiItem.g();
            // Items without a point are still sent, just without the longitude and latitude keys.
            if(point!=null){
                map.putDouble("longitude", point.a());
                map.putDouble("latitude", point.b());
            }
            map.putString("district", poiItem.a());

            map.putString("city", poiItem.b());

            map.putString("address", poiItem.f());
            map.putString("adCode", poiItem.d());

            array.pushMap(map);

        }
        return array;
    }

    private WritableMap toResultMap(WritableArray jsArray) {
        // Always returns a map here, since the caller never passes null.
        WritableMap resultMap = null;
        if (jsArray == null) {
            resultMap = null;
        } else {
            resultMap = new WritableNativeMap();

            try {
                resultMap.putArray("pois",jsArray);
            } catch (Exception e) {
                Log.e("XGPOISearcher", "parseJsonToReadMaps: ", e);
            }




        }

        return resultMap;
    }
}
