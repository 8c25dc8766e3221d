/*
 * Receives the barcode reader's decode results and events for a CwSoftDecoder2 and turns each
 * decode outcome into a DecodeResult for its scan listener. Unless the decoder is closed, a
 * completed decode switches the aimer and illumination off. Then, for every outcome except length
 * -3, it stops the reader's decode, builds a result chosen by the length argument, resets
 * scanState from 1 to 0 and schedules the decoder's stopPreviewRunnable before calling the
 * listener. Events are turned into log messages, and a license-acquired event can also back the
 * license files up to the persist directory through LicenseFileUtils.
 */
package com.rscja.softdecoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zebra.adc.decoder.sdc.BarCodeReader;

import java.io.File;
import java.util.Arrays;

class DecodeCallbackImpl implements BarCodeReader.DecodeCallback {
    /**
     * Owner whose fields (scanState, cwScanner, barCodeReader, handler, scanListener, context)
     * both callbacks read and update.
     */
    final CwSoftDecoder2 decoder;

    DecodeCallbackImpl(CwSoftDecoder2 decoder) {
        this.decoder = decoder;
    }

    /**
     * length encodes the outcome: a positive value is a payload of that many bytes, -3 is ignored,
     * -1 is a cancel, 0 is a timeout and any other negative value is a failure.
     */
    @Override
    public void onDecodeComplete(int symbology, int length, byte[] data, BarCodeReader reader) {
        CwSoftDecoder2.traceCallback();
        DecoderLog.info("CW2DSoftDecoder", "onDecodeComplete length=" + length + "  symbology=" + symbology + "  state=-1");
        // decoder closed
        if (decoder.scanState == -1) {
            return;
        }

        // Aimer and illumination go off for every outcome that gets past the closed check,
        // including -3, which later returns with no result.
        if (decoder.cwScanner != null) {
            decoder.cwScanner.aimerEnable(false);
        }
        if (decoder.cwScanner != null) {
            decoder.cwScanner.illumEnable(0);
        }
        // Milliseconds since the owner's stopScanStartTime; every result built below carries this
        // value, and text results store it through setIndex.
        int decodeTime = (int) (System.currentTimeMillis() - decoder.stopScanStartTime);
        DecoderLog.info("CW2DSoftDecoder", "onDecodeComplete decodeTime=" + decodeTime);

        DecodeResult results;
        if (length > 0) {
            decoder.barCodeReader.stopDecode();
            // Symbology 0x69 is handled as a signature capture image: bytes after a 6-byte header
            // are decoded as a bitmap, and the result carries code -2, the same code as a failed
            // decode, with no image.
            if (symbology == 0x69) {
                DecoderLog.info("CW2DSoftDecoder", "onDecodeComplete symbology == 0x69");
                Bitmap sigIma;
                // A payload of 6 bytes or fewer has nothing after the header, so no bitmap decode
                // is tried.
                if (length > 6) {
                    sigIma = BitmapFactory.decodeByteArray(data, 6, length - 6);
                } else {
                    sigIma = null;
                }
                if (sigIma == null) {
                    DecoderLog.debug("CW2DSoftDecoder", "Signature Capture : no bitmap");
                }

                results = new DecodeResult(-2, decodeTime);
            } else {
                String text;

                // Symbology 0x99 wraps several segments that are joined into one buffer, and the
                // first byte replaces 0x99 as the code type. Example: data {5, 2, a, b, 2, x, y,
                // c, d, 1, z} gives symbology 5 and the joined bytes x y z with length 3.
                if (symbology == 0x99 && data.length >= 2) {
                    DecoderLog.info("CW2DSoftDecoder", "onDecodeComplete symbology == 0x99");
                    // The output buffer is as large as the input, because the joined segments can
                    // never hold more bytes than the input.
                    byte[] data2 = new byte[data.length];
                    int outLength = 0;
                    int inOfst = 0;

                    // first byte carries the code type, second the number of segments
                    symbology = data[inOfst++];
                    byte segmentCount = data[inOfst++];

                    // each segment: two skipped bytes, one length byte, then the segment data
                    for (int i = 0; i < segmentCount; i++) {
                        // Stops when fewer than the two skipped bytes plus the length byte remain,
                        // so a segment count larger than the data ends the join early instead of
                        // reading past the array.
                        if (inOfst + 3 > data.length) {
                            break;
                        }
                        inOfst += 2;
                        // Masked with 0xFF so that lengths from 128 to 255 stay positive and do
                        // not become negative bytes.
                        int segmentLength = data[inOfst++] & 0xFF;
                        // A segment longer than the remaining input or output ends the join, and
                        // the bytes copied so far are kept.
                        if (segmentLength > data.length - inOfst || segmentLength > data2.length - outLength) {
                            break;
                        }
                        System.arraycopy(data, inOfst, data2, outLength, segmentLength);
                        outLength = outLength + segmentLength;
                        inOfst += segmentLength;
                    }
                    // The zero written after the joined bytes lies past length, so it is part of
                    // neither the text nor the raw data.
                    if (outLength < data2.length) {
                        data2[outLength] = 0;
                    }
                    data = data2;
                    length = outLength;
                }

                // For 0x99, length is now the joined segments' byte count; the text is cut at the
                // smaller of length and the buffer size.
                text = new String(data, 0, Math.min(length, data.length));

                // A text result counts one barcode, carries the resolved code type and keeps a
                // copy of exactly length raw bytes.
                results = new DecodeResult();
                results.setLength(1);
                results.setText(text);
                results.setCodeType(symbology);
                results.setIndex(decodeTime);
                results.setRawData(Arrays.copyOf(data, length));
            }
        } else if (length == -3) {
            // Returns without a result, without changing scanState and without scheduling the
            // preview stop.
            return;
        } else if (length == -1) {
            DecoderLog.debug("CW2DSoftDecoder", "decode cancelled");
            decoder.barCodeReader.stopDecode();

            results = new DecodeResult(-1, decodeTime);
        } else if (length == 0) {
            DecoderLog.debug("CW2DSoftDecoder", "decode timed out");
            decoder.barCodeReader.stopDecode();

            results = new DecodeResult(0, decodeTime);
        } else {
            DecoderLog.debug("CW2DSoftDecoder", "decode failed");
            decoder.barCodeReader.stopDecode();

            results = new DecodeResult(-2, decodeTime);
        }

        // scanning finished
        if (decoder.scanState == 1) {
            // Only an active scan (1) drops back to idle, and any other state stays as it was.
            decoder.scanState = 0;
        }

        // previewTimeoutSec is in seconds, so a value of 5 posts stopPreviewRunnable with a 5000
        // ms delay.
        decoder.handler.postDelayed(decoder.stopPreviewRunnable, decoder.previewTimeoutSec * 1000);
        DecoderLog.info("CW2DSoftDecoder", "onDecodeComplete handler_stoppreview.postDelayed(runnable_stoppreview);");

        // The listener is called last, after scanState and the preview timer are updated.
        decoder.scanListener.onResult(results);
    }

    /**
     * Each case sets msg for the single debug log at the end. Event 0 can return early when the
     * persist license copy exists or after a backup, and then skips that log.
     */
    @Override
    public void onEvent(int event, int info, byte[] data, BarCodeReader reader) {
        String msg = null;
        switch (event) {
            case 0:
                CwSoftDecoder2.traceCallback();
                msg = "License acquired successfully";
                DecoderLog.debug("CW2DSoftDecoder", msg);

                // no backup needed when the persist copy of the license already exists
                File persistLicense = new File("/mnt/vendor/persist/sdc_files/zdfudshcfyf.asdc");
                if(persistLicense.exists()){
                    return;
                }else{
                    msg = "persist license file not present";
                    DecoderLog.debug("CW2DSoftDecoder", msg);
                }
                // The backup runs only when the reader reports a valid license; otherwise the
                // break leads to a log that the check returned false.
                if (BarCodeReader.isThereAValidLicense(decoder.context)) {
                    LicenseFileUtils.backupLicenseFiles(decoder.context);
                    return;
                } else {
                    msg = "isThereAValidLicense return false";
                }
                break;
            case 0x91000002:
                CwSoftDecoder2.traceCallback();
                msg = "License feed file generated. Please upload the file to the local license server to generate the license file";
                break;
            case 0x91000010:
                CwSoftDecoder2.traceCallback();
                msg = "License for demo mode";
                break;
            case 0x91000001:
                CwSoftDecoder2.traceCallback();
                msg = "License file not present";
                break;
            case 0x91000008:
                CwSoftDecoder2.traceCallback();
                msg = "License file expired";
                break;
            case 0x91000004:
                CwSoftDecoder2.traceCallback();
                msg = "License file corrupt";
                break;
            case 7:
                CwSoftDecoder2.traceCallback();
                msg = "BarCodeReader.BCRDR_EVENT_SCANNER_RESET";
                break;
            case 6:
                CwSoftDecoder2.traceCallback();
                msg = "BarCodeReader.BCRDR_EVENT_MOTION_DETECTED";
                break;
            case 5:
                CwSoftDecoder2.traceCallback();
                msg = "BarCodeReader.BCRDR_EVENT_SCAN_MODE_CHANGED";
                break;
            default:
                // An unlisted event that contains all the bits of 0x91000010 is also logged as
                // demo mode. For example, 0x91000012 matches, while 0x91000003 gives 0x91000000
                // and does not.
                if ((event & 0x91000010) == 0x91000010) {
                    CwSoftDecoder2.traceCallback();
                    msg = "License for demo mode";
                    break;
                }
                CwSoftDecoder2.traceCallback();
                msg = "Unknown Event";
                break;
        }
        DecoderLog.debug("CW2DSoftDecoder", msg);

    }
}
