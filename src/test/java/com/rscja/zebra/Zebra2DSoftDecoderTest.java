package com.rscja.zebra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.rscja.AppStart;
import com.rscja.scanservice.IBarcodeScanZebra;
import com.rscja.scanservice.IBarcodeScanZebraPhoto;
import com.rscja.scanservice.IPictureCallback;
import com.rscja.scanservice.IScanCallbackListener;
import com.rscja.scanservice.ScanService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Model code C66P_SM6115_110: Zebra2DSoftDecoder behind the Zebra binder. */
@RunWith(RobolectricTestRunner.class)
public class Zebra2DSoftDecoderTest {
    private final List<Map> results = new CopyOnWriteArrayList<>();
    private ScanService service;
    private IBarcodeScanZebra zebra;

    @Before
    public void bind() throws Exception {
        ShadowSystemProperties.override("ro.cw.model", "x.sm6115.c66p");
        service = AppStart.host("Zebra");
        zebra = IBarcodeScanZebra.Stub.asInterface(service.onBind(new Intent()));
        assertTrue(zebra.open());
        zebra.registerCallback(new IScanCallbackListener.Stub() {
            public void onScanResult(int code, int len, byte[] data, Map map) {
                results.add(map);
            }
        });
        assertTrue(zebra.isSymbologyEnabled(1));
    }

    private Map scan(String symbology, String label) throws Exception {
        System.setProperty("stubs.symbology", symbology);
        System.setProperty("stubs.label", label);
        int before = results.size();
        assertTrue(zebra.isScanning());
        AppStart.await(() -> results.size() > before);
        return results.get(before);
    }

    @Test
    public void jobsThroughBinder() throws Exception {
        assertEquals(Zebra2DSoftDecoder.class, service.scanner.getClass());
        Map map = scan("3", "4006381333931");
        assertEquals(1, map.get("ResultCode"));
        assertEquals("4006381333931", map.get("BarcodeData"));
        assertEquals(0, scan("3", "").get("ResultCode"));
        System.setProperty("stubs.label", "");
        assertTrue(zebra.isScanning());
        zebra.stop();
        AppStart.await(() -> results.size() == 3);
        assertEquals(-1, results.get(2).get("ResultCode"));

        try {
            zebra.isSymbologyEnabled(11);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertTrue(zebra.setOption(300, 7));
        assertEquals(7, zebra.getOption(300));
        assertEquals("STANDIN-2D", zebra.getSymbologyName(1));
        System.setProperty("stubs.label", "HANDS-FREE");
        assertTrue(zebra.isBeepEnabled());
        AppStart.await(() -> results.size() == 4);
        assertEquals("HANDS-FREE", results.get(3).get("BarcodeData"));
        assertTrue(zebra.isLightOn());
        File firmware = File.createTempFile("firmware", ".bin");
        Files.write(firmware.toPath(), new byte[]{1, 2, 3});
        assertEquals(0, zebra.setConfig(firmware.getPath(), false, true));
        firmware.delete();
        assertEquals(-1, zebra.setConfig(firmware.getPath(), false, true));

        assertTrue(zebra.close());
        assertFalse(zebra.isReady());
    }

    /** 181: the "BarCode" record of the formatted data is the label; 153: the segments joined. */
    @Test
    public void formattedAndMultiSegmentData() throws Exception {
        Map formatted = scan("181", "HELLO-42");
        assertEquals("HELLO-42", formatted.get("BarcodeData"));
        assertEquals(181, formatted.get("BarcodeCode"));
        Map segments = scan("153", "4006381333931");
        assertEquals("4006381333931", segments.get("BarcodeData"));
        assertEquals(13, ((byte[]) segments.get("BarcodeByteData")).length);
        assertEquals(3, segments.get("BarcodeCode"));
    }

    /** A record of another format ahead of the "09" one is skipped, and the label still arrives. */
    @Test
    public void formattedDataSkipsOtherRecords() {
        byte[] data = "\0\0\0\0\0[)>\u001E06\u001D1PABC\u001E09\u001DBarCode\u001D0\u001D9\u001D\0HELLO-42\u001E\u0004".getBytes();
        Zebra2DSoftDecoder decoder = (Zebra2DSoftDecoder) service.scanner;
        Thread callback = new Thread(() -> decoder.new DecodeHandler().onDecodeComplete(181, data.length, data, null));
        callback.setDaemon(true);
        callback.start();
        AppStart.await(() -> !results.isEmpty());
        assertEquals("HELLO-42", results.get(0).get("BarcodeData"));
    }

    /** The photo binder only serves Zebra2DDecoder: a picture request on this decoder does nothing. */
    @Test
    public void photoBinderIgnoresPicture() throws Exception {
        IBarcodeScanZebraPhoto photo = IBarcodeScanZebraPhoto.Stub.asInterface(
                service.onBind(new Intent("com.rscja.scanservice.BARCODE_PHOTO")));
        List<byte[]> pictures = new CopyOnWriteArrayList<>();
        photo.setPictureCallback(new IPictureCallback.Stub() {
            public void onPicture(int type, int width, int height, byte[] data) {
                pictures.add(data);
            }
        });
        Thread.sleep(200);
        assertTrue(pictures.isEmpty());
    }
}
