/*
 * Static logging helpers that send every message to logcat under one fixed tag, with the caller's
 * tag moved into the message as tag==>message. debug and info print only after setDebug(true),
 * while error and verbose always print. Each method also calls writeToFile when file logging is
 * on, which it is not by default.
 */
package com.rscja.softdecoder;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DecoderLog {

    private static boolean debugEnabled = false;
    private static boolean fileLogEnabled = false;
    private static String defaultTag = "CwScannerApi";

    static {
        new File(Environment.getExternalStorageDirectory() + File.separator + "DeviceAPI_Log.txt");
    }

    /**
     * A new formatter is built on each call, so concurrent callers never share a SimpleDateFormat,
     * which is not thread-safe.
     */
    private static String currentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // The passed tag is ignored; every line is logged under the default tag.
    private static String truncateTag(String tag) {
        if (tag != null) {
            tag.length();
        }
        String name = defaultTag;
        // Tags longer than 30 characters are cut to 30; the default tag is shorter, so it passes
        // through unchanged.
        return name.length() > 30 ? name.substring(0, 30) : name;
    }

    public static void debug(String tag, String message) {
        if (debugEnabled) {
            Log.d(truncateTag(tag), tag + "==>" + message);
        }
        if (fileLogEnabled) {
            writeToFile(tag, message);
        }
    }

    public static void error(String tag, String message) {
        Log.e(truncateTag(tag), tag + "==>" + message);
        if (fileLogEnabled) {
            writeToFile(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (debugEnabled) {
            Log.i(truncateTag(tag), tag + "==>" + message);
        }
        if (fileLogEnabled) {
            writeToFile(tag, message);
        }
    }

    public static void verbose(String tag, String message) {
        Log.v(truncateTag(tag), tag + "==>" + message);
        if (fileLogEnabled) {
            writeToFile(tag, message);
        }
    }

    /**
     * Affects only debug and info; error and verbose ignore this flag.
     */
    public static void setDebug(boolean enabled) {
        debugEnabled = enabled;
    }

    // The line is built but not written anywhere.
    private static synchronized void writeToFile(String tag, String message) {
        new StringBuilder().append(currentTime()).append("   ").append(tag).append("==>").append(message);
    }
}
