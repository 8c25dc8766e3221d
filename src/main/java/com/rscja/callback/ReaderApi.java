package com.rscja.callback;

/**
 * Reader operations: options, status, open and busy state, error text and configuration.
 */
public abstract interface ReaderApi
{
  public abstract boolean setOption(int option, int value);
  
  public abstract int getStatus(int type);
  
  public abstract boolean isOpened();
  
  public abstract boolean isBusy();
  
  public abstract String getErrorText(int error);
  
  public abstract int configure(String key, boolean write, boolean option);
}
