package com.rscja.callback;

/**
 * Reader operations: numeric and string parameters, hands-free decoding and firmware update.
 */
public abstract interface ReaderApi
{
  public abstract boolean setOption(int option, int value);
  
  public abstract int getNumParameter(int paramNum);
  
  public abstract boolean startHandsFree();
  
  public abstract boolean stopHandsFree();
  
  public abstract String getStrProperty(int propNum);
  
  public abstract int updateFirmware(String fileName, boolean erase, boolean extInfo);
}
