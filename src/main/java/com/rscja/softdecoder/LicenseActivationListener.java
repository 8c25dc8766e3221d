/*
 * License server listener that sets the decoder's scanState back to 0 on either outcome; a success
 * with a valid license also backs up the license files after a 100 ms pause.
 */
package com.rscja.softdecoder;

import android.os.SystemClock;

import com.zebra.adc.decoder.sdc.BarCodeReader;
import com.zebra.adc.decoder.sdc.LicenseServer;

class LicenseActivationListener implements LicenseServer.OnLicenseServerListener {
    final SoftDecoderAndroid11 decoder;

    LicenseActivationListener(SoftDecoderAndroid11 decoder) {
        this.decoder = decoder;
    }

    @Override
    public void onFailure() {
        decoder.scanState = 0;
    }

    @Override
    public void onSuccess() {
        if (BarCodeReader.isThereAValidLicense(decoder.context)) {
            DecoderLog.debug("CW2DSoftDecoderAndroid11", "activate succeed. 激活成功");
            SystemClock.sleep(100);
            LicenseFileUtils.backupLicenseFiles(decoder.context);
        }
        decoder.scanState = 0;
    }
}
