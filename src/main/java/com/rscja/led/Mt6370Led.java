/*
 * Switches the mt6370 PMU LED by writing 255 or 0 to its sysfs brightness file; this is the LED
 * whose model code gets the longer 200 ms on time in BlinkingLed.startBlink.
 */
package com.rscja.led;

import com.rscja.core.log.FileUtils;
import com.rscja.log.Logger;

import java.io.File;

public class Mt6370Led extends BlinkingLed {

    private static Mt6370Led instance = null;
    private File brightnessFile;

    private Mt6370Led() {
        brightnessFile = new File("/sys/class/leds/mt6370_pmu_led1/brightness");
    }

    /**
     * Lazily builds the single shared instance under a class lock.
     */
    public static Mt6370Led getInstance() {
        if (instance == null) {
            synchronized (Mt6370Led.class) {
                if (instance == null) {
                    instance = new Mt6370Led();
                }
            }
        }
        return instance;
    }

    private void setLight(boolean isOn) {
        FileUtils.writeFile(brightnessFile, isOn ? "255" : "0", false);
    }


    @Override
    public void off() {
        Logger.info(tag, "off()");
        setLight(false);
    }

    @Override
    public void on() {
        Logger.info(tag, "on()");
        setLight(true);
    }
}
