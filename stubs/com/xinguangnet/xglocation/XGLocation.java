package com.xinguangnet.xglocation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Stand-in for the maker's location library (not served): the settings pages it opens, the
 * app's own (to grant location) and the system's location switch.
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
}
