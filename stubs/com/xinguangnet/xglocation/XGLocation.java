package com.xinguangnet.xglocation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import com.xinguangnet.xglocation.bean.MapLocationBean;

import io.reactivex.Observable;

/**
 * Stand-in for the maker's location library (not served): the settings pages it opens, the
 * app's own (to grant location) and the system's location switch, and the current location:
 * the device's last known GPS position (with the app's fine-location permission and GPS on) and
 * the city and division code its fix carries in its extras ("city", "adcode", as AMap's location
 * result names them).
 */
public class XGLocation {
    private static final XGLocation INSTANCE = new XGLocation();

    public static XGLocation getInstance() {
        return INSTANCE;
    }

    public void goApplicationLocationSetting(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    public void goSystemLocationSetting(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public Observable<MapLocationBean> searchCurrentLocation(Context context) {
        return Observable.fromCallable(() -> {
            MapLocationBean bean = new MapLocationBean();
            MapLocationBean.ResultData data = bean.resultData;
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            data.isAppPermission = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            data.isGpsPermission = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!data.isAppPermission || !data.isGpsPermission) {
                bean.resultCode = 1;
                bean.resultDesc = !data.isAppPermission ? "location permission not granted" : "location is off";
                return bean;
            }
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                data.errorCode = 12;
                data.errorMsg = "no location yet";
            } else if (location.getExtras() != null) {
                data.adcode = location.getExtras().getString("adcode");
                data.city = location.getExtras().getString("city");
            }
            return bean;
        });
    }
}
