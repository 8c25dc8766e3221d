/*
 * Exercises the COASIA head in three ways: as a client bound to ScanService, from the test screen,
 * and from the settings screen. The bind helper binds, opens the head and registers a listener
 * that collects each result map. Scans are then driven through checkStatus, release and close.
 * Timeouts are reached by advancing the main looper's clock rather than by waiting. Engine state
 * with no other outlet, such as torch, aimer and symbology settings, is read from the ScanEngine
 * singleton.
 */
package com.rscja.scanservice.barcode;

import static com.rscja.AppStart.await;
import static org.junit.Assert.assertArrayEquals;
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
import android.widget.EditText;
import android.widget.TextView;

import com.imagealgorithmlab.barcode.ScanEngine;
import com.rscja.AppStart;
import com.rscja.activity.BarcodeSetActivity;
import com.rscja.activity.MainActivity;
import com.rscja.scanservice.IBarcodeScanCoAsia;
import com.rscja.scanservice.IScanCallbackListener;
import com.rscja.scanservice.R;
import com.rscja.scanservice.ScanResult;
import com.rscja.scanservice.ScanService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The COASIA head through ScanService: as a bound client, from the test screen and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class CoAsiaBarcodeScannerTest {
    /**
     * Results are added from the service's callback while the test reads them, so a list safe for
     * concurrent access holds them.
     */
    final List<Map> results = new CopyOnWriteArrayList<>();
    final IScanCallbackListener listener = new IScanCallbackListener.Stub() {
        @Override
        public void onScanResult(int barcodeCode, int codeLen, byte[] data, Map map) {
            // Only the map is kept; ResultCode, BarcodeData and BarcodeCode are read from it.
            results.add(map);
        }
    };

    /** Binds ScanService on a COASIA terminal, as a client does, and opens the head. */
    IBarcodeScanCoAsia bind() throws RemoteException {
        // AppStart.host sets the terminal up with the COASIA head before the service is bound.
        AppStart.host("COASIA");
        IBinder[] bound = new IBinder[1];
        Application app = RuntimeEnvironment.getApplication();
        app.bindService(new Intent(app, ScanService.class), new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) { bound[0] = service; }
            public void onServiceDisconnected(ComponentName name) { }
        }, Context.BIND_AUTO_CREATE);
        // Binding completes only when the main looper runs, which calls onServiceConnected and
        // fills bound[0].
        shadowOf(Looper.getMainLooper()).idle();
        // The binder lives in this process, so asInterface gives back the service's own object
        // rather than a proxy.
        IBarcodeScanCoAsia coasia = IBarcodeScanCoAsia.Stub.asInterface(bound[0]);
        // open must succeed before the callback is registered and any scan is started.
        assertTrue(coasia.open());
        coasia.registerCallback(listener);
        return coasia;
    }

    static void idleFor(long ms) {
        // Advances the paused main-looper clock, running any delayed task due in that span, such
        // as a scan timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String[] row(ScanResult r) {
        // A ScanResult as name, state and type strings, so a whole row compares with one
        // assertArrayEquals.
        return new String[] {r.barcode, "" + r.codeType, "" + r.codeLength};
    }

    @Test
    public void scanResultReachesTheClientAndCloseEndsIt() throws RemoteException {
        IBarcodeScanCoAsia coasia = bind();
        assertTrue(coasia.isAvailable());
        System.setProperty("stubs.label", "COASIA-1");
        System.setProperty("stubs.symbology", "6");
        // checkStatus starts a scan; the result comes back through the listener.
        assertTrue(coasia.checkStatus());
        assertTrue(await(() -> results.size() == 1));
        // ResultCode 1 marks a decoded label, and BarcodeCode carries the symbology given to the
        // stub.
        assertEquals(1, results.get(0).get("ResultCode"));
        assertEquals("COASIA-1", results.get(0).get("BarcodeData"));
        assertEquals(6, results.get(0).get("BarcodeCode"));

        assertTrue(coasia.close());
        assertFalse(coasia.isAvailable());
        assertFalse(coasia.checkStatus());
        // After close the head reports unavailable, refuses to scan and has no barcode list.
        assertNull(coasia.getBarcodes());
    }

    @Test
    public void nothingInViewTimesOutAfterTheTimeoutSetAndStopEndsTheScan() throws RemoteException {
        IBarcodeScanCoAsia coasia = bind();
        System.setProperty("stubs.label", "");
        assertTrue(coasia.isSupported(2));
        assertTrue(coasia.checkStatus());
        // A second checkStatus during a scan is refused.
        assertFalse(coasia.checkStatus()); // one scan at a time
        // No result at 1900 ms but one by 2100 ms, so the scan timed out near the 2 passed to
        // isSupported.
        idleFor(1900);
        assertTrue(results.isEmpty());
        idleFor(200);
        assertEquals(1, results.size());
        // A timed-out scan reports ResultCode 0.
        assertEquals(0, results.get(0).get("ResultCode"));

        assertTrue(coasia.checkStatus());
        coasia.release();
        idleFor(5000);
        // release stopped the scan before its timeout, so 5000 ms later no result has been added.
        assertEquals(1, results.size()); // no timeout after a stop
        // After release the one-scan slot is free again, and the final release leaves no scan
        // pending.
        assertTrue(coasia.checkStatus());
        coasia.release();
    }

    // the engine's torch and aimer, which only the head itself shows
    static boolean engine(String light) {
        // Reads a boolean field of the engine by name.
        return ReflectionHelpers.getField(ScanEngine.getInstance(), light);
    }

    @Test
    public void torchAimerAndARefusedLicence() throws RemoteException {
        IBarcodeScanCoAsia coasia = bind();
        coasia.setSound(true);
        coasia.setDebug(true);
        // setSound switches the torch on and setDebug the aimer; setDebug(false) turns only the
        // aimer off.
        assertTrue(engine("torch"));
        assertTrue(engine("aimer"));
        coasia.setDebug(false);
        assertFalse(engine("aimer"));

        // the engine refuses the key; the head stays as it was and still reads
        coasia.setPrefix("ANY-KEY");
        assertTrue(coasia.isAvailable());
        assertTrue(engine("torch"));
        System.setProperty("stubs.label", "AFTER-LICENCE");
        System.setProperty("stubs.symbology", "0");
        assertTrue(coasia.checkStatus());
        assertTrue(await(() -> results.size() == 1));
        assertEquals("AFTER-LICENCE", results.get(0).get("BarcodeData"));
    }

    @Test
    public void aRemoteClientSwitchesASymbologyAndTheListShowsIt() throws RemoteException {
        IBarcodeScanCoAsia local = bind();
        // a binder with no local interface: asInterface gives the Proxy, calls are parcelled
        IBarcodeScanCoAsia coasia = IBarcodeScanCoAsia.Stub.asInterface(AppStart.remote(local.asBinder()));
        // name, state, type
        assertArrayEquals(new String[] {"CODE39", "1", "1"}, row(coasia.getBarcodes()[1]));
        assertArrayEquals(new String[] {"QRCODE", "1", "2"}, row(coasia.getBarcodes()[6]));
        // State 0 disables CODE39, and the list reads back 0.
        assertTrue(coasia.setConfig("CODE39", 0));
        assertArrayEquals(new String[] {"CODE39", "0", "1"}, row(coasia.getBarcodes()[1]));
        // An unknown name is refused, and so is state 2; QRCODE stays at 1.
        assertFalse(coasia.setConfig("NO-SUCH-CODE", 1));
        assertFalse(coasia.setConfig("QRCODE", 2));
        assertEquals("1", row(coasia.getBarcodes()[6])[1]);
    }

    @Test
    public void testScreenShowsAReadAndAFailedScan() {
        MainActivity activity = AppStart.start("COASIA");
        // The stub reports symbology 2 for the read.
        System.setProperty("stubs.symbology", "2");
        AppStart.scan(activity, "SCREEN-2");
        assertEquals("SCREEN-2\n", ((TextView) activity.findViewById(R.id.tvData)).getText().toString());
        System.setProperty("stubs.label", "");
        activity.findViewById(R.id.btScan).performClick();
        // Ten seconds of looper time lets the empty scan time out. Counters restart on each press,
        // so total and fail are both 1.
        idleFor(10000); // each press starts a new count
        assertEquals("1", ((TextView) activity.findViewById(R.id.tvTotal)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tvFail)).getText().toString());
    }

    @Test
    public void settingsScreenSwitchesASymbologyByName() {
        MainActivity main = AppStart.start("COASIA");
        main.findViewById(R.id.btnBarcodeSet).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        BarcodeSetActivity set = Robolectric.buildActivity(BarcodeSetActivity.class, intent).setup().get();
        EditText name = set.findViewById(R.id.etCoasiaParamNum);
        EditText value = set.findViewById(R.id.etCoasiaVal);

        name.setText("EAN8");
        set.findViewById(R.id.btCoasiaSet).performClick();
        // The value field is still empty, so the set toasts "fail".
        assertEquals("fail", ShadowToast.getTextOfLatestToast());

        value.setText("0");
        set.findViewById(R.id.btCoasiaSet).performClick();
        assertEquals("ok", ShadowToast.getTextOfLatestToast());
        // Index 3 of the engine's symbology settings is the one EAN8 names, and it now holds 0.
        assertEquals(0, ScanEngine.getInstance().getSymbologySettings()[3].getValue());
    }
}
