/*
 * Collects update log messages between startRecording and reportResult and prints them when
 * IS_DEBUG is set. reportResult then posts them with app, device and user details to
 * addUpdateResult. The message list and start time are static state shared by all callers.
 * startRecording must run first: until then, messages are not kept and reportResult sends nothing.
 */
package app.update;

import app.config.ConfigKey;
import app.config.ConfigFacade;
import app.device.DeviceInfo;
import app.http.HttpRequest;
import app.storage.VersionPreferences;
import app.util.ObjectUtils;
import app.version.UpdateChecker;

import java.util.ArrayList;

public class UpdateLogger {

    private static String logPrefix = "UpdateLog　";

    /**
     * Null until startRecording, so messages logged earlier are printed but not kept.
     */
    private static ArrayList<String> updateMessages = null;

    private static long startTime = 0;

    public static void log(String msg) {
        log("", msg, true);
    }

    public static void log(String msg, boolean isRecord) {
        log("", msg, isRecord);
    }

    public static synchronized void log(String code, String msg, boolean isRecord) {
        // Only msg is recorded, never code, and the debug flag does not affect recording.
        if (isRecord && updateMessages != null) updateMessages.add(msg);
        if ((Boolean) ConfigFacade.get(ConfigKey.IS_DEBUG)) {
            // With neither code nor msg set, the last branch prints the prefix alone.
            if (ObjectUtils.isNotEmpty(code) && ObjectUtils.isNotEmpty(msg)) {
                System.out.println(logPrefix + "code: " + code + ", msg: " + msg);
            }else if (ObjectUtils.isNotEmpty(code)) {
                System.out.println(logPrefix + "code: " + code);
            }else System.out.println(logPrefix + msg);
        }
    }

    public static synchronized void startRecording() {
        if (updateMessages == null) {
            updateMessages = new ArrayList<>();
        } else {
            // Starting a new session discards the messages from the previous one.
            updateMessages.clear();
        }
        startTime = System.currentTimeMillis();
    }

    public static synchronized void reportResult(boolean isPatch, String status) {
        // Neither the list nor startTime is reset here, so calling again resends the same
        // messages, timed from the same start.
        if (startTime != 0 && updateMessages != null) {

            long updateTime = System.currentTimeMillis() - startTime;

            StringBuilder msgBuilder = new StringBuilder();
            int len = updateMessages.size();
            for (int i = 0; i < len; i++) {
                String msg = updateMessages.get(i);
                // Empty messages are skipped and each kept one gets a trailing separator, so ["a",
                // "", "b"] becomes "a</br></br>b</br></br>".
                if (ObjectUtils.isNotEmpty(msg)) msgBuilder.append(msg).append("</br></br>");
            }
            String msg = msgBuilder.toString();

            String jsVersion = "";

            // A patch result reports the inactive slot's version from getAlternateJsVersion;
            // otherwise it reports the active one.
            if (isPatch) {
                jsVersion = UpdateChecker.getAlternateJsVersion();
            } else {
                jsVersion = UpdateChecker.getCurrentJsVersion();
            }

            // updateInterval is in seconds: 2500 elapsed milliseconds become 2.5.
            HttpRequest.builder()
                    .url("addUpdateResult")
                    .param("appID", ConfigFacade.get(ConfigKey.APP_ID))
                    .param("platform", "android")
                    .param("appVersion", ConfigFacade.get(ConfigKey.INIT_APK_VERSION))
                    .param("jsVersion", jsVersion)
                    .param("identifier", DeviceInfo.getDeviceId(ConfigFacade.getApplicationContext()))
                    .param("appUserID", VersionPreferences.getAccount())
                    .param("phone", VersionPreferences.getPhone())
                    .param("deviceName", DeviceInfo.getModel())
                    .param("systemVersion", DeviceInfo.getOsVersion())
                    .param("updateMsg", msg)
                    .param("updateStatus", status)
                    .param("updateInterval", updateTime*1.0/1000)
                    .build()
                    .post();

        }
    }

    public static ArrayList<String> getUpdateMessages() {
        // Returns the shared list itself, or null before startRecording.
        return updateMessages;
    }
}
