/*
 * Exercises the IDATA head three ways: as a bound client through IBarcodeScanIdata, both in
 * process and through a parcelled Proxy; from MainActivity's scan screen; and from
 * BarcodeSetActivity's parameter form. bind() selects the host, binds ScanService, opens the head
 * and registers one listener whose maps collect in a list. Tests either wait for results with
 * await, or advance the main looper with idleFor so timeouts fire in looper time. The stubs.label
 * and stubs.symbology properties decide what the next scan reports, as the assertions show.
 */
package com.rscja.scanservice.barcode;

import static com.rscja.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import com.idata.scanner.decoder.b_2;
import com.rscja.AppStart;
import com.rscja.activity.BarcodeSetActivity;
import com.rscja.activity.MainActivity;
import com.rscja.scanservice.IBarcodeScanIdata;
import com.rscja.scanservice.IScanCallbackListener;
import com.rscja.scanservice.R;
import com.rscja.scanservice.ScanService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The IDATA head through ScanService: as a bound client, from the test screen and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class IdataBarcodeScannerTest {
    /**
     * Copy-on-write so the listener can add while the test reads.
     */
    final List<Map> results = new CopyOnWriteArrayList<>();
    final IScanCallbackListener listener = new IScanCallbackListener.Stub() {
        @Override
        public void onScanResult(int barcodeCode, int codeLen, byte[] data, Map map) {
            results.add(map);
        }
    };

    /** Binds ScanService on an IDATA terminal, as a client does, and opens the head. */
    IBarcodeScanIdata bind() throws RemoteException {
        // Must come before the bind, because the service is created during it.
        AppStart.host("IDATA");
        IBinder[] bound = new IBinder[1];
        Application app = RuntimeEnvironment.getApplication();
        app.bindService(new Intent(app, ScanService.class), new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) { bound[0] = service; }
            public void onServiceDisconnected(ComponentName name) { }
        }, Context.BIND_AUTO_CREATE);
        // Delivers onServiceConnected; without it, bound[0] is still null.
        shadowOf(Looper.getMainLooper()).idle();
        IBarcodeScanIdata idata = IBarcodeScanIdata.Stub.asInterface(bound[0]);
        // Opening is part of binding, so every test begins with an open head.
        assertTrue(idata.open());
        idata.registerCallback(listener);
        return idata;
    }

    /**
     * Advances the main looper's clock by ms and runs whatever falls due, so timeouts fire without
     * waiting in real time.
     */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void scanResultReachesTheClientAndCloseEndsIt() throws RemoteException {
        IBarcodeScanIdata idata = bind();
        assertTrue(idata.isOpen());
        System.setProperty("stubs.label", "IDATA-1");
        System.setProperty("stubs.symbology", "7");
        // isScanning starts a scan here, and the result is awaited on the listener.
        assertTrue(idata.isScanning());
        assertTrue(await(() -> results.size() == 1));
        assertEquals(1, results.get(0).get("ResultCode"));
        assertEquals("IDATA-1", results.get(0).get("BarcodeData"));
        assertEquals(7, results.get(0).get("BarcodeCode"));
        // BarcodeCode follows the symbology property, 7, and BarcodeByteData holds the label's
        // bytes: IDATA-1 is 7 bytes.
        assertEquals(7, ((byte[]) results.get(0).get("BarcodeByteData")).length);

        assertTrue(idata.close());
        assertFalse(idata.isOpen());
        // With the head closed, no scan can start.
        assertFalse(idata.isScanning());
    }

    @Test
    public void nothingInViewTimesOutAfterTheTimeoutSetAndStopEndsTheScan() throws RemoteException {
        IBarcodeScanIdata idata = bind();
        System.setProperty("stubs.label", "");
        // The timeout is in seconds: 3 gives a report between 2900 and 3100 ms of looper time, as
        // the two idles below check.
        assertTrue(idata.setTimeOut(3));
        assertTrue(idata.isScanning());
        assertFalse(idata.isScanning()); // one scan at a time
        // Just short of 3000 ms nothing has arrived; 200 ms more passes the timeout, which reports
        // ResultCode 0.
        idleFor(2900);
        assertTrue(results.isEmpty());
        idleFor(200);
        assertEquals(1, results.size());
        assertEquals(0, results.get(0).get("ResultCode"));

        assertTrue(idata.isScanning());
        // stop cancels the running scan, so 5000 ms later no second report has come and a new scan
        // can start.
        idata.stop();
        idleFor(5000);
        assertEquals(1, results.size()); // no timeout after a stop
        assertTrue(idata.isScanning());
        idata.stop();
    }

    @Test
    public void aRemoteClientSetsAParameterValueFirstAndReadsItBack() throws RemoteException {
        IBarcodeScanIdata local = bind();
        // a binder with no local interface: asInterface gives the Proxy, calls are parcelled
        IBarcodeScanIdata idata = IBarcodeScanIdata.Stub.asInterface(AppStart.remote(local.asBinder()));
        // setOption takes the value first and the parameter number second, here 25 for 301;
        // getParameter takes the number and -1 as its second argument.
        assertTrue(idata.setOption(25, 301));
        assertEquals(25, idata.getParameter(301, -1));
        assertEquals(25, b_2.g.getProperty(301, -1));
        // The parcelled calls leave the head open.
        assertTrue(idata.isOpen());
    }

    @Test
    public void testScreenShowsAReadAndAFailedScan() {
        MainActivity activity = AppStart.start("IDATA");
        // A read label appears in tvData followed by a newline.
        AppStart.scan(activity, "SCREEN-1");
        assertEquals("SCREEN-1\n", text(activity, R.id.tvData));
        System.setProperty("stubs.label", "");
        // With an empty label this press fails by timeout, and 10000 ms of looper time lets it
        // end.
        activity.findViewById(R.id.btScan).performClick();
        idleFor(10000); // each press starts a new count
        // tvTotal and tvFail show 1 each after this press, even though AppStart.scan read a label
        // before it.
        assertEquals("1", text(activity, R.id.tvTotal));
        assertEquals("1", text(activity, R.id.tvFail));
    }

    @Test
    public void settingsScreenSendsValueThenParameterNumber() {
        MainActivity main = AppStart.start("IDATA");
        main.findViewById(R.id.btnBarcodeSet).performClick();
        // Robolectric records the started intent without launching it, so the settings screen is
        // built from that intent here.
        Intent intent = shadowOf(main).getNextStartedActivity();
        BarcodeSetActivity set = Robolectric.buildActivity(BarcodeSetActivity.class, intent).setup().get();
        EditText value = set.findViewById(R.id.etIdataVal);
        EditText param = set.findViewById(R.id.etIdataParamNum);

        value.setText("4");
        // With only the value filled in, the set is refused and "fail" is shown.
        set.findViewById(R.id.btIdataSet).performClick();
        assertEquals("fail", ShadowToast.getTextOfLatestToast());

        param.setText("812");
        // With both fields filled in, value 4 is stored under parameter 812 and "ok" is shown.
        set.findViewById(R.id.btIdataSet).performClick();
        assertEquals("ok", ShadowToast.getTextOfLatestToast());
        assertEquals(4, b_2.g.getProperty(812, -1));
    }

    /**
     * Reads the text of a view on the screen as a String; id must name a TextView, or the cast
     * throws.
     */
    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
