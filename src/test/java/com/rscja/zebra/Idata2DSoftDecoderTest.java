/*
 * Checks the timeout of the Idata2DSoftDecoder singleton. setTimeOut rejects values just outside
 * its range, and a 1 second timeout, run out on the main looper's clock, gives the listener
 * exactly one result and leaves the reader ready for another scan.
 */
package com.rscja.zebra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rscja.core.protocol.PacketInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The iData decoder's own timeout: seconds 1 to 10, reported as result type 0 with the time waited. */
@RunWith(RobolectricTestRunner.class)
public class Idata2DSoftDecoderTest {

    @Test
    public void timeoutIsReportedAndFreesTheReader() {
        Idata2DSoftDecoder decoder = Idata2DSoftDecoder.getInstance();
        List<PacketInfo> results = new ArrayList<>();
        decoder.setScanListener(results::add);
        assertTrue(decoder.init(RuntimeEnvironment.getApplication()));
        // 0 and 11 lie just outside the accepted range, so each bound is checked from the outside.
        assertThrows(IllegalArgumentException.class, () -> decoder.setTimeOut(0));
        assertThrows(IllegalArgumentException.class, () -> decoder.setTimeOut(11));
        decoder.setTimeOut(1);
        System.setProperty("stubs.label", "");
        assertTrue(decoder.startScan());
        // The timeout runs on the main looper, so the test advances that looper's clock by 1000 ms
        // instead of sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, results.size());
        assertEquals(0, results.get(0).getType());
        // The count carries the milliseconds waited: 1000, give or take 50.
        assertEquals(1000, results.get(0).getCount(), 50);
        // A second startScan that succeeds shows the timeout freed the reader for a new scan.
        assertTrue(decoder.startScan());
        decoder.close();
    }
}
