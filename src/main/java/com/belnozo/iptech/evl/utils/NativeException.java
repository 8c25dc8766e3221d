/*
 * The second constructor pushes a synthetic frame naming the given class, method and line onto the
 * top of the stack trace.
 */
package com.belnozo.iptech.evl.utils;

public class NativeException extends Exception {
	private static final long serialVersionUID = 1L;

	public NativeException(String _msg)
	{
		super(_msg);
	}
	
	
	  public static void addStackTraceElement(Throwable _T, String _classnam, String _methodnam, int _line) 
	  { 
		 StackTraceElement[] _currentArr = _T.getStackTrace();
		 // Made one slot larger so the old frames shift to index 1 onward; a trace of 3 frames
		 // becomes 4, with the new frame first.
		 StackTraceElement[] _newArr = new StackTraceElement[_currentArr.length + 1];
		 System.arraycopy(_currentArr, 0, _newArr, 1, _currentArr.length);
		 _newArr[0] = new StackTraceElement(_classnam, _methodnam, "<native>", _line);
		 _T.setStackTrace(_newArr);
	  } 
	  
	  public NativeException(String message, String _classnam, String _methodnam, int _line) 
	  {
	        super(message);
	        addStackTraceElement(this, _classnam, _methodnam, _line);
      }
	  
}
