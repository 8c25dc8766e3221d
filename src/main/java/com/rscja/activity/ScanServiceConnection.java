/*
 * A single ServiceConnection for the whole process holds the scan service binder under one of
 * several interfaces and passes start, stop and parameter access on to it. When the bind
 * completes, onServiceConnected picks the interface from the brand that ScanHeadInfo reports.
 * openServices then opens that interface and registers the listener MainActivity stored
 * beforehand. startScan and stopScan call each non-null interface and swallow every exception, so
 * callers get no sign of failure.
 */
package com.rscja.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.rscja.scanner.barcode.impl.head.ScanHeadInfo;
import com.rscja.scanservice.IBarcodeScanCoAsia;
import com.rscja.scanservice.IBarcodeScanHoneywell;
import com.rscja.scanservice.IBarcodeScanIdata;
import com.rscja.scanservice.IBarcodeScanZebra;
import com.rscja.scanservice.IScanCallbackListener;
import com.rscja.scanservice.mobydata.BarcodeScanMobyData;
import com.rscja.util.DebugLog;

public class ScanServiceConnection implements ServiceConnection {
	/**
	 * Created lazily under the class lock by getInstance, so both activities read the same fields.
	 */
	private static ScanServiceConnection instance = null;

	
	private String logTag = "Connection";
	private IBarcodeScanZebra zebraService = null;
	private IBarcodeScanHoneywell honeywellService = null;
	private IBarcodeScanIdata idataService = null;
	private IBarcodeScanCoAsia coasiaService = null;
	private BarcodeScanMobyData mobydataService = null;
	
	/**
	 * openServices registers whatever this holds when the bind completes; a value assigned later
	 * is not registered.
	 */
	IScanCallbackListener listener;
	private ScanServiceConnection() {
	}

	public static synchronized ScanServiceConnection getInstance() {
		if (instance == null) {
			instance = new ScanServiceConnection();
		}
		return instance;
	}
	
	
	/**
	 * One try covers every interface, so an exception from any open or registerCallback silently
	 * skips the calls after it.
	 */
	private void openServices(){
		try {
			if(honeywellService != null){
				honeywellService.open();
				honeywellService.registerCallback(listener);
			}
			if(zebraService != null){
				zebraService.open();
				zebraService.registerCallback(listener);;
			}
			if(idataService != null){
				idataService.open();
				idataService.registerCallback(listener);
			}
			if(coasiaService != null){
				coasiaService.open();
				coasiaService.registerCallback(listener);
			}
			if(mobydataService != null){
				// The two paths are handed over before open, and this interface takes the listener
				// through setScanCallback instead of registerCallback.
				mobydataService.setLowLevelResources("/sdcard/HalSector0.bin","/sdcard/HalSector1.bin");
				mobydataService.open();
				mobydataService.setScanCallback(listener);
			}
		} catch (Exception ex) {
		}
	}
	

	/**
	 * Each getter logs when its interface is null and returns it unchanged, so callers must check
	 * for null, as BarcodeSetActivity does.
	 */
	public IBarcodeScanCoAsia getCoAsiaService() {
		if(coasiaService == null){
			DebugLog.printInfo(logTag, "scanCoAsia is null");
		}
	return coasiaService;
}

	public IBarcodeScanHoneywell getHoneywellService() {
		if(honeywellService == null){
			DebugLog.printInfo(logTag, "scanHoneywell is null");
		}
	return honeywellService;
}
	
	public IBarcodeScanIdata getIdataService() {
		if(idataService == null){
			DebugLog.printInfo(logTag, "scanIdata is null");
		}
	return idataService;
}
	
	public IBarcodeScanZebra getZebraService() {
		if(zebraService == null){
			DebugLog.printInfo(logTag, "scanZebra is null");
		}
	return zebraService;
}

	/**
	 * Each non-null interface gets one call: checkStatus, isScanning or startScan; an exception
	 * ends the remaining calls and is swallowed.
	 */
	public void startScan(){
		try {
			if(honeywellService != null){
				honeywellService.checkStatus();
			}
			if(zebraService != null){
				zebraService.isScanning();
			}
			if(idataService != null){
				idataService.isScanning();
			}
			if(coasiaService != null){
				coasiaService.checkStatus();
			}
			if(mobydataService != null){
				mobydataService.startScan();
			}
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Calls release, stop or stopScan on each non-null interface and, like startScan, returns
	 * normally on any exception.
	 */
	public void stopScan(){
		
		try {
			if(honeywellService != null){
				honeywellService.release();
			}
			if(zebraService != null){
				zebraService.stop();
			}
			if(idataService != null){
				idataService.stop();
			}
			if(coasiaService != null){
				coasiaService.release();
			}
			if(mobydataService != null){
				mobydataService.stopScan();
			}
		} catch (Exception ex) {
		}
	}
	
	public synchronized void unbind(Context context) {
		DebugLog.printInfo(logTag, "unbindService!");
			// unbindService does not trigger onServiceDisconnected, so the interface fields keep
			// their last values.
			context.unbindService(this);
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		DebugLog.printInfo(logTag, "绑定服务成功!");
		
		// These four fields are cleared before each choice; mobydataService is assigned only in
		// its own branch below.
		zebraService = null;
		honeywellService = null;
		idataService = null;
		coasiaService = null;
		
		// Brand strings are compared exactly, case included; a brand matching none leaves the four
		// cleared fields null.
		if(ScanHeadInfo.getInstance().getBrand().equals("HONYWELL")) {			
			honeywellService = IBarcodeScanHoneywell.Stub.asInterface(service);
        	
		}else if(ScanHeadInfo.getInstance().getBrand().equals("IDATA")) {
			idataService = IBarcodeScanIdata.Stub.asInterface(service);
        	
		}
		else if(ScanHeadInfo.getInstance().getBrand().equals("Zebra")){
			zebraService = IBarcodeScanZebra.Stub.asInterface(service);
			
		}
		else if(ScanHeadInfo.getInstance().getBrand().equals("COASIA")){
			coasiaService = IBarcodeScanCoAsia.Stub.asInterface(service);
		}
		else if(ScanHeadInfo.getInstance().getBrand().equals("MOBYDATA")){
			mobydataService = BarcodeScanMobyData.Stub.asInterface(service);
		}
		
		openServices();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Only logs; the interface fields keep their values after the service goes away.
		DebugLog.printInfo(logTag, "解除绑定服务成功!");
	}
}
