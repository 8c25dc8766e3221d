/*
 * Decode result handler for SoftDecoderAndroid11 that turns each engine completion into a
 * DecodeResult and hands it to the decoder's scanCallback. Unless the decoder is closed, a
 * completion first switches the aimer and illumination off. The length argument then chooses the
 * case: positive lengths carry data, -1 is a cancel, 0 a timeout, -3 is dropped with no result,
 * and anything else is a failure. Afterwards, state 1 returns to 0 and the preview stop is
 * scheduled again. onEvent only maps license and engine event codes to log text, backing up
 * license files when a license is acquired and no persist copy exists.
 */
package com.rscja.softdecoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zebra.adc.decoder.sdc.BarCodeReader;

import java.io.File;
import java.util.Arrays;

class DecodeListener implements BarCodeReader.DecodeCallback {
    final SoftDecoderAndroid11 decoder;

    DecodeListener(SoftDecoderAndroid11 decoder) {
        this.decoder = decoder;
    }

    @Override
    public void onDecodeComplete(int symbology, int length, byte[] result, BarCodeReader reader) {
        DecoderLog.info("CW2DSoftDecoderAndroid11", "onDecodeComplete length=" + length + "  symbology=" + symbology + "  state=-1");
        // A closed decoder (state -1) ignores late completions, so this method touches neither the
        // scanner nor the callback after release.
        if (decoder.scanState == -1) {
            return;
        }
        if (decoder.cwScanner != null) {
            decoder.cwScanner.aimerEnable(false);
        }
        if (decoder.cwScanner != null) {
            decoder.cwScanner.illumEnable(0);
        }
        // Milliseconds since lastScanTime, cast to int; every result carries it, and data results
        // store it through setIndex.
        int decodeTime = (int) (System.currentTimeMillis() - decoder.lastScanTime);
        DecoderLog.info("CW2DSoftDecoderAndroid11", "onDecodeComplete decodeTime=" + decodeTime);

        DecodeResult decodeResult = null;

        if (length > 0) {
            decoder.bcr.stopDecode();

            // Symbology 0x69 carries an image after a 6-byte header. The bitmap is only checked so
            // its absence can be logged, and the caller receives DecodeResult(-2, decodeTime)
            // without the image.
            if (symbology == 0x69) {
                // 签字控件
                DecoderLog.info("CW2DSoftDecoderAndroid11", "onDecodeComplete symbology == 0x69");
                Bitmap bmImage = null;

                if (length > 6) {
                    bmImage = BitmapFactory.decodeByteArray(result, 6, length - 6);
                }
                if (bmImage == null) {
                    DecoderLog.debug("CW2DSoftDecoderAndroid11", "Signature Capture : no bitmap");
                }
                decodeResult = new DecodeResult(-2, decodeTime);

            } else {
                // Composite layout as parsed here: byte 0 becomes the reported symbology and byte
                // 1 the part count. Each part skips 2 bytes, then reads a length byte, then that
                // many data bytes, all joined into codes. Example: {t, 2, a, b, 3, x, y, z, c, d,
                // 1, w} yields codes "xyzw" with length 4.
                if (symbology == 0x99/* 复合码 */) {
                    DecoderLog.info("CW2DSoftDecoderAndroid11", "onDecodeComplete symbology == 0x99");
                    int type1d = result.length > 0 ? result[0] : symbology;
                    int count = result.length > 1 ? result[1] : 0;

                    byte codes[] = new byte[result.length];

                    int pos = 2;
                    int ptr = 0;

                    for (int i = 0; i < count; i++) {
                        pos += 2;
                        if (pos >= result.length) {
                            break;
                        }
                        int len = result[pos++];// length
                        // Parsing stops at a truncated or negative length instead of reading past
                        // either array, and parts already copied are kept; a length byte of 128 or
                        // more reads as negative in Java and also ends the parse.
                        if (len < 0 || len > result.length - pos || len > codes.length - ptr) {
                            break;
                        }
                        System.arraycopy(result, pos, codes, ptr, len);

                        ptr += len;
                        pos += len;
                    }
                    // A terminator is written after the data when there is room; length excludes
                    // it, so neither the text nor the raw copy includes it.
                    if (ptr < codes.length) {
                        codes[ptr] = 0;// 结束符
                    }
                    symbology = type1d;
                    result = codes;
                    length = ptr;
                }

                // new String uses the platform default charset, and the raw bytes are trimmed to
                // length by copyOf.
                String resultStr = new String(result, 0, length);
                decodeResult = new DecodeResult();
                decodeResult.setLength(1);
                decodeResult.setText(resultStr);
                decodeResult.setCodeType(symbology);
                decodeResult.setIndex(decodeTime);
                decodeResult.setRawData(Arrays.copyOf(result, length));
            }

        } else if (length == -1) {
            DecoderLog.debug("CW2DSoftDecoderAndroid11", "decode cancelled");
            decoder.bcr.stopDecode();
            decodeResult = new DecodeResult(-1, decodeTime);

        } else if (length == 0) {
            DecoderLog.debug("CW2DSoftDecoderAndroid11", "decode timed out");
            decoder.bcr.stopDecode();
            decodeResult = new DecodeResult(0, decodeTime);

        } else if (length == -3) {
            return;
        } else {
            DecoderLog.debug("CW2DSoftDecoderAndroid11", "decode failed");
            decoder.bcr.stopDecode();
            decodeResult = new DecodeResult(-2, decodeTime);
        }

        // Only state 1 is cleared; any other state stays as it was.
        if (decoder.scanState == 1) {
            decoder.scanState = 0;
        }
        // Restarts the countdown to stop the preview: with previewTimeoutSeconds 3,
        // stopPreviewRunnable runs 3000 ms later.
        decoder.mainHandler.postDelayed(decoder.stopPreviewRunnable, decoder.previewTimeoutSeconds * 1000);
        DecoderLog.info("CW2DSoftDecoderAndroid11", "onDecodeComplete handler_stoppreview.postDelayed(runnable_stoppreview);");
        decoder.scanCallback.onResult(decodeResult);
    }

    @Override
    public void onEvent(int type, int value, byte[] appendix, BarCodeReader reader) {
        String strEvent;
        switch (type) {
            // License events arrive as negative codes; 0 means a license was acquired.
            case -1862270972:
                strEvent = "License file corrupt";
                break;
            case -1862270968:
                strEvent = "License file expired";
                break;
            case -1862270960:
                strEvent = "License for demo mode";
                break;
            case 0:
                strEvent = "License acquired successfully";
                DecoderLog.debug("CW2DSoftDecoderAndroid11", strEvent);
                // When a license is acquired and the persist copy is missing, the license is
                // checked again and backed up; if the check fails, the message falls through to
                // the log below.
                File file = new File("/mnt/vendor/persist/sdc_files/zdfudshcfyf.asdc");
                if (file.exists()) {
                    return;
                }
                strEvent = "persist license file not present";
                DecoderLog.debug("CW2DSoftDecoderAndroid11", strEvent);
                if (BarCodeReader.isThereAValidLicense(decoder.context)) {
                    LicenseFileUtils.backupLicenseFiles(decoder.context);
                    return;
                }
                strEvent = "isThereAValidLicense return false";
                break;
            case 5:
                strEvent = "BarCodeReader.BCRDR_EVENT_SCAN_MODE_CHANGED";
                break;
            case 6:
                strEvent = "BarCodeReader.BCRDR_EVENT_MOTION_DETECTED";
                break;
            case 7:
                strEvent = "BarCodeReader.BCRDR_EVENT_SCANNER_RESET";
                break;
            case -1862270975:
                strEvent = "License file not present";
                break;
            case -1862270974:
                strEvent = "License feed file generated. Please upload the file to the local license server to generate the license file";
                break;
            default:
                // The mask and the compared value are the same int, so any code that has every bit
                // of the demo-mode code set is logged as demo mode.
                if ((type & 0x91000010) == -1862270960) {
                    strEvent = "License for demo mode";
                } else {
                    strEvent = "Unknown Event";
                }
                break;
        }
        DecoderLog.debug("CW2DSoftDecoderAndroid11", strEvent);
    }
}
