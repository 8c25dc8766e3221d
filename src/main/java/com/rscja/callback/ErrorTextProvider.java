/*
 * Contract for turning a numeric error code into a message string.
 */
package com.rscja.callback;

public interface ErrorTextProvider
{
  public String getErrorMessage(int code);
}
