/*
 * Checks how the scan LED is chosen from the terminal's ro.cw.model. It also checks that a
 * successful decode blinks the LED. Each model code is set by overriding the system property and
 * clearing DeviceInfo's cached instance, so LedSelector sees the new code. The blink is observed
 * through the LED's own logcat lines, which appear only while the debug file holds "1".
 */
package com.rscja.led;

import static com.rscja.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.rscja.AppStart;
import com.rscja.activity.MainActivity;
import com.rscja.scanner.DeviceInfo;
import com.rscja.scanservice.R;
import com.rscja.util.DebugLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

/** The terminal's scan LED: chosen by model code (ro.cw.model), blinked on a successful decode. */
@RunWith(RobolectricTestRunner.class)
public class LedSelectorTest {

    /** A terminal with this ro.cw.model, read afresh by DeviceInfo. */
    static void terminal(String cwModel) throws Exception {
        ShadowSystemProperties.override("ro.cw.model", cwModel);
        // DeviceInfo keeps a static instance; nulling it forces the next use to read ro.cw.model
        // again. Otherwise the previous terminal's code would stay cached.
        Field instance = DeviceInfo.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static Class<?> ledOf(String cwModel) throws Exception {
        terminal(cwModel);
        BlinkingLed led = LedSelector.getInstance().getLed();
        // No LED for the model gives null, so the test compares classes or null.
        return led == null ? null : led.getClass();
    }

    @Test
    public void ledIsChosenByModelCode() throws Exception {
        assertEquals(ScanLed.class, ledOf("cw.qcm2150.c60"));
        assertEquals(ScanLed.class, ledOf("cw.smd450.c60"));
        assertEquals(Gpio44Led.class, ledOf("cw.smd450.c66"));
        assertEquals(Gpio86Led.class, ledOf("cw.smd450.c61"));
        // Two model codes, gl66p and c61p, both give the brighter scan LED.
        assertEquals(ScanLedBright.class, ledOf("cw.sm6115.gl66p"));
        assertEquals(ScanLedBright.class, ledOf("cw.sm6115.c61p"));
        assertEquals(Mt6370Led.class, ledOf("cw.6765.c60"));
        assertEquals(McScanLed.class, ledOf("cw.4350.mc50"));
        assertEquals(BlueLedFinal.class, ledOf("cw.8786.p80"));
        assertEquals(null, ledOf("cw.8953.p80")); // BlueLed only on SDK 28
        assertEquals(null, ledOf("cw.6763.c72")); // handheld: no model code
        assertEquals(null, ledOf(""));
    }

    @Test
    public void aSuccessfulDecodeBlinksTheLedAndItsMissingFileBreaksNothing() throws Exception {
        terminal("cw.qcm2150.c60");
        File debug = new File(DebugLog.debugFile);
        debug.getParentFile().mkdirs();
        Files.writeString(debug.toPath(), "1"); // logcat on, to see the LED switched
        MainActivity activity = AppStart.start("MOBYDATA");
        // Runs the main looper's delayed work for a second before scanning, so start-up tasks have
        // finished first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppStart.scan(activity, "LED-1");
        assertEquals("LED-1\n", ((TextView) activity.findViewById(R.id.tvData)).getText().toString());
        // The on line is logged by the time the scan has shown its label; the off line comes
        // later, so it is polled.
        assertTrue(ShadowLog.getLogsForTag("CW_API_ScanLed").toString().contains("ScanLed==>on()"));
        assertTrue(await(() -> ShadowLog.getLogsForTag("CW_API_ScanLed").toString().contains("ScanLed==>off()")));
        // The sysfs brightness file does not exist on the host, and the blink still ran without
        // creating it.
        assertTrue(!new File("/sys/class/leds/scan/brightness").exists());
        // The debug file is removed so later tests run with logcat off.
        debug.delete();
    }
}
