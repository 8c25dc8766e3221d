/*
 * Declares the single callback through which EVL managers signal pending data to Java code.
 */
package com.belnozo.iptech.evl;

/**
 * Observer passed to EvlManager.EVLCreate. The native side keeps it and calls NotificationCallback
 * from its own thread with the id of the manager that has something to read.
 */
public interface IEvlObserver {
	void NotificationCallback(long id);
}
