/*
 * Drives the MOBYDATA binder of ScanService the way a client in another process does. bind() hosts
 * the service and wraps the bound binder; open() also opens the engine and registers the shared
 * listener. Each test then sets the stubs.label and stubs.symbology system properties to choose
 * what the engine reads. Reports arrive in results through the parcelled callback. Timing tests
 * move the main looper's clock with idleFor, and the other tests poll with await.
 * service.onDestroy() is how a test closes the engine, so a later open() must create it again.
 */
package com.rscja.scanservice.barcode;

import static com.rscja.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.rscja.AppStart;
import com.rscja.led.LedSelector;
import com.rscja.scanservice.IScanCallbackListener;
import com.rscja.scanservice.ScanService;
import com.rscja.scanservice.mobydata.BarcodeScanMobyData;
import com.rscja.util.DebugLog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The MOBYDATA head (EVL engine) through ScanService, as a bound client in another process uses it. */
@RunWith(RobolectricTestRunner.class)
public class MobyDataBarcodeScannerTest {
    /**
     * Gives each test real files to hand over as resources; they are deleted after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The callback adds to this list while await polls it from the test, so it uses a list type
     * that allows adds during reads.
     */
    final List<Map> results = new CopyOnWriteArrayList<>();
    /**
     * Keeps only the map. The tests read ResultCode, BarcodeData, BarcodeCode, BarcodeName and
     * BarcodeByteData from it.
     */
    final IScanCallbackListener listener = new IScanCallbackListener.Stub() {
        @Override
        public void onScanResult(int barcodeCode, int codeLen, byte[] data, Map map) {
            results.add(map);
        }
    };
    /**
     * Kept so that tests can call onDestroy() directly to close the engine between scans.
     */
    ScanService service;

    /** Binds ScanService on a MOBYDATA terminal (no model code: a handheld) through a binder with no local interface, so every call is parcelled. */
    BarcodeScanMobyData bind() {
        service = AppStart.host("MOBYDATA");
        // A one-slot array, because the anonymous ServiceConnection can only write through an
        // effectively final local.
        IBinder[] bound = new IBinder[1];
        Application app = RuntimeEnvironment.getApplication();
        app.bindService(new Intent(app, ScanService.class), new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder binder) { bound[0] = binder; }
            public void onServiceDisconnected(ComponentName name) { }
        }, Context.BIND_AUTO_CREATE);
        // onServiceConnected is delivered through the main looper. Idling the looper runs it
        // before bound[0] is read, which would otherwise still be null.
        shadowOf(Looper.getMainLooper()).idle();
        return BarcodeScanMobyData.Stub.asInterface(AppStart.remote(bound[0]));
    }

    /**
     * Opens the engine and registers the listener before any scan, so that no result can be
     * delivered with no listener in place.
     */
    BarcodeScanMobyData open() throws RemoteException {
        BarcodeScanMobyData moby = bind();
        assertTrue(moby.open());
        moby.setScanCallback(listener);
        // Clears a symbology left by an earlier test, so the first scan reports the engine's own
        // code. The label is set by each test.
        System.clearProperty("stubs.symbology");
        return moby;
    }

    /**
     * Advances the main looper's clock by ms and runs everything that falls due, such as the
     * ten-second scan timeout.
     */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void resourceFilesAreHandedOverThenOpenCreatesTheEngineAndReadsItsVersions() throws Exception {
        File debug = new File(DebugLog.debugFile);
        debug.getParentFile().mkdirs();
        // A level of 1 in DebugLog.debugFile turns logcat output on, as DebugLogTest shows.
        Files.writeString(debug.toPath(), "1"); // logcat on, to see what open reads
        BarcodeScanMobyData moby = bind();
        // Refused while the named files do not exist. The same call succeeds below once both files
        // exist in the temporary folder.
        assertFalse(moby.setLowLevelResources("/sdcard/HalSector0.bin", "/sdcard/HalSector1.bin"));
        File boot = tmp.newFile("HalSector0.bin");
        File runtime = tmp.newFile("HalSector1.bin");
        assertTrue(moby.setLowLevelResources(boot.getPath(), runtime.getPath()));

        // Closes any engine left open, so the open() below creates it afresh and logs what it
        // reads.
        service.onDestroy(); // closed, whatever ran before
        assertTrue(moby.open());
        // open() logs both manager ids and the two version readings under this tag.
        String log = ShadowLog.getLogsForTag("CW_API_MobyDataDecoder").toString();
        assertTrue(log, log.contains("ResultManager id is: ") && log.contains("EventManager id is "));
        assertTrue(log, log.contains("EVL Version: ID: 152, Val: EVL stand-in"));
        assertTrue(log, log.contains("Dec lib Version: ID: 17011, Val: decoder stand-in"));
        // A second open() on an open engine still returns true.
        assertTrue(moby.open()); // already open
        // Removing the file turns logging off again for the tests that follow.
        debug.delete();
    }

    @Test
    public void aScanGivesLabelSymbologyAndNameAndASecondScanFollows() throws RemoteException {
        BarcodeScanMobyData moby = open();
        // With no model code there is no LED, and the scan must still succeed.
        assertNull(LedSelector.getInstance().getLed()); // no model code: no LED, and it scans on
        System.setProperty("stubs.label", "HELLO-42");
        assertTrue(moby.startScan());
        assertTrue(await(() -> results.size() == 1));
        Map map = results.get(0);
        // ResultCode 1 marks a decoded label; the timeout test shows 0 for no read.
        assertEquals(1, map.get("ResultCode"));
        assertEquals("HELLO-42", map.get("BarcodeData"));
        // BarcodeCode carries the engine's numeric symbology, and BarcodeName is the name mapped
        // from it. The second scan shows that 9914 gives EAN.
        assertEquals(9904, map.get("BarcodeCode"));
        assertEquals("CODE128", map.get("BarcodeName"));
        // The eight characters of "HELLO-42" give eight bytes.
        assertEquals(8, ((byte[]) map.get("BarcodeByteData")).length);

        System.setProperty("stubs.label", "4006381333931");
        System.setProperty("stubs.symbology", "9914");
        // No reset is made between scans: once a result has been delivered, the next startScan is
        // accepted.
        assertTrue(moby.startScan());
        assertTrue(await(() -> results.size() == 2));
        assertEquals("4006381333931", results.get(1).get("BarcodeData"));
        assertEquals("EAN", results.get(1).get("BarcodeName"));
    }

    @Test
    public void nothingInViewTimesOutAfterTenSecondsThenTheNextScanStarts() throws RemoteException {
        BarcodeScanMobyData moby = open();
        // An empty label means nothing is read, so only the timeout can end this scan.
        System.setProperty("stubs.label", "");
        assertTrue(moby.startScan());
        // A scan is already running, so this call returns false and starts nothing.
        assertFalse(moby.startScan()); // one scan at a time
        // No report by 9.9 s and one by 10.1 s, so the timeout falls at ten seconds.
        idleFor(9900);
        assertTrue(results.isEmpty());
        idleFor(200);
        assertEquals(1, results.size());
        assertEquals(0, results.get(0).get("ResultCode"));

        System.setProperty("stubs.label", "AFTER");
        // The timeout report frees the engine, so a new scan starts at once.
        assertTrue(moby.startScan());
        assertTrue(await(() -> results.size() == 2));
        assertEquals("AFTER", results.get(1).get("BarcodeData"));
    }

    @Test
    public void stopScanEndsTheScanWithNoTimeoutAfter() throws RemoteException {
        BarcodeScanMobyData moby = open();
        System.setProperty("stubs.label", "");
        assertTrue(moby.startScan());
        // stopScan cancels the pending timeout. Eleven seconds later nothing has been reported,
        // and startScan is accepted again.
        moby.stopScan();
        idleFor(11000);
        assertTrue(results.isEmpty());
        assertTrue(moby.startScan());
        // Leaves no scan running for the next test.
        moby.stopScan();
    }

    @Test
    public void closeDuringAScanGivesNoLateReportAndTheNextScanKeepsItsFullTimeout() throws RemoteException {
        BarcodeScanMobyData moby = open();
        System.setProperty("stubs.label", "");
        assertTrue(moby.startScan());
        // The scan is closed 300 ms after it starts. Its timeout must not report during the
        // following ten seconds.
        idleFor(300);
        service.onDestroy();
        idleFor(10000);
        assertTrue(results.isEmpty());

        assertTrue(moby.open());
        // The new scan still reports only between 9.9 s and 10.1 s. Its timeout counts from this
        // start, not from the 9.7 s left over from the closed scan.
        assertTrue(moby.startScan());
        idleFor(9900);
        assertTrue(results.isEmpty());
        idleFor(200);
        assertEquals(1, results.size());
        assertEquals(0, results.get(0).get("ResultCode"));
    }

    @Test
    public void closeDestroysTheEngineAndOpenCreatesItAgain() throws RemoteException {
        BarcodeScanMobyData moby = open();
        service.onDestroy();
        // After close, startScan returns false until open() creates the engine again.
        assertFalse(moby.startScan());
        assertTrue(moby.open());
        System.setProperty("stubs.label", "AGAIN");
        assertTrue(moby.startScan());
        assertTrue(await(() -> results.size() == 1));
        assertEquals("AGAIN", results.get(0).get("BarcodeData"));
    }
}
