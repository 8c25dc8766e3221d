/*
 * Writes a string to a file in one call, reporting success as a boolean instead of throwing.
 */
package com.rscja.core.log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * File writes for the scan LEDs (sysfs brightness nodes) and Logger's log file.
 */
public class FileUtils {

    /**
     * Writes content as is (no line end added), appending or overwriting. A file missing from an
     * existing directory is created, e.g. a new log file.
     *
     * @return true when written, false on any failure (missing directory, no permission...)
     */
    public static boolean writeFile(File file, String content, boolean append) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            // getBytes uses the platform default charset.
            out.write(content.getBytes());
            return true;
        } catch (Exception ex) {
            return false;
        } finally {
            try {
                // A failure on close is swallowed, so the method still returns true once the write
                // succeeded.
                if (out != null) out.close();
            } catch (Exception ex) {
            }
        }
    }
}
