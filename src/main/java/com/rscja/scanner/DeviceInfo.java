/*
 * Reads the system property ro.cw.model through reflection, splits it at dots into brand, chip and
 * series, and sorts the device into type 1 or type 2 by substring lists on the series. All the
 * work happens once, in the constructor of the lazily created singleton. For type 2 devices,
 * resolveModel then maps the series and chip to a model code, rewriting the series field as it
 * goes. The getters only expose what the constructor stored.
 */
package com.rscja.scanner;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class DeviceInfo {

    public static  String MODEL_A8_8909   = "A8_8909";
    public static  String MODEL_A8_8953_90   = "A8_8953_90";
    public static  String MODEL_A4_RK_3568_110   = "A4_RK_3568_110";
    public static  String MODEL_A4C8_RK_3568_110   = "A4C8_RK_3568_110";
    public static  String MODEL_C70_6763   = "C70_6763";
    public static  String MODEL_C71_6763   = "C71_6763";
    public static  String MODEL_C72_6763   = "C72_6763";    

    private String tag="DeviceInfo";
    
    private static DeviceInfo instance;
    private String chip;
    private String brand;

    private String modelCode; //设备型号编码
    private String series;
    /**
     * Stays at the default 0 when the series matches neither list, and in that case no model code
     * is resolved.
     */
    private int deviceType;   //设备类型(1:手持 2:工业)

    /**
     * Created on the first call. The property is read only once, so later changes to it are not
     * seen.
     */
    public static DeviceInfo getInstance(){
        if(instance ==null){
            instance =new DeviceInfo();
        }
        return instance;
    }
    private DeviceInfo(){

        String value="";
        Method method ;
        try {
            // SystemProperties is a hidden platform class, so its get(String) is reached by
            // reflection. Any failure here leaves value empty.
            Class c = Class.forName("android.os.SystemProperties");
            method = c.getDeclaredMethod("get", new Class[]{String.class});
            value =(String) method.invoke(null,new Object[] {"ro.cw.model" });
            android.util.Log.d(tag, "cw.model:"+value);
        } catch (Exception e) {

        }

        // An empty or unreadable property still counts as type 2. resolveModel then returns null,
        // so chip, brand, series and modelCode all stay null.
        if(TextUtils.isEmpty(value)){
            deviceType = 2;
        }else{
            /*******************************解析出型号不同部分*************************************************/
            String[] cw = value.split("\\.");
            // The property needs at least three dot-separated fields, brand.chip.series. The
            // series is uppercased and the others lowercased, so later comparisons ignore the
            // input's case. For example "a.sm6115.gl66p" gives brand "a", chip "sm6115" and series
            // "GL66P".
            series = cw[2].toUpperCase();
            chip = cw[1].toLowerCase();
            brand = cw[0].toLowerCase();
            // GL66P is treated as C66P, here and again in resolveModel, so it classifies as
            // industrial.
            if (series.equals("GL66P")) {
                series = "C66P"; 
            }
            
            // Industrial is tested first, so a series in both lists is type 2. For example "MC50"
            // contains "C5" from the handheld list but still becomes type 2.
            if (isIndustrial(brand, chip, series)) {
                deviceType = 2;
            } else if (isHandheld(brand, chip, series)) {
                deviceType = 1;
            } else {
                android.util.Log.d(tag, "设备信息未知...");
            }
            /*************************** 解析出型号不同部分  end ******************************************************/
        }
        // Only type 2 devices get a model code; handheld and unknown devices keep modelCode null.
        if (deviceType == 2)
            modelCode = resolveModel(value);

    }

    // 根据系列和CPU类型得出型号编码
    private String resolveModel(String cwModel){
        if(cwModel == null || cwModel.equals("")) {
            return null;
        }

        String cpuType;
        String[] cw = cwModel.split("\\.");
        series = cw[2].toUpperCase();
        cpuType = cw[1].toLowerCase();
        android.util.Log.d(tag, "cpuType:"+cpuType);
        if (series.equals("GL66P")) {
            series = "C66P";
        }
        if(series.equals("MC50")){
            if(cpuType.equals("4350")){
                series = series + "_" +"4350_120";
            }
        }  else if(series.equals("C60")){
            if(cpuType.equals("qcm2150")){
                series = series + "_" +"QCM2150_100";
            }else if(cpuType.equals("smd450")){
                series = series + "_" +"SMD450_100";
            }else if(cpuType.equals("6765")){
                series = series + "_" + "6765_110";
            }
        }else if(series.contains("C66")){
            if(cpuType.equals("sm6115")){
                series = "C66P" + "_" +"SM6115_110";
            }else if(cpuType.equals("8953")){
                series = "C66" + "_" + "8953";
            }else if(cpuType.equals("smd450")){
                series = "C66" + "_" + "SMD450_90";
            }
        }else if(series.contains("C61")){
            if(cpuType.equals("smd450")){
                series = "C61" + "_" + "SMD450_90";
            }else if(cpuType.equals("sm6115")){
                series = "C61P" + "_" + "SM6115_110";
            }
        }else if(series.contains("A4")){
            // A4C-8 also contains A4, so the exact comparisons below tell the two apart. An A4
            // series with chip 8953 maps to the A8 code.
            if(series.equals("A4")){
                if(cpuType.equals("3568")){
                    series = MODEL_A4_RK_3568_110;
                }else if(cpuType.equals("8953")){
                    series = MODEL_A8_8953_90;
                }
            }else if(series.equals("A4C-8")){
                if(cpuType.equals("3568")){
                    series = MODEL_A4C8_RK_3568_110;
                }
            }
        }else if(series.contains("A8")){
            if(cpuType.equals("8953")){
                series = MODEL_A8_8953_90;
            }else if(cpuType.equals("8909")){
                series = MODEL_A8_8909;
            }
        }else if(series.contains("P80")){
            // The 8953 code depends on the running API level: 28 gives P80_8953_90, and any other
            // level gives P80_8953.
            if(cpuType.equals("8953")){
                if(isSdk28()){
                    series = "P80_8953_90";
                    android.util.Log.d(tag," cw.model3: " + series);
                }else if(!isSdk28()){
                    series = "P80" + "_" + "8953";
                }
            }else if(cpuType.equals("smd450")){
                series = "P80" + "_" +"SMD450";
            }else if(cpuType.equals("8786")){
                series = "P80" + "_" +"8786_130";
            }
        }else if(series.equals("CW103")){
            if (cpuType.equals("6765")) {
                series = series + "_" + "6765";
            }
        } else if(series.equals("C70")){
            if (cpuType.equals("6735")) {
                series = series + "_" +"6735";
            }  else if(cpuType.equals("6763")){
                series = MODEL_C70_6763;
            }
        }  else if(series.equals("C71")){
            if (cpuType.equals("6763")) {
                series = MODEL_C71_6763;
            }
        } else if(series.equals("C72")){
            if (cpuType.equals("6765")) {
                series = series + "_" +"6765";
            } else  if(cpuType.equals("6735")){
                series = series + "_" +"6735";
            }  else if(cpuType.equals("6763")){
                series = MODEL_C72_6763;
            }
        }
        else if(series.equals("C75")){
            if (cpuType.equals("6735")) {
                series = series + "_" +"6735";
            }
        }
        else if(series.equals("C76")){
            if (cpuType.equals("6735")) {
                series = series + "_" +"6735";
            }
        }else if(series.equals("C6000")){
            if (cpuType.equals("8909")) {
                series = series + "_" +"8909";
            } else if(cpuType.equals("6735")){
                series = series + "_" +"6735";
            }
        }else if(series.contains("C4000")){
            if(cpuType.equals("6582")){
                series = "C4000" + "_" +"6582";
            }else if(cpuType.equals("6577")){
                series = "C4000" + "_" + "6577";
            }
        }else if(series.contains("C4050")){
            if(cpuType.equals("6582")){
                series = "C4050" + "_" +"6582";
            }else if(cpuType.equals("8909")){
                series = "C4050" + "_" + "8909";
            }
        }
        else if(series.contains("H100")){
            if(cpuType.equals("8953")){
                series = "H100" + "_" +"8953";
            }else if(cpuType.equals("6735")){
                series = "H100" + "_" + "6735";
            }
        }

        return series;

    }
    /**
     * True only when the API level is exactly 28, not 28 or higher.
     */
    private static boolean isSdk28() {
    	int version = Build.VERSION.SDK_INT;
    	if (version == 28) {
    		return true;
    	}
    	return false;
    }

    private boolean isHandheld(String brand,String chip,String series){
        if(series !=null){
            if(series.contains("C70")
                    ||series.contains("C71")
                    ||series.contains("C72")
                   
                    ||series.contains("C75")
                    ||series.contains("C76")
                    ||series.contains("C6000")
                    ||series.contains("C90")
                    ||series.contains("HCE600")
                    ||series.contains("C5")
                    ||series.contains("CW103")
                    ||series.contains("CW95")
                    ||series.contains("CW102")
                    ||series.contains("CW107")){
                return true;
            }
        }
        return false;
    }
    private boolean isIndustrial(String brand,String chip,String series){

        if(series !=null){
            // Each fragment is a substring test except C60. That one uses matches, so the whole
            // series must equal C60, and a series such as C60X would not count here.
            if(series.contains("P80")
                    ||series.contains("C66")
                    ||series.contains("C61")
                    ||series.matches("C60")
                    ||series.contains("H100Q")
                    ||series.contains("A8")
                    ||series.contains("A4")
                    ||series.contains("C4050")
                    ||series.contains("MC50")){
                return true;
            }
        }
        return false;
    }
    public String getChip(){
        return chip;
    }
    /**
     * Null unless the property was non-empty and the device classified as type 2.
     */
    public String getModelCode(){
        return  modelCode;
    }
    public String getBrand(){return brand;}
    public int getDeviceType() {
        return deviceType;
    }
}
