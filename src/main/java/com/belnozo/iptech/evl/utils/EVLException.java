/*
 * Builds exception messages by wrapping the caller's text in double quotes. When an int code is
 * given, it prefixes the quoted symbolic name of that code and keeps the code for GetErrorCode.
 * The constructors that take a class, method and line pass them on to NativeException, which
 * records them as an extra top stack frame.
 */
package com.belnozo.iptech.evl.utils;

public class EVLException extends NativeException {

	private static final long serialVersionUID = 1L;

    /**
     * Stays -1 for the two constructors without a code, and MapCode2Error names that same value
     * EVL_FAILURE, so GetErrorCode cannot tell the two cases apart.
     */
    private int errorCode = -1;

    /**
     * Through string concatenation, a null argument becomes the word null in quotes.
     */
    private static String QuoteString(String string) {
  	  return ("\"" + string + "\"");
    }
    
    public EVLException(String aMessage) {
        super(QuoteString(aMessage));
    }
  
    public int GetErrorCode() {
        return errorCode;
    }
    
    /**
     * For example, message open failed with code -9 gives the message "EVL_INVALID_HANDLE" "open
     * failed", with both parts quoted and one space between them.
     */
    public EVLException(String aMessage, int anErrorCode) {
        super(QuoteString(MapCode2Error(anErrorCode))+" "+QuoteString(aMessage));
        this.errorCode = anErrorCode;
    }
    
    public EVLException(String message, String className, String methodName, int lineNumber) {
  	  super(QuoteString(message), className, methodName, lineNumber);
    }
    
    public EVLException(String aMessage, int anErrorCode, String className, String methodName, int lineNumber) {
        super(QuoteString(MapCode2Error(anErrorCode))+" "+QuoteString(aMessage), className, methodName, lineNumber );
        this.errorCode = anErrorCode;
    }
    
	/**
	 * Maps each known code, 1 down to -19 and -100 to -105, to its constant name. Anything else,
	 * such as 2 or -20, falls to the default, so the initial empty string is never returned.
	 */
	private static String MapCode2Error(int errorCode)
		{
			String result = "";
			
			switch(errorCode) {
			case 1: // EVL_SUCCESS
				result = "EVL_SUCCESS"; break;
			case 0: // EVL_NO_RESULT
				result = "EVL_NO_RESULT"; break;
			case -1: // EVL_FAILURE
				result = "EVL_FAILURE"; break;
			case -2: // EVL_BAD_THREAD
				result = "EVL_BAD_THREAD"; break;
			case -3: // EVL_INTIALIZATION_FAIL
				result = "EVL_INTIALIZATION_FAIL"; break;
			case -4: // EVL_CALLED_TWICE
				result = "EVL_CALLED_TWICE"; break;
			case -5: // EVL_NOT_INIT
				result = "EVL_NOT_INIT"; break;
			case -6: // EVL_ALREADY_STARTED
				result = "EVL_ALREADY_STARTED"; break;
			case -7: // EVL_NO_ROOM
				result = "EVL_NO_ROOM"; break;
			case -8: // EVL_WRONG_INPUT
				result = "EVL_WRONG_INPUT"; break;
			case -9: // EVL_INVALID_HANDLE
				result = "EVL_INVALID_HANDLE"; break;
			case -10: // EVL_INVALID_FIELD
				result = "EVL_INVALID_FIELD"; break;
			case -11: // EVL_COMMUNICATION_TIMEOUT
				result = "EVL_COMMUNICATION_TIMEOUT"; break;
			case -12: // EVL_BAD_API_CALL
				result = "EVL_BAD_API_CALL"; break;
			case -13: // EVL_PARAMETER_CHECK_FAILURE
				result = "EVL_PARAMETER_CHECK_FAILURE"; break;
			case -14: // EVL_COMMAND_TIMEOUT
				result = "EVL_COMMAND_TIMEOUT"; break;
			case -15: // EVL_BAD_CONNECTED_COMPONENTS
				result = "EVL_BAD_CONNECTED_COMPONENTS"; break;
			case -16: // EVL_BAD_VERSION
				result = "EVL_BAD_VERSION"; break;
			case -17: // EVL_ALLOCATION_ERROR
				result = "EVL_ALLOCATION_ERROR"; break;
			case -18: // EVL_NOT_SUPPORTED
				result = "EVL_NOT_SUPPORTED"; break;
			case -19: // EVL_CORRUPTED_CONFIGURATION
				result = "EVL_CORRUPTED_CONFIGURATION"; break;
			case -100: // EVL_NATIVE_INTERFACE_NOT_FOUND
				result = "EVL_NATIVE_INTERFACE_NOT_FOUND"; break;
			case -101: // EVL_NATIVE_CLASS_NOT_FOUND
				result = "EVL_NATIVE_CLASS_NOT_FOUND"; break;
			case -102: // EVL_NATIVE_METHOD_NOT_FOUND
				result = "EVL_NATIVE_METHOD_NOT_FOUND"; break;
			case -103: // EVL_NATIVE_FIELD_NOT_FOUND
				result = "EVL_NATIVE_FIELD_NOT_FOUND"; break;
			case -104: // EVL_NATIVE_PARAM_NULL
				result = "EVL_NATIVE_PARAM_NULL"; break;
			case -105: // EVL_NATIVE_ALLOCATION_FAILURE
				result = "EVL_NATIVE_ALLOCATION_FAILURE"; break;
				
			default:
				result = "EVL_UNKNOWN_ERROR_CODE"; break;
				
			}

			return result;
	}

}
