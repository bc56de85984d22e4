package poi;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/** The POIs a search found; null when the search failed. */
public interface PoiSearchCallback {
    /**
     * Callers have to check for null before reading the list.
     */
    void onPoiSearched(List<PoiItem> poiItemList);
}
