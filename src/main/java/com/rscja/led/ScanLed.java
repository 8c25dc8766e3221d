/*
 * Turns the scan LED on and off by writing 1 or 0 to its sysfs brightness file; BlinkingLed adds
 * throttled blinking.
 */
package com.rscja.led;

import com.rscja.core.log.FileUtils;
import com.rscja.log.Logger;

import java.io.File;

public class ScanLed extends BlinkingLed {

    private static ScanLed instance = null;
    private File brightnessFile;

    private ScanLed() {
        brightnessFile = new File("/sys/class/leds/scan/brightness");
    }

    /**
     * Creates the one shared instance on first use under a class lock and returns it thereafter.
     */
    public static ScanLed getInstance() {
        if (instance == null) {
            synchronized (ScanLed.class) {
                if (instance == null) {
                    instance = new ScanLed();
                }
            }
        }
        return instance;
    }

    private void setLight(boolean isOn) {
        String ledString;
        ledString = isOn ? "1" : "0";

        // Append is false, so the written value replaces the previous one.
        FileUtils.writeFile(brightnessFile, ledString, false);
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
