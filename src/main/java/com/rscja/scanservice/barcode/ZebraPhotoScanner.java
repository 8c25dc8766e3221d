/*
 * Exposes a barcode reader's numeric options and its preview, picture and video functions to
 * remote clients. Options need ReaderApi and fall back to false or -1. Preview, picture and video
 * need the reader to be the 2D decoder type checked here, and otherwise do nothing. Picture and
 * video data arrive on two inner listener objects made with the scanner; each reads the callback
 * field set by its matching setter and passes the frame's type, width, height and bytes to the
 * remote client.
 */
package com.rscja.scanservice.barcode;

import android.content.Context;
import android.os.RemoteException;

import com.rscja.callback.DataListener;
import com.rscja.callback.FrameListener;
import com.rscja.callback.ReaderApi;
import com.rscja.scanner.barcode.BarcodeReader;
import com.rscja.zebra.Zebra2DDecoder;
import com.rscja.scanservice.IBarcodeScanZebraPhoto;
import com.rscja.scanservice.IPictureCallback;
import com.rscja.scanservice.VideoCallback;
import com.rscja.util.DebugLog;

public class ZebraPhotoScanner extends IBarcodeScanZebraPhoto.Stub {
    private String tag = "BarcodeScanZebraPhoto";

    private BarcodeReader decoder;
    private Context context;
    /**
     * Created once and handed to the decoder on every picture or video request; each one reads the
     * current callback field when data is delivered, not when it was handed over.
     */
    private PictureFrameForwarder pictureForwarder = new PictureFrameForwarder();
    private VideoFrameForwarder videoForwarder = new VideoFrameForwarder();
    /**
     * Set only by setPictureCallback and read by PictureFrameForwarder; it keeps the last callback
     * after the picture has been delivered.
     */
    private IPictureCallback pictureCallback = null;
    private VideoCallback videoCallback = null;

    public ZebraPhotoScanner(BarcodeReader d, Context context) {
        this.decoder = d;
        this.context = context;
    }

    @Override
    public boolean open() {
        DebugLog.printInfo(tag, "Zebra Photo open()");
        return decoder.init(context);
    }

    @Override
    public boolean close() {
        DebugLog.printInfo(tag, "Zebra Photo close()");
        // Returns true whatever the decoder's close did.
        decoder.close();
        return true;
    }


    @Override
    public boolean setOption(int paramNum, int paramVal) {
        DebugLog.printInfo(tag, "Zebra Photo setParameter() paramNum=" + paramNum + "   paramVal=" + paramVal);
        if (decoder instanceof ReaderApi)
            return ((ReaderApi) decoder).setOption(paramNum, paramVal);
        return false;
    }

    @Override
    public int getOption(int paramNum) {
        if (decoder instanceof ReaderApi) {
            int value = ((ReaderApi) decoder).getNumParameter(paramNum);
            DebugLog.printInfo(tag, "Zebra Photo getNumParameter() paramNum=" + paramNum + "   ,value=" + value);
            return value;
        } else {
            DebugLog.printInfo(tag, "Zebra Photo getNumParameter() paramNum=" + paramNum);
        }
        return -1;
    }

    // Stops the preview.
    @Override
    public void startPreview2() {

        DebugLog.printInfo(tag, "Zebra Photo stopPreview()");
        // Readers of any other type make this call a no-op, and no result is reported either way.
        if (decoder instanceof Zebra2DDecoder)
            ((Zebra2DDecoder) decoder).stopPreview();


    }

    @Override
    public boolean isReady() {
        // The log text says open(), but this only reads the decoder's isEnabled state.
        DebugLog.printInfo(tag, "Zebra Photo open()");
        return decoder.isEnabled();
    }

    // Starts the preview.
    @Override
    public void takePhoto() {
        DebugLog.printInfo(tag, "Zebra Photo startPreview()");

        if (decoder instanceof Zebra2DDecoder) {
            ((Zebra2DDecoder) decoder).startPreview();
        }
    }

    // Starts video and forwards frames to the given callback.
    @Override
    public void setPhotoCallback(VideoCallback callback) {
        DebugLog.printInfo(tag, "Zebra Photo startVideo()");
        // With a reader of any other type, the call neither stores the callback nor starts video.
        if (decoder instanceof Zebra2DDecoder) {
            // The callback is stored before startVideo so the first frame finds it. It is only
            // replaced when the decoder supports video.
            videoCallback = callback;
            ((Zebra2DDecoder) decoder).startVideo(videoForwarder);
        }
    }

    // Takes a picture and forwards it to the given callback.
    @Override
    public void setPictureCallback(IPictureCallback callback) {
        DebugLog.printInfo(tag, "Zebra Photo takePicture()");
        // With a reader of any other type, no picture is taken and the previous callback stays in
        // place.
        if (decoder instanceof Zebra2DDecoder) {
            // The callback is stored before takePicture so the picture data has a target when it
            // arrives.
            pictureCallback = callback;
            ((Zebra2DDecoder) decoder).takePicture(pictureForwarder);
        }
    }

    class VideoFrameForwarder implements FrameListener {
        @Override
        public void onFrame(int type, int width, int height, byte[] data) {
            // The field is null until setPhotoCallback runs with a supporting reader, and frames
            // that arrive before then are dropped.
            if (videoCallback != null)
                try {
                    videoCallback.onVideoData(type, width, height, data);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

        }
    }

    class PictureFrameForwarder implements DataListener {
        @Override
        public void onData(int type, int width, int height, byte[] data) {
            // The same null check and exception handling as VideoFrameForwarder, but for picture
            // data sent to onPicture.
            if (pictureCallback != null)
                try {
                    pictureCallback.onPicture(type, width, height, data);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

        }
    }
}
