package app.device;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * Builds one device ID per install, cached in memory and kept in the app's private preferences.
 */
public class DeviceInfo {

    private static UUID deviceUuid;//设备ID

    /**
     * 获取设备ID，去考虑Android中兼容性的问题
     * @param context Context上下文
     * @return String类型的ID
     */
    public static String getDeviceId(Context context) {
        // Double-checked locking: only the first caller reads preferences or system IDs; later
        // calls return the cached value without locking.
        if (deviceUuid == null) {
            synchronized (DeviceInfo.class) {
                if (deviceUuid == null) {
                    // 需要写数据， 写到那个应用得存在本地得 xml 中 加上
                    final SharedPreferences prefs = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
                    // A stored ID wins, so the value stays the same across restarts even if the
                    // ANDROID_ID or permission state changes.
                    final String id = prefs.getString("device_id", null);
                    if (id != null) {
                        deviceUuid = UUID.fromString(id);
                    } else {
                        //获取
                        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        // Use the Android ID unless it's broken, in which case fallback on deviceId,
                        // unless it's not available, then fallback on a random number which we store
                        // to a prefs file
                        try {
                            // This fixed ANDROID_ID value, or none, is not used as a source. The
                            // code falls back to the telephony ID, or to a random UUID.
                            if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                                // The name-based UUID is deterministic, so the same ANDROID_ID
                                // always maps to the same UUID.
                                deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                //检查权限
                                int permission = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
                                // Without READ_PHONE_STATE the telephony ID is not queried. A
                                // random UUID is used instead.
                                String deviceId = permission == PackageManager.PERMISSION_GRANTED ?
                                        ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId() : null;
                                // A random UUID only survives because it is written to preferences
                                // below. Losing that file yields a new ID.
                                deviceUuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
                            }
                        } catch (UnsupportedEncodingException e) {
                            // deviceUuid is still null here and nothing is stored, so the next
                            // call tries again. The caller gets an error text instead of an ID.
                            return "获取设备ID失败：" + e.getMessage();
                        }
                        // Write the value out to the prefs file
                        prefs.edit().putString("device_id", deviceUuid.toString()).apply();
                    }
                }
            }
        }
        return deviceUuid.toString();
    }

    /**
     * 设备型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 运营商名称
     */
    public static String getCarrierName(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }

    /**
     * 系统版本
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
