/*
 * Session environment event that takes a snapshot of environment info when it is built. On
 * serialization it writes that snapshot together with the user type, optional extra fields and an
 * ncts marker.
 */
package app.stat;

import android.content.Context;

import app.common.CommonHelper;
import app.common.EnvironmentInfo;

import com.tencent.wxop.stat.f_2;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionEnvEvent extends BaseEvent {

	private EnvironmentInfo sessionConfig;
	private JSONObject extraFields = null;

	public SessionEnvEvent(Context context, int sessionIndex, JSONObject extraFields, f_2 statConfig) {
		super(context, sessionIndex, statConfig);
		// Captured when the event is created, not when it is serialized.
		sessionConfig = new EnvironmentInfo(context);
		this.extraFields = extraFields;
	}

	@Override
	public EventType getType() {
		return EventType.SESSION_ENV;
	}

	@Override
	public boolean fillJson(JSONObject jsonObject) throws JSONException {
		if (this.userInfo != null) {
			jsonObject.put("ut", this.userInfo.getUserType());
		}
		if (this.extraFields != null) {
			jsonObject.put("cfg", this.extraFields);
		}
		if (CommonHelper.needsNctsMark(this.context)) {
			jsonObject.put("ncts", 1);
		}
		// Passes null as the thread, unlike ErrorEvent, which may pass one.
		this.sessionConfig.writeTo(jsonObject, null);

		return true;
	}

}
