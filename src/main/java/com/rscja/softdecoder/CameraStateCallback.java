/*
 * Camera2 device state callback that records the outcome of an open request on the shared
 * SoftDecoderAndroid11 instance. Every callback works under the decoder's stateLock and releases
 * cameraLock, so a thread waiting on that permit wakes whether the open succeeded, failed or the
 * device dropped. On success the device is stored and a preview session is built before
 * cameraState becomes 1. On disconnect or error the device is closed, its reference is nulled and
 * cameraState goes back to 0.
 */
package com.rscja.softdecoder;

import android.hardware.camera2.CameraDevice;

class CameraStateCallback extends CameraDevice.StateCallback {
    final SoftDecoderAndroid11 decoder;

    CameraStateCallback(SoftDecoderAndroid11 decoder) {
        this.decoder = decoder;
    }

    @Override
    public void onDisconnected(CameraDevice camera) {
        DecoderLog.error("CW2DSoftDecoderAndroid11", "camera onDisconnected");
        synchronized (decoder.stateLock) {
            decoder.cameraState = 0;
            decoder.cameraLock.release();
            // The device is closed and its reference cleared together under the lock, so any
            // holder of stateLock sees either a live device or null.
            camera.close();
            decoder.cameraDevice = null;
        }
    }

    @Override
    public void onError(CameraDevice camera, int error) {
        DecoderLog.error("CW2DSoftDecoderAndroid11", "  Received camera device error: " + error);
        synchronized (decoder.stateLock) {
            decoder.cameraState = 0;
            decoder.cameraLock.release();
            camera.close();
            decoder.cameraDevice = null;
        }
    }

    @Override
    public void onOpened(CameraDevice camera) {
        DecoderLog.debug("CW2DSoftDecoderAndroid11", "onOpened()");
        synchronized (decoder.stateLock) {
            decoder.cameraDevice = camera;
            decoder.createCameraPreviewSession();
            // set before the permit is released, so a waiter on the permit reads this open's state
            decoder.cameraState = 1;
            decoder.cameraLock.release();
        }
        DecoderLog.debug("CW2DSoftDecoderAndroid11", "onOpened() end");
    }
}
