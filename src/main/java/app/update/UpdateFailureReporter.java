/*
 * Reports a failed update: logs the message, using a default when it is null, then has
 * UpdateLogger post the recorded log with a PATCHFAIL or APKFAIL status.
 */
package app.update;

import com.facebook.react.bridge.Promise;
import com.zalvidex.www.hotupdate.UpdateHelper;

/**
 * @Description: 处理因更新失败的上报
 */
public class UpdateFailureReporter {

    public static void reportFailure(String err) {
        if(err == null) err = "发生错误";
        // Logging first puts the message into the recording that reportResult sends.
        UpdateLogger.log(err);
        UpdateLogger.reportResult(false, "PATCHFAIL");
    }

    public static void reportFailure(String errMsg, Promise promise) {
        if (errMsg == null) errMsg = "发生错误";
        UpdateLogger.log(errMsg);
        UpdateLogger.reportResult(false, "APKFAIL");
        UpdateHelper.sendError(promise, errMsg);
    }
}
