/*
 * Synchronized helpers on external storage that read a file's first line and append timestamped
 * lines to ScanServiceLog.txt in the Scanner directory. The static block builds the paths and
 * creates that directory once, when the class loads. writeLog stamps each message and hands it to
 * writeFile in append mode.
 */
package com.rscja.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLog {

    public final static String logDir;
    public final static String logFile;

    static {
        logDir = Environment.getExternalStorageDirectory() + File.separator + "Scanner" + File.separator;
        logFile = logDir + "ScanServiceLog.txt";

        // mkdirs' result is ignored; if the directory cannot be made, later writes fail inside
        // writeFile and are only printed.
        File dir = new File(logDir);
        if (!dir.exists())
            dir.mkdirs();
    }

    /**
     * 读取文件的第一行
     *
     * @param fileName String 路径+文件名
     */
    public final static synchronized String readFirstLine(String fileName) {
        File file = new File(fileName);
        // A missing file gives null. An empty existing file also gives null, because readLine
        // returns null at the end of the stream.
        if (!file.exists())
            return null;
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        FileInputStream fileInputStream = null;
        String line = "";
        try {
            fileInputStream = new FileInputStream(file);
            inputReader = new InputStreamReader(fileInputStream);
            bufReader = new BufferedReader(inputReader);

            line = bufReader.readLine();
            return line;
        } catch (Exception ex) {
            ex.printStackTrace();
            // A read error returns the initial empty string, which differs from the null of a
            // missing or empty file.
            return line;
        } finally {
            try {
                // If opening failed, the null stream throws here, and the catch absorbs it,
                // skipping the remaining closes.
                fileInputStream.close();
                inputReader.close();
                bufReader.close();
            } catch (Exception ex) {

            }
        }
    }

    /**
     * 写文件
     *
     * @param fileName String 路径+文件名
     * @param content   String 写的内容
     */

    public final static synchronized void writeFile(String fileName, String content, boolean append) {
        // Empty content writes nothing and does not create the file; null content throws
        // NullPointerException here.
        if (content.isEmpty())
            return;
        FileOutputStream objFos = null;
        File objFile = new File(fileName);
        if (!objFile.exists()) {
            try {
                objFile.createNewFile();
                // Runs chmod as a separate process so other processes can read and write the new
                // file; the call does not wait for it to finish.
                Runtime.getRuntime().exec("chmod 0666 " + objFile);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        try {
            // With append true, writes go to the end of the file; false would replace its
            // contents.
            objFos = new FileOutputStream(objFile, append);
            objFos.write(content.getBytes());
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                objFos.close();
            } catch (Exception ex) {

            }
        }
    }

    public final static synchronized void writeLog(String msg) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String curDate = sdf.format(new java.util.Date());
        // Each line is the local time as yyyy-MM-dd HH:mm:ss, two spaces, the message, and a CRLF
        // ending.
        writeFile(logFile, curDate + "  " + msg + "\r\n", true);
    }
}
