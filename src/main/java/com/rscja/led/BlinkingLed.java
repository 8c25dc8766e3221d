/*
 * Base for scan indicator LEDs: subclasses supply on and off, while this class throttles blink
 * requests and uses a Timer to switch the light off after the on time. init must run before blink
 * for the automatic off, and stop switches the light off and drops the timer until init runs
 * again.
 */
package com.rscja.led;

import android.content.Context;
import android.os.SystemClock;

import com.rscja.scanner.DeviceInfo;
import com.rscja.log.Logger;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BlinkingLed {
    protected String tag = "ScanLed";
    private Timer timer = null;
    /**
     * Starts at construction time, so blinks inside the first on-plus-interval window after the
     * object is created are skipped.
     */
    private long lastBlinkTime = SystemClock.uptimeMillis();

    public abstract void on();

    public abstract void off();

    public void startBlink() {
        if ("C60_6765_110".equals(DeviceInfo.getInstance().getModelCode())) {
            blink(200, 50);
        } else {
            blink(100, 50);
        }
    }

    /**
     * @param millis        灯亮的时间，单位：毫秒
     * @param intervalMilis 再次闪烁前间隔的时间，单位：毫秒
     */
    public void blink(int millis, int intervalMilis) {
        Logger.info(tag, String.format("blink(int lightTime=%d, int interval=%d)", millis, intervalMilis));
        if (intervalMilis < 50) {
            intervalMilis = 50;//间隔至少为50ms
        }
        if (millis < 50) {
            millis = 50;//闪烁时间至少为50ms
        }
        // Example: blink(100, 50) is ignored if the previous on happened less than 150 ms ago.
        if (SystemClock.uptimeMillis() - lastBlinkTime < (intervalMilis + millis)) {
            Logger.info(tag, "blink==>还么有达到间隔时间直接返回");
            return;
        }
        on();
        lastBlinkTime = SystemClock.uptimeMillis();
        // Without a timer (before init or after stop) the light is switched on but nothing
        // schedules it off.
        if (timer != null) {
            timer.schedule(new OffTask(), millis);
        }

    }

    private class OffTask extends TimerTask {

        @Override
        public void run() {
            Logger.info(tag, "OffTask==>off");
            off();
            cancel();
        }

    }

    public void stop() {
        off();
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    public void init(Context context) {
        timer = new Timer();
    }
}
