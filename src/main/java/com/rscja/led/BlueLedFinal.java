/*
 * Switches the blue LED through the same sysfs brightness file as BlueLed, writing 255 or 0;
 * LedSelector hands it out for a different model code than BlueLed.
 */
package com.rscja.led;

import com.rscja.core.log.FileUtils;
import com.rscja.log.Logger;

import java.io.File;

public class BlueLedFinal extends BlinkingLed {
    private static BlueLedFinal instance = null;
    private final File brightnessFile;

    private BlueLedFinal(){
        brightnessFile = new File("/sys/class/leds/blue/brightness");
    }

    /**
     * Lazily creates the one shared instance under a class lock and returns it on every later
     * call.
     */
    public static BlueLedFinal getInstance(){
        if(instance == null){
            synchronized (BlueLedFinal.class){
                if(instance == null){
                    instance = new BlueLedFinal();
                }
            }
        }
        return instance;
    }

    private void setLight(boolean isOn) {
        FileUtils.writeFile(brightnessFile,isOn ? "255" : "0",false);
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
