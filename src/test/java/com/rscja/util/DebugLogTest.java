/*
 * Checks how the number in DebugLog.debugFile drives logging. debugLevel writes or deletes the
 * file, and logAt logs one line and counts how many reached logcat under DebugLog.tag. Level 1
 * turns on logcat and Logger debug. Level 2 also sets fileLogging, so DebugLog writes to
 * FileLog.logFile and Logger writes to DeviceAPILog.txt. 0, text that is not a number, and a
 * missing file all turn logging off. Rewriting the file between calls changes the output at once.
 */
package com.rscja.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rscja.log.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Debug logs: Scanner/Debug.txt on external storage sets the level (1 logcat, 2 also files). */
@RunWith(RobolectricTestRunner.class)
public class DebugLogTest {

    static void debugLevel(String level) throws Exception {
        File debug = new File(DebugLog.debugFile);
        // null means no file at all, the off case.
        if (level == null) {
            debug.delete();
        } else {
            debug.getParentFile().mkdirs();
            // The trailing newline shows that only the number on the first line counts.
            Files.writeString(debug.toPath(), level + "\n");
        }
    }

    /** Logs one line at this level; gives how many lines reached logcat. */
    static int logAt(String level) throws Exception {
        debugLevel(level);
        // Cleared so the count covers this one call only.
        ShadowLog.clear();
        DebugLog.printInfo("Test", "line");
        return ShadowLog.getLogsForTag(DebugLog.tag).size();
    }

    @Test
    public void levelIsTheNumberOnDebugTxtsFirstLine() throws Exception {
        assertEquals(0, logAt(null));
        assertFalse(Logger.isDebugEnabled());
        assertEquals(1, logAt("1"));
        assertTrue(Logger.isDebugEnabled());
        assertFalse(DebugLog.fileLogging);
        assertEquals(1, logAt("2"));
        assertTrue(DebugLog.fileLogging);
        assertEquals(0, logAt("0"));
        // Text that is not a number counts as off: no line reaches logcat.
        assertEquals(0, logAt("on"));
        assertEquals(1, logAt("1"));
        // Once the file is removed, logging is off again and every flag reads false.
        assertEquals(0, logAt(null)); // file removed: off again
        assertFalse(DebugLog.enabled);
        assertFalse(Logger.isDebugEnabled());
    }

    @Test
    public void levelTwoWritesTheServiceAndDeviceLogFiles() throws Exception {
        // Old files are deleted so the assertions see only what this test wrote.
        new File(FileLog.logFile).delete();
        new File(FileLog.logDir, "DeviceAPILog.txt").delete();
        debugLevel("2");
        DebugLog.printInfo("Test", "service line");
        Logger.info("Led", "on()");
        Logger.error("Led", "failed");
        String service = Files.readString(new File(FileLog.logFile).toPath());
        // A service line ends with two spaces, the tag, "=====>", the message and CRLF.
        assertTrue(service, service.endsWith("  Test=====>service line\r\n"));
        List<String> device = Files.readAllLines(new File(FileLog.logDir, "DeviceAPILog.txt").toPath());
        // Both info and error reach the device file, one line each, with three spaces, the tag and
        // "==>".
        assertEquals(2, device.size());
        assertTrue(device.get(0).endsWith("   Led==>on()"));
        assertTrue(device.get(1).endsWith("   Led==>failed"));

        debugLevel("1"); // logcat only: the files grow no more
        DebugLog.printInfo("Test", "not in file");
        Logger.info("Led", "off()");
        // At level 1 neither file changes.
        assertEquals(service, Files.readString(new File(FileLog.logFile).toPath()));
        assertEquals(2, Files.readAllLines(new File(FileLog.logDir, "DeviceAPILog.txt").toPath()).size());
    }
}
