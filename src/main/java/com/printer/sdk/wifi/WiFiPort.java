/*
 * Wraps a TCP socket to a printer as a BasePrinterPort. open() connects with a 3-second connect
 * and read timeout, write() sends and flushes whole buffers, read() takes only bytes already
 * pending, and close() releases the streams and socket. Connection state is kept as 101 connected,
 * 102 failed or 103 idle, and when a Handler was given, each change of state is posted to it as a
 * message whose what is the new state. open() must succeed before read() or write(), which
 * otherwise return -1 or -3.
 */
package com.printer.sdk.wifi;

import android.os.Handler;

import com.printer.sdk.BasePrinterPort;
import com.printer.sdk.utils.XLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

public class WiFiPort implements BasePrinterPort {
	private Socket mSocket;
	private String address;
	private int port;
	private OutputStream outputStream;
	private InputStream inputStream;
	// 当前连接状态: 101 connected, 102 failed, 103 idle
	private int mState;
	private Handler mHandler;
	private static String TAG = "WifiPrinter";

	public WiFiPort(String ipAddress, int port, Handler handler) {
		this.address = ipAddress;
		this.port = port;
		this.mHandler = handler;
		// Starts idle, so the first open() skips the preliminary close().
		this.mState = 103;
	}

	private synchronized void setState(int state) {
		XLog.d(TAG, "dev at WifiPort.java setState()  ----begin.");
		XLog.d(TAG, "dev at WifiPort.java setState() " + mState + " -> " + state);
		// Only a real transition is reported, so setting the same state twice sends no second
		// message.
		if (mState != state) {
			mState = state;
			if (this.mHandler != null) {
				// Pass the new state to the handler
				mHandler.obtainMessage(state).sendToTarget();
			}
		}
		XLog.d(TAG, "dev at WifiPort.java setState()  ----end.");
	}
	
	@Override
	public void close() {
		XLog.d(TAG, "dev at WifiPort.java close()  ----begin.");
		try {
			if (outputStream != null)
				outputStream.close();
			if (inputStream != null)
				inputStream.close();
			if (mSocket != null) {
				mSocket.close();
			}
		} catch (IOException e) {
			XLog.e(TAG, "dev at WifiPort.java close() IOException.");
			e.printStackTrace();
		}catch (Exception e) {
			XLog.e(TAG, "dev at WifiPort.java close() Exception.");
			e.printStackTrace();
		}

		outputStream = null;
		inputStream = null;
		mSocket = null;

		// A failed state survives close(), so listeners keep seeing 102 instead of idle; open()
		// relies on this because it sets 102 and then calls close().
		if(mState != 102){
			setState(103);
		}
		XLog.d(TAG, "dev at WifiPort.java close()  ----end.");
	}

	/**
	 * Probes the link by sending one urgent byte; any exception, including mSocket being null
	 * before open(), is reported as closed.
	 */
	public Boolean isServerClose(){
		try {
			mSocket.sendUrgentData(0x00FF);
			return false;
		}catch (Exception e){
			return true;
		}
	}

	@Override
	public boolean open() {
		XLog.d(TAG, "dev at WifiPort.java open()  ----begin.");
		XLog.d(TAG, "dev at WifiPort.java open() open connect to: " + address);
		boolean connected = false;
		// Connected or failed ports are torn down first; for example, reopening after 102 calls
		// close(), which leaves the state at 102 until the new attempt sets it.
		if (mState != 103) {
			close();
		}
		InetSocketAddress socketAddress  = new InetSocketAddress(address, port);
		try {
			mSocket = new Socket();
			// Blocking reads on this socket give up after 3000 ms, and connect() below uses the
			// same limit.
			mSocket.setSoTimeout(3000);
			mSocket.connect(socketAddress, 3000);
			outputStream = mSocket.getOutputStream();
			inputStream = mSocket.getInputStream();

			connected = true;
		} catch (SocketException e1) {
			XLog.d(TAG, "dev at WifiPort.java open() SocketException");
			e1.printStackTrace();
		} catch (IOException e2) {
			XLog.d(TAG, "dev at WifiPort.java open() IOException");
			e2.printStackTrace();
		} catch (Exception e) {
			XLog.d(TAG, "dev at WifiPort.java open() Exception");
			e.printStackTrace();
		}

		// On failure the state is set to 102 before close(), so close() keeps 102 and discards any
		// half-built socket or streams.
		if (!connected) {
			setState(102);
			close();
		}else{
			setState(101);
		}
		XLog.d(TAG, "dev at WifiPort.java open()  ----end.");
		return connected;
	}

	@Override
	public int read(byte[] buffer) {
		XLog.d(TAG, "dev at WifiPort.java read()  ----begin.");
		int bytesAvailable = 0;
		if (buffer == null) {
			throw new NullPointerException(
					"dev at WifiPort.java read() buffer is null!");
		}
		try {
			if (inputStream == null){
				XLog.e(TAG, "dev at WifiPort.java read()  inputStream==null.");
				return -1;
			}
			// Reads only bytes already pending, so the read does not wait; returns 0 when nothing
			// has arrived, otherwise the count read into buffer.
			bytesAvailable = inputStream.available();
			if (bytesAvailable > 0) {
				bytesAvailable = inputStream.read(buffer);
			}
		} catch (IOException e) {
			e.printStackTrace();
			XLog.e(TAG, "dev at WifiPort.java read() IOException.");
			return -1;
		}catch (Exception e) {
			XLog.e(TAG, "dev at WifiPort.java read() Exception.");
			e.printStackTrace();
			return -1;
		}
		XLog.d(TAG, "dev at WifiPort.java read() read length:" + bytesAvailable);
		XLog.d(TAG, "dev at WifiPort.java read()  ----end.");
		return bytesAvailable;
	}

	@Override
	public boolean open(String address, int port) {
		return false;
	}

	@Override
	public int write(byte[] buffer) {
		XLog.d(TAG, "dev at WifiPort.java write()  ----begin.");
		// Return codes are -3 when not open, -1 on I/O error, -2 on any other error, and the
		// buffer length on success.
		if(outputStream == null){
			XLog.e(TAG, "dev at WifiPort.java write() outputStream==null.");
			return -3;
		}
		try {
			outputStream.write(buffer);
			outputStream.flush();
		} catch(IOException e) {
			e.printStackTrace();
			XLog.e(TAG, "dev at WifiPort.java write() IOException.");
			return -1;
		}catch (Exception e) {
			e.printStackTrace();
			XLog.e(TAG, "dev at WifiPort.java write() Exception.");
			return -2;
		}
		XLog.d(TAG, "dev at WifiPort.java write()  ----end.");
		// Success reports buffer.length because the whole array was written and flushed.
		return buffer.length;
	}

	@Override
	public int write(byte[] buffer, int timeout) {
		return 0;
	}
}
