/*
 * Detector event built with one shared static config, set up once in a static block, and always at
 * session index 0. Its only extra field, actky, holds the result of b_2.a(context).
 */
package app.stat;

import android.content.Context;

import app.common.JsonHelper;

import com.tencent.wxop.stat.b_2;
import com.tencent.wxop.stat.f_2;

import org.json.JSONObject;

public class NetworkDetectorEvent extends BaseEvent {
	
	public static final f_2 detectorConfig = new f_2();
	static {
		detectorConfig.a("YOUR_APP_KEY");
	}

	public NetworkDetectorEvent(Context context) {
		super(context, 0, detectorConfig);
	}

	@Override
	public EventType getType() {
		return EventType.NETWORK_DETECTOR;
	}

	@Override
	public boolean fillJson(JSONObject jsonObject) {
		JsonHelper.putString(jsonObject, "actky", b_2.a(context));
		return true;
	}

}
