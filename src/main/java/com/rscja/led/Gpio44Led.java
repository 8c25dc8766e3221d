/*
 * Switches the gpio44 LED by writing 1 or 0 to its sysfs brightness file; BlinkingLed handles the
 * blink timing.
 */
package com.rscja.led;

import com.rscja.core.log.FileUtils;
import com.rscja.log.Logger;

import java.io.File;

public class Gpio44Led extends BlinkingLed {

    private static Gpio44Led instance = null;
    private File brightnessFile;

    private Gpio44Led() {
        brightnessFile = new File("/sys/class/leds/gpio44-led/brightness");
    }

    /**
     * Lazily creates the one shared instance under a class lock, so every caller shares its timer
     * state.
     */
    public static Gpio44Led getInstance() {
        if (instance == null) {
            synchronized (Gpio44Led.class) {
                if (instance == null) {
                    instance = new Gpio44Led();
                }
            }
        }
        return instance;
    }

    private void setLight(boolean isOn) {
        String ledString;
        ledString = isOn ? "1": "0";

        // Overwrites rather than appends, leaving only the latest value in the file.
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
