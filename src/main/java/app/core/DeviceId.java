/*
 * Produces a per-install UUID string and converts dp to pixels. The UUID is read from private
 * preferences when stored; otherwise it is derived from ANDROID_ID, or from the phone id when
 * permitted, or made at random, then saved. Double-checked locking on the volatile field keeps
 * concurrent first calls from computing it twice.
 */
package app.core;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceId {
    private static volatile UUID deviceUuid;

    /**
     * 当拿不到设备id时，自动生成一个并存储在本地
     */
    public static String getDeviceId(Context context) {
        if (deviceUuid == null) {
            synchronized (DeviceId.class) {
                if (deviceUuid == null) {
                    // Reading the stored value first keeps the id the same across process
                    // restarts.
                    final SharedPreferences prefs = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
                    final String id = prefs.getString("device_id", null);

                    if (id != null) {
                        deviceUuid = UUID.fromString(id);
                    } else {
                        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        try {
                            // This one ANDROID_ID value, or none, is skipped and the phone id is
                            // tried instead.
                            if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                                // nameUUIDFromBytes builds a name-based UUID, so the same input
                                // always maps to the same id.
                                deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                final String deviceId;
                                // The phone id is read only when READ_PHONE_STATE is granted;
                                // otherwise it counts as absent and a random UUID is used.
                                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                                    deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                                } else {
                                    deviceId = null;
                                }
                                deviceUuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
                            }
                        } catch (UnsupportedEncodingException e) {
                            // On encoding failure an error message is returned instead of an id,
                            // nothing is cached or saved, and the next call tries again.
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
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            // A null context yields 0 rather than throwing.
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5.0, so 5.
        return (int) (dp * scale + 0.5f);
    }

}
