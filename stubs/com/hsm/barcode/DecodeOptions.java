// Stand-in for the Honeywell decoder engine SDK (hardware); not the vendor's code.
package com.hsm.barcode;

public class DecodeOptions {
    public int DecAttemptLimit;
    public int MultiReadCount;
    public int VideoReverse;
    public int CallbackWaitTimeout;
    public int DecodeMode;
    public int LinearRange;
    public int PrintWeight;
    public int SearchLimit;
}
