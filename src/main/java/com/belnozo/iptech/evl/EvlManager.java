package com.belnozo.iptech.evl;

import com.belnozo.iptech.evl.command.EvlCommandManager;
import com.belnozo.iptech.evl.event.EvlEventManager;
import com.belnozo.iptech.evl.event.EvlEventRegistrationParams;
import com.belnozo.iptech.evl.image.EvlImageManager;
import com.belnozo.iptech.evl.result.EvlResultManager;
import com.belnozo.iptech.evl.result.EvlResultRegistrationParams;
import com.belnozo.iptech.evl.utils.EVLException;

/**
 * EvlManager - Root Class for EVL
 *
 */
public class EvlManager {
	//
	// Return Codes
	//
	/** Success */
	public static final int EVL_SUCCESS 							= 1;
	/** No Data available */
	public static final int EVL_NO_DATA 							= 0;
	/** General Failure */
	public static final int EVL_FAILURE 							= -1;
	/** Premature call to EVL API was done from a bad thread */
	public static final int EVL_BAD_THREAD 							= -2;
	/** Initialization Fail */
	public static final int EVL_INTIALIZATION_FAIL 					= -3;
	/** Initialize was called twice */
	public static final int EVL_CALLED_TWICE 						= -4;
	/** Not Initialized */
	public static final int EVL_NOT_INIT 							= -5;
	/** Already Started */
	public static final int EVL_ALREADY_STARTED 					= -6;
	/** No room to perform the operation */
	public static final int EVL_NO_ROOM 							= -7;
	/** Wrong input to the function */
	public static final int EVL_WRONG_INPUT 						= -8;
	/** Invalid Handle*/
	public static final int EVL_INVALID_HANDLE 						= -9;
	/** Invalid Field */
	public static final int EVL_INVALID_FIELD 						= -10;
	/** EVL Communication timeout */
	public static final int EVL_COMMUNICATION_TIMEOUT 				= -11;
	/** Bad API call */
	public static final int EVL_BAD_API_CALL 						= -12;
	/** Parameters check failed */
	public static final int EVL_PARAMETER_CHECK_FAILURE 			= -13;
	/** Command timeout */
	public static final int EVL_COMMAND_TIMEOUT 					= -14;
	/** Bad Connected Components */
	public static final int EVL_BAD_CONNECTED_COMPONENTS 			= -15;
	/** Bad Version */
	public static final int EVL_BAD_VERSION 						= -16;
	/** Allocation Error */
	public static final int EVL_ALLOCATION_ERROR 					= -17;
	/** Not Supported */
	public static final int EVL_NOT_SUPPORTED 						= -18;
	/** Corrupted Configuration */
	public static final int EVL_CORRUPTED_CONFIGURATION 			= -19;
	/** Notifications were not enabled */
	public static final int EVL_NOTIFICATION_NOT_ENABLED			= -20;

	//-- java natives returns
	public static final int EVL_NATIVE_INTERFACE_NOT_FOUND    		= -100;
	/**
	 * These -10x codes are kept apart from the -1..-20 EVL codes, so a caller can tell a Java
	 * binding failure from an EVL failure by range alone.
	 */
	public static final int EVL_NATIVE_CLASS_NOT_FOUND    			= -101;
	public static final int EVL_NATIVE_METHOD_NOT_FOUND   			= -102;
	public static final int EVL_NATIVE_FIELD_NOT_FOUND    			= -103;
	public static final int EVL_NATIVE_PARAM_NULL         			= -104;
	public static final int EVL_NATIVE_ALLOCATION_FAILURE 			= -105;


	/**
	 * Gets the EVL Instance. 
	 * @return An instance of the EVL manager.
	 */
	public static EvlManager getEvlInstance() {
		// Created on the first call; every later call returns that same object.
		if (instance == null) {
			instance = new EvlManager();
		}
		return instance;
	}
	
	static {
    	// Runs when the class is first initialized. It must run before any native method here is
    	// called, or the call fails with UnsatisfiedLinkError. A load failure surfaces on first
    	// use of the class, before getEvlInstance can return.
    	System.loadLibrary("EVL");
    }
	
    private static EvlManager instance = null;
    
    /**
     * Private so the only way in is getEvlInstance.
     */
    private EvlManager() {
    }
    
    
    /**
     * Create an event manager.
     * @param params Event registration parameters.
     * @return An event manager.
     */
    public EvlEventManager CreateEventManager(EvlEventRegistrationParams params) {
    	// Pure delegation. This manager keeps no reference to the object returned.
    	return EvlEventManager.Create(params);
    }
    
    
    /**
     * Create an image manager.
     * @return An image manager.
     */
    public EvlImageManager CreateImageManager(){
    	return EvlImageManager.Create();
    }
    
    
    /**
     * Create a result manager.
     * @param params Result registration parameters.
     * @return A result manager.
     */
    public EvlResultManager CreateResultManager(EvlResultRegistrationParams params){
    	return EvlResultManager.Create(params);
    }
    
    
    /**
     * Start using EVL. 
     * @param handler Interface passed to EVL callbacks.
     * @return Success code if EVL is initialized and could start successfully; otherwise, error code.
     */
    public int EVLCreate(IEvlObserver handler) throws EVLException {
    	// The result is one of the EVL_* codes above: EVL_SUCCESS (1) on success, and negative
    	// values for errors.
    	return nativeInitEvl(handler);
    }

    
    /**
     * Stop using EVL and release all resources.
     * @return Success code if EVL was properly destroyed; otherwise, error code.
     */
    public int EVLDestroy() throws EVLException {
    	// The cached singleton is not cleared here. getEvlInstance keeps returning the same object
    	// after destroy.
    	return nativeDestroyEvl();
    }
    
    /**
     * Get the command manager.
     * @return The command manager instance.
     */
    public EvlCommandManager GetCommandManager(){
    	// The instance comes from the native side; this class does not cache it.
    	return EvlCommandManager.Get();
    }
    
    
    //////////
    // Native
    //////////
    private native int nativeInitEvl(IEvlObserver handler);
    private native int nativeDestroyEvl();
}
