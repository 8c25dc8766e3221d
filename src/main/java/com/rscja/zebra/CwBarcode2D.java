/*
 * Adapts a decoder engine from DecoderFactory to the BarcodeReader contract. Almost every method
 * forwards to the engine, and an inner adapter turns engine results into PacketInfo for the
 * listener. The engine is static and created in getInstance, so getInstance must come before any
 * other call. init fetches and prepares the LED only after the engine initializes, and each full
 * decode blinks it.
 */
package com.rscja.zebra;

import android.content.Context;

import com.rscja.scanner.barcode.BarcodeReader;
import com.rscja.led.BlinkingLed;
import com.rscja.led.LedSelector;
import com.rscja.core.protocol.PacketInfo;
import com.rscja.softdecoder.AbstractDecoder;
import com.rscja.softdecoder.DecodeResult;
import com.rscja.softdecoder.DecoderFactory;
import com.rscja.softdecoder.ResultCallback;

public class CwBarcode2D extends BarcodeReader {

	private static CwBarcode2D instance;
	/**
	 * Shared by the single instance and never reset to null, so later getInstance calls reuse it
	 * even after close.
	 */
	private static AbstractDecoder engine;

	private ScanListener listener = null;
	private ScanCallbackAdapter callback = new ScanCallbackAdapter();

	private BlinkingLed led = null;
	private CwBarcode2D() {
	}

	public static CwBarcode2D getInstance() {
		if (engine == null) {
			engine = DecoderFactory.getInstance().createDecoder();
		}
		if (instance == null) {
			synchronized (CwBarcode2D.class) {
				if (instance == null) {
					instance = new CwBarcode2D();
				}
			}
		}
		return instance;
	}

	@Override
	public synchronized void close() {
		if (led != null) {
			led.stop();
		}
		engine.release();
	}

	@Override
	public String getVersion() {

		return engine.getVersion();
	}

	@Override
	public boolean isEnabled() {
		return engine.isEnabled();
	}

	@Override
	public synchronized boolean init(Context context) {
		if (engine.init(context)) {
			if (led == null) {
				led = LedSelector.getInstance().getLed();
			}
			if (led != null) {
				led.init(context);
			}
			return true;
		}
		return false;
	}

	@Override
	public synchronized boolean setOption(int id, int value) {
		return engine.setParameter(id, value);
	}

	@Override
	public void setScanListener(ScanListener listener) {
		// The listener is read when each result arrives, so a later call replaces it, and a null
		// listener drops results.
		this.listener = listener;

		engine.setResultCallback(callback);
	}

	@Override
	public void setTimeOut(int mode) {
		engine.setTimeOut(mode);
	}

	@Override
	public boolean startScan() {
		return engine.startScan();
	}

	@Override
	public void stopScan() {
		engine.stopDecode();
	}

	class ScanCallbackAdapter implements ResultCallback {

		@Override
		public void onResult(DecodeResult result) {
			if (listener != null) {
				// 状态为1时回传完整扫描数据，其它状态只回传状态
				if (result.getLength() == 1) {
					// Status 1 carries a full decode: the LED blinks, and the code type, text,
					// index and raw bytes are copied into a type 1 packet.
					if (led != null) {
						led.startBlink();
					}
					PacketInfo data = new PacketInfo();
					data.setType(1);
					data.setIndex(result.getCodeType());
					data.setLabel(result.getText());
					data.setCount(result.getIndex());
					data.setData(result.getRawData());
					listener.onScanResult(data);
				} else if (result.getLength() == 0) {
					// Status 0 and status -1 pass through as a packet built from that status and
					// the result's index.
					PacketInfo data = new PacketInfo(0, result.getIndex());
					listener.onScanResult(data);
				} else if (result.getLength() == -1) {
					PacketInfo data = new PacketInfo(-1, result.getIndex());
					listener.onScanResult(data);
				} else {
					// Any status other than 1, 0 or -1 is reported as -2.
					PacketInfo data = new PacketInfo(-2, result.getIndex());
					listener.onScanResult(data);
				}
			}
		}
	}

}
