/*
 * Pairs a Binder-side stub with a Proxy for the print service's calls. Each call's arguments
 * travel as one parcelled array and its result as one value, unlike AIDL-generated code, which
 * writes each argument with its own typed call, so these two halves only fit each other.
 */
package printservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * STAND-IN for the client contract of the print service, an outside app
 * (com.sprt.yxz.printservice.ui, service com.sprt.yxz.printservice.service.PrintService): the calls
 * AIDLPort makes on the bound service. PrintInterfaceStub is the service's side (a Binder that
 * answers the calls); asInterface gives the client a proxy that sends each call as a transaction,
 * as it would to a service in another app. The real service's descriptor and transaction codes are
 * not in this tree; these are this stand-in's own.
 */
public interface PrintInterface extends IInterface {
	String DESCRIPTOR = "printservice.PrintInterface";

	int read(byte[] buffer, int type) throws RemoteException;

	int write(byte[] data, int type) throws RemoteException;

	int writeWithTimeout(byte[] data, int type, int timeOut) throws RemoteException;

	String getServiceVersion() throws RemoteException;

	boolean isNewApk() throws RemoteException;

	boolean getSetAble() throws RemoteException;

	void setSetAble(boolean able) throws RemoteException;

	boolean getPrintAble() throws RemoteException;

	void setPrintable(boolean able) throws RemoteException;

	boolean getAppendAble() throws RemoteException;

	void setAppendAble(boolean able) throws RemoteException;

	String getSN() throws RemoteException;

	String getCutCommand() throws RemoteException;

	void setCutCommand(String command) throws RemoteException;

	void endAIDL() throws RemoteException;

	abstract class PrintInterfaceStub extends Binder implements PrintInterface {
		static final int READ = FIRST_CALL_TRANSACTION, WRITE = READ + 1, WRITE_WITH_TIMEOUT = READ + 2,
				GET_SERVICE_VERSION = READ + 3, IS_NEW_APK = READ + 4, GET_SET_ABLE = READ + 5,
				SET_SET_ABLE = READ + 6, GET_PRINT_ABLE = READ + 7, SET_PRINTABLE = READ + 8,
				GET_APPEND_ABLE = READ + 9, SET_APPEND_ABLE = READ + 10, GET_SN = READ + 11,
				GET_CUT_COMMAND = READ + 12, SET_CUT_COMMAND = READ + 13, END_AIDL = READ + 14;

		public static PrintInterface asInterface(IBinder binder) {
			// Always wraps the binder in a Proxy, even one in this process; AIDL-generated
			// asInterface first asks queryLocalInterface and returns the local object when it
			// finds one.
			return binder == null ? null : new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code < READ || code > END_AIDL) {
				return super.onTransact(code, data, reply, flags);
			}
			data.enforceInterface(DESCRIPTOR);
			Object[] a = data.readArray(getClass().getClassLoader());
			Object result = null;
			switch (code) {
				case READ:
					byte[] buffer = new byte[(Integer) a[0]];
					result = new Object[] { read(buffer, (Integer) a[1]), buffer };
					break;
				case WRITE: result = write((byte[]) a[0], (Integer) a[1]); break;
				case WRITE_WITH_TIMEOUT: result = writeWithTimeout((byte[]) a[0], (Integer) a[1], (Integer) a[2]); break;
				case GET_SERVICE_VERSION: result = getServiceVersion(); break;
				case IS_NEW_APK: result = isNewApk(); break;
				case GET_SET_ABLE: result = getSetAble(); break;
				case SET_SET_ABLE: setSetAble((Boolean) a[0]); break;
				case GET_PRINT_ABLE: result = getPrintAble(); break;
				case SET_PRINTABLE: setPrintable((Boolean) a[0]); break;
				case GET_APPEND_ABLE: result = getAppendAble(); break;
				case SET_APPEND_ABLE: setAppendAble((Boolean) a[0]); break;
				case GET_SN: result = getSN(); break;
				case GET_CUT_COMMAND: result = getCutCommand(); break;
				case SET_CUT_COMMAND: setCutCommand((String) a[0]); break;
				default: endAIDL(); break;
			}
			reply.writeNoException();
			reply.writeValue(result);
			return true;
		}
	}

	/** The client's side of a service in another process: each call is one transaction. */
	class Proxy implements PrintInterface {
		private final IBinder remote;

		Proxy(IBinder remote) {
			this.remote = remote;
		}

		@Override
		public IBinder asBinder() {
			return remote;
		}

		private Object call(int code, Object... args) throws RemoteException {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				data.writeInterfaceToken(DESCRIPTOR);
				data.writeArray(args);
				remote.transact(code, data, reply, 0);
				reply.readException();
				return reply.readValue(getClass().getClassLoader());
			} finally {
				reply.recycle();
				data.recycle();
			}
		}

		@Override
		public int read(byte[] buffer, int type) throws RemoteException {
			Object[] r = (Object[]) call(PrintInterfaceStub.READ, buffer.length, type);
			System.arraycopy((byte[]) r[1], 0, buffer, 0, buffer.length);
			return (Integer) r[0];
		}

		@Override
		public int write(byte[] data, int type) throws RemoteException {
			return (Integer) call(PrintInterfaceStub.WRITE, data, type);
		}

		@Override
		public int writeWithTimeout(byte[] data, int type, int timeOut) throws RemoteException {
			return (Integer) call(PrintInterfaceStub.WRITE_WITH_TIMEOUT, data, type, timeOut);
		}

		@Override
		public String getServiceVersion() throws RemoteException {
			return (String) call(PrintInterfaceStub.GET_SERVICE_VERSION);
		}

		@Override
		public boolean isNewApk() throws RemoteException {
			return (Boolean) call(PrintInterfaceStub.IS_NEW_APK);
		}

		@Override
		public boolean getSetAble() throws RemoteException {
			return (Boolean) call(PrintInterfaceStub.GET_SET_ABLE);
		}

		@Override
		public void setSetAble(boolean able) throws RemoteException {
			call(PrintInterfaceStub.SET_SET_ABLE, able);
		}

		@Override
		public boolean getPrintAble() throws RemoteException {
			return (Boolean) call(PrintInterfaceStub.GET_PRINT_ABLE);
		}

		@Override
		public void setPrintable(boolean able) throws RemoteException {
			call(PrintInterfaceStub.SET_PRINTABLE, able);
		}

		@Override
		public boolean getAppendAble() throws RemoteException {
			return (Boolean) call(PrintInterfaceStub.GET_APPEND_ABLE);
		}

		@Override
		public void setAppendAble(boolean able) throws RemoteException {
			call(PrintInterfaceStub.SET_APPEND_ABLE, able);
		}

		@Override
		public String getSN() throws RemoteException {
			return (String) call(PrintInterfaceStub.GET_SN);
		}

		@Override
		public String getCutCommand() throws RemoteException {
			return (String) call(PrintInterfaceStub.GET_CUT_COMMAND);
		}

		@Override
		public void setCutCommand(String command) throws RemoteException {
			call(PrintInterfaceStub.SET_CUT_COMMAND, command);
		}

		@Override
		public void endAIDL() throws RemoteException {
			call(PrintInterfaceStub.END_AIDL);
		}
	}
}
