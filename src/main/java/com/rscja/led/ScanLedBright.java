/*
 * Drives the same scan brightness file as ScanLed but writes 255 or 0 instead of 1 or 0; blinking
 * comes from BlinkingLed.
 */
package com.rscja.led;

import com.rscja.core.log.FileUtils;
import com.rscja.log.Logger;

import java.io.File;

public class ScanLedBright extends BlinkingLed {

    /**
     * Volatile, so an instance written inside the lock is visible to threads that read it in
     * getInstance without taking the lock.
     */
    private static volatile ScanLedBright instance = null;
    private File brightnessFile;

    private ScanLedBright() {
        brightnessFile = new File("/sys/class/leds/scan/brightness");
    }

    public static ScanLedBright getInstance() {
        if (instance == null) {
            synchronized (ScanLedBright.class) {
                if (instance == null) {
                    instance = new ScanLedBright();
                }
            }
        }
        return instance;
    }

    private void setLight(boolean isOn) {
        String ledString;
        ledString = isOn ? "255" : "0";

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
