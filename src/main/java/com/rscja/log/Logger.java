/*
 * Static logging front end that sends messages to Android logcat under a prefixed, length-capped
 * tag and can append timestamped lines to a log file. debug and info reach logcat only when
 * debugEnabled is set, while error always does; file output for all three depends only on
 * fileEnabled. Both flags start off.
 */
package com.rscja.log;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.rscja.core.log.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {

    private static String tagPrefix = "CW_API_";
    private static boolean debugEnabled = false;
    private static boolean fileEnabled = false;
    /**
     * Default target on external storage; enableFileLogging can swap it for a file in another
     * directory.
     */
    static File logFile = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "DeviceAPI_Log.txt");

    private static String timestamp() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(new Date());
    }

    /**
     * Example: tag ScanLed gives CW_API_ScanLed; a null or empty tag gives just CW_API_.
     */
    private static String buildTag(String tag) {
        String str;
        if (tag == null || tag.length() <= 0) {
            str = tagPrefix;
        } else {
            str = tagPrefix + tag;
        }

        // Android log tags are limited to 23 characters
        if (str.length() > 23) {
            str = str.substring(0, 23);
        }
        return str;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(buildTag(tag), tag + "==>" + msg);
        }

        if (fileEnabled) {
            writeToFile(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(buildTag(tag), tag + "==>" + msg);
        if (fileEnabled) {
            writeToFile(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (debugEnabled) {
            Log.i(buildTag(tag), tag + "==>" + msg);
        }

        if (fileEnabled) {
            writeToFile(tag, msg);
        }
    }

    public static void setDebugEnabled(boolean debugEnabled) {
        Logger.debugEnabled = debugEnabled;
    }

    public static void setFileEnabled(boolean fileEnabled) {
        Logger.fileEnabled = fileEnabled;
    }

    /**
     * Sets the flag even when the path is unusable; the log file changes only if both strings are
     * non-empty and the directory exists after mkdirs, otherwise the previous file stays in use.
     */
    public static void enableFileLogging(boolean enabled, String pathDir, String fileName) {
        fileEnabled = enabled;
        if (!TextUtils.isEmpty(pathDir) && !TextUtils.isEmpty(fileName)) {
            File dir = new File(pathDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            if (dir.exists()) {
                logFile = new File(dir + File.separator + fileName);
            }
        }
    }

    /**
     * Synchronized so appends from different threads run one at a time; each line is a timestamp,
     * three spaces, tag==>msg and a newline.
     */
    private static synchronized void writeToFile(String tag, String msg) {
        msg = timestamp() + "   " + tag + "==>" + msg + "\n";
        FileUtils.writeFile(logFile, msg, true);
    }
}
