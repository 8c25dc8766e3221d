/*
 * Every public method forwards straight to a private native method and returns its result
 * unchanged. Create is the only outside way to get an instance, since the constructor is private.
 * Apart from the evlID handle that GetID returns, no state is kept in Java.
 */
package com.belnozo.iptech.evl.image;

import java.nio.ByteBuffer;

public class EvlImageManager
{	
	private long evlID = 0;

	////////////////////// Native methods
	private static native EvlImageManager nativeCreateImageManager();

	private native int nativeRegisterImageNotification();

	private native int nativeUnregisterImageNotification();

	private native int nativeQueryLostImages();

	private native int nativeGetMaxProcessedImageSize();

	private native int nativeRequestImage(ByteBuffer buffer,int timeoutInMilliSec, EvlImageMetadata evlImageMetadata);

	////////////////////// JAVA methods
	private EvlImageManager(long evlID)
	{
		this.evlID = evlID;
	}

	public static EvlImageManager Create()
	{
		return nativeCreateImageManager();
	}

	public int RegisterImageNotification()
	{
		return nativeRegisterImageNotification();
	}

	public int UnregisterImageNotification()
	{
		return nativeUnregisterImageNotification();
	}

	public int QueryLostImages()
	{
		return nativeQueryLostImages();
	}

	public int GetMaxProcessedImageSize()
	{
		return nativeGetMaxProcessedImageSize();
	}

	/**
	 * The buffer and metadata object go to native code as given, with no null, size or timeout
	 * check on the Java side.
	 */
	public int RequestImage(ByteBuffer buffer,int timeoutInMilliSec, EvlImageMetadata evlImageMetadata)
	{
		return nativeRequestImage(buffer,timeoutInMilliSec, evlImageMetadata);
	}
	
	public long GetID()
	{
		return evlID;
	}
}
