/*
 * Feeds hand-built buffers straight into SoftDecoder's ScanCallback and reads the PacketInfo that
 * the scan listener receives. The first test builds a buffer with the AIM id at the start, ended
 * by a zero byte, and the label from offset 128 on. The second test checks that a different event,
 * and a null buffer, both come back as failures of type -2.
 */
package com.rscja.zebra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.rscja.core.protocol.PacketInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** How SoftDecoder reads the NEWLAND engine's call-back buffer. */
@RunWith(RobolectricTestRunner.class)
public class SoftDecoderTest {
    /**
     * A blocking queue lets callback wait up to five seconds for a result that may be posted from
     * another thread.
     */
    final BlockingQueue<PacketInfo> results = new LinkedBlockingQueue<>();

    PacketInfo callback(int event, byte[] buffer, int length) throws InterruptedException {
        SoftDecoder decoder = SoftDecoder.getInstance();
        decoder.setScanListener(results::add);
        // A ScanCallback is created on the singleton and called directly, with no scan running.
        decoder.new ScanCallback().onScanningCallback(event, 0, buffer, length);
        PacketInfo info = results.poll(5, TimeUnit.SECONDS);
        assertNotNull(info);
        return info;
    }

    @Test
    public void aimIdBeforeTheZeroLabelFromOffset128UpToLength() throws Exception {
        byte[] buffer = new byte[200];
        // The buffer starts zero-filled, so byte 3 already ends "]e0" as the AIM id.
        System.arraycopy("]e0".getBytes(), 0, buffer, 0, 3);
        buffer[4] = 'x'; // after the terminator: not part of the AIM id
        byte[] label = "0104006381333931".getBytes(StandardCharsets.UTF_8);
        System.arraycopy(label, 0, buffer, 128, label.length);
        // The length 128 + 16 = 144 counts the buffer up to the end of the label, not the label's
        // length alone.
        PacketInfo info = callback(1, buffer, 128 + label.length);
        assertEquals(1, info.getType());
        assertEquals("]e0", info.getVersion());
        assertEquals("0104006381333931", info.getLabel());
        assertArrayEquals(label, info.getData());
        // Index 9932 and the name RSS_14 are what the decoder reports for the AIM id ]e0.
        assertEquals(9932, info.getIndex());
        assertEquals("RSS_14", info.getName());
    }

    @Test
    public void otherEventsAndNoDataAreFailures() throws Exception {
        // Event 2 is not treated as a decode, so even a 130-byte buffer yields no label and a size
        // of -1.
        PacketInfo other = callback(2, new byte[130], 130);
        assertEquals(-2, other.getType());
        assertEquals(-1, other.getSize());
        assertNull(other.getLabel());
        // Event 1 with a null buffer and length 0 is still reported as a failure.
        assertEquals(-2, callback(1, null, 0).getType());
    }
}
