/*
 * Abstract callback receiving one frame buffer tagged with unit ID, serial number and type.
 */
package com.rscja.callback;

public abstract interface FrameListener
{
  public abstract void onFrame(int unitID, int unitSN, int dataType, byte[] dataBuff);
}
