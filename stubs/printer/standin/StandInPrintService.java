package standin;

import android.content.ComponentName;

import java.io.ByteArrayOutputStream;

import printservice.PrintInterface;

/**
 * STAND-IN for the print service, an outside app: service
 * com.sprt.yxz.printservice.service.PrintService of app com.sprt.yxz.printservice.ui, which the
 * SDK's AIDLPort binds. It answers the client contract printservice.PrintInterface: it keeps the
 * settable / printable / appendable flags, the SN and the cut command, keeps every byte written
 * (the real service passes them on to its printer), fills reads from the reply a run sets, and
 * counts endAIDL calls. A run hands it to the app through Robolectric's bindService hook:
 * {@code shadowOf(app).setComponentNameAndServiceForBindService(StandInPrintService.COMPONENT, service)}.
 */
public class StandInPrintService extends PrintInterface.PrintInterfaceStub {
	public static final ComponentName COMPONENT = new ComponentName("com.sprt.yxz.printservice.ui",
			"com.sprt.yxz.printservice.service.PrintService");

	private final ByteArrayOutputStream received = new ByteArrayOutputStream();
	private byte[] reply = new byte[0];
	private boolean setAble, printAble, appendAble;
	private final String sn = "SN0001";
	private String cutCommand = "1D5600";
	private int ends;

	public synchronized void setReply(byte[] reply) {
		this.reply = reply;
	}

	public synchronized byte[] received() {
		return received.toByteArray();
	}

	public synchronized int ends() {
		return ends;
	}

	@Override
	public synchronized int read(byte[] buffer, int type) {
		int n = Math.min(reply.length, buffer.length);
		System.arraycopy(reply, 0, buffer, 0, n);
		reply = new byte[0];
		return n;
	}

	@Override
	public synchronized int write(byte[] data, int type) {
		received.write(data, 0, data.length);
		return data.length;
	}

	@Override
	public int writeWithTimeout(byte[] data, int type, int timeOut) {
		return write(data, type);
	}

	@Override
	public String getServiceVersion() {
		return "stand-in";
	}

	@Override
	public boolean isNewApk() {
		return true;
	}

	@Override
	public synchronized boolean getSetAble() {
		return setAble;
	}

	@Override
	public synchronized void setSetAble(boolean able) {
		setAble = able;
	}

	@Override
	public synchronized boolean getPrintAble() {
		return printAble;
	}

	@Override
	public synchronized void setPrintable(boolean able) {
		printAble = able;
	}

	@Override
	public synchronized boolean getAppendAble() {
		return appendAble;
	}

	@Override
	public synchronized void setAppendAble(boolean able) {
		appendAble = able;
	}

	@Override
	public synchronized String getSN() {
		return sn;
	}

	@Override
	public synchronized String getCutCommand() {
		return cutCommand;
	}

	@Override
	public synchronized void setCutCommand(String command) {
		cutCommand = command;
	}

	@Override
	public synchronized void endAIDL() {
		ends++;
	}
}
