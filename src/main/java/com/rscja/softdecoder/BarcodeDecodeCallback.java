/*
 * Receives decode completions and events from the barcode reader for a CwSoftDecoder and turns
 * each handled completion into a DecodeResult for the decoder's result listener. It reads and
 * updates the decoder's shared state: state -1 makes it ignore completions, and state 1 is reset
 * to 0 once a result is built. On a handled completion it turns off the aimer and illumination,
 * stops the reader's decode, schedules the decoder's stop-preview runnable and then delivers the
 * result. Events only produce log lines, except license acquisition, which may back up license
 * files.
 */
package com.rscja.softdecoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zebra.adc.decoder.sdc.BarCodeReader;

import java.io.File;
import java.util.Arrays;

class BarcodeDecodeCallback implements BarCodeReader.DecodeCallback {
    final CwSoftDecoder decoder;
    
    BarcodeDecodeCallback(final CwSoftDecoder decoder) {
        this.decoder = decoder;
    }
    
    @Override
    public void onDecodeComplete(int symbology, int length, byte[] data, final BarCodeReader reader) {
        DecoderLog.info("CW2DSoftDecoder_MTK", "onDecodeComplete length=" + length + "  symbology=" + symbology + "  state=-1");
        // While the decoder's state is -1 the completion is dropped entirely: the hardware is left
        // as it is, no preview stop is scheduled and no listener is called.
        if (this.decoder.state == -1) {
            return;
        }
        if (this.decoder.scanner != null) {
            this.decoder.scanner.aimerEnable(false);
        }
        if (this.decoder.scanner != null) {
            this.decoder.scanner.illumEnable(0);
        }
        // Elapsed milliseconds since the decoder recorded lastScanTime; it becomes the result's
        // index or the time argument of the status results.
        final int decodeTime = (int)(System.currentTimeMillis() - this.decoder.lastScanTime);
        DecoderLog.info("CW2DSoftDecoder_MTK", "onDecodeComplete decodeTime=" + decodeTime);
        DecodeResult decodeResult;
        if (length > 0) {
            this.decoder.barCodeReader.stopDecode();
            // Symbology 105 carries an image after a six-byte header; the bitmap is only checked
            // and logged, and the listener gets the same -2 status result as a failed decode.
            if (symbology == 105) {
                DecoderLog.info("CW2DSoftDecoder_MTK", "onDecodeComplete symbology == 0x69");
                Bitmap signature;
                if (length > 6) {
                    signature = BitmapFactory.decodeByteArray(data, 6, length - 6);
                }
                else {
                    signature = null;
                }
                if (signature == null) {
                    DecoderLog.debug("CW2DSoftDecoder_MTK", "Signature Capture : no bitmap");
                }
                decodeResult = new DecodeResult(-2, decodeTime);
            }
            else {
                if (symbology == 153 && data != null && data.length >= 2) {
                    DecoderLog.info("CW2DSoftDecoder_MTK", "onDecodeComplete symbology == 0x99");
                    // Packed format: symbology, part count, then per part two bytes, a length byte and the part data
                    symbology = data[0];
                    // data[0] and data[1] are read as signed bytes, so a part count above 127 is
                    // negative, no part is copied and the length becomes 0.
                    final int partCount = data[1];
                    final byte[] joined = new byte[data.length];
                    int destOffset = 0;
                    int pos = 2;
                    // Each part starts two bytes past the previous part's end, with its length
                    // byte at pos+2. For data {s,2,x,x,3,a,b,c,x,x,1,d} the first part copies abc
                    // (length byte at 4), the second copies d (length byte at 10), and the length
                    // becomes 4. A missing or negative length byte, or a part running past data,
                    // ends the loop early.
                    for (int part = 0; part < partCount; ++part) {
                        final int lengthPos = pos + 2;
                        final int start = lengthPos + 1;
                        if (lengthPos >= data.length) {
                            break;
                        }
                        final int partLength = data[lengthPos];
                        // Keeping destOffset + partLength below joined.length leaves room for the
                        // terminating zero written after the loop.
                        if (partLength < 0 || partLength > data.length - start
                                || destOffset + partLength >= joined.length) {
                            break;
                        }
                        System.arraycopy(data, start, joined, destOffset, partLength);
                        destOffset += partLength;
                        pos = start + partLength;
                    }
                    joined[destOffset] = 0;
                    data = joined;
                    length = destOffset;
                }
                // Text and raw data end at the joined parts, not at the packed length.
                final String text = new String(data, 0, length);
                // For ordinary symbologies the result holds text built with the platform default
                // charset, a length field of 1, the symbology as code type, the decode time as
                // index, and a copy of exactly length bytes of raw data.
                decodeResult = new DecodeResult();
                decodeResult.setLength(1);
                decodeResult.setText(text);
                decodeResult.setCodeType(symbology);
                decodeResult.setIndex(decodeTime);
                decodeResult.setRawData(Arrays.copyOf(data, length));
            }
        }
        else {
            // Length -3 returns without stopping the decode, changing state or notifying anyone.
            // Otherwise -1 maps to a cancelled result, 0 to a timeout, and any other non-positive
            // length to -2.
            if (length == -3) {
                return;
            }
            switch (length) {
                default: {
                    DecoderLog.debug("CW2DSoftDecoder_MTK", "decode failed");
                    this.decoder.barCodeReader.stopDecode();
                    decodeResult = new DecodeResult(-2, decodeTime);
                    break;
                }
                case -1: {
                    DecoderLog.debug("CW2DSoftDecoder_MTK", "decode cancelled");
                    this.decoder.barCodeReader.stopDecode();
                    decodeResult = new DecodeResult(-1, decodeTime);
                    break;
                }
                case 0: {
                    DecoderLog.debug("CW2DSoftDecoder_MTK", "decode timed out");
                    this.decoder.barCodeReader.stopDecode();
                    decodeResult = new DecodeResult(0, decodeTime);
                    break;
                }
            }
        }
        // Only state 1 is moved back to 0, so other states survive a completion.
        if (this.decoder.state == 1) {
            this.decoder.state = 0;
        }
        // previewDelay is multiplied by 1000, so it is in seconds: a value of 2 posts the
        // stop-preview runnable 2000 ms later on the main handler, and this happens before the
        // listener is called.
        this.decoder.mainHandler.postDelayed(this.decoder.stopPreviewRunnable, this.decoder.previewDelay * 1000);
        DecoderLog.info("CW2DSoftDecoder_MTK", "onDecodeComplete handler_stoppreview.postDelayed(runnable_stoppreview);");
        // resultListener is called without a null check, so it must be set before a completion
        // reaches here.
        this.decoder.resultListener.onResult(decodeResult);
    }
    
    @Override
    public void onEvent(final int event, final int info, final byte[] data, final BarCodeReader reader) {
        // Each event that does not return early logs exactly one message chosen in this switch.
        String s = null;
        switch (event) {
            default: {
                // Unlisted events are reported as demo mode when all bits of the mask are set.
                if ((event & 0x91000010) == 0x91000010) {
                    s = "License for demo mode";
                    break;
                }
                s = "Unknown Event";
                break;
            }
            case -1862270974: {
                s = "License feed file generated. Please upload the file to the local license server to generate the license file";
                break;
            }
            case -1862270975: {
                s = "License file not present";
                break;
            }
            case -1862270972: {
                s = "License file corrupt";
                break;
            }
            case -1862270968: {
                s = "License file expired";
                break;
            }
            case -1862270960: {
                s = "License for demo mode";
                break;
            }
            // Event 0 stops silently when the persisted license file already exists; otherwise a
            // valid license is backed up through LicenseFileUtils, and only an invalid one is
            // logged.
            case 0: {
                DecoderLog.debug("CW2DSoftDecoder_MTK", "License acquired successfully");
                if (new File("/mnt/vendor/persist/sdc_files/zdfudshcfyf.asdc").exists()) {
                    return;
                }
                DecoderLog.debug("CW2DSoftDecoder_MTK", "persist license file not present");
                if (BarCodeReader.isThereAValidLicense(this.decoder.context)) {
                    LicenseFileUtils.backupLicenseFiles(this.decoder.context);
                    return;
                }
                s = "isThereAValidLicense return false";
                break;
            }
            case 5: {
                s = "BarCodeReader.BCRDR_EVENT_SCAN_MODE_CHANGED";
                break;
            }
            case 6: {
                s = "BarCodeReader.BCRDR_EVENT_MOTION_DETECTED";
                break;
            }
            case 7: {
                s = "BarCodeReader.BCRDR_EVENT_SCANNER_RESET";
                break;
            }
        }
        DecoderLog.debug("CW2DSoftDecoder_MTK", s);
    }
}
