/*
 * Snapshot of a PoiItem's title, region names, area code, snippet and coordinates. It is taken
 * once in the constructor and read back through getters, so later changes to the SDK item do not
 * reach it.
 */
package poi;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.Serializable;

/**
 * A picked POI, kept as plain fields so it can travel in a Bundle between the map screens.
 */
public class PoiAddress implements Serializable {
    private final String name;
    private final String province;
    private final String city;
    private final String district;
    private final String adcode;
    private final String street;
    private final double longitude;
    private final double latitude;

    public PoiAddress(PoiItem item) {
        name = item.getTitle();
        province = item.getProvinceName();
        city = item.getCityName();
        // The item's area name is stored as the district.
        district = item.getAdName();
        adcode = item.getAdCode();
        // The item's snippet is what is kept as the street.
        street = item.getSnippet();
        LatLonPoint point = item.getLatLonPoint();
        // Without a point both coordinates become 0, so the getters return 0 rather than failing.
        longitude = point == null ? 0 : point.getLongitude();
        latitude = point == null ? 0 : point.getLatitude();
    }

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdcode() {
        return adcode;
    }

    /** The POI's own name, the most detailed part of the address. */
    public String getDetailAddress() {
        return name;
    }

    public String getStreet() {
        return street;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
