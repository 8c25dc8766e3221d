/*
 * Chooses the scan indicator LED for the current device by comparing its model code against a
 * fixed list and returning that LED class's shared instance.
 */
package com.rscja.led;

import com.rscja.scanner.DeviceInfo;

/**
 * 根据设备型号返回对应的扫描指示灯，未知型号返回null
 */
public class LedSelector {
    /**
     * Created eagerly when the class loads, so getInstance needs no lock.
     */
    private static LedSelector instance = new LedSelector();

    private LedSelector() {
    }

    public static LedSelector getInstance() {
        return instance;
    }

    /**
     * Model codes that share a class get the same object, as do repeated calls, so init and stop
     * by one caller affect all; ScanLed and ScanLedBright drive the same file but write 1 versus
     * 255.
     */
    public BlinkingLed getLed() {
        String modelCodeString = DeviceInfo.getInstance().getModelCode();
        if ("C60_QCM2150_100".equals(modelCodeString)) {
            return ScanLed.getInstance();
        } else if ("C60_SMD450_100".equals(modelCodeString)) {
            return ScanLed.getInstance();
        } else if ("C66_SMD450_90".equals(modelCodeString)) {
            return Gpio44Led.getInstance();
        } else if ("C61_SMD450_90".equals(modelCodeString)) {
            return Gpio86Led.getInstance();
        } else if ("P80_8953_90".equals(modelCodeString)) {
            return BlueLed.getInstance();
        } else if ("C66P_SM6115_110".equals(modelCodeString)) {
            return ScanLedBright.getInstance();
        } else if ("C61P_SM6115_110".equals(modelCodeString)) {
            return ScanLedBright.getInstance();
        } else if ("C60_6765_110".equals(modelCodeString)) {
            return Mt6370Led.getInstance();
        } else if ("MC50_4350_120".equals(modelCodeString)) {
            return McScanLed.getInstance();
        } else if ("P80_8786_130".equals(modelCodeString)) {
            return BlueLedFinal.getInstance();
        }
        return null;
    }
}
