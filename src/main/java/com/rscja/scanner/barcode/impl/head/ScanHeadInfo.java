/*
 * Caches the scan head's brand, model and variant strings, read once from system properties when
 * the lazy singleton is first created; the getters only return the cached values.
 */
package com.rscja.scanner.barcode.impl.head;

import java.lang.reflect.Method;

/**
 * The terminal's scan head: its brand (ro.cw.scanhead), engine model (ro.cw.scanhead.model) and
 * variant (ro.cw.scanhead.variant), read once from the system properties.
 */
public class ScanHeadInfo {

    private static ScanHeadInfo instance;
    private String brand;
    private String scannerModel;
    private String scannerVariant;

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized ScanHeadInfo getInstance(){
        if(instance ==null){
            instance =new ScanHeadInfo();
        }
        return instance;
    }

    private ScanHeadInfo(){
        brand = read("ro.cw.scanhead");
        scannerModel = read("ro.cw.scanhead.model");
        scannerVariant = read("ro.cw.scanhead.variant");
    }

    // An unreadable property gives ""
    private static String read(String key){
        try {
            // SystemProperties is reached by reflection, as it is not in the public SDK; any
            // lookup or invoke failure falls through to the catch.
            Class c = Class.forName("android.os.SystemProperties");
            Method method = c.getDeclaredMethod("get", new Class[]{String.class});
            String value =(String) method.invoke(null,new Object[] {key });
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }

    public String getBrand(){return brand;}
    public String getScannerModel(){return scannerModel;}
    public String getScannerVariant(){return scannerVariant;}
}
