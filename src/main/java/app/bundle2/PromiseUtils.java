/*
 * Resolves a React promise with a boolean and does nothing when the promise is null.
 */
package app.bundle2;

import com.facebook.react.bridge.Promise;

public class PromiseUtils {

	public static void resolveBoolean(Promise promise, boolean flag) {
		if (promise != null) {
			promise.resolve(flag);
		}
	}
}
