/*
 * Opens the JS page "debug/ServerDetail" in two ways, chosen by integer codes from the caller.
 * Code 1 to startSensor listens to the accelerometer and opens the page on a shake. Code 2 to
 * showFloatingButton adds a draggable icon over the activity's content that opens it on a tap. The
 * sensor listener is removed with stopSensor, which does nothing if startSensor never registered.
 * Each call with code 2 adds another button to the content FrameLayout.
 */
package debug.tools;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.icon.NavigationUtil;

import me.yokeyword.fragmentation.R;

public class ShakeDebugHelper implements SensorEventListener {
    /**
     * This is set only by startSensor with code 1, and stopSensor checks it for null.
     */
    private SensorManager sensorManager;

    private FragmentActivity activity;

    // Time of the reading that last opened the page, in the sensor's nanoseconds.
    private long lastShakeNanos = Long.MIN_VALUE;

    public ShakeDebugHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public void startSensor(int shakeEvent) {
        if (shakeEvent == 1) {
            sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            // This object is the listener, so onSensorChanged receives accelerometer readings
            // until stopSensor is called.
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @SuppressWarnings("ConstantConditions")
    public void showFloatingButton(int event) {
        if (event == 2) {
            View content = activity.findViewById(android.R.id.content);
            if (content instanceof FrameLayout) {
                FrameLayout contentLayout = (FrameLayout) content;
                ImageView button = new ImageView(activity);
                button.setImageResource(R.drawable.fragmentation_ic_stack);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.END;
                // The margin is 18dp in pixels. At a density of 2.0 this is 36px, which gives a
                // top margin of 252px and a right margin of 36px.
                int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, activity.getResources().getDisplayMetrics());
                params.topMargin = margin * 7;
                params.rightMargin = margin;
                button.setLayoutParams(params);
                contentLayout.addView(button);

                // The drag slop is a quarter of the margin, truncated to whole pixels, so 36px
                // gives 9px.
                button.setOnTouchListener(new DragTouchListener(button, margin / 4));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openServerDetail();
                    }
                });
            }


        }
    }

    public void stopSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            int sensibility = 12;
            // Fires when any single axis reaches 12 m/s²; gravity alone is about 9.8 on one axis,
            // so a device at rest stays below it. Readings within a second of the one that opened
            // the page belong to the same shake and open nothing.
            if ((Math.abs(values[0]) >= sensibility || Math.abs(values[1]) >= sensibility || Math.abs(values[2]) >= sensibility)
                    && event.timestamp > lastShakeNanos + 1000000000L) {
                lastShakeNanos = event.timestamp;
                openServerDetail();
            }

        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    //调出服务器页面
    public void openServerDetail(){
        NavigationUtil.openJsPage("debug/ServerDetail");
    }

    /**
     * Lets the floating button be dragged by raw screen coordinates, while a touch that stays
     * within touchSlop of its start is still delivered as a click.
     */
    private class DragTouchListener implements View.OnTouchListener {

        /**
         * These are the offsets from the finger to the view's position, taken at ACTION_DOWN so
         * the view moves with the finger without jumping under it.
         */
        private float offsetX;
        private float offsetY;
        private float downRawX;
        private float downRawY;
        private View view;
        private boolean isClickCandidate;
        private int touchSlop;

        DragTouchListener(View view, int touchSlop) {
            this.offsetY = 0;
            this.downRawY = 0;
            this.view = view;
            this.touchSlop = touchSlop;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float newRawX = event.getRawX();
            float newRawY = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isClickCandidate = true;
                    downRawX = newRawX;
                    downRawY = newRawY;
                    // Raw coordinates are used because they do not shift as the view itself moves.
                    // For example, a view at x 300 touched at raw x 320 stores an offset of -20,
                    // and a move to raw 400 places it at 380.
                    offsetX = view.getX() - event.getRawX();
                    offsetY = view.getY() - event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float moveDx = newRawX - downRawX;
                    float moveDy = newRawY - downRawY;
                    // Once a move leaves the slop on either axis, the gesture stays a drag for the
                    // rest of the touch, even if the finger returns near its start.
                    if (Math.abs(moveDx) < touchSlop && Math.abs(moveDy) < touchSlop && isClickCandidate) {
                        isClickCandidate = true;
                    } else {
                        isClickCandidate = false;
                        view.setX(event.getRawX() + offsetX);
                        view.setY(event.getRawY() + offsetY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    float releaseDx = newRawX - downRawX;
                    // A lifted gesture that never left the slop is treated as a tap and forwarded
                    // as a click; a cancelled one is not.
                    if (event.getAction() == MotionEvent.ACTION_UP && releaseDx < touchSlop && isClickCandidate) {
                        view.performClick();
                    }

                    break;
                default:
                    return false;
            }
            // Returning true consumes the events, so the view's own click handling does not run
            // and the tap has to be forwarded through performClick.
            return true;
        }
    }
}
