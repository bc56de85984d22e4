/*
 * Runs AMap POI searches, either by keyword within a city or around a point, and passes the items
 * found (or null on failure) to the caller's callback. Both entry points go through search(). That
 * method stores the callback in a field that the SDK's listener later reads, so a second search on
 * the same instance replaces the first one's callback.
 */
package util;

import android.content.Context;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import poi.PoiSearchCallback;

/**
 * The map screens' POI searches, as com.zalvidex.fresh.location.PoiSearcher does them for JS: one
 * instance serves one search.
 */
public class GeoSearcher implements PoiSearch.OnPoiSearchListener {
    private PoiSearchCallback callback;

    public void searchByKeyword(Context context, String keyword, String poiCode, String city, PoiSearchCallback callback) {
        search(context, new PoiSearch.Query(keyword, poiCode, city), null, callback);
    }

    /** POIs within 1000 m of the point. */
    public void searchAround(Context context, String poiCode, LatLng latLng, PoiSearchCallback callback) {
        // The keyword and city are empty, so only the bound and the type code limit the results.
        search(context, new PoiSearch.Query("", poiCode, ""),
                new PoiSearch.SearchBound(new LatLonPoint(latLng.latitude, latLng.longitude), 1000), callback);
    }

    private void search(Context context, PoiSearch.Query query, PoiSearch.SearchBound bound, PoiSearchCallback callback) {
        this.callback = callback;
        // Only the first page, of up to 30 items, is requested; no later page is fetched.
        query.setPageSize(30);
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(context, query);
        if (bound != null) {
            poiSearch.setBound(bound);
        }
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {
        // A failing result code or a null result gives null, so the callback has to handle null as
        // well as an empty list.
        callback.onPoiSearched(resultCode == AMapException.CODE_AMAP_SUCCESS && poiResult != null ? poiResult.getPois() : null);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int resultCode) {
    }
}
