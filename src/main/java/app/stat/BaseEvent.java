/*
 * Base for statistics events. The constructor captures shared data: time, session index, channel,
 * app version, app key, user info, network type and a machine id. fillBaseFields writes these to a
 * JSONObject under short keys, then calls the subclass's fillJson for its own fields. A non-null
 * per-event config overrides the default app key, channel and version, and sets the importance
 * flag.
 */
package app.stat;

import android.content.Context;

import app.common.CommonHelper;
import app.common.JsonHelper;
import app.common.UserInfo;
import app.mid.MidHelper;

import com.tencent.wxop.stat.b_2;
import com.tencent.wxop.stat.f_2;
import com.tencent.wxop.stat.s_2;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEvent {

    protected String appKey = null;
    
    protected String customUserId = null;

    protected Context context;

    protected String channel = null;

    protected String appVersion = null;

    protected long timestamp;

    protected int sessionIndex;

    protected boolean important = false;
    
    private f_2 statConfig = null;
    
    protected int networkType;

    /**
     * Static and shared by every event; once it holds a value MidHelper accepts, later events keep
     * it without reloading.
     */
    protected static String machineId = null;

    public abstract EventType getType();

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Calls the abstract getType before the subclass constructor body runs, so getType must return
     * a constant and must not depend on subclass fields.
     */
    BaseEvent(Context context, int sessionIndex, f_2 statConfig) {
        this.context = context;
        // Stored in whole seconds: 1234567 ms becomes 1234.
        this.timestamp = System.currentTimeMillis() / 1000;
        this.sessionIndex = sessionIndex;
        this.channel = b_2.b(context);
        this.appVersion = CommonHelper.getAppVersion(context);
        this.appKey = b_2.a(context);
        // Only non-empty config values replace the defaults, while the importance flag is copied
        // whenever a config is given.
        if (statConfig != null) {
            this.statConfig = statConfig;
            if (CommonHelper.isNotEmpty(statConfig.c())) {
                this.appKey = statConfig.c();
            }
            if (CommonHelper.isNotEmpty(statConfig.d())) {
                this.channel = statConfig.d();
            }
            if (CommonHelper.isNotEmpty(statConfig.b())) {
                this.appVersion = statConfig.b();
            }
            this.important = statConfig.e();
        }
        this.customUserId = b_2.d(context);
        this.userInfo = s_2.a(context).b(context);
        if (getType() != EventType.NETWORK_DETECTOR) {
            this.networkType = CommonHelper.getNetworkType(this.context);
        } else {
            this.networkType = -EventType.NETWORK_DETECTOR.getCode();
        }

        // machine id: keep a valid one, else load it, else fall back to "0"
        if (!MidHelper.isMidValid(machineId) && !CommonHelper.isNotEmpty(machineId = b_2.e(context))) {
            // Reached only when the cached id was invalid and the freshly loaded one is empty.
            // Because of short-circuiting, the load inside the condition runs only when the cached
            // id is invalid.
            machineId = "0";
        }
    }

    /**
     * When null, fillBaseFields leaves out ui, mc, ut and ia.
     */
    protected UserInfo userInfo = null;

    public boolean fillBaseFields(JSONObject jsonObject) {
        boolean result = false;
        try {
            // app key
            JsonHelper.putString(jsonObject, "ky", this.appKey);

            // type
            jsonObject.put("et", getType().getCode());

            if (this.userInfo != null) {
                jsonObject.put("ui", this.userInfo.getUserId());
                JsonHelper.putString(jsonObject, "mc", this.userInfo.getMac());
                int userType = this.userInfo.getUserType();
                jsonObject.put("ut", userType);

                if (userType == 0) {
                    if (CommonHelper.getActivationFlag(this.context) == 1) {
                        jsonObject.put("ia", 1);
                    }
                }

            }

            JsonHelper.putString(jsonObject, "cui", this.customUserId);

            // Session-environment events leave out av and ch.
            if (getType() != EventType.SESSION_ENV) {

                JsonHelper.putString(jsonObject, "av", this.appVersion);

                JsonHelper.putString(jsonObject, "ch", this.channel);
            }

            if (this.important) {
                jsonObject.put("impt", 1);
            }

            // MID
            JsonHelper.putString(jsonObject, "mid", machineId);

            jsonObject.put("cch", "wxop");

            jsonObject.put("idx", this.networkType);

            jsonObject.put("si", this.sessionIndex);

            // timestamp in seconds
            jsonObject.put("ts", this.timestamp);

            jsonObject.put("dts", CommonHelper.getTimeDiff(this.context, false));

            // Any exception, including one from fillJson, is swallowed and reported as false, and
            // fields written before it stay in the object.
            result = fillJson(jsonObject);
        } catch (Throwable e) {
        }

        return result;
    }

    public abstract boolean fillJson(JSONObject jsonObject)
            throws JSONException;
    
    public f_2 getStatConfig() {
        return statConfig;
    }

    public Context getContext() {
		return context;
	}

	public boolean isImportant() {
        return this.important;
    }
    
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        String result = "";
        try {

            // The boolean result is ignored, so a failed fill still yields the JSON of whatever
            // fields were written; only an exception from toString leaves the empty string.
            this.fillBaseFields(jsonObject);
            result = jsonObject.toString();
        } catch (Throwable e) {
        }
        return result;
    }
}
