/*
 * Uses the CoAsia2DDecoder singleton and the ScanEngine singleton behind it, reading the engine's
 * torch field by reflection. Each test calls init on the shared instance, and each ends with
 * close(), so the next test starts from a closed head. The first test sets a one-second timeout
 * and shows that the timeout report frees the reader. The second test shows that a refused licence
 * changes nothing while the head is open, and that after close() engine calls are refused and the
 * torch is off.
 */
package com.rscja.zebra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.imagealgorithmlab.barcode.ScanEngine;
import com.imagealgorithmlab.barcode.SymbologySettingItem;
import com.rscja.core.protocol.PacketInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The CoAsia decoder's rules: its own timeout, the refused licence, engine calls only while open. */
@RunWith(RobolectricTestRunner.class)
public class CoAsia2DDecoderTest {
    final CoAsia2DDecoder decoder = CoAsia2DDecoder.getInstance();
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void timeoutIsReportedAndFreesTheReader() {
        List<PacketInfo> results = new ArrayList<>();
        decoder.setScanListener(results::add);
        assertTrue(decoder.init(context));
        // 11 is out of range and throws; 1 is accepted, and the 1000 ms idle below shows that the
        // unit is seconds.
        assertThrows(IllegalArgumentException.class, () -> decoder.setTimeOut(11));
        decoder.setTimeOut(1);
        System.setProperty("stubs.label", "");
        assertTrue(decoder.startScan());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, results.size());
        // Type 0 is the timeout report, and getCount carries the elapsed time: 1000 ms, within 50
        // ms.
        assertEquals(0, results.get(0).getType());
        assertEquals(1000, results.get(0).getCount(), 50);
        // A new scan starts right after the timeout, so the reader was freed.
        assertTrue(decoder.startScan());
        decoder.close();
    }

    @Test
    public void refusedLicenceChangesNothingAndAClosedHeadRefusesAll() {
        assertTrue(decoder.init(context));
        // The torch is turned on first, so the checks can show that the refused licence leaves it
        // on.
        decoder.setTorch(true);
        assertFalse(decoder.initLicense(context, "ANY-KEY"));
        assertTrue(decoder.isEnabled());
        assertTrue((boolean) ReflectionHelpers.getField(ScanEngine.getInstance(), "torch"));
        SymbologySettingItem[] list = decoder.getCodeTypeList();
        // Ten symbology entries; CODABAR at index 5 holds value 0.
        assertEquals(10, list.length);
        assertEquals(0, list[5].getValue()); // CODABAR is off by default

        decoder.close();
        // close() turns the engine's torch off.
        assertFalse((boolean) ReflectionHelpers.getField(ScanEngine.getInstance(), "torch"));
        assertFalse(decoder.initLicense(context, "ANY-KEY"));
        assertFalse(decoder.setCodeTypeOnAndOff("CODE128", 0));
        assertFalse(decoder.startScan());
        // With the head closed, the list is null rather than empty.
        assertNull(decoder.getCodeTypeList());
    }
}
