package printservice;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * STAND-IN for the client contract of the print service, an outside app
 * (com.sprt.yxz.printservice.ui): the calls AIDLPort makes on the bound service. Only the
 * in-process binding is covered here (asInterface returns a local implementation); the service
 * itself is not in this tree.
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

	class PrintInterfaceStub {
		public static PrintInterface asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			return local instanceof PrintInterface ? (PrintInterface) local : null;
		}
	}
}
