/*
 * Wraps a native Zebra BarCodeReader as a single shared scan engine. The static block loads native
 * libraries chosen by scan head model, and init opens a reader by API level, applies per-model
 * parameters and registers DecodeHandler. startScan and stopScan guard one decode at a time
 * through the idle flag. The native callback onDecodeComplete clears idle, unwraps formatted or
 * segmented payloads by codeId, and hands results through notifyDecoded to the ScanListener as
 * PacketInfo. close releases the reader, and most calls return false, -1 or null while no reader
 * is open.
 */
package com.rscja.zebra;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

import com.rscja.scanner.barcode.BarcodeReader;
import com.rscja.scanner.barcode.impl.head.ScanHeadInfo;
import com.rscja.callback.DataListener;
import com.rscja.callback.FrameListener;
import com.rscja.callback.ReaderApi;
import com.rscja.core.protocol.PacketInfo;
import com.rscja.led.BlinkingLed;
import com.rscja.led.LedSelector;
import com.rscja.log.Logger;

import com.zebra.adc.decoder.BarCodeReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class Zebra2DSoftDecoder extends BarcodeReader implements ReaderApi {
    private static String TAG = "Zebra2DSoftDecoder_Qcom_android11";
    /**
     * Created eagerly at class load; the constructor is private and getInstance is
     * package-private, so every caller shares this one object and its reader.
     */
    private static Zebra2DSoftDecoder INSTANCE = new Zebra2DSoftDecoder();
    /**
     * Null whenever the engine is closed or init failed; every method checks it before touching
     * the native reader.
     */
    private BarCodeReader reader = null;


    /**
     * True means startScan may begin a decode. startScan sets it false, onDecodeComplete and
     * stopScan set it true, close sets it false and a successful init resets it to true.
     */
    private AtomicBoolean idle = new AtomicBoolean(true);
    private ScanListener scanListener = null;
    private DataListener pictureListener = null;
    private FrameListener videoListener = null;
    private DecodeHandler decodeHandler = new DecodeHandler();
    /**
     * Reset by each startScan; onDecodeComplete subtracts it from the current time to get
     * decodeTime in milliseconds.
     */
    private long scanStartTime = System.currentTimeMillis();

    /**
     * Obtained from LedSelector on the first successful init, kept across close and init, and
     * blinked once per delivered barcode.
     */
    private BlinkingLed led = null;

    static {
        // Runs once at class load, before any instance exists. An SE4750 head with the DP variant
        // loads the DP builds of SDL and IAL; every other head loads IAL then SDL.
        // barcodereaderCam2 is loaded last in all cases, and a library that cannot load fails the
        // class load.
        Logger.info(TAG, "IAL  library");
        if ("SE4750".equals(ScanHeadInfo.getInstance().getScannerModel())) {
            if ("DP".equals(ScanHeadInfo.getInstance().getScannerVariant())) {
                Logger.info(TAG, "2D------------- library  4750 dp");
                System.loadLibrary("SDL4750DP");
                System.loadLibrary("IAL4750DP");
            } else {
                Logger.info(TAG, "2D------------- library  4750 sr、mr");
                System.loadLibrary("IAL");
                System.loadLibrary("SDL");
            }
        } else {
            System.loadLibrary("IAL");
            System.loadLibrary("SDL");
        }


        System.loadLibrary("barcodereaderCam2");
    }

    private Zebra2DSoftDecoder() {
    }

    /**
     * Copies only the first dataLength bytes, so any spare bytes in a larger buffer are dropped;
     * for example, the segmented path passes a full-size buffer with only pos bytes filled. Type 1
     * marks a success, codeId goes into index and decodeTime into count. With no listener, the
     * result is dropped and the LED does not blink.
     */
    private void notifyDecoded(byte[] data, int dataLength, int codeId, int decodeTime) {
        if (this.scanListener != null) {
            byte[] barcodeData = Arrays.copyOf(data, dataLength);
            if (Logger.isDebugEnabled()) {
                Logger.debug(TAG, "onDecodeComplete success decodeTime=" + decodeTime + " symbology=" + codeId);
                Logger.debug(TAG, "onDecodeComplete success barcodeData=" + new String(barcodeData));
            }

            if (this.led != null) {
                this.led.startBlink();
            }

            PacketInfo info = new PacketInfo();
            info.setData(barcodeData);
            // The label is decoded with the platform default charset.
            info.setLabel(new String(barcodeData, 0, barcodeData.length));
            info.setCount(decodeTime);
            info.setType(1);
            info.setIndex(codeId);
            Zebra2DSoftDecoder.this.scanListener.onScanResult(info);
        } else {
            Logger.debug(TAG, "scanCallbackListener == null");
        }
    }

    static Zebra2DSoftDecoder getInstance() {
        return INSTANCE;
    }


    /**
     * Probes reader ids from the highest down, opening each one and comparing its
     * preview-size-values with two fixed size lists. The first reader that matches is released and
     * its id returned; -1 is returned if none match or the reader count could not be read.
     */
    private int findScannerId(Context context) {
        BarCodeReader barReader = null;
        int numBarcodeReaders = 0;
        int targetReaderId = -1;
        BarCodeReader.Parameters driverCameraParams = null;
        try {

            numBarcodeReaders = BarCodeReader.getNumberOfReaders();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug(TAG, "all bcr Number=" + numBarcodeReaders);
        for (int i = numBarcodeReaders - 1; i > -1; i--) {

            try {
                barReader = BarCodeReader.open(i, context);
            } catch (Exception e) {
                e.printStackTrace();
                barReader = null;
            }
            if (barReader != null) {
                // Built only once, from the first reader that opens; only its preview-size-values
                // entry is used below.
                if (driverCameraParams == null) {
                    driverCameraParams = barReader.getParametersFromString("picture-size-values=752x480,720x480,640x480,352x288,320x240,176x144,160x120;preferred-preview-size-for-video=752x480;preview-size=752x480;preview-size-values=752x480,720x480,640x480,576x432,480x360,384x288,352x288,320x240,240x160,176x144,160x120,144x176;raw-size=752x480;supported-live-snapshot-sizes=752x480,720x480,640x480,352x288,320x240,176x144,160x120;video-size=752x480;video-size-values=752x480,720x480,640x480,480x360,352x288,320x240,176x144,160x120");
                }
                BarCodeReader.Parameters barCodeReaderParams = barReader.getParameters();
                // The whole list is compared as one exact string, so the same sizes in a different
                // order do not count as a match.
                boolean isScanner = driverCameraParams.get("preview-size-values").equals(barCodeReaderParams.get("preview-size-values"));
                if (!isScanner) {
                    BarCodeReader.Parameters secondParams = barReader.getParametersFromString("preview-size-values=1360x960,1360x800,1280x960,1280x720,864x480,800x480,768x432,752x480,720x480,640x480,576x432,480x360,384x288,352x288,320x240,240x160,176x144,160x120,144x176;preferred-preview-size-for-video=1360x960");
                    isScanner = secondParams.get("preview-size-values").equals(barCodeReaderParams.get("preview-size-values"));
                }
                // Released before any break, so only one reader is open at a time and init can
                // reopen the chosen id.
                barReader.release();
                if (isScanner) {
                    targetReaderId = i;
                    break;
                }
            }
        }
        Logger.debug(TAG, "scannerid=" + targetReaderId);
        return targetReaderId;
    }

    @Override
    public synchronized void close() {
        Logger.info(TAG, "close()");
        if (this.reader != null) {
            Logger.info(TAG, "close() being");
            this.reader.release();
            this.reader = null;
            this.idle.set(false);
            setEnabled(false);
            if (this.led != null) {
                this.led.stop();
            }
            Logger.info(TAG, "close() succ");
        } else {
            Logger.info(TAG, "close bcr == null");
        }
    }

    @Override
    public synchronized boolean init(Context context) {
        // isEnabled is true only from a successful init until close, so a second init with an open
        // reader does nothing.
        if (isEnabled()) {//如果重复打开，直接返回成功
            Logger.info(TAG, "open() 扫描头已经打开!");
            return true;
        }
        Logger.info(TAG, "open()");

        if (context == null) {
            return false;
        }
        // The default of 22 is kept only if reading SDK_INT throws.
        int sys = 22;

        try {
            sys = Build.VERSION.SDK_INT;

            // Above API 22 the id comes from the camera count: three or more cameras open id 2,
            // two open id 1 and one opens id 0. With no cameras, reader stays null and init
            // returns false.
            if (sys > 22) {
                int allCameraNumber = Camera.getNumberOfCameras();
                Logger.info(TAG, "[open] all bcr Number1=" + allCameraNumber);
                if (allCameraNumber > 2) {
                    reader = BarCodeReader.open(2, context);
                } else if (allCameraNumber > 1) {
                    reader = BarCodeReader.open(1, context);
                } else if (allCameraNumber == 1) {
                    reader = BarCodeReader.open(0, context);
                }

            } else if (sys >= 21) {

                // The result of findScannerId is passed to open exactly as returned.
                int mScannerId = findScannerId(context);
                Logger.info(TAG, "mScannerId=" + mScannerId);
                reader = BarCodeReader.open(mScannerId, context);
            } else if (sys >= 18) {
                reader = BarCodeReader.open(context);
            } else {
                reader = BarCodeReader.open();
            }
        } catch (Exception ex) {
            Logger.error(TAG, "open() Exception=" + ex.toString());
            return false;
        }
        if (reader == null) {
            Logger.info(TAG, "open() fail   bcr == null");
            return false;
        }

        // All later decode results reach the shared DecodeHandler.
        reader.setDecodeCallback(decodeHandler);
        boolean success = true;

        // Above API 29, the value for parameter 8601 is chosen from the model name: 3200 when it
        // contains 4100, 1680 when it contains 5500, and 1760 otherwise. 8600 is always 0x25 and
        // 8602 is always 1. Any exception thrown in this block makes init fail.
        if (sys > 29) {
            try {
                Logger.info(TAG, "11 设置特殊参数");
                BarCodeReader.Parameters barParams = reader.getParameters();
                if ("SE4710".equals(ScanHeadInfo.getInstance().getScannerModel())
                        || "SE4850".equals(ScanHeadInfo.getInstance().getScannerModel())) {
                    Logger.info(TAG, "open 11 bp=" + barParams);
                    barParams.setPictureSize(1360, 800);
                } else if ("SE4750".equals(ScanHeadInfo.getInstance().getScannerModel())) {
                    Logger.info(TAG, "open 22 bp=" + barParams);
                    barParams.setPictureSize(1360, 960);
                }
                Logger.info(TAG, "open 333");
                String ModelName = reader.getStrProperty(BarCodeReader.PARAM_MODEL_NAME);
                Logger.info(TAG, "open ModelName=" + ModelName);
                // indexOf is a contains test on the trimmed name, and 4100 is tested before 5500.
                ModelName = ModelName.trim();
                if (ModelName.indexOf("4100") >= 0) {
                    Logger.info(TAG, "open ModelName.indexOf(4100)  ModelName=" + ModelName);
                    reader.setParameter(8600, 0x25);
                    reader.setParameter(8601, 3200);

                } else if (ModelName.indexOf("5500") >= 0) {
                    Logger.info(TAG, "open ModelName.indexOf(5500)  ModelName=" + ModelName);
                    reader.setParameter(8600, 0x25);
                    reader.setParameter(8601, 1680);
                } else {
                    Logger.info(TAG, "open ModelName=" + ModelName);
                    reader.setParameter(8600, 0x25);
                    reader.setParameter(8601, 1760);

                }

                Logger.info(TAG, "设置特殊参数 8602");
                reader.setParameter(8602, 0x01);
            } catch (Exception ex) {
                Logger.info(TAG, "open ex=" + ex.toString());
                success = false;
            }

        }

        // A failed setup releases the reader, so no native handle stays open and reader is null
        // again.
        if (!success) {
            reader.release();
            reader = null;
            return false;
        }
        Logger.info(TAG, "open() succ");

        if (this.led == null) {
            led = LedSelector.getInstance().getLed();
        }

        // The LED is initialised with the context on every successful open, even when it was kept
        // from an earlier one.
        if (this.led != null) {
            this.led.init(context);
        }

        idle.set(true);
        setEnabled(true);
        return true;
    }

    @Override
    public synchronized boolean setOption(int paramNum, int paramVal) {
        Logger.debug(TAG, "setParameter  paramNum=" + paramNum + "  paramVal=" + paramVal);
        boolean success = false;
        if (this.reader != null) {
            success = this.reader.setParameter(paramNum, paramVal) == 0;
            if (success) {
                Logger.debug(TAG, "setParameter()  success");
            } else {
                Logger.debug(TAG, "setParameter()  fail");
            }

        }

        return success;
    }

    @Override
    public int getNumParameter(int paramNum) {
        Logger.debug(TAG, "getNumParameter  paramNum=" + paramNum);
        int value = -1;
        if (this.reader != null) {
            value = reader.getNumParameter(paramNum);
            Logger.debug(TAG, "getNumParameter  value=" + value);

        }
        return value;
    }



    @Override
    public void setScanListener(ScanListener l) {
        this.scanListener = l;
    }

    @Override
    public boolean startHandsFree() {
        Logger.debug(TAG, "startHandsFree()");
        if (this.reader != null) {
            int ret = this.reader.startHandsFreeDecode(0x07);
            Logger.debug(TAG, "startHandsFree ret= " + ret);
            return ret == 0;
        }

        return false;
    }

    @Override
    public boolean stopHandsFree() {
        Logger.debug(TAG, "stopHandsFree()");
        if (this.reader == null) {
            return false;
        }
        int ret = this.reader.setParameter(138, 0);
        Logger.debug(TAG, "stopHandsFree ret= " + ret);
        return ret == 0;
    }

    @Override
    public String getStrProperty(int propNum) {
        Logger.debug(TAG, "getStrProperty() propNum=" + propNum);
        return this.reader != null ? this.reader.getStrProperty(propNum) : null;
    }

    @Override
    public int updateFirmware(String fileName, boolean auto, boolean reprogram) {
        return this.reader != null ? this.reader.FWUpdate(fileName, auto, reprogram) : -1;
    }

    @Override
    public void setTimeOut(int timeOut) {
        Logger.debug(TAG, "setTimeOut() timeOut= " + timeOut);
        if (timeOut >= 1 && timeOut <= 10) {
            if (this.reader != null && this.idle.get()) {
                this.reader.setParameter(136, 10 * timeOut);
            }

            return;
        } else {
            throw new IllegalArgumentException("invalid argument!");
        }
    }

    @Override
    public synchronized boolean startScan() {
        boolean ret = false;
        Logger.info(TAG, "startScan()");
        if (reader != null) {
            if (idle.get()) {
                idle.set(false);
                Logger.debug(TAG, "moto scan()");
                this.scanStartTime = System.currentTimeMillis();
                int result = reader.startDecode();
                Logger.info(TAG, "startScan()  reuslt=" + result);
                ret = (result == 0);
                if (!ret) {
                    Logger.debug(TAG, "moto scan() fail");
                    idle.set(true);
                }
            } else {
                Logger.info(TAG, "startScan()  isIdle.get()=" + idle.get());
            }
        } else {
            Logger.info(TAG, "startScan()  bcr==null");
        }

        return ret;
    }

    @Override
    public synchronized void stopScan() {
        Logger.info(TAG, "stopScan()");
        if (reader != null) {
            Logger.debug(TAG, "bcr.stopDecode()");
            reader.stopDecode();
            idle.set(true);
        } else {
            Logger.info(TAG, "stopScan()  bcr==null");
        }
    }

    // Walks the GS/RS delimited records of formatted decode data
    private class FormattedDataParser {
        /**
         * The caller's array is held directly, and position is the index of the next record to
         * examine.
         */
        private byte[] data = null;
        private String barcodeText;
        private int position = 0;
        private int dataLength;
        private int dataOffset;

        /**
         * The caller passes 9, the first byte after the message type and header bytes it checks.
         */
        public FormattedDataParser(byte[] data, int start) {
            this.data = data;
            position = start;

        }

        public int getDataOffset() {
            return dataOffset;
        }

        public int getDataLength() {
            return dataLength;
        }

        public String getBarcodeText() {
            return barcodeText;
        }

        /**
         * Skips records whose two-digit ASCII tag is not 09 and returns false once an EOT byte (4)
         * is reached. For a 09 record, the text field after the first GS becomes barcodeText. The
         * next field is skipped, and the field after that is parsed as a decimal dataLength. For
         * example, "09" GS "BarCode" GS "x" GS "5" GS, then five bytes and an RS, gives text
         * BarCode, length 5, and dataOffset just after the fourth GS. position then moves past the
         * RS to the next record.
         */
        public boolean parseNext() {
            boolean foundBarcode = false;
            do {
                //space of EOT means we are done
                if (data[position] == 4) {
                    return false;
                }

                // The tag is read as two ASCII digits; non-digit bytes throw
                // NumberFormatException, which propagates out of onDecodeComplete.
                int dataText = Integer.parseInt(new String(data, position, 2));
                if (dataText == 9) {
                    //keep going until we see the barcode
                    foundBarcode = true;
                } else {
                    //skip this record: on past its RS, or stop at EOT
                    while (data[position] != 4 && data[position++] != (byte) 0x1E) {
                    }
                }
            } while (!foundBarcode);

            int bin;
            bin = position + "09".length();
            // The whole message is boxed into a list only so that subList and indexOf can search
            // for GS; each search looks at no more than the next 20 bytes.
            Byte dd[] = new Byte[data.length];
            int idx = 0;
            for (byte d : data) {
                dd[idx] = d;
                idx++;
            }
            List<Byte> bytes = new ArrayList<Byte>(Arrays.asList(dd));
            //				find start byte
            if (data[bin] != (byte) 0x1D) {//gs
                // A missing GS is only logged; parsing carries on regardless.
                Logger.debug(Zebra2DSoftDecoder.TAG, "expecting Gs after indicator");
            }
            int start = bin;
            //				find the new gs
            start += bytes.subList(start, Math.min(start + 20, bytes.size())).indexOf(new Byte((byte) 0x1D));
            //				increment past the GS
            start += 1;

//				find next gs
            int end = start + bytes.subList(start, Math.min(start + 20, bytes.size())).indexOf(new Byte((byte) 0x1D));
//				get data
            byte[] readable = Arrays.copyOfRange(data, start, end);
            barcodeText = new String(readable);

//				find length start
            start = end + 1 + bytes.subList(end + 1, Math.min((end + 1) + 20, bytes.size())).indexOf(new Byte((byte) 0x1D)) + 1;
//				find length end
            end = start + bytes.subList(start, Math.min(start + 20, bytes.size())).indexOf(new Byte((byte) 0x1D));
//				get length
            byte[] dlb = Arrays.copyOfRange(data, start, end);
            String lenstr = new String(dlb);
            dataLength = Integer.parseInt(lenstr);

            dataOffset = end + 1;

            // A missing RS after the payload is only logged, and position still advances by
            // dataLength plus one.
            if (data[dataOffset + dataLength] != (byte) 0x1E) {
                Logger.debug(Zebra2DSoftDecoder.TAG, "expecting Rs after indicator");
            }
            position = dataOffset + dataLength + 1;

            return true;
        }
    }


    class DecodeHandler implements BarCodeReader.DecodeCallback {


        /**
         * Reader events are ignored; only onDecodeComplete produces results.
         */
        @Override
        public void onEvent(int event, int info, byte[] data, BarCodeReader reader) {

        }

        @Override
        public void onDecodeComplete(int codeId, int dataLength, byte[] data, BarCodeReader barCodeReader) {

            Logger.debug(TAG, "onDecodeComplete() length=" + dataLength + "  symbology=" + codeId);
            idle.set(true);
            if (dataLength == -3) {
                Logger.debug(TAG, "onDecodeComplete() DECODE_STATUS_MULTI_DEC_COUNT ");
                return;
            }
            int decodeTime = (int) (System.currentTimeMillis() - scanStartTime);

            if (dataLength > 0) {
                if (codeId == 105) {
                    notifyDecoded(data, dataLength, codeId, decodeTime);
                } else if (codeId == 181) {

                    // The checks on the message type, header bytes 5 to 8 and trailer only log;
                    // parsing always starts at index 9.
                    if (0 != data[4]) {
                        Logger.debug(TAG, "OnDecodeComplete: Invalid Msg Type");
                    }

                    if (data[5] != (byte) 0x5B
                            || data[6] != (byte) 0x29
                            || data[7] != (byte) 0x3E
                            || data[8] != (byte) 0x1E) {

                        Logger.debug(TAG, "OnDecodeComplete: Invalid Msg Header");
                    }

                    if (data[dataLength - 1] != 4) {
                        Logger.debug(TAG, "OnDecodeComplete: Invalid Msg Trailer");
                    }

                    // Only records whose text equals BarCode, ignoring case, are delivered. Their
                    // first payload byte is dropped, so a payload length of 5 yields 4 bytes. Each
                    // match calls notifyDecoded separately, so one message can yield several
                    // results.
                    String indicator = "BarCode";
                    FormattedDataParser p = new FormattedDataParser(data, 9);

                    while (p.parseNext() == true) {
                        if (p.getBarcodeText().equalsIgnoreCase(indicator)) {

                            byte[] mappingdata = new byte[p.getDataLength() - 1];
                            System.arraycopy(data, p.getDataOffset() + 1, mappingdata, 0, p.getDataLength() - 1);
                            notifyDecoded(mappingdata, mappingdata.length, codeId, decodeTime);
                        }
                    }
                } else if (codeId == 153) {
                    // first byte is the symbology, second the segment count; each segment has
                    // two header bytes, a length byte and the data
                    codeId = data[0];
                    // Bytes are signed, so a segment length above 127 reads as negative and ends
                    // the loop. For example, data [s, 2, h, h, 3, a, b, c, h, h, 2, d, e] yields
                    // abcde with pos 5 and codeId s. Sizes come from data.length, not dataLength.
                    int lengthCount = data.length > 1 ? data[1] : 0;
                    int newDataPos = 2;
                    int pos = 0;
                    byte[] data2 = new byte[data.length];
                    for (int i = 0; i < lengthCount; i++) {
                        if (newDataPos + 3 > data.length) {
                            Logger.debug(TAG, "onDecodeComplete: segment header out of range");
                            break;
                        }
                        int lenth = data[newDataPos + 2];
                        if (lenth < 0 || lenth > data.length - (newDataPos + 3) || lenth > data2.length - pos) {
                            Logger.debug(TAG, "onDecodeComplete: segment length out of range");
                            break;
                        }
                        System.arraycopy(data, newDataPos + 3, data2, pos, lenth);
                        pos += lenth;
                        newDataPos += lenth + 3;
                    }
                    // A zero is written after the joined payload when there is room, but
                    // notifyDecoded copies only pos bytes.
                    if (pos < data2.length) {
                        data2[pos] = 0;
                    }
                    data = data2;
                    notifyDecoded(data, pos, codeId, decodeTime);
                } else {
                    notifyDecoded(data, dataLength, codeId, decodeTime);
                }
            } else {
                // Non-positive lengths map to PacketInfo codes: -1 for cancel, 0 for timeout and
                // -2 for any other negative value, each carrying decodeTime. The LED is not
                // blinked for these.
                if (Zebra2DSoftDecoder.this.scanListener != null) {
                    switch (dataLength) {
                        case -1:
                            Logger.debug(TAG, "onDecodeComplete cancel decodeTime=" + decodeTime + " symbology=" + codeId);
                            PacketInfo info = new PacketInfo(-1, decodeTime);
                            Zebra2DSoftDecoder.this.scanListener.onScanResult(info);
                            break;
                        case 0:
                            Logger.debug(TAG, "onDecodeComplete timeout decodeTime=" + decodeTime + " symbology=" + codeId);
                            PacketInfo info1 = new PacketInfo(0, decodeTime);
                            Zebra2DSoftDecoder.this.scanListener.onScanResult(info1);
                            break;
                        default:
                            Logger.debug(TAG, "onDecodeComplete faile decodeTime=" + decodeTime + " symbology=" + codeId);
                            PacketInfo info2 = new PacketInfo(-2, decodeTime);
                            Zebra2DSoftDecoder.this.scanListener.onScanResult(info2);
                            break;
                    }
                } else {
                    Logger.debug(TAG, "onDecodeComplete == null");
                }
            }
        }
    }

}
