/*
 * Drives the led_scan LED by writing 255 or 0 to its sysfs brightness file, with throttling and
 * the timed off coming from BlinkingLed.
 */
package com.rscja.led;

import com.rscja.core.log.FileUtils;
import com.rscja.log.Logger;

import java.io.File;

public class McScanLed extends BlinkingLed {

    private static McScanLed instance = null;
    private File brightnessFile;
    /**
     * Used by on and off in place of the inherited tag, so this LED's log lines carry their own
     * name.
     */
    protected String tag2 = "MC50_4350_12_ScanLed_qcom";

    private McScanLed() {
        brightnessFile = new File("/sys/class/leds/led_scan/brightness");
    }

    /**
     * Lazily creates the shared instance under a class lock and returns it afterwards.
     */
    public static McScanLed getInstance() {
        if (instance == null) {
            synchronized (McScanLed.class) {
                if (instance == null) {
                    instance = new McScanLed();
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


    /**
     * Only on and off log under tag2; blink and OffTask still log with the inherited tag.
     */
    @Override
    public void off() {
        Logger.info(tag2, "off()");
        setLight(false);
    }

    @Override
    public void on() {
        Logger.info(tag2, "on()");
        setLight(true);
    }
}
