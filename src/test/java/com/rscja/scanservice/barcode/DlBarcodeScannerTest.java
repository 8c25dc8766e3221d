/*
 * Drives the NEWLAND scanner's binder interface in two ways: through the local object the bound
 * binder hands back, and through raw Parcel transactions by number, which go through the Stub's
 * unmarshalling. bind() runs before each test. It binds ScanService, idles the main looper so the
 * connection call-back fills binder, then casts the local interface and registers one Results
 * call-back. Scan reports arrive after the starting call returns, so each test collects them with
 * next(). System properties set by each test decide the label and AIM id that the following scan
 * reports, as the assertions show.
 */
package com.rscja.scanservice.barcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.dawn.decoderapijni.SoftEngine;
import com.rscja.AppStart;
import com.rscja.scanservice.IScanCallbackListener;
import com.rscja.scanservice.ScanService;
import com.rscja.scanservice.dl.BarcodeRecord;
import com.rscja.scanservice.dl.BarcodeScanDL;
import com.rscja.scanservice.dl.BarcodeTemplate;
import com.rscja.scanservice.dl.UpgradeProgressCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The NEWLAND head's binder jobs, as a client bound to ScanService uses them. */
@RunWith(RobolectricTestRunner.class)
public class DlBarcodeScannerTest {
    /**
     * Key for queryLocalInterface and the token written at the head of every raw call; if it
     * differs from what the service's binder answers to, scanner is null and bind() fails at
     * setCallback.
     */
    static final String DESCRIPTOR = "com.rscja.scanservice.dl.IBarcodeScanDL";

    /** The client's call-back: each result's map, with the call's first two arguments added. */
    static class Results extends IScanCallbackListener.Stub {
        /**
         * A blocking queue lets next() wait for a report instead of polling a list that the
         * call-back fills.
         */
        final BlockingQueue<Map> results = new LinkedBlockingQueue<>();

        @Override
        public void onScanResult(int barcodeCode, int codeLen, byte[] data, Map map) {
            // Writes into the map the service passed, so the test sees code and len beside the
            // service's own keys; a label of 8 characters, for example, gives len 8.
            map.put("code", barcodeCode);
            map.put("len", codeLen);
            results.add(map);
        }

        Map next() throws InterruptedException {
            // Waits at most five seconds, so a scan that never reports fails with "no result"
            // instead of hanging the run.
            Map map = results.poll(5, TimeUnit.SECONDS);
            assertNotNull("no result", map);
            return map;
        }
    }

    IBinder binder;
    BarcodeScanDL scanner;
    Results results = new Results();

    @Before
    public void bind() {
        // Must come before bindService, because BIND_AUTO_CREATE creates the service during the
        // bind below.
        AppStart.host("NEWLAND");
        Context app = RuntimeEnvironment.getApplication();
        app.bindService(new Intent(app, ScanService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder = service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Robolectric delivers onServiceConnected through the main looper; without this idle,
        // binder is still null on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        // The in-process binder returns the service's own object, so this cast gives direct calls
        // with no parcelling; call() covers the parcelled path.
        scanner = (BarcodeScanDL) binder.queryLocalInterface(DESCRIPTOR);
        scanner.setCallback(results);
        // Default AIM id for tests that set none; system properties last for the whole JVM, so
        // each test sets what it depends on.
        System.setProperty("stubs.symbology", "]C0");
    }

    /**
     * Writes the arguments in order, choosing the write by runtime type; anything that is not
     * byte[], Integer or IBinder is cast to String, so another type throws ClassCastException, and
     * null is written as a null string.
     */
    Parcel call(int code, Object... args) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        for (Object arg : args) {
            if (arg instanceof byte[]) {
                data.writeByteArray((byte[]) arg);
            } else if (arg instanceof Integer) {
                data.writeInt((Integer) arg);
            } else if (arg instanceof IBinder) {
                data.writeStrongBinder((IBinder) arg);
            } else {
                data.writeString((String) arg);
            }
        }
        // transact must report the code as handled, or the test fails here.
        assertTrue(binder.transact(code, data, reply, 0));
        // Rethrows any exception the service wrote into the reply and leaves the reply positioned
        // at the result, ready for the caller's reads.
        reply.readException();
        return reply;
    }

    @Test
    public void openCloseAndIsInitialized() {
        assertTrue(scanner.open());
        assertTrue(scanner.isInitialized());
        assertTrue(scanner.close());
        // close leaves the head uninitialized, so it must be opened again before another scan.
        assertFalse(scanner.isInitialized());
    }

    @Test
    public void scanGivesLabelAimIdAndSymbologyInTheCallback() throws Exception {
        scanner.open();
        System.setProperty("stubs.label", "HELLO-42");
        System.setProperty("stubs.symbology", "]Q1");
        // isStarted starts one scan; the decoded result comes back through the call-back, not as
        // this return value.
        assertTrue(scanner.isStarted());
        Map map = results.next();
        assertEquals(1, map.get("ResultCode"));
        assertEquals("HELLO-42", map.get("BarcodeData"));
        assertArrayEquals("HELLO-42".getBytes(), (byte[]) map.get("BarcodeByteData"));
        assertEquals(8, map.get("len"));
        assertEquals("]Q1", map.get("AimId"));
        assertEquals(9930, map.get("code"));
        // BarcodeName follows the AIM id: ]Q1 gives QR here, and ]E0 gives EAN below.
        assertEquals("QR", map.get("BarcodeName"));
        // the next scan starts again
        System.setProperty("stubs.label", "4006381333931");
        System.setProperty("stubs.symbology", "]E0");
        assertTrue(scanner.isStarted());
        assertEquals("EAN", results.next().get("BarcodeName"));
    }

    @Test
    public void timeoutCancelAndFailureReports() throws Exception {
        scanner.open();
        // An empty label means nothing is read, so the scan runs until it times out.
        System.setProperty("stubs.label", "");
        // enableSymbology(1) acts as the timeout setting here: the check below needs at least 1000
        // ms before the report arrives.
        assertTrue(scanner.enableSymbology(1));
        long start = System.currentTimeMillis();
        assertTrue(scanner.isStarted());
        Map timeout = results.next();
        assertTrue(System.currentTimeMillis() - start >= 1000);
        assertEquals(0, timeout.get("ResultCode"));
        assertEquals(4, timeout.get("ErrCode"));
        // A timeout report carries ResultCode 0, ErrCode 4 and len -2 rather than a label length.
        assertEquals(-2, timeout.get("len"));

        // after the timeout the next scan starts; a stop while decoding gives the cancel
        scanner.enableSymbology(5);
        assertTrue(scanner.isStarted());
        // release while the five-second scan is still running cancels it, which is reported as
        // ResultCode -1 instead of a timeout.
        scanner.release();
        assertEquals(-1, results.next().get("ResultCode"));

        // engine disabled: a scan fails; enabled again: it decodes
        assertTrue(scanner.isScanning());
        System.setProperty("stubs.label", "HELLO-42");
        assertTrue(scanner.isStarted());
        assertEquals(-2, results.next().get("ResultCode"));
        // isRunning undoes that, so the same label now decodes.
        assertTrue(scanner.isRunning());
        assertTrue(scanner.isStarted());
        assertEquals("HELLO-42", results.next().get("BarcodeData"));
        // Nothing more may arrive within 300 ms, so each start yields exactly one report.
        assertNull(results.results.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void settingsSymbologyListsAndFocus() throws Exception {
        scanner.open();
        // setConfig and getParameter go through the local object; codes 13 and 14 below do the
        // same through parcels, replying with an int and a String.
        assertTrue(scanner.setConfig("CODE128", "MinLen", "4"));
        assertEquals("4", scanner.getParameter("CODE128", "MinLen"));
        assertEquals(1, call(13, "QR", "Enable", "0").readInt());
        assertEquals("0", call(14, "QR", "Enable").readString());

        List<String> names = new ArrayList<>();
        // Codes 15 to 17 each reply with a typed list of BarcodeTemplate; each entry is tagged
        // with its code so the check can tell which list it came from.
        for (int code = 15; code <= 17; code++) {
            for (BarcodeTemplate t : call(code).createTypedArrayList(BarcodeTemplate.CREATOR)) {
                names.add(code + ":" + t.codeName + "=" + t.enableValue);
            }
        }
        // QR, set to 0 above, must appear in list 16 with value 0 and not in list 15, while
        // CODE128 is in 15 with 1 and OCR is in 17; the whole list is printed if the check fails.
        assertTrue(names.toString(), names.contains("15:CODE128=1") && names.contains("16:QR=0")
                && names.contains("17:OCR=1") && !names.contains("15:QR=0"));

        // Code 18 lists CODE128's records, and the MinLen record must carry the 4 saved by
        // setConfig; if no record is named MinLen, minLen stays null and the check below throws
        // NullPointerException.
        List<BarcodeRecord> help = call(18, "CODE128").createTypedArrayList(BarcodeRecord.CREATOR);
        BarcodeRecord minLen = null;
        for (BarcodeRecord r : help) {
            if ("MinLen".equals(r.name)) {
                minLen = r;
            }
        }
        assertEquals("4", minLen.saveValue);
        // An unknown type name gives null, not an empty list.
        assertNull(scanner.getBarcodesByType("NONE"));

        // setEnabled(true) shows up as FOCUS Enable 1.
        scanner.setEnabled(true);
        assertEquals("1", scanner.getParameter("FOCUS", "Enable"));
        // Code 11 with 0 sets that same FOCUS Enable back to 0, and code 12 with no arguments sets
        // FOCUS Calibration to 1.
        call(11, 0);
        assertEquals("0", scanner.getParameter("FOCUS", "Enable"));
        call(12);
        assertEquals("1", scanner.getParameter("FOCUS", "Calibration"));
    }

    @Test
    public void firmwareUpgradeReportsProgressAndVersions() throws Exception {
        scanner.open();
        List<String> progress = new ArrayList<>();
        // asBinder returns the stub itself, so the binder passed with code 19 is this object, and
        // progress lands in the local list.
        UpgradeProgressCallback.UpgradeProgressCallbackStub client = new UpgradeProgressCallback.UpgradeProgressCallbackStub() {
            @Override
            public void onUpgradeCallback(int status, int value) {
                progress.add(status + "/" + value);
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        };
        // Code 19 registers the progress call-back; it must come before the upgrade, or no
        // progress is recorded.
        call(19, client.asBinder());
        // A 2500-byte image reports after each 1024-byte block and at the end, giving 1024, 2048,
        // then 2500 out of 2500, and the call replies 1.
        assertEquals(1, call(10, new byte[2500], 2500).readInt());
        assertEquals("[1024/2500, 2048/2500, 2500/2500]", progress.toString());
        // An empty image replies 0.
        assertEquals(0, call(10, new byte[0], 0).readInt());

        // Codes 20 and 21 must echo SoftEngine's scanner and decoder version strings.
        assertEquals(SoftEngine.getInstance().getScannerVersion(), call(20).readString());
        assertEquals(SoftEngine.getInstance().getDecodeVersion(), call(21).readString());
    }
}
