/*
 * Exercises the HONYWELL head through the IBarcodeScanHoneywell interface bound from ScanService,
 * checking its replies and, by reflection, the fields of the decoder object that the service's
 * scanner holds. Before each test, bind() keeps the service returned by AppStart.host, binds,
 * opens the head and registers a call-back that appends result maps to a list. After each test,
 * close() clears the label property and closes the head. Reports can arrive after the triggering
 * call returns, so next() waits for the list to grow. Several setters are paired with getters of
 * unrelated names, and the assertions show which pairs share state, both in process and through a
 * parcelled Proxy.
 */
package com.rscja.scanservice.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.Looper;

import com.rscja.AppStart;
import com.rscja.scanservice.IBarcodeScanHoneywell;
import com.rscja.scanservice.IScanCallbackListener;
import com.rscja.scanservice.ScanEvents;
import com.rscja.scanservice.ScanParams;
import com.rscja.scanservice.ScanParams2;
import com.rscja.scanservice.ScanService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The HONYWELL head's binder jobs, bound through the host as a client binds it. */
@RunWith(RobolectricTestRunner.class)
public class HoneywellBarcodeScannerTest {
    /**
     * A fresh folder per test for the saved images, removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ScanService service;
    private IBarcodeScanHoneywell scanner;
    /**
     * Copy-on-write so the call-back can append while the test thread reads sizes and entries.
     */
    private final List<Map> results = new CopyOnWriteArrayList<>();

    @Before
    public void bind() throws Exception {
        // The service is kept for engine(), which reads the decoder field of its scanner.
        service = AppStart.host("HONYWELL");
        scanner = IBarcodeScanHoneywell.Stub.asInterface(bindService());
        // Every test starts with the head open, so openIsReadyAndClose can check isReady at once.
        assertTrue(scanner.open());
        scanner.registerCallback(new IScanCallbackListener.Stub() {
            @Override
            public void onScanResult(int code, int len, byte[] data, Map map) {
                results.add(map);
            }
        });
    }

    @After
    public void close() {
        // System properties outlive the test, so the label is cleared to keep it from reaching the
        // next one.
        System.clearProperty("stubs.label");
        scanner.close();
    }

    /**
     * Static so the remote test can bind a second time; the one-element array lets the anonymous
     * connection hand the binder out.
     */
    static IBinder bindService() {
        Application app = RuntimeEnvironment.getApplication();
        IBinder[] bound = new IBinder[1];
        app.bindService(new Intent(app, ScanService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = binder;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Runs the pending connection call-back; without it, bound[0] is still null when returned.
        shadowOf(Looper.getMainLooper()).idle();
        return bound[0];
    }

    /** The stand-in engine behind the service's decoder. */
    private Object engine() throws Exception {
        // Looks the field up on the concrete class of service.scanner; if the field is missing,
        // these tests fail with NoSuchFieldException.
        Field f = service.scanner.getClass().getDeclaredField("decoder");
        f.setAccessible(true);
        return f.get(service.scanner);
    }

    /**
     * getDeclaredField searches only o's own class, so a field inherited from a superclass is not
     * found.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Takes the size first, then waits for one more entry and returns exactly that one, so an
     * earlier result is never returned twice; if the wait fails, the assertion fails.
     */
    private Map next() {
        int n = results.size();
        assertTrue(AppStart.await(() -> results.size() > n));
        return results.get(n);
    }

    @Test
    public void openIsReadyAndClose() throws Exception {
        // bind() has already opened the head, so it is ready and the decoder reports connected.
        assertTrue(scanner.isReady());
        assertEquals(true, field(engine(), "connected"));
        assertTrue(scanner.open());
        scanner.close();
        assertFalse(scanner.isReady());
        assertEquals(false, field(engine(), "connected"));
        // checkStatus starts a scan, so with the head closed it returns false.
        assertFalse(scanner.checkStatus());
        assertTrue(scanner.open());
        assertTrue(scanner.isReady());
    }

    @Test
    public void scanReportsResultTimeoutAndCancel() throws Exception {
        System.setProperty("stubs.label", "HELLO-42");
        // checkStatus starts the scan, and the map comes back through the registered call-back.
        assertTrue(scanner.checkStatus());
        Map map = next();
        assertEquals(1, map.get("ResultCode"));
        assertEquals("HELLO-42", map.get("BarcodeData"));
        assertEquals(106, map.get("BarcodeCode"));

        System.setProperty("stubs.label", "");
        // isSupported takes the timeout in seconds, from 1 to 10; with 1 and an empty label, the
        // report must be a timeout well within five seconds.
        assertTrue(scanner.isSupported(1));
        long start = System.currentTimeMillis();
        assertTrue(scanner.checkStatus());
        assertEquals(0, next().get("ResultCode"));
        assertTrue(System.currentTimeMillis() - start < 5000);

        // A second start while a scan is running returns false: only one scan runs at a time.
        assertTrue(scanner.checkStatus());
        assertFalse(scanner.checkStatus());
        // Gives the scan time to be under way, so that release cancels a running scan and the
        // report is -1.
        Thread.sleep(200);
        scanner.release();
        assertEquals(-1, next().get("ResultCode"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void timeoutOutsideOneToTenSecondsIsRefused() {
        // 11 is one past the accepted top of 10, so the call throws instead of returning.
        scanner.isSupported(11);
    }

    @Test
    public void symbologyConfigAndLengthRange() throws Exception {
        ScanParams2 defaults = new ScanParams2();
        defaults.symbolId = 3;
        // setScanParams fills the object passed with the current values for symbolId 3 and leaves
        // symbolId as given; its lengths must match getParameter(3) and getOption(3).
        scanner.setScanParams(defaults);
        assertEquals(3, defaults.symbolId);
        assertEquals(scanner.getParameter(3), defaults.minLength);
        assertEquals(scanner.getOption(3), defaults.maxLength);

        // Arguments in order: symbol id, then the values read back as mask, flags, minLength and
        // maxLength.
        scanner.setWindow(3, 7, 0, 4, 20);
        ScanParams2 config = new ScanParams2();
        config.symbolId = 3;
        // applyParams fills config in place for the symbolId it carries.
        scanner.applyParams(config);
        assertEquals(7, config.mask);
        assertEquals(0, config.flags);
        assertEquals(4, config.minLength);
        assertEquals(20, config.maxLength);
    }

    @Test
    public void decodeOptionsAndAttemptLimit() throws Exception {
        ScanEvents.ScanEvent options = new ScanEvents.ScanEvent();
        options.multiReadCount = 2;
        options.searchLimit = 900;
        // removeListener stores the options passed, and addListener below copies them back out,
        // along with the limit set by setMode.
        scanner.removeListener(options);
        scanner.setMode(5);
        ScanEvents.ScanEvent read = new ScanEvents.ScanEvent();
        scanner.addListener(read);
        assertEquals(2, read.multiReadCount);
        assertEquals(900, read.searchLimit);
        assertEquals(5, read.decodeAttemptLimit);
    }

    @Test
    public void decodeWindowModesAndLights() throws Exception {
        // The four values come back in the same order as valueOne to valueFour through
        // setSettings.
        scanner.setRegion(10, 20, 300, 200);
        ScanParams window = new ScanParams();
        scanner.setSettings(window);
        assertEquals(10, window.valueOne);
        assertEquals(20, window.valueTwo);
        assertEquals(300, window.valueThree);
        assertEquals(200, window.valueFour);
        // The value given to setLight is what getState returns.
        scanner.setLight(2);
        assertEquals(2, scanner.getState());
        // setBeep and setTrigger land in the decoder's showWindow and lightsMode fields, as the
        // reflection below reads them.
        scanner.setBeep(1);
        scanner.setTrigger(3);
        assertEquals(1, field(engine(), "showWindow"));
        assertEquals(3, field(engine(), "lightsMode"));
    }

    @Test
    public void rawDecodeParameterAndVersion() throws Exception {
        // setLimits stores the raw value under its key in the decoder's parameters map, so key
        // 0x1a01 maps to 9.
        scanner.setLimits(0x1a01, 9);
        assertEquals(9, ((Map) field(engine(), "parameters")).get(0x1a01));
        String version = scanner.getVersion();
        // The version text is made of labelled lines; both the decoder line, with its newline, and
        // the serial line must be present.
        assertTrue(version, version.contains("Decoder:  stand-in 1.0\n"));
        assertTrue(version, version.contains("S/N: STANDIN0001"));
    }

    @Test
    public void lastImageSavedAsPng() throws Exception {
        // The path has no extension because checkCode adds .png, as the decode below shows; img
        // does not exist yet in the fresh folder, so the save must create it.
        String path = new File(tmp.getRoot(), "img/last").getPath();
        System.setProperty("stubs.label", "4006381333931");
        assertTrue(scanner.checkStatus());
        // A scan must finish first, so that there is a last image to save.
        next();
        assertTrue(scanner.checkCode(path));
        Bitmap png = BitmapFactory.decodeFile(path + ".png");
        assertNotNull(png);
        assertEquals(640, png.getWidth());
        assertEquals(480, png.getHeight());
        int pixel = png.getPixel(5, 5);
        // Red equals blue, and blue is within 8 of 128, so the pixel is a mid grey; the hex value
        // is shown if the check fails.
        assertEquals(pixel & 0xff, (pixel >> 16) & 0xff);
        assertTrue(Integer.toHexString(pixel), Math.abs((pixel & 0xff) - 128) < 8);
        // An empty path is refused.
        assertFalse(scanner.checkCode(""));
        // a bare name is saved in the working folder; no file can be made under a plain file
        File bare = new File("honeywell-last.png");
        // The file is made in the process's working folder, so finally deletes it even when an
        // assertion fails.
        try {
            assertTrue(scanner.checkCode("honeywell-last"));
            assertTrue(bare.isFile());
        } finally {
            bare.delete();
        }
        assertFalse(scanner.checkCode(new File(tmp.newFile("taken"), "last").getPath()));
    }

    /** A client in another process reaches the same jobs through parcels (Proxy and Stub). */
    @Test
    public void remoteClientGetsValuesWrittenBack() throws Exception {
        // A second binding gives the same service's binder; AppStart.remote wraps it so
        // asInterface finds no local interface and returns a Proxy.
        IBinder local = bindService();
        IBarcodeScanHoneywell remote = IBarcodeScanHoneywell.Stub.asInterface(AppStart.remote(local));
        // A distinct object shows the calls below go through the Proxy.
        assertFalse(remote == scanner);
        remote.setWindow(5, 1, 2, 3, 40);
        ScanParams2 config = new ScanParams2();
        config.symbolId = 5;
        // config goes out and comes back through the parcels, so flags 2 and maxLength 40 reach
        // this object only if the reply writes them back.
        remote.applyParams(config);
        assertEquals(2, config.flags);
        assertEquals(40, config.maxLength);
        remote.setMode(7);
        ScanEvents.ScanEvent options = new ScanEvents.ScanEvent();
        remote.addListener(options);
        assertEquals(7, options.decodeAttemptLimit);
        remote.setRegion(1, 2, 3, 4);
        ScanParams window = new ScanParams();
        remote.setSettings(window);
        assertEquals(4, window.valueFour);
    }
}
