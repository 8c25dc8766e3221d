/*
 * Callback receiving one data buffer tagged with unit ID, serial number and type.
 */
package com.rscja.callback;

public interface DataListener {

  
  public void onData(int unitID, int unitSN, int dataType, byte[] dataBuff);
}
