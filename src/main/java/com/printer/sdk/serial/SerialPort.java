package com.printer.sdk.serial;

import android.os.Handler;

import com.printer.sdk.BasePrinterPort;
import com.printer.sdk.utils.XLog;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

/**
 * SDK Serial Communication Port
 *
 */
public class SerialPort implements BasePrinterPort {
    private static String TAG = "SerialPort";
    private File comDevice;
    private int comBaudrate;
    private int comFlags;
    private int ctsrts;
    private FileDescriptor mFd;
    private FileInputStream mFileInputStream;
    private FileOutputStream mFileOutputStream;

    // Connection state
    private int mState;
    private Handler mHandler;

    static {
        // The native library must load before any instance exists, because open and close1 are
        // implemented there. A load failure surfaces as an error when the class is first used, not
        // as a return value.
        System.loadLibrary("serial_port_sp");
    }

    // Native
    private native static FileDescriptor open(String path, int baudrate, int flags, int ctsrts);

    public native void close1();

    /**
     *
     * Constructor
     *
     * @param device
     * @param baudrate
     * @param flags
     * @param ctsrts
     * @param handler
     */
    public SerialPort(File device, int baudrate, int flags, int ctsrts, Handler handler) {
        this.comDevice = device;
        this.comBaudrate = baudrate;
        this.comFlags = flags;
        this.ctsrts = ctsrts;
        mHandler = handler;

        // Starts in 103, so the first setState call reports a real transition.
        mState = 103;
        try {
            // Try to gain read/write access to the device via su, for this app's user only
            if (!device.canRead() || !device.canWrite()) {
                Process process = Runtime.getRuntime().exec("/system/bin/su");
                String cmd = "chown " + android.os.Process.myUid() + " " + device.getAbsolutePath() + "\n"
                        + "chmod 600 " + device.getAbsolutePath() + "\n" + "exit\n";
                process.getOutputStream().write(cmd.getBytes());

                if ((process.waitFor() != 0) || !device.canRead() || !device.canWrite()) {
                    throw new SecurityException();
                }
            }
            // success
        } catch(Exception e) {
            // The handler receives 102 before the constructor throws, so a listener may see a
            // failure for an instance the caller never gets.
            setState(102);
            e.printStackTrace();
            throw new SecurityException();
        }
    }

    /**
     * Set the current state of the connection Port
     * @param state  An integer defining the current connection state
     */
    private synchronized void setState(int state) {
        XLog.d(TAG, "jdoe at SerialPort.java setState()  ----begin.");
        XLog.d(TAG, "jdoe at SerialPort.java setState() "+ mState + " -> " + state);

        mState = state;

        // Give the new state to the Handler so the status callback can update
        if (mHandler != null) {
            // The message code is the state value itself. Unlike USBPort, every call posts, even
            // when the state is unchanged.
            mHandler.obtainMessage(state).sendToTarget();
        }
        XLog.d(TAG, "jdoe at SerialPort.java setState()  ----end.");
    }

    /*
     * Disconnect Method
     */
    @Override
    public void close() {
        XLog.d(TAG, "jdoe at SerialPort.java close()  ----begin.");
        close1();
        // comDevice is cleared, so a later open() returns false without touching native code.
        // Reconnecting needs a new instance.
        comDevice = null;
        mFileInputStream = null;
        mFileOutputStream = null;

        // if the connecting was failed, don't change state from connect-fail (102) to none (103)
        if (mState != 102) {
            setState(103);
        }
        XLog.d(TAG, "jdoe at SerialPort.java close()  ----end.");
    }

    /**
     * Open serial port
     *
     * @return true if serial port successfully initialized
     */
    @Override
    public boolean open() {
        XLog.d(TAG, "jdoe at SerialPort.java open()  ----begin.");
        try {
            if (comDevice == null) {
                XLog.d(TAG, "jdoe at SerialPort.java open()  comDevice==null.");
                return false;
            }
            // Any exception from the native call is treated like a null descriptor and ends in
            // state 102.
            mFd = open(comDevice.getAbsolutePath(), comBaudrate, comFlags, ctsrts);
        } catch (Exception e) {
            mFd = null;
            XLog.d(TAG, "jdoe at SerialPort.java open() Exception e.getMessage:" + e.getMessage());
            e.printStackTrace();
        }
        if (mFd == null) {
            XLog.e(TAG, "jdoe at SerialPort.java open() native open returns null");
            setState(102);
            return false;
        }
        // Both streams wrap the same descriptor, and close1 is what releases it.
        mFileInputStream = new FileInputStream(mFd);
        mFileOutputStream = new FileOutputStream(mFd);

        setState(101);
        XLog.d(TAG, "jdoe at SerialPort.java open()  ----end.");
        return true;
    }

    /**
     * Get byte data received by printer
     *
     * @param buffer byte array buffer to be filled
     * @return the length of read buffer
     */
    @Override
    public int read(byte[] buffer) {
        XLog.d(TAG, "jdoe at SerialPort.java read()  ----begin.");
        int length = 0;
        // A null buffer throws before the open check, even when the port is closed.
        Objects.requireNonNull(buffer, "jdoe at SerialPort.java read() buffer is null!");
        try {
            if (mFileInputStream == null) {
                XLog.d(TAG, "jdoe at SerialPort.java read() mFileInputStream == null.");
                return -1;
            }
            // available() is checked first so the read does not block. It returns 0 when nothing
            // is pending and -1 when not open or on an IOException. The count is capped at
            // buffer.length.
            length = mFileInputStream.available();
            if (length > 0) {
                length = mFileInputStream.read(buffer);
            }
        } catch (IOException e) {
            XLog.e(TAG, "jdoe at SerialPort.java read() read error");
            e.printStackTrace();
            return -1;
        }

        XLog.d(TAG, "jdoe at SerialPort.java read() read length:" + length);
        XLog.d(TAG, "jdoe at SerialPort.java read()  ----end.");
        return length;
    }

    @Override
    public int write(byte[] data, int timeOut) {
        return 0;
    }

    /**
     * Write data to serial device
     *
     * @param data data to write
     * @return the length of the buffer written
     */
    @Override
    public int write(byte[] data) {
        XLog.d(TAG, "jdoe at SerialPort.java write()  ----begin.");
        // Return codes: -3 means not open, -1 an IOException, -2 any other exception. A null data
        // array lands in -2.
        if (mFileOutputStream == null) {
            XLog.e(TAG, "jdoe at SerialPort.java write() mFileOutputStream==null.");
            return -3;
        }

        try {
            mFileOutputStream.write(data);
            mFileOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            XLog.e(TAG, "jdoe at SerialPort.java write() write failed. IOEception e.getMessage:" + e.getMessage());
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            XLog.e(TAG, "jdoe at SerialPort.java write() write failed. Exception e.getMessage:" + e.getMessage());
            return -2;
        }

        XLog.d(TAG, "jdoe at SerialPort.java write()  ----end.");
        // FileOutputStream.write sends the whole array or throws, so success reports the full
        // length.
        return data.length;
    }

    @Override
    public boolean open(String address, int type) {
        return false;
    }

}
