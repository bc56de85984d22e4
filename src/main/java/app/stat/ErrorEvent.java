/*
 * Error event carrying a printed stack trace and an error type. For types 2 and 3 it also appends
 * environment details, optionally for a given thread.
 */
package app.stat;

import android.content.Context;

import app.common.EnvironmentInfo;
import app.common.JsonHelper;

import com.tencent.wxop.stat.f_2;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorEvent extends BaseEvent {

	private String stackTrace;
	private int errorType;
	private int limit = 100;
	private Thread thread = null;

	public ErrorEvent(Context context, int sessionIndex, int errorType,
			Throwable throwable, f_2 statConfig) {
		super(context, sessionIndex, statConfig);
		recordError(errorType, throwable);

	}

	public ErrorEvent(Context context, int sessionIndex, int errorType,
			Throwable throwable, Thread thread, f_2 statConfig) {
		super(context, sessionIndex, statConfig);
		recordError(errorType, throwable);
		// Read only by fillJson, so assigning it after recordError changes nothing.
		this.thread = thread;
	}

	/**
	 * With a null throwable nothing is recorded, so errorType stays 0 and stackTrace stays null,
	 * whatever errorType was passed in.
	 */
	private void recordError(int errorType, Throwable throwable) {
		if (throwable != null) {

			StringWriter stringWriter = new StringWriter();

			PrintWriter printWriter = new PrintWriter(stringWriter);

			throwable.printStackTrace(printWriter);

			this.stackTrace = stringWriter.toString();

			this.errorType = errorType;

			printWriter.close();
		}
	}

	@Override
	public EventType getType() {
		return EventType.ERROR;
	}

	@Override
	public boolean fillJson(JSONObject jsonObject) throws JSONException {
		JsonHelper.putString(jsonObject, "er", this.stackTrace);
		jsonObject.put("ea", this.errorType);
		// Only types 2 and 3 gather environment info; with the first constructor the thread passed
		// on is null.
		if (this.errorType == 2 || this.errorType == 3) {
			EnvironmentInfo sessionConfig = new EnvironmentInfo(
					context);
			sessionConfig.writeTo(jsonObject, thread);
		}

		return true;
	}


}
