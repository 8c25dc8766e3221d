package com.rscja.scanner.barcode;

import android.content.Context;

import com.rscja.core.protocol.PacketInfo;

/**
 * 条码读取接口.
 */
public abstract class BarcodeReader {

	/**
	 * 扫描监听.
	 */
	public interface ScanListener {
		/**
		 * 扫描监听.
		 * @param data 扫描数据
		 */
		public abstract void onScanResult(PacketInfo data);
	};

	/**
	 * Stays false until a subclass calls setEnabled. Subclasses may override isEnabled and ignore
	 * this field.
	 */
	boolean enabled = false; 
	
	/**
	 * 扫描是否可用.
	 *
	 * @return true:可用 false:不可用
	 */
	public boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * 设置扫描模块是否可用.
	 * @param isenabled is enabled
	 */
	protected void setEnabled(boolean isenabled) {
		enabled = isenabled;
	}
	
    /**
     * 关闭扫描模块，释放扫描资源.
     */
	public abstract void close();
	
	/**
	 * 获取扫描模块版本信息.
	 * @return String version
	 */
	public String getVersion() {  return null; }
	
	/**
	 * 初始化扫描模块.
	 * @param context context
	 * @return true 初始化成功 false 初始化失败
	 */
	public abstract boolean init(Context context);
	

	/**
	 * 设置扫描模块参数属性.
	 * @param cmd cmd
	 * @param value value
	 * @return result result
	 */
	public boolean setOption(int cmd,int value) { return  false; } 
	
	/**
	 * 获取扫描模块参数属性.
	 * @param cmd cmd
	 * @return value value
	 */
	public int getOption(int cmd) { return  -1; }
	
	/***
	 * 设置扫描回调接口.
	 * @param listener listener
	 */
	public abstract void setScanListener(ScanListener listener);
	
	/**
	 * 设置扫描超时时间.
	 * @param timeOut time out
	 */
	public abstract void setTimeOut(int timeOut);
	
	/**
	 * 开始扫描.
	 * @return true:已开始,false:未开始
	 */
	public abstract boolean startScan();
	
	/**
	 * 停止扫描.
	 */
	public abstract void stopScan();
}
