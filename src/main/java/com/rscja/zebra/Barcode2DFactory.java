/*
 * Picks the BarcodeReader implementation from the scan head brand reported by ScanHeadInfo and,
 * for one brand, from the model code that DeviceInfo resolved. Brands are compared with exact,
 * case-sensitive equals in a fixed order. Any brand not listed falls back to the same reader as
 * the first brand's default branch. The chosen reader is also kept in the scanner field, which
 * each call overwrites.
 */
package com.rscja.zebra;

import com.rscja.scanner.DeviceInfo;
import com.rscja.scanner.barcode.BarcodeReader;
import com.rscja.scanner.barcode.impl.head.ScanHeadInfo;
import com.rscja.log.Logger;

/**
 * 二维扫描模块工厂，根据扫描头品牌和设备型号创建对应的 BarcodeReader.
 */
public class Barcode2DFactory  {

	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static Barcode2DFactory instance = new Barcode2DFactory();

	private BarcodeReader scanner = null;


	private String tag ="Barcode2DFactory";
	private Barcode2DFactory(){}

	public static Barcode2DFactory getInstance(){
		return instance;
	}

	public BarcodeReader createScanner() {
        if(ScanHeadInfo.getInstance().getBrand().equals("Zebra")){
             // The literal is the receiver, so a null model code, which DeviceInfo gives for
             // devices that are not type 2, simply fails each test and reaches the final else.
             if("P80_8786_130".equals(DeviceInfo.getInstance().getModelCode())){
                 Logger.debug(tag,"当前是斑马扫描头!8786");
                 scanner = ZebraSoftDecoder.getInstance();
             }else if("C60_6765_110".equals(DeviceInfo.getInstance().getModelCode())){
                 Logger.debug(tag,"当前是斑马扫描头!6765");
                 scanner = ScannerWrapper.getInstance();
             }
             else if("C66P_SM6115_110".equals(DeviceInfo.getInstance().getModelCode()) ||
                     "C61P_SM6115_110".equals(DeviceInfo.getInstance().getModelCode())||
                     "MC50_4350_120".equals(DeviceInfo.getInstance().getModelCode())){
                 // Three model codes share this reader, and no log line is written for them.
                 scanner = Zebra2DSoftDecoder.getInstance();
             }else {
                 Logger.debug(tag,"当前是斑马扫描头!");
                 scanner = Zebra2DDecoder.getInstance();
             }
        }else if(ScanHeadInfo.getInstance().getBrand().equals("HONYWELL")){
            Logger.debug(tag,"当前是霍尼扫描头!");
            scanner = Honeywell2DDecoder.getInstance();
        }else if(ScanHeadInfo.getInstance().getBrand().equals("COASIA")){
            Logger.debug(tag,"当前是擎亚扫描头!");
            scanner = CoAsia2DDecoder.getInstance();
        }else if(ScanHeadInfo.getInstance().getBrand().equals("IDATA")){
            Logger.debug(tag,"当前是Idata扫描头!");
            scanner = Idata2DSoftDecoder.getInstance();
        }
        else if(ScanHeadInfo.getInstance().getBrand().equals("MOBYDATA")){
            Logger.debug(tag,"当前是MOBYDATA扫描头!");
            scanner = EvlScanner.getInstance();
        }
        else if(ScanHeadInfo.getInstance().getBrand().equals("NEWLAND")){
            Logger.debug(tag,"当前是新大陆扫描头!");
            scanner = SoftDecoder.getInstance();
        } else if(ScanHeadInfo.getInstance().getBrand().equals("CW")){
			Logger.debug(tag,"cw扫描头!");
			scanner = CwBarcode2D.getInstance();
		}else {
            Logger.debug(tag,"未知的扫描头型号!");
            scanner = Zebra2DDecoder.getInstance();
        }
        return scanner;
	}
}
