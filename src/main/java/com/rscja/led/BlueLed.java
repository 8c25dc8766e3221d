/*
 * Switches the blue LED by writing 255 or 0 to its sysfs brightness file, with blink timing
 * inherited from BlinkingLed.
 */
package com.rscja.led;

import com.rscja.core.log.FileUtils;
import com.rscja.log.Logger;

import java.io.File;

public class BlueLed extends BlinkingLed {

    private static BlueLed instance = null;
    private File brightnessFile;

    private BlueLed() {
        brightnessFile = new File("/sys/class/leds/blue/brightness");
    }

    /**
     * Returns the single shared instance, created on first call under a class lock; the private
     * constructor keeps others from making more.
     */
    public static BlueLed getInstance() {
        if (instance == null) {
            synchronized (BlueLed.class) {
                if (instance == null) {
                    instance = new BlueLed();
                }
            }
        }
        return instance;
    }

    private void setLight(boolean isOn) {
        String ledString;
        ledString = isOn ? "255": "0";

        // Append is false, so each call replaces the file content with just the new value.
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
