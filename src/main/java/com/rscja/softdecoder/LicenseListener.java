/*
 * Handles the license server's activation result for the decoder. On success, if the reader now
 * reports a valid license, it waits 100 ms and backs the license files up to persist storage. Both
 * success and failure set scanState back to 0.
 */
package com.rscja.softdecoder;

import android.os.SystemClock;

import com.zebra.adc.decoder.sdc.BarCodeReader;
import com.zebra.adc.decoder.sdc.LicenseServer;

class LicenseListener implements LicenseServer.OnLicenseServerListener {
    final CwSoftDecoder2 decoder;

    LicenseListener(CwSoftDecoder2 cwSoftDecoder2) {
        this.decoder = cwSoftDecoder2;
    }

    @Override
    public void onSuccess() {
        if (BarCodeReader.isThereAValidLicense(this.decoder.context)) {
            DecoderLog.debug("CW2DSoftDecoder", "activate succeed. \u6fc0\u6d3b\u6210\u529f");
            SystemClock.sleep(100L);
            LicenseFileUtils.backupLicenseFiles(this.decoder.context);
        }
        this.decoder.scanState = 0;
    }

    @Override
    public void onFailure() {
        this.decoder.scanState = 0;
    }
}
