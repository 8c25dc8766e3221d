/*
 * Checks the photo binder end to end. The service is hosted with model and scan-head overrides,
 * bound with the BARCODE_PHOTO action, and wrapped with AppStart.remote. Each callback's asBinder
 * also returns AppStart.remote(this), so the service sees both callbacks only as proxies. Setting
 * the picture callback yields one picture. takePhoto, followed by the photo callback, yields video
 * frames until startPreview2 stops them.
 */
package com.rscja.scanservice.barcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.ImageFormat;
import android.os.IBinder;

import com.rscja.AppStart;
import com.rscja.scanservice.IBarcodeScanZebraPhoto;
import com.rscja.scanservice.IPictureCallback;
import com.rscja.scanservice.ScanService;
import com.rscja.scanservice.VideoCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The photo binder (bind action BARCODE_PHOTO) over Zebra2DDecoder, reached the way a client in
 * another process reaches it: the binder and the client's call-backs have no local interface on
 * the other side, so every call and every frame is parcelled.
 */
@RunWith(RobolectricTestRunner.class)
public class ZebraPhotoScannerTest {
    /**
     * Stores type, width, height and length, so that each entry can be compared whole with
     * assertArrayEquals.
     */
    private final List<int[]> pictures = new CopyOnWriteArrayList<>();
    private final List<int[]> frames = new CopyOnWriteArrayList<>();
    /**
     * Keeps the frame bytes so the content of the first frame can be checked after parcelling.
     */
    private final List<byte[]> frameBytes = new CopyOnWriteArrayList<>();

    @Test
    public void previewPictureAndVideo() throws Exception {
        ShadowSystemProperties.override("ro.cw.model", "x.8953.p80");
        ShadowSystemProperties.override("ro.cw.scanhead.model", "SE4750");
        ScanService service = AppStart.host("Zebra");
        IBarcodeScanZebraPhoto photo = IBarcodeScanZebraPhoto.Stub.asInterface(
                AppStart.remote(service.onBind(new Intent("com.rscja.scanservice.BARCODE_PHOTO"))));
        assertTrue(photo.open());
        assertTrue(photo.isReady());

        photo.setPictureCallback(new IPictureCallback.Stub() {
            public void onPicture(int type, int width, int height, byte[] data) {
                pictures.add(new int[]{type, width, height, data.length});
            }

            // Without this override the service would receive the stub itself, and the picture
            // would not be parcelled.
            public IBinder asBinder() {
                return AppStart.remote(this);
            }
        });
        // Y8 uses one byte per pixel, so the length is 1360 × 960 = 1,305,600.
        AppStart.await(() -> pictures.size() == 1);
        assertArrayEquals(new int[]{ImageFormat.Y8, 1360, 960, 1360 * 960}, pictures.get(0));

        // Video frames come while the preview runs (takePhoto starts it, startPreview2 stops it).
        photo.takePhoto();
        photo.setPhotoCallback(new VideoCallback.VideoCallbackStub() {
            public void onVideoData(int type, int width, int height, byte[] data) {
                frames.add(new int[]{type, width, height, data.length});
                frameBytes.add(data);
            }

            public IBinder asBinder() {
                return AppStart.remote(this);
            }
        });
        AppStart.await(() -> frames.size() >= 2);
        // Each frame is 752 × 480 = 360,960 bytes, and every byte must arrive as 0x80.
        assertArrayEquals(new int[]{ImageFormat.Y8, 752, 480, 752 * 480}, frames.get(0));
        byte[] grey = new byte[752 * 480];
        Arrays.fill(grey, (byte) 0x80);
        assertArrayEquals(grey, frameBytes.get(0));
        photo.startPreview2();
        // The sleeps are real time, not looper time. The first sleep lets frames already sent
        // arrive, and the second shows that no more frames come after startPreview2.
        Thread.sleep(300);
        int stopped = frames.size();
        Thread.sleep(300);
        assertEquals(stopped, frames.size());
        assertTrue(photo.close());
    }
}
