/*
 * Gates all logging on the first line of Scanner/Debug.txt on external storage, read again on
 * every print call so the level can change without a restart. A level above 0 enables logcat
 * output under one shared tag and turns on Logger debug. A level above 1 also turns on file
 * logging through FileLog and Logger. Both print methods are static synchronized, so the refresh
 * and the write for a message run under one class lock.
 */
package com.rscja.util;

import android.os.Environment;
import android.util.Log;

import com.rscja.log.Logger;

import java.io.File;

/**
 * 跟踪日志
 */
public class DebugLog {

    public final static String debugFile;
    public static String tag = "CW_ScanService";
    /**
     * Rewritten by every refresh; BarcodeCallback reads it directly, so it holds the level seen at
     * the most recent print call.
     */
    public static boolean enabled = false;
    public static boolean fileLogging = false;

    static {
        debugFile = Environment.getExternalStorageDirectory() + File.separator + "Scanner" + File.separator + "Debug.txt";
    }

    /**
     * The caller's tag is folded into the text, so tag "A" and message "b" become "A=====>b",
     * logged under the class-wide tag.
     */
    public final static synchronized void printInfo(String tag, String strMsg) {
        if (refreshDebugState()) {
            strMsg = tag + "=====>" + strMsg;
            Log.i(DebugLog.tag, strMsg);
            if (fileLogging) {
                FileLog.writeLog(strMsg);
            }
        }
    }

    public final static synchronized void printDebug(String tag, String strMsg) {
        if (refreshDebugState()) {
            strMsg = tag + "=====>" + strMsg;
            Log.i(DebugLog.tag, strMsg);
            if (fileLogging) {
                FileLog.writeLog(strMsg);
            }
        }
    }

    private static boolean refreshDebugState() {
        // One file read per print call; the result is null when the file is missing or empty.
        String debugInfo = FileLog.readFirstLine(debugFile);
        Logger.setDebugEnabled(false);
        Logger.setFileEnabled(false);
        fileLogging = false;
        // Cleared here too, so a removed Debug.txt turns logging off. A line that is not an
        // integer leaves enabled false, because the parse throws after this assignment.
        enabled = false;
        if (debugInfo != null) {
            try {
                //开启debug
                if (Integer.parseInt(debugInfo) > 0) {
                    enabled = true;
                    Logger.setDebugEnabled(true);
                    //开启debug级别2，就开启文件日志
                    if (Integer.parseInt(debugInfo) > 1) {
                        Logger.enableFileLogging(true, FileLog.logDir, "DeviceAPILog.txt");
                        fileLogging = true;
                    }
                }
            } catch (Exception e) {
            }
        }

        return enabled;
    }
}
