/*
 * Stand-in for React Native's native bridge (see JvmBridge): React Native's per-frame pumps (UI
 * operations, events to JS, timers) re-post themselves on every frame. The host's Choreographer
 * runs a frame posted without delay at once, so these run at the next 16 ms frame of the host's
 * clock, as on a device.
 */
package reactjvm;

import com.facebook.react.modules.core.ChoreographerCompat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(ChoreographerCompat.class)
public class ShadowChoreographerCompat {

    @RealObject
    private ChoreographerCompat realChoreographer;

    @Implementation
    protected void postFrameCallback(ChoreographerCompat.FrameCallback callback) {
        // Delayed 16 ms, unlike the real next-frame post.
        realChoreographer.postFrameCallbackDelayed(callback, 16);
    }
}
