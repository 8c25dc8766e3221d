/*
 * Keeps the application context in a static field set in onCreate, so that static helpers can read
 * this package's version code and name and publish them to system settings. Both getters fall back
 * to -1 or "-1" when the context is not set yet or the package lookup throws.
 * syncVersionToSettings needs onCreate to have run first.
 */
package com.rscja;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.rscja.util.DebugLog;

public class AppContext extends Application {

    /**
     * Null until onCreate runs; all three static helpers read it.
     */
    public static Context context;
    public static  String tag= "AppContext";
    public   static  int getVerCode(){
        int verCode =-1 ;
        try {
            if(context!=null) {
            	verCode =  context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
        	DebugLog.printDebug(tag, "getVerCode ex="+e.toString());
        }
        return verCode;
    }

    /**
     * [获取应用程序版本名称信息]
     * @return
     */
    public  static   String getVerName(){
        String verName ="-1";
        try {
            if(context!=null) {
            	verName = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
        	DebugLog.printDebug(tag, "getVerName ex="+e.toString());
        }
        return  verName;
    }

    /**
     * Writes the name and the code under fixed Settings.System keys, calling each getter once for
     * the check and once more for the value it writes.
     */
    public static void syncVersionToSettings(){//同步版本到Settings
        if(getVerName()!="-1"){//验证是否可以读取到 版本 信息
            Settings.System.putString(context.getContentResolver(),"com.rscja.scanservice_verName",getVerName());
        }
        if(getVerCode()!=-1){//验证是否可以读取到 版本 信息
            Settings.System.putInt(context.getContentResolver(),"com.rscja.scanservice_verCode",getVerCode());
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
