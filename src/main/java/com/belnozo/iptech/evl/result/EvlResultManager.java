package com.belnozo.iptech.evl.result;

import com.belnozo.iptech.evl.utils.EVLException;

public class EvlResultManager {
	
	/**
	 * Stays 0 unless set through the private constructor, so instances from outside come only from
	 * Create.
	 */
	private long evlID = 0;

	///////////////Native methods
	private static native EvlResultManager nativeCreateResultManager(EvlResultRegistrationParams evlResultRegistrationParams);
	private native EvlResult nativeGetResult();
	///////////////JAVA methods
	
	private EvlResultManager(long evlID)
	{
		this.evlID = evlID;
	}
	
	public static EvlResultManager Create(EvlResultRegistrationParams	evlResultRegistrationParams) {
		return nativeCreateResultManager(evlResultRegistrationParams);
	}
	
	/**
	 * Returns whatever object the native call yields; the native side throws EVLException on an
	 * engine error.
	 */
	public EvlResult GetResult() throws EVLException {
		return nativeGetResult();
	}
	
	public long GetID()
	{
		return evlID;
	}
		

}
