/*
 * Wraps a native event manager that outside code can obtain only through Create, because the
 * constructor is private. GetEvent returns a raw int from native code, and the class lists named
 * event codes. GetID exposes the handle held in evlID.
 */
package com.belnozo.iptech.evl.event;

import com.belnozo.iptech.evl.utils.EVLException;

public class EvlEventManager {
	
	/**
	 * The codes are not contiguous: 1, 2 and 5 to 13 have no name here, and GetEvent does not
	 * check its result against these constants.
	 */
	public final static int EVL_EVENT_NO_EVENT                             =0;
	public final static int EVL_EVENT_TRIGGER_PHASE_ON_REQUESTED           =3;
	public final static int EVL_EVENT_TRIGGER_PHASE_OFF_REQUESTED          =4;
	public final static int EVL_EVENT_HARDWARE_FAILURE                     =14;
	public final static int EVL_EVENT_ACQUISITION_RUNNING                  =15;
	public final static int EVL_EVENT_ACQUISITION_TERMINATED               =16;
	public final static int EVL_EVENT_PROCESSING_RUNNING                   =17;
	public final static int EVL_EVENT_PROCESSING_TERMINATED                =18;

	/**
	 * Set only by the private constructor, which no Java code here calls, so its value comes from
	 * whatever native code builds the instance.
	 */
	private long evlID = 0;

	////////////////////// Native methods
	private static native EvlEventManager nativeCreateEventManager(EvlEventRegistrationParams eventRegistrationParams);

	private native int nativeGetEvent();

	////////////////////// JAVA methods
	private EvlEventManager(long evlID)
	{
		this.evlID = evlID;
	}
	
	public static EvlEventManager Create(EvlEventRegistrationParams eventRegistrationParams) {
		return nativeCreateEventManager(eventRegistrationParams);
	}

	/**
	 * Reports the event as a raw int code; the native side throws EVLException on an engine error.
	 */
	public int GetEvent() throws EVLException {
		return nativeGetEvent();
	}

	public long GetID() {
		return evlID;
	}
}
