/*
 * Page view event recording the page name, the referring page and an optional duration.
 */
package app.stat;

import android.content.Context;

import app.common.JsonHelper;

import com.tencent.wxop.stat.f_2;

import org.json.JSONException;
import org.json.JSONObject;

public class PageViewEvent extends BaseEvent {
	
	/**
	 * 上一个访问页面
	 */
	String referrer;
	/**
	 * 页面名称
	 */
	String pageId;
	
	/**
	 * 页面访问时间
	 */
	Long duration = null;

	public PageViewEvent(Context context, String referrer, String pageId, int sessionIndex, Long duration, f_2 statConfig) {
		super(context, sessionIndex, statConfig);
		this.referrer = referrer;
		this.pageId = pageId;
		this.duration = duration;
	}

	@Override
	public EventType getType() {
		return EventType.PAGE_VIEW;
	}

	@Override
	public boolean fillJson(JSONObject jsonObject) throws JSONException {
		JsonHelper.putString(jsonObject, "pi", pageId);		
		JsonHelper.putString(jsonObject, "rf", referrer);
		// du is written only when a duration was supplied; a zero duration is still written.
		if (duration != null) {
			jsonObject.put("du", duration);
		}
		
		return true;
	}

}
