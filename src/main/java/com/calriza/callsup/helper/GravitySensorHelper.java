/*
 * Detects shakes from the accelerometer. The helper registers itself on construction, takes a
 * reading at most every 50 ms, and turns the change between consecutive readings into a speed
 * figure. The first reading at or above the threshold starts an 800 ms countdown, and every
 * qualifying reading increments triggerCount. When the countdown finishes, the shake listener
 * fires if at least three readings qualified, and then the count and the timer flag reset for the
 * next window.
 */
package com.calriza.callsup.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.CountDownTimer;

import com.calriza.callsup.utils.LogUtils;

/**
 * 重力感应类
 */
public class GravitySensorHelper implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor sensor;
    private Context context;

    private OnShakeListener onShakeListener;

    // 速度阈值，当摇晃速度达到这值后产生作用
    private final int SPEED_THRESHOLD = 6000;
    // 两次检测的时间间隔
    private final int UPDATE_INTERVAL_TIME = 50;
    // 传感器上一次检测时的时间
    private long lastUpdateTime;

    private float lastX;
    private float lastY;
    private float lastZ;


    private CountDownTimer downTimer;
    /**
     * True while the 800 ms window runs, so later qualifying readings only add to the count and do
     * not restart the timer.
     */
    private boolean downTimerStatus = false;
    private int triggerCount = 0;//设定一个值作为判断条件


    /**
     * 手机摇一摇的监听
     */
    public interface OnShakeListener {
        void onShake();
    }

    public GravitySensorHelper(Context context) {
        downTimer = new CountDownTimer(800, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // 倒计时未结束；
            }

            @Override
            public void onFinish() {
                //倒计时结束
                if (triggerCount >= 3) {
                    // onShakeListener must be set by this point, because it is called without a
                    // null check.
                    onShakeListener.onShake();
                }
                triggerCount = 0;
                downTimerStatus = false;
            }
        };
        this.context = context;
        // Registration happens here, so callers don't need to call start themselves; stop
        // unregisters the listener.
        start();
    }


    public void start() {
        // 获得传感器管理器
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            // 获得加速度传感器
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

        // 注册
        if (sensor != null) {
            sensorManager.registerListener(this, sensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();
        // 两次检测的时间间隔
        long timeInterval = currentUpdateTime - lastUpdateTime;
        // 判断是否达到了检测时间间隔
        if (timeInterval < UPDATE_INTERVAL_TIME) return;
        // 现在的时间变成last时间
        lastUpdateTime = currentUpdateTime;

        // 获得x,y,z坐标
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // 获得x,y,z的变化值
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        // 将现在的坐标变成last坐标
        lastX = x;
        lastY = y;
        lastZ = z;

        // Example: a combined change of 30 over 50 ms gives 30 / 50 * 10000 = 6000, exactly the
        // threshold. On the first reading lastUpdateTime and the last axes are 0, so the interval
        // is the whole clock value and the speed comes out near zero.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ)
                / timeInterval * 10000;

        // 达到速度阀值，开始计时并计数
        if (speed >= SPEED_THRESHOLD) {

            if (!downTimerStatus) {
                downTimer.start();
                downTimerStatus = true;
            }
           // The reading that starts the timer is counted too, so three qualifying readings inside
           // one window are enough.
           triggerCount++;

            LogUtils.e("triggerCount = "+triggerCount);
        }
    }

    public void setOnShakeListener(OnShakeListener onShakeListener) {
        this.onShakeListener = onShakeListener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
