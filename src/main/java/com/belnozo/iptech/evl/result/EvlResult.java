/*
 * Plain field holder; native code writes the data, its label length and its symbology id.
 */
package com.belnozo.iptech.evl.result;

/**
 * One decode result, built and filled by the native side.
 */
public class EvlResult {
	/** Decoded data; only the first stringLength bytes are the label. */
	public byte[] stringValue;
	public int stringLength;
	/** Symbology id, e.g. 9904 for CODE128. */
	public int symbology;
}
