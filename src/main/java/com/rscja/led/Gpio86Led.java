/*
 * Switches the gpio86 LED by writing 1 or 0 to its sysfs brightness file; throttled blinking comes
 * from BlinkingLed.
 */
package com.rscja.led;

import com.rscja.core.log.FileUtils;
import com.rscja.log.Logger;

import java.io.File;

public class Gpio86Led extends BlinkingLed {

    private static Gpio86Led instance = null;
    private File brightnessFile;

    private Gpio86Led() {
        brightnessFile = new File("/sys/class/leds/gpio86-led/brightness");
    }

    /**
     * Builds the single instance on first use under a class lock, so all callers share one timer
     * and blink history.
     */
    public static Gpio86Led getInstance() {
        if (instance == null) {
            synchronized (Gpio86Led.class) {
                if (instance == null) {
                    instance = new Gpio86Led();
                }
            }
        }
        return instance;
    }

    private void setLight(boolean isOn) {
        String ledString;
        ledString = isOn ? "1": "0";

        // Append is false, so the file holds only the value just written.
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
