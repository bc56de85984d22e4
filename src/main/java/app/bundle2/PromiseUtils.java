package app.bundle2;

import com.facebook.react.bridge.Promise;

public class PromiseUtils {

	public static void resolveBoolean(Promise m_promise, boolean flag) {
		if (m_promise != null) {
			m_promise.resolve(flag);
		}
	}
}
