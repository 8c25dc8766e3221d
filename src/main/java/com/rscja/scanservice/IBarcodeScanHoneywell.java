/*
 * Defines a cross-process interface to a barcode scanning service, registered under the descriptor
 * "com.rscja.scanservice.IBarcodeScanHoneywell", split into a Stub that a service extends and a
 * Proxy that callers obtain from Stub.asInterface. Each Proxy method writes the interface token
 * and its arguments into a pooled Parcel, sends a synchronous transaction numbered 1 to 24, and
 * reads back an exception marker and any result. Stub.onTransact reads the same fields in the same
 * order and calls the implementation. Parcelable arguments (ScanParams, ScanParams2,
 * ScanEvents.ScanEvent) travel as a presence flag followed by their contents, and for the four
 * calls whose stub case writes the object back, the Proxy copies the service's version into the
 * caller's object. If a transaction is not delivered and a default implementation is set, the
 * Proxy calls that instead.
 */
package com.rscja.scanservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Transaction codes do not follow declaration order: open is 1, close 2, checkStatus 3, release 4,
 * registerCallback 5, setWindow 6, isReady 7, isSupported 8, and the rest run from setScanParams
 * at 9 to checkCode at 24. Stub and Proxy must be changed together.
 */
public abstract interface IBarcodeScanHoneywell
  extends IInterface
{
  public abstract boolean open()
    throws RemoteException;
  
  public abstract boolean close();
  
  public abstract boolean checkStatus()
    throws RemoteException;
  
  public abstract void release()
    throws RemoteException;
  
  public abstract void registerCallback(IScanCallbackListener listener)
    throws RemoteException;
  
  public abstract boolean isReady();
  
  public abstract boolean isSupported(int timeOut);
  
  public abstract void setScanParams(ScanParams2 params);
  
  public abstract void applyParams(ScanParams2 params);
  
  public abstract int getParameter(int id);
  
  public abstract int getOption(int option);
  
  public abstract void setMode(int mode);
  
  public abstract void setLight(int light);
  
  public abstract void setBeep(int beep);
  
  public abstract void setRegion(int first, int second, int third, int fourth);
  
  public abstract void setTrigger(int trigger);
  
  /**
   * Declares RemoteException, yet the Proxy override does not, so from a Proxy the exception
   * surfaces unchecked through sneakyThrow.
   */
  public abstract void setLimits(int first, int second)
    throws RemoteException;
  
  public abstract int getState();
  
  public abstract void setSettings(ScanParams settings);
  
  public abstract String getVersion();
  
  public abstract void addListener(ScanEvents.ScanEvent event);
  
  public abstract void removeListener(ScanEvents.ScanEvent event);
  
  public abstract void setWindow(int first, int second, int third, int fourth, int fifth)
    throws RemoteException;
  
  public abstract boolean checkCode(String code);
  
  public static abstract class Stub
    extends Binder
    implements IBarcodeScanHoneywell
  {
    /**
     * Links the descriptor to this object so that in-process lookups through queryLocalInterface
     * return it directly instead of a Proxy.
     */
    public Stub()
    {
      attachInterface(this, "com.rscja.scanservice.IBarcodeScanHoneywell");
    }
    
    /**
     * Null gives null. A binder whose local interface is this type is cast and returned, so
     * in-process calls skip marshalling; otherwise a fresh Proxy wraps the binder.
     */
    public static IBarcodeScanHoneywell asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.rscja.scanservice.IBarcodeScanHoneywell");
      if ((localInterface != null) && ((localInterface instanceof IBarcodeScanHoneywell))) {
        return (IBarcodeScanHoneywell)localInterface;
      }
      return new Proxy(binder);
    }
    
    /**
     * Returns the shared Proxy.defaultImpl field, which is null until assigned and is consulted
     * only after a transaction is not delivered.
     */
    public static IBarcodeScanHoneywell getDefaultImpl()
    {
      return Proxy.defaultImpl;
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    /**
     * The locals are declared once and reused by several cases. Every case enforces the token
     * first, then reads arguments, calls the method, and writes the no-exception marker ahead of
     * any result so that the proxy's readException reads it first.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean result;
      int value;
      ScanParams2 scanParams2;
      ScanParams scanParams;
      ScanEvents.ScanEvent event;
      // INTERFACE_TRANSACTION asks for the descriptor, which is written after the switch.
      if (code != INTERFACE_TRANSACTION)
      {
        switch (code)
        {
        // Codes outside 1 to 24 go to Binder.onTransact, which handles the framework's own codes
        // and reports the rest as unhandled.
        default: 
          return super.onTransact(code, data, reply, flags);
        case 24: 
          data.enforceInterface("com.rscja.scanservice.IBarcodeScanHoneywell");
          result = checkCode(data.readString());
          reply.writeNoException();
          reply.writeInt(result ? 1 : 0);
          break;
        case 23: 
          data.enforceInterface("com.rscja.scanservice.IBarcodeScanHoneywell");
          // A nonzero flag means a serialized event follows and is rebuilt with its CREATOR; zero
          // passes null to removeListener.
          if (data.readInt() != 0) {
            event = ScanEvents.ScanEvent.CREATOR.createFromParcel(data);
          } else {
            event = null;
          }
          removeListener(event);
          reply.writeNoException();
          break;
        case 22: 
          data.enforceInterface("com.rscja.scanservice.IBarcodeScanHoneywell");
          if (data.readInt() != 0) {
            event = ScanEvents.ScanEvent.CREATOR.createFromParcel(data);
          } else {
            event = null;
          }
          // After addListener runs, the possibly updated event is written back with flag 1 (return
          // value), and the proxy's addListener reads it into the caller's object; a null event is
          // answered with a 0 flag only.
          addListener(event);
          reply.writeNoException();
          if (event != null)
          {
            reply.writeInt(1);
            event.writeToParcel(reply, 1);
          }
          else
          {
            reply.writeInt(0);
          }
          break;
        case 21: 
          data.enforceInterface("com.rscja.scanservice.IBarcodeScanHoneywell");
          // writeString accepts null, so a null version reaches the proxy's readString as null.
          String version = getVersion();
          reply.writeNoException();
          reply.writeString(version);
          break;
        case 20: 
          data.enforceInterface("com.rscja.scanservice.IBarcodeScanHoneywell");
          if (data.readInt() != 0) {
            scanParams = ScanParams.CREATOR.createFromParcel(data);
          } else {
            scanParams = null;
          }
          // Like cases 9, 10 and 22, this writes the settings back after the call, and the proxy's
          // setSettings reads them into the caller's object.
          setSettings(scanParams);
          reply.writeNoException();
          if (scanParams != null)
          {
            reply.writeInt(1);
            scanParams.writeToParcel(reply, 1);
          }
          else
          {
            reply.writeInt(0);
          }
          break;
        case 19: 
          data.enforceInterface("com.rscja.scanservice.IBarcodeScanHoneywell");
          // The state is passed through as a raw int, and no mapping of its values is applied on
          // either side.
          value = getState();
          reply.writeNoException();
          reply.writeInt(value);
          break;
        case 18: 
          data.enforceInterface("com.rscja.scanservice.IBarcodeScanHoneywell");
          // Java evaluates arguments left to right, so the first readInt fills the first
          // parameter, matching the proxy's write order.
          setLimits(data.readInt(), data.readInt());
          reply.writeNoException();
          break;
        case 17: 
          data.enforceInterface("com.rscja.scanservice.IBarcodeScanHoneywell");
          setTrigger(data.readInt());
          reply.writeNoException();
          break;
        case 16: 
          data.enforceInterface("com.rscja.scanservice.IBarcodeScanHoneywell");
          // Four ints are read in the order the proxy's setRegion wrote them, left to right into
          // the four parameters.
          setRegion(data.readInt(), data.readInt(), data.readInt(), data.readInt());
          reply.writeNoException();
          break;
        case 15: 
          data.enforceInterface("com.rscja.scanservice.IBarcodeScanHoneywell");
          setBeep(data.readInt());
          reply.writeNoException();
          break;
        case 14: 
          data.enforceInterface("com.rscja.scanservice.IBarcodeScanHoneywell");
          setLight(data.readInt());
          reply.writeNoException();
          break;
        case 13: 
          data.enforceInterface("com.rscja.scanservice.IBarcodeScanHoneywell");
          setMode(data.readInt());
          reply.writeNoException();
          break;
        case 12: 
          data.enforceInterface("com.rscja.scanservice.IBarcodeScanHoneywell");
          // One int is read as the option selector, and the int the implementation returns is sent
          // back unchanged.
          value = getOption(data.readInt());
          reply.writeNoException();
          reply.writeInt(value);
          break;
        case 11: 
          data.enforceInterface("com.rscja.scanservice.IBarcodeScanHoneywell");
          value = getParameter(data.readInt());
          reply.writeNoException();
          reply.writeInt(value);
          break;
        case 10: 
          data.enforceInterface("com.rscja.scanservice.IBarcodeScanHoneywell");
          if (data.readInt() != 0) {
            scanParams2 = ScanParams2.CREATOR.createFromParcel(data);
          } else {
            scanParams2 = null;
          }
          // Same layout as case 9: null-or-object in, then the object written back after
          // applyParams with a presence flag.
          applyParams(scanParams2);
          reply.writeNoException();
          if (scanParams2 != null)
          {
            reply.writeInt(1);
            scanParams2.writeToParcel(reply, 1);
          }
          else
          {
            reply.writeInt(0);
          }
          break;
        case 9: 
          data.enforceInterface("com.rscja.scanservice.IBarcodeScanHoneywell");
          if (data.readInt() != 0) {
            scanParams2 = ScanParams2.CREATOR.createFromParcel(data);
          } else {
            scanParams2 = null;
          }
          setScanParams(scanParams2);
          reply.writeNoException();
          if (scanParams2 != null)
          {
            reply.writeInt(1);
            scanParams2.writeToParcel(reply, 1);
          }
          else
          {
            reply.writeInt(0);
          }
          break;
        case 8: 
          data.enforceInterface("com.rscja.scanservice.IBarcodeScanHoneywell");
          result = isSupported(data.readInt());
          reply.writeNoException();
          reply.writeInt(result ? 1 : 0);
          break;
        case 7: 
          data.enforceInterface("com.rscja.scanservice.IBarcodeScanHoneywell");
          result = isReady();
          reply.writeNoException();
          reply.writeInt(result ? 1 : 0);
          break;
        case 6: 
          data.enforceInterface("com.rscja.scanservice.IBarcodeScanHoneywell");
          // Five ints are read in write order for setWindow, which has code 6 although it is
          // declared last but one.
          setWindow(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt());
          reply.writeNoException();
          break;
        case 5: 
          data.enforceInterface("com.rscja.scanservice.IBarcodeScanHoneywell");
          // The callback arrives as a strong binder and is converted back to an
          // IScanCallbackListener before registration.
          registerCallback(IScanCallbackListener.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          break;
        case 4: 
          data.enforceInterface("com.rscja.scanservice.IBarcodeScanHoneywell");
          release();
          reply.writeNoException();
          break;
        case 3: 
          data.enforceInterface("com.rscja.scanservice.IBarcodeScanHoneywell");
          result = checkStatus();
          reply.writeNoException();
          reply.writeInt(result ? 1 : 0);
          break;
        case 2: 
          data.enforceInterface("com.rscja.scanservice.IBarcodeScanHoneywell");
          result = close();
          reply.writeNoException();
          reply.writeInt(result ? 1 : 0);
          break;
        case 1: 
          data.enforceInterface("com.rscja.scanservice.IBarcodeScanHoneywell");
          result = open();
          reply.writeNoException();
          reply.writeInt(result ? 1 : 0);
          break;
        }
        // True tells the binder layer the code was handled, so the reply goes back to the caller.
        return true;
      }
      reply.writeString("com.rscja.scanservice.IBarcodeScanHoneywell");
      return true;
    }
    
    private static class Proxy
      implements IBarcodeScanHoneywell
    {
      /**
       * Static and shared by all proxies of this interface; null by default, and used only when
       * transact returns false.
       */
      public static IBarcodeScanHoneywell defaultImpl;
      private IBinder remote;
      
      Proxy(IBinder remote)
      {
        this.remote = remote;
      }
      
      public IBinder asBinder()
      {
        return this.remote;
      }
      
      /**
       * close declares no checked exception, so the outer catch sends every throwable,
       * RemoteException included, through sneakyThrow unchanged.
       */
      public boolean close()
      {
        try
        {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try
          {
            data.writeInterfaceToken("com.rscja.scanservice.IBarcodeScanHoneywell");
            if ((!this.remote.transact(2, data, reply, 0)) && (IBarcodeScanHoneywell.Stub.getDefaultImpl() != null)) {
              return IBarcodeScanHoneywell.Stub.getDefaultImpl().close();
            }
            reply.readException();
            return reply.readInt() != 0;
          }
          finally
          {
            reply.recycle();
            data.recycle();
          }
        }
        catch (Throwable thrown)
        {
          throw sneakyThrow(thrown);
        }
      }
      
      /**
       * The result is built in two steps. A nonzero int returns true from inside the try; zero
       * falls through past the finally block to return false, and the parcels are recycled on both
       * paths.
       */
      public boolean checkStatus()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean flag;
        try
        {
          data.writeInterfaceToken("com.rscja.scanservice.IBarcodeScanHoneywell");
          // Flags 0 make the call synchronous: transact returns after the stub has written its
          // reply, or returns false if the call was not delivered.
          flag = this.remote.transact(3, data, reply, 0);
          if ((!flag) && (IBarcodeScanHoneywell.Stub.getDefaultImpl() != null)) {
            return IBarcodeScanHoneywell.Stub.getDefaultImpl().checkStatus();
          }
          reply.readException();
          int value = reply.readInt();
          flag = true;
          if (value != 0) {
            return flag;
          }
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
        return false;
      }
      
      /**
       * A null listener is sent as a null binder, and the stub's case 5 reads it with
       * readStrongBinder.
       */
      public void registerCallback(IScanCallbackListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.rscja.scanservice.IBarcodeScanHoneywell");
          IBinder iBinder;
          if (listener != null) {
            iBinder = listener.asBinder();
          } else {
            iBinder = null;
          }
          data.writeStrongBinder(iBinder);
          if ((!this.remote.transact(5, data, reply, 0)) && (IBarcodeScanHoneywell.Stub.getDefaultImpl() != null))
          {
            IBarcodeScanHoneywell.Stub.getDefaultImpl().registerCallback(listener);
            return;
          }
          // The reply carries only the exception marker; readException rethrows whatever the
          // service reported.
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void release()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.rscja.scanservice.IBarcodeScanHoneywell");
          if ((!this.remote.transact(4, data, reply, 0)) && (IBarcodeScanHoneywell.Stub.getDefaultImpl() != null))
          {
            IBarcodeScanHoneywell.Stub.getDefaultImpl().release();
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Reads the reply when the transaction was delivered or when no default implementation
       * exists, so a default implementation is used only for undelivered calls, the same rule the
       * other methods express with the negated test.
       */
      public boolean open()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          boolean result = false;
          data.writeInterfaceToken("com.rscja.scanservice.IBarcodeScanHoneywell");
          if ((this.remote.transact(1, data, reply, 0)) || (IBarcodeScanHoneywell.Stub.getDefaultImpl() == null))
          {
            reply.readException();
            int value = reply.readInt();
            if (value != 0) {
              result = true;
            }
            return result;
          }
          return IBarcodeScanHoneywell.Stub.getDefaultImpl().open();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Two ints are written in parameter order for code 18, and the stub reads them back in the
       * same order.
       */
      public void setLimits(int first, int second)
      {
        try
        {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try
          {
            data.writeInterfaceToken("com.rscja.scanservice.IBarcodeScanHoneywell");
            data.writeInt(first);
            data.writeInt(second);
            if ((!this.remote.transact(18, data, reply, 0)) && (IBarcodeScanHoneywell.Stub.getDefaultImpl() != null))
            {
              IBarcodeScanHoneywell.Stub.getDefaultImpl().setLimits(first, second);
              return;
            }
            reply.readException();
            return;
          }
          finally
          {
            reply.recycle();
            data.recycle();
          }
        }
        catch (Throwable thrown)
        {
          throw sneakyThrow(thrown);
        }
      }
      
      /**
       * Five ints are written in parameter order for code 6; the stub's readInt calls consume them
       * in the same sequence.
       */
      public void setWindow(int first, int second, int third, int fourth, int fifth)
      {
        try
        {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try
          {
            data.writeInterfaceToken("com.rscja.scanservice.IBarcodeScanHoneywell");
            data.writeInt(first);
            data.writeInt(second);
            data.writeInt(third);
            data.writeInt(fourth);
            data.writeInt(fifth);
            if ((!this.remote.transact(6, data, reply, 0)) && (IBarcodeScanHoneywell.Stub.getDefaultImpl() != null))
            {
              IBarcodeScanHoneywell.Stub.getDefaultImpl().setWindow(first, second, third, fourth, fifth);
              return;
            }
            reply.readException();
            return;
          }
          finally
          {
            reply.recycle();
            data.recycle();
          }
        }
        catch (Throwable thrown)
        {
          throw sneakyThrow(thrown);
        }
      }
      
      /**
       * Code 7. The stub writes 1 or 0, and any nonzero int is returned as true.
       */
      public boolean isReady()
      {
        try
        {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try
          {
            data.writeInterfaceToken("com.rscja.scanservice.IBarcodeScanHoneywell");
            if ((!this.remote.transact(7, data, reply, 0)) && (IBarcodeScanHoneywell.Stub.getDefaultImpl() != null)) {
              return IBarcodeScanHoneywell.Stub.getDefaultImpl().isReady();
            }
            reply.readException();
            return reply.readInt() != 0;
          }
          finally
          {
            reply.recycle();
            data.recycle();
          }
        }
        catch (Throwable thrown)
        {
          throw sneakyThrow(thrown);
        }
      }
      
      /**
       * The timeout goes out as a plain int under code 8, and the boolean comes back as an int
       * where nonzero means true.
       */
      public boolean isSupported(int timeOut)
      {
        try
        {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try
          {
            data.writeInterfaceToken("com.rscja.scanservice.IBarcodeScanHoneywell");
            data.writeInt(timeOut);
            if ((!this.remote.transact(8, data, reply, 0)) && (IBarcodeScanHoneywell.Stub.getDefaultImpl() != null)) {
              return IBarcodeScanHoneywell.Stub.getDefaultImpl().isSupported(timeOut);
            }
            reply.readException();
            return reply.readInt() != 0;
          }
          finally
          {
            reply.recycle();
            data.recycle();
          }
        }
        catch (Throwable thrown)
        {
          throw sneakyThrow(thrown);
        }
      }
      
      /**
       * Code 9. A presence flag precedes the parameters so that the stub can tell null from an
       * object; writeToParcel uses flag 0 because this is an argument, not a return value.
       */
      public void setScanParams(ScanParams2 params)
      {
        try
        {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try
          {
            data.writeInterfaceToken("com.rscja.scanservice.IBarcodeScanHoneywell");
            if (params != null)
            {
              data.writeInt(1);
              params.writeToParcel(data, 0);
            }
            else
            {
              data.writeInt(0);
            }
            if ((!this.remote.transact(9, data, reply, 0)) && (IBarcodeScanHoneywell.Stub.getDefaultImpl() != null))
            {
              IBarcodeScanHoneywell.Stub.getDefaultImpl().setScanParams(params);
              return;
            }
            reply.readException();
            // The service writes the parameters back after handling them.
            if (reply.readInt() != 0) {
              params.readFromParcel(reply);
            }
          }
          finally
          {
            reply.recycle();
            data.recycle();
          }
        }
        catch (Throwable thrown)
        {
          throw sneakyThrow(thrown);
        }
      }
      
      /**
       * Code 10, laid out like setScanParams. The stub's case 10 writes the parameters back after
       * applyParams, and this proxy copies them into the caller's object.
       */
      public void applyParams(ScanParams2 params)
      {
        try
        {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try
          {
            data.writeInterfaceToken("com.rscja.scanservice.IBarcodeScanHoneywell");
            if (params != null)
            {
              data.writeInt(1);
              params.writeToParcel(data, 0);
            }
            else
            {
              data.writeInt(0);
            }
            if ((!this.remote.transact(10, data, reply, 0)) && (IBarcodeScanHoneywell.Stub.getDefaultImpl() != null))
            {
              IBarcodeScanHoneywell.Stub.getDefaultImpl().applyParams(params);
              return;
            }
            reply.readException();
            // readFromParcel overwrites the caller's object with the service's version, so the
            // caller sees any changes the service made.
            if (reply.readInt() != 0) {
              params.readFromParcel(reply);
            }
          }
          finally
          {
            reply.recycle();
            data.recycle();
          }
        }
        catch (Throwable thrown)
        {
          throw sneakyThrow(thrown);
        }
      }
      
      /**
       * Code 11. The id goes out as an int, and the service's int result is returned as-is, with
       * no sentinel handling here.
       */
      public int getParameter(int id)
      {
        try
        {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try
          {
            data.writeInterfaceToken("com.rscja.scanservice.IBarcodeScanHoneywell");
            data.writeInt(id);
            if ((!this.remote.transact(11, data, reply, 0)) && (IBarcodeScanHoneywell.Stub.getDefaultImpl() != null)) {
              return IBarcodeScanHoneywell.Stub.getDefaultImpl().getParameter(id);
            }
            reply.readException();
            return reply.readInt();
          }
          finally
          {
            reply.recycle();
            data.recycle();
          }
        }
        catch (Throwable thrown)
        {
          throw sneakyThrow(thrown);
        }
      }
      
      /**
       * Code 12. Same shape as getParameter: one int out, one int back.
       */
      public int getOption(int option)
      {
        try
        {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try
          {
            data.writeInterfaceToken("com.rscja.scanservice.IBarcodeScanHoneywell");
            data.writeInt(option);
            if ((!this.remote.transact(12, data, reply, 0)) && (IBarcodeScanHoneywell.Stub.getDefaultImpl() != null)) {
              return IBarcodeScanHoneywell.Stub.getDefaultImpl().getOption(option);
            }
            reply.readException();
            return reply.readInt();
          }
          finally
          {
            reply.recycle();
            data.recycle();
          }
        }
        catch (Throwable thrown)
        {
          throw sneakyThrow(thrown);
        }
      }
      
      /**
       * Code 13. One int out, and the reply holds only the exception marker.
       */
      public void setMode(int mode)
      {
        try
        {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try
          {
            data.writeInterfaceToken("com.rscja.scanservice.IBarcodeScanHoneywell");
            data.writeInt(mode);
            if ((!this.remote.transact(13, data, reply, 0)) && (IBarcodeScanHoneywell.Stub.getDefaultImpl() != null))
            {
              IBarcodeScanHoneywell.Stub.getDefaultImpl().setMode(mode);
              return;
            }
            reply.readException();
          }
          finally
          {
            reply.recycle();
            data.recycle();
          }
        }
        catch (Throwable thrown)
        {
          throw sneakyThrow(thrown);
        }
      }
      
      /**
       * Code 14. The light value is sent as an int with no result read back.
       */
      public void setLight(int light)
      {
        try
        {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try
          {
            data.writeInterfaceToken("com.rscja.scanservice.IBarcodeScanHoneywell");
            data.writeInt(light);
            if ((!this.remote.transact(14, data, reply, 0)) && (IBarcodeScanHoneywell.Stub.getDefaultImpl() != null))
            {
              IBarcodeScanHoneywell.Stub.getDefaultImpl().setLight(light);
              return;
            }
            reply.readException();
          }
          finally
          {
            reply.recycle();
            data.recycle();
          }
        }
        catch (Throwable thrown)
        {
          throw sneakyThrow(thrown);
        }
      }
      
      /**
       * Code 15. The beep value is sent as an int, and only a service exception comes back.
       */
      public void setBeep(int beep)
      {
        try
        {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try
          {
            data.writeInterfaceToken("com.rscja.scanservice.IBarcodeScanHoneywell");
            data.writeInt(beep);
            if ((!this.remote.transact(15, data, reply, 0)) && (IBarcodeScanHoneywell.Stub.getDefaultImpl() != null))
            {
              IBarcodeScanHoneywell.Stub.getDefaultImpl().setBeep(beep);
              return;
            }
            reply.readException();
          }
          finally
          {
            reply.recycle();
            data.recycle();
          }
        }
        catch (Throwable thrown)
        {
          throw sneakyThrow(thrown);
        }
      }
      
      /**
       * Code 16. Four ints are written in parameter order, and the stub reads them in that order
       * into setRegion.
       */
      public void setRegion(int first, int second, int third, int fourth)
      {
        try
        {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try
          {
            data.writeInterfaceToken("com.rscja.scanservice.IBarcodeScanHoneywell");
            data.writeInt(first);
            data.writeInt(second);
            data.writeInt(third);
            data.writeInt(fourth);
            if ((!this.remote.transact(16, data, reply, 0)) && (IBarcodeScanHoneywell.Stub.getDefaultImpl() != null))
            {
              IBarcodeScanHoneywell.Stub.getDefaultImpl().setRegion(first, second, third, fourth);
              return;
            }
            reply.readException();
          }
          finally
          {
            reply.recycle();
            data.recycle();
          }
        }
        catch (Throwable thrown)
        {
          throw sneakyThrow(thrown);
        }
      }
      
      /**
       * Code 17. The trigger value is sent as an int, and nothing but the exception marker is read
       * back.
       */
      public void setTrigger(int trigger)
      {
        try
        {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try
          {
            data.writeInterfaceToken("com.rscja.scanservice.IBarcodeScanHoneywell");
            data.writeInt(trigger);
            if ((!this.remote.transact(17, data, reply, 0)) && (IBarcodeScanHoneywell.Stub.getDefaultImpl() != null))
            {
              IBarcodeScanHoneywell.Stub.getDefaultImpl().setTrigger(trigger);
              return;
            }
            reply.readException();
          }
          finally
          {
            reply.recycle();
            data.recycle();
          }
        }
        catch (Throwable thrown)
        {
          throw sneakyThrow(thrown);
        }
      }
      
      /**
       * Code 19. No arguments are sent, and the int from the service's getState is returned
       * unchanged.
       */
      public int getState()
      {
        try
        {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try
          {
            data.writeInterfaceToken("com.rscja.scanservice.IBarcodeScanHoneywell");
            if ((!this.remote.transact(19, data, reply, 0)) && (IBarcodeScanHoneywell.Stub.getDefaultImpl() != null)) {
              return IBarcodeScanHoneywell.Stub.getDefaultImpl().getState();
            }
            reply.readException();
            return reply.readInt();
          }
          finally
          {
            reply.recycle();
            data.recycle();
          }
        }
        catch (Throwable thrown)
        {
          throw sneakyThrow(thrown);
        }
      }
      
      /**
       * Code 20. ScanParams travels behind a presence flag, and the stub writes the settings back
       * after setSettings so that they can be copied into the caller's object.
       */
      public void setSettings(ScanParams settings)
      {
        try
        {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try
          {
            data.writeInterfaceToken("com.rscja.scanservice.IBarcodeScanHoneywell");
            if (settings != null)
            {
              data.writeInt(1);
              settings.writeToParcel(data, 0);
            }
            else
            {
              data.writeInt(0);
            }
            if ((!this.remote.transact(20, data, reply, 0)) && (IBarcodeScanHoneywell.Stub.getDefaultImpl() != null))
            {
              IBarcodeScanHoneywell.Stub.getDefaultImpl().setSettings(settings);
              return;
            }
            reply.readException();
            if (reply.readInt() != 0) {
              settings.readFromParcel(reply);
            }
          }
          finally
          {
            reply.recycle();
            data.recycle();
          }
        }
        catch (Throwable thrown)
        {
          throw sneakyThrow(thrown);
        }
      }
      
      /**
       * Code 21. No arguments are sent, and the reply string is returned as read, null included.
       */
      public String getVersion()
      {
        try
        {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try
          {
            data.writeInterfaceToken("com.rscja.scanservice.IBarcodeScanHoneywell");
            if ((!this.remote.transact(21, data, reply, 0)) && (IBarcodeScanHoneywell.Stub.getDefaultImpl() != null)) {
              return IBarcodeScanHoneywell.Stub.getDefaultImpl().getVersion();
            }
            reply.readException();
            return reply.readString();
          }
          finally
          {
            reply.recycle();
            data.recycle();
          }
        }
        catch (Throwable thrown)
        {
          throw sneakyThrow(thrown);
        }
      }
      
      /**
       * Code 22. The event goes out behind a presence flag, and the stub returns it after
       * addListener so that the caller's event object picks up the service's version.
       */
      public void addListener(ScanEvents.ScanEvent event)
      {
        try
        {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try
          {
            data.writeInterfaceToken("com.rscja.scanservice.IBarcodeScanHoneywell");
            if (event != null)
            {
              data.writeInt(1);
              event.writeToParcel(data, 0);
            }
            else
            {
              data.writeInt(0);
            }
            if ((!this.remote.transact(22, data, reply, 0)) && (IBarcodeScanHoneywell.Stub.getDefaultImpl() != null))
            {
              IBarcodeScanHoneywell.Stub.getDefaultImpl().addListener(event);
              return;
            }
            reply.readException();
            if (reply.readInt() != 0) {
              event.readFromParcel(reply);
            }
          }
          finally
          {
            reply.recycle();
            data.recycle();
          }
        }
        catch (Throwable thrown)
        {
          throw sneakyThrow(thrown);
        }
      }
      
      /**
       * Code 23. Unlike addListener, the stub's case 23 writes nothing back, so only the exception
       * marker is read.
       */
      public void removeListener(ScanEvents.ScanEvent event)
      {
        try
        {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try
          {
            data.writeInterfaceToken("com.rscja.scanservice.IBarcodeScanHoneywell");
            if (event != null)
            {
              data.writeInt(1);
              event.writeToParcel(data, 0);
            }
            else
            {
              data.writeInt(0);
            }
            if ((!this.remote.transact(23, data, reply, 0)) && (IBarcodeScanHoneywell.Stub.getDefaultImpl() != null))
            {
              IBarcodeScanHoneywell.Stub.getDefaultImpl().removeListener(event);
              return;
            }
            reply.readException();
          }
          finally
          {
            reply.recycle();
            data.recycle();
          }
        }
        catch (Throwable thrown)
        {
          throw sneakyThrow(thrown);
        }
      }
      
      /**
       * Code 24. The code string is sent, and the stub's 1-or-0 answer comes back, with nonzero
       * read as true.
       */
      public boolean checkCode(String code)
      {
        try
        {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try
          {
            data.writeInterfaceToken("com.rscja.scanservice.IBarcodeScanHoneywell");
            data.writeString(code);
            if ((!this.remote.transact(24, data, reply, 0)) && (IBarcodeScanHoneywell.Stub.getDefaultImpl() != null)) {
              return IBarcodeScanHoneywell.Stub.getDefaultImpl().checkCode(code);
            }
            reply.readException();
            return reply.readInt() != 0;
          }
          finally
          {
            reply.recycle();
            data.recycle();
          }
        }
        catch (Throwable thrown)
        {
          throw sneakyThrow(thrown);
        }
      }
      
      // Rethrows any throwable, checked ones included, without declaring it.
      @SuppressWarnings("unchecked")
      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
        throws T
      {
        throw (T) thrown;
      }
    }
  }
}
