/*
 * Puts a test engine into the reader that Honeywell2DDecoder.getInstance returns, by setting its
 * private decoder field through reflection, then drives scans through init and startScan and
 * checks what the scan listener gets. Each test restores the engine it replaced, so later tests
 * see the reader's own engine again. The first test maps each way a decode can end to the result
 * type the client receives. The second checks that close does not disconnect the engine while
 * waitForDecode is still running on it.
 */
package com.rscja.zebra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.hsm.barcode.Decoder;
import com.hsm.barcode.DecoderException;
import com.rscja.AppStart;
import com.rscja.core.protocol.PacketInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** How the decoder turns what its engine's decode ends with into the result code a client gets. */
@RunWith(RobolectricTestRunner.class)
public class Honeywell2DDecoderTest {
    /** An engine whose decode ends with the given error code, or with no data when it is 0. */
    static class Ending extends Decoder {
        /**
         * The ending for the next decode; the test sets it before each startScan.
         */
        int code;

        @Override
        public void waitForDecode(int timeoutMs) throws DecoderException {
            // Zero returns normally, which the reader receives as a decode with no data. Any other
            // value is thrown as the engine's error code.
            if (code != 0) {
                throw new DecoderException(code, "ended");
            }
        }
    }

    /** Puts the given engine behind the decoder and returns the one it had. */
    static Object engine(Honeywell2DDecoder reader, Object engine) throws ReflectiveOperationException {
        // Looks the private field up by name, so renaming it in Honeywell2DDecoder makes
        // getDeclaredField throw NoSuchFieldException.
        Field f = Honeywell2DDecoder.class.getDeclaredField("decoder");
        f.setAccessible(true);
        // The old engine is returned so the caller can put it back when the test ends.
        Object original = f.get(reader);
        f.set(reader, engine);
        return original;
    }

    @Test
    public void engineEndingsMapToResultCodes() throws Exception {
        AppStart.host("HONYWELL");
        Honeywell2DDecoder reader = Honeywell2DDecoder.getInstance();
        Ending engine = new Ending();
        // The swap happens before init, so init and every scan below run against the test engine.
        Object original = engine(reader, engine);
        // A copy-on-write list, because results may be added from another thread while this thread
        // reads the size.
        List<PacketInfo> results = new CopyOnWriteArrayList<>();
        reader.setScanListener(results::add);
        assertTrue(reader.init(org.robolectric.RuntimeEnvironment.getApplication()));
        // 5 timeout, 11 cancelled, 6 no image, 0 no data, 3 another engine error
        int[][] cases = {{5, 0}, {11, -1}, {6, -2}, {0, -2}, {3, -2}};
        // For {5, 0}, waitForDecode throws code 5 and the next packet must have type 0. n marks
        // where that case's packet lands, so packets from earlier cases are ignored.
        for (int[] c : cases) {
            engine.code = c[0];
            int n = results.size();
            // Passing startScan to await makes the test wait until the reader accepts a new scan,
            // instead of failing on the first refusal while the last case is still ending.
            assertTrue(AppStart.await(reader::startScan));
            assertTrue(AppStart.await(() -> results.size() > n));
            assertEquals("engine ending " + c[0], c[1], results.get(n).getType());
        }
        // The reader is closed before the engine is restored, so it shuts down the test engine and
        // not the original.
        reader.close();
        engine(reader, original);
    }

    /** An engine that notes being disconnected while a decode still runs on it. */
    static class Busy extends Decoder {
        /**
         * Both fields are volatile because the decode thread writes them and await reads them on
         * the test thread.
         */
        volatile boolean decoding, cutMidDecode;

        @Override
        public void waitForDecode(int timeoutMs) throws DecoderException {
            decoding = true;
            try {
                // The base Decoder does the wait itself; the flag only brackets it, and finally
                // clears it even when the wait throws.
                super.waitForDecode(timeoutMs);
            } finally {
                decoding = false;
            }
        }

        @Override
        public void disconnectDecoderLibrary() throws DecoderException {
            // Uses |= so a single disconnect during a decode keeps the flag set for the rest of
            // the test.
            cutMidDecode |= decoding;
            super.disconnectDecoderLibrary();
        }
    }

    @Test
    public void closeWaitsForTheRunningDecodeBeforeDisconnecting() throws Exception {
        AppStart.host("HONYWELL");
        Honeywell2DDecoder reader = Honeywell2DDecoder.getInstance();
        Busy engine = new Busy();
        Object original = engine(reader, engine);
        // Clears stubs.label before the scan, so the decode is still running when close is called.
        System.setProperty("stubs.label", "");
        assertTrue(reader.init(org.robolectric.RuntimeEnvironment.getApplication()));
        assertTrue(reader.startScan());
        // Waits until waitForDecode has been entered, so the close below really meets a running
        // decode.
        assertTrue(AppStart.await(() -> engine.decoding));
        reader.close();
        // The flag shows whether disconnectDecoderLibrary ran while waitForDecode was still
        // inside. close must let that decode end before disconnecting.
        assertFalse(engine.cutMidDecode);
        engine(reader, original);
    }
}
