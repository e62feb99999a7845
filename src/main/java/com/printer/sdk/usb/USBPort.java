/*
 * Talks to a USB printer through Android's USB host API. The constructor stores the device and the
 * UsbManager and starts in state 103. open() first checks the device's vendor and product ids with
 * isUsbPrinter, then connect() finds the bulk endpoints on interface 0, opens the device and
 * claims that interface. read and write then run bulkTransfer on those endpoints, and close()
 * releases the interface. Each state change (101, 102 or 103) is posted to the Handler as a
 * message whose what field is the state. connect() only checks for permission and never requests
 * it, so the caller must get USB permission before calling open().
 */
package com.printer.sdk.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import com.printer.sdk.BasePrinterPort;
import com.printer.sdk.utils.XLog;

public class USBPort implements BasePrinterPort {
    /**
     * These id pairs, together with the two literal pairs in isUsbPrinter, are the only
     * vendor/product combinations that open() accepts.
     */
    private static final int SPRTVID4 = 1156;
    private static final int SPRTPID4 = 22308;
    private static final int SPRTVID2 = 1155;
    private static final int SPRTPID2 = 22307;
    private static final int SPRTVID3 = 1155;
    private static final int SPRTPID3 = 22308;
    private static final String TAG = "USBPrinter";
    /**
     * Because TIME_OUT is static, setTimeOut changes it for every USBPort. It stays 0 until set,
     * and bulkTransfer treats 0 as no time limit, so write(byte[]) can block until the transfer
     * ends.
     */
    private static int TIME_OUT;
    private Context mContext;
    private UsbManager mUsbManager;
    private UsbDevice mUsbDevice;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint inEndpoint;
    private UsbEndpoint outEndpoint;
    /**
     * Holds 101 after a successful connect, 102 after a failed one and 103 when there is no
     * connection. It is changed only through setState, so the Handler hears about each change.
     */
    private int mState;
    private Handler mHandler;
    private final String ACTION_USB_PERMISSION = "com.android.usb.USB_PERMISSION";

    public USBPort(Context context, UsbDevice usbDevice, Handler handler) {
        mContext = context;
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        this.mUsbDevice = usbDevice;
        mHandler = handler;

        // Starting at 103 lets the first open() skip calling close().
        mState = 103;
    }

    private boolean connect() {
        XLog.d(TAG, "jdoe at USBPort.java connect()  ----begin.");
        boolean openFailed = false;
        // openFailed is set when the port cannot be opened: permission missing,
        // or openDevice / claimInterface failing. That reports 102 and runs close().
        if (mUsbManager.hasPermission(mUsbDevice)) {// 判断是否有权限
            XLog.d(TAG, "jdoe at USBPort.java connect() usb device has permission.");
            try {
                // Only interface 0 is searched, and the endpoints found here are the ones read and
                // write use later.
                usbInterface = mUsbDevice.getInterface(0);
                for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                    UsbEndpoint endpoint = usbInterface.getEndpoint(j);
                    //bmAttributes + Type   3:中断端点数据   ;    2 :批量端点数据
                    if (endpoint.getType() == 2) {
                        if (endpoint.getDirection() == 0) {
                            //USB_DIR_OUT + 输出端点  Endpoint O
                            outEndpoint = endpoint;
                        } else if (endpoint.getDirection() == 128) {
                            //USB_DIR_IN + 输入端点   Endpoint I
                            inEndpoint = endpoint;
                        }
                    }
                }
                connection = mUsbManager.openDevice(mUsbDevice);
                // If openDevice returns null, the check stops before claimInterface is called.
                // Passing true forces the claim even if a kernel driver holds the interface.
                if (connection != null && connection.claimInterface(usbInterface, true)) {
                    // 打开设备成功
                    XLog.d(TAG, "jdoe at USBPort.java connect() open success.");
                } else {
                    openFailed = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                openFailed = true;
            }
        } else {
            openFailed = true;
            XLog.d(TAG, "jdoe at USBPort.java connect() usb device doesn't has permission.");
        }

        // The state is set to 102 before close() runs, so close() keeps 102 instead of resetting
        // it to 103, and the Handler is told about the failure.
        if (openFailed) {
            setState(102);
            close();
        } else {
            setState(101);
        }

        XLog.d(TAG, "jdoe at USBPort.java connect()  ----end.");
        return !openFailed;
    }

    /**
     * 检查是否有连接的打印机
     *
     * @param usbDevice
     * @return true 为搜索到打印机
     */
    public static boolean isUsbPrinter(UsbDevice usbDevice) {
        XLog.d(TAG, "jdoe at USBPort.java isUsbPrinter()  ----begin.");
        int vid = usbDevice.getVendorId();
        int pid = usbDevice.getProductId();
        XLog.d(TAG, "jdoe at USBPort.java isUsbPrinter() device name: " + usbDevice.getDeviceName());
        XLog.d(TAG, "jdoe at USBPort.java isUsbPrinter() vid:" + vid + "-------pid:" + pid);
        // A device matches only when both ids equal the same pair. For example, vid 1155 with pid
        // 22307 matches the SPRTVID2 pair, but vid 1155 with pid 22305 matches no pair.
        if ((1155 == vid && 22304 == pid)
                || (1659 == vid && 8965 == pid)
                || (SPRTVID2 == vid && SPRTPID2 == pid)
                || (SPRTVID3 == vid && SPRTPID3 == pid)
                || (SPRTVID4 == vid && SPRTPID4 == pid)) {
            XLog.d(TAG, "jdoe at USBPort.java isUsbPrinter() is SPRT Printer.");
            XLog.d(TAG, "jdoe at USBPort.java isUsbPrinter()  ----end.");
            return true;
        } else {
            XLog.d(TAG, "jdoe at USBPort.java isUsbPrinter() is Not SPRT Printer.");
            XLog.d(TAG, "jdoe at USBPort.java isUsbPrinter()  ----end.");
            return false;
        }
    }

    /**
     * Set the current state of the connection
     *
     * @param state An integer defining the current connection state
     */
    private synchronized void setState(int state) {
        XLog.d(TAG, "jdoe at USBPort.java setState()  ----begin.");
        XLog.d(TAG, "jdoe at USBPort.java setState() "+ mState + " -> " + state);

        // A call with the current state sends nothing. If open() fails twice in a row, the second
        // setState(102) posts no message, so listeners see only one failure.
        if (mState != state) {
            mState = state;

            // Give the new state to the Handler
            if (mHandler != null) {
                mHandler.obtainMessage(state).sendToTarget();
            }
        }
        XLog.d(TAG, "jdoe at USBPort.java setState()  ----end.");
    }

    /**
     * 设置超时时间
     *
     * @param TIME_OUT
     */
    public static synchronized void setTimeOut(int TIME_OUT) {
        USBPort.TIME_OUT = TIME_OUT;
    }

    // 关闭接口
    @Override
    public void close() {
        XLog.d(TAG, "jdoe at USBPort.java close()  ----begin.");
        try {
            if (connection != null) {
                // Releasing the interface frees the claim taken in connect(). Setting connection
                // to null afterwards makes read and write report that there is no connection.
                connection.releaseInterface(usbInterface);
                connection.close();
                connection = null;
            }

            // if the connecting was failed, don't change state from connect-fail (102) to none (103)
            if (mState != 102) {
                setState(103);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        XLog.d(TAG, "jdoe at USBPort.java close()  ----end.");
    }

    // 打开接口,返回false则打印机被禁用或未成功连接
    @Override
    public boolean open() {
        XLog.d(TAG, "jdoe at USBPort.java open()  ----begin.");
        XLog.d(TAG, "jdoe at USBPort.java open() connect to: " + mUsbDevice.getDeviceName());

        // Close any existing connection
        if (mState != 103) {
            close();
        }

        boolean result;
        // A device outside the id list is never opened; it is reported as 102 without calling
        // connect().
        if (isUsbPrinter(mUsbDevice)) {
            result = connect();
        } else {
            setState(102);
            result = false;
        }

        XLog.d(TAG, "jdoe at USBPort.java open()  ----end.");
        return result;
    }

    @Override
    public boolean open(String address, int type) {
        // Opening by address is not handled by this port, so this overload returns false.
        return false;
    }

    /**
     * Get byte data received by printer
     *
     * @param buffer byte array buffer to be filled
     * @return the length of read buffer
     */
    @Override
    public int read(byte[] buffer) {
        XLog.d(TAG, "jdoe at USBPort.java read()  ----begin.");
        if (connection == null) {
            XLog.d(TAG, "jdoe at USBPort.java read() connection == null.");
            // -100 differs from the negative value bulkTransfer returns on failure, so callers can
            // tell "not connected" apart from a failed transfer.
            return -100;
        }
        // Waits at most 100 ms and reads up to buffer.length bytes. The return value of
        // bulkTransfer is passed through unchanged, including a negative result on failure.
        int len = connection.bulkTransfer(inEndpoint, buffer, buffer.length, 100);
        XLog.d(TAG, "jdoe at USBPort.java read() read length:" + len);
        XLog.d(TAG, "jdoe at USBPort.java read()  ----end.");
        return len;
    }

    /**
     * Write data to usb device
     *
     * @param bytes data to write
     * @return the length of the buffer have written
     */
    @Override
    public int write(byte[] bytes) {
        XLog.d(TAG, "jdoe at USBPort.java write()  ----begin.");
        int written;
        try {
            if (connection == null) {
                XLog.e(TAG, "jdoe at USBPort.java write()  write failed connection==null");
                return -1;
            }

            // The whole array goes out in one bulk transfer using the shared TIME_OUT. The
            // returned count can be smaller than bytes.length, or negative on failure, and the
            // caller gets it unchanged.
            written = connection.bulkTransfer(outEndpoint, bytes, bytes.length, TIME_OUT);
        } catch (Exception e) {
            XLog.e(TAG, "jdoe at USBPort.java write()  Exception write failed");
            e.printStackTrace();
            return -1;
        }

        XLog.d(TAG, "jdoe at USBPort.java write()  ----end.");
        return written;
    }

    /**
     * Write data to usb device
     *
     * @param bytes      data to write
     * @param timeOut    超时时间，单位为毫秒（例如，超时10秒则填10000）
     * @return the length of the buffer have written
     */
    @Override
    public int write(byte[] bytes, int timeOut) {
        XLog.d(TAG, "jdoe at USBPort.java write()  timeOut----begin.");
        int res;
        try {
            if (connection == null) {
                XLog.e(TAG, "jdoe at USBPort.java write()  write failed connection==null");
                return -1;
            }

            // Works like write(byte[]) but uses the timeout given for this call, so the static
            // TIME_OUT has no effect here.
            res = connection.bulkTransfer(outEndpoint, bytes, bytes.length, timeOut);
        } catch (Exception e) {
            XLog.e(TAG, "jdoe at USBPort.java write()  Exception write failed");
            e.printStackTrace();
            return -1;
        }
        XLog.d(TAG, "jdoe at USBPort.java write() timeOut ----end.");
        return res;
    }
}
