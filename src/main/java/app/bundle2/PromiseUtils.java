package app.bundle2;

import com.facebook.react.bridge.z_2;

public class PromiseUtils {

	public static void resolveBoolean(z_2 m_promise, boolean flag) {
		if (m_promise != null) {
			m_promise.a(flag);
		}
	}
}
