package com.belnozo.iptech.evl.event;

/**
 * Event registration parameters, read by nativeCreateEventManager.
 */
public class EvlEventRegistrationParams {
	/** Selects the events the manager reports. */
	public int eventType;
}
