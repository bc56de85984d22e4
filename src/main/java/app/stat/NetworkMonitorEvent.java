/*
 * Network monitoring event that adds an operator, a carrier name and an optional caller-supplied
 * payload to the base fields.
 */
package app.stat;

import android.content.Context;

import app.common.CommonHelper;
import app.common.JsonHelper;

import com.tencent.wxop.stat.f_2;
import com.tencent.wxop.stat.g_2;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkMonitorEvent extends BaseEvent {

    /**
     * Static and filled on the first construction only, so every later event reuses that first
     * operator value.
     */
    private static String operator = null;

    private String carrierName = null;
    private String statPayload = null;

    public NetworkMonitorEvent(Context context, int sessionIndex,
            f_2 statConfig) {
        super(context, sessionIndex, statConfig);
        carrierName = g_2.a(this.context).b();
        if (operator == null) {
            operator = CommonHelper.getOperator(this.context);
        }
    }

    @Override
    public EventType getType() {
        return EventType.NETWORK_MONITOR;
    }

    public void setStatPayload(String statPayload) {
    	this.statPayload = statPayload;
	}

	@Override
    public boolean fillJson(JSONObject jsonObject) throws JSONException {
        JsonHelper.putString(jsonObject, "op", operator);
        JsonHelper.putString(jsonObject, "cn", carrierName);
        // Unlike op and cn, sp is put directly. A null payload, which is the value until
        // setStatPayload is called, leaves the key absent, since JSONObject.put removes the key
        // for null.
        jsonObject.put("sp", this.statPayload);

        return true;
    }

}
