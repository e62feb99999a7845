/*
 * Opens an RFCOMM link to a Bluetooth printer on the Serial Port Profile UUID and moves raw bytes
 * over it. open closes any earlier link and calls connect2Device, which tries a secure socket,
 * waits 2 s on failure, falls back to ReTryConnect, then takes the socket streams and reports the
 * outcome through setState. The state codes 101, 102 and 103 reach the Handler as message what
 * values, and only when the state changes. The stream fields are static, so every instance writes,
 * reads and closes the same pair. verifyEncryption uses write and read for a four-byte exchange
 * that it checks against a checksum of the device address.
 */
package com.printer.sdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.os.Handler;

import com.printer.sdk.BasePrinterPort;
import com.printer.sdk.utils.XLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Communication management class
 */

public class BluetoothPort implements BasePrinterPort {
    private static final String TAG = "BluetoothPort";

    /**
     * The well-known Serial Port Profile UUID, used for both the secure socket and the insecure
     * fallback.
     */
    private final UUID PRINTER_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

    private Handler mHandler; // CallBack
    private BluetoothSocket mSocket;
    private BluetoothAdapter mAdapter;
    private BluetoothDevice mDevice;
    private int mState; // 101:connected; 102:connect failed; 103:connection disconnect
    /**
     * Static, so these are shared by all instances: opening one port replaces them, and closing
     * any port nulls them for the others.
     */
    private static OutputStream outputStream;
    private static InputStream inputStream;

    /**
     * Creates a port for the given remote device.
     *
     * @param device  The remote device used to open the connection.
     * @param handler A message handler that receives the status of the bluetooth connection.
     */
    public BluetoothPort(BluetoothDevice device, Handler handler) {
        mHandler = handler;
        mDevice = device;
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        // Starts in 103, which open treats as already closed.
        mState = 103;
    }

    /**
     * Creates a port for the device with the given address.
     *
     * @param address The given address of printer.
     * @param handler A message handler that receives the status of the bluetooth connection.
     */
    public BluetoothPort(String address, Handler handler) {
        mHandler = handler;
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        // getRemoteDevice rejects a malformed address with IllegalArgumentException.
        mDevice = mAdapter.getRemoteDevice(address);
        mState = 103;
    }

    /**
     * Synchronize the status of bluetooth connection.
     *
     * @param state
     */
    private synchronized void setState(int state) {
        XLog.d(TAG, "dev at BluetoothPort.java setState()  ----begin.");
        XLog.d(TAG, "dev at BluetoothPort.java setState() " + mState + " -> " + state);
        // Only a change is reported: calling setState(103) twice sends a single message, with the
        // code as its what field.
        if (mState != state) {
            mState = state;
            if (mHandler != null) {
                mHandler.obtainMessage(state).sendToTarget();
            }
        }
        XLog.d(TAG, "dev at BluetoothPort.java setState()  ----end.");
    }

    /**
     * Disconnect the remote device.
     */
    @Override
    public void close() {
        XLog.d(TAG, "dev at BluetoothPort.java close()  ----begin.");
        try {
            // An IOException skips the remaining closes, but the fields below are nulled anyway,
            // so the port always ends with no socket or streams.
            if (mSocket != null) {
                mSocket.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            XLog.e(TAG, "dev at BluetoothPort.java close() close socket failed");
            e.printStackTrace();
        }
        mSocket = null;
        outputStream = null;
        inputStream = null;
        // A failed connect has already set 102; keeping it means the handler is not sent 103 after
        // the failure message.
        if (mState != 102) {
            setState(103);
        }
        XLog.d(TAG, "dev at BluetoothPort.java close()  ----end.");
    }

    private boolean connect2Device() {
        XLog.d(TAG, "dev at BluetoothPort.java connect2Device()  ----begin");
        // An ongoing discovery slows RFCOMM connects on Android, so it is stopped first.
        if (mAdapter.isDiscovering()) {
            mAdapter.cancelDiscovery();
        }
        boolean connectFailed = false;
        if (mDevice == null) {
            XLog.d(TAG, "dev at BluetoothPort.java connect2Device() mDevice == null");
            // Failure is reported before close, and close then leaves 102 in place.
            setState(102);
            close();
            return false;
        }

        // connectFailed is true on failure. After any exception in the secure attempt, the socket
        // is closed, 2 s pass, and ReTryConnect's result decides the outcome.
        try {
            mSocket = mDevice.createRfcommSocketToServiceRecord(PRINTER_UUID);
            mSocket.connect();
        } catch (IOException e) {
            XLog.d(TAG, "dev at BluetoothPort.java connect2Device() ConnectThread failed. retry.");
            XLog.d(TAG, "dev at BluetoothPort.java connect2Device() IOException e.getMessage" + e.getMessage());
            e.printStackTrace();
            try {
                if (mSocket != null)
                    mSocket.close();
                Thread.sleep(2000);
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            connectFailed = ReTryConnect();
        } catch (Exception e) {
            XLog.d(TAG, "dev at BluetoothPort.java connect2Device() Exception e.getMessage" + e.getMessage());
            try {
                if (mSocket != null)
                    mSocket.close();
                Thread.sleep(2000);
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            connectFailed = ReTryConnect();
        }
        // Streams are taken only from a connected socket; an error here also counts as a failed
        // connect.
        if (!connectFailed) {
            try {
                inputStream = mSocket.getInputStream();
                outputStream = mSocket.getOutputStream();
            } catch (IOException e) {
                XLog.e(TAG, "dev at BluetoothPort.java connect2Device() Get Stream failed");
                e.printStackTrace();
                connectFailed = true;
            }
        }
        if (connectFailed) {
            setState(102);
            close();
        } else {
            setState(101);
        }
        XLog.d(TAG, "dev at BluetoothPort.java connect2Device()  ----end");
        return !connectFailed;
    }

    /**
     * Returns true when the fallback connect failed, false when mSocket is now connected.
     */
    private boolean ReTryConnect() {
        XLog.d(TAG, "dev at BluetoothPort.java RetryConnect()  ----begin");
        boolean connectFailed = false;
        int version = Build.VERSION.SDK_INT;
        XLog.d(TAG, "dev at BluetoothPort.java RetryConnect() android SDK version is:" + version);
        try {
            // API level 10 added the insecure RFCOMM socket factory; earlier levels take the
            // reflective path below.
            if (version >= 10) {
                mSocket = mDevice.createInsecureRfcommSocketToServiceRecord(PRINTER_UUID);
            } else {
                // older platforms: use the hidden createRfcommSocket(int) on channel 1
                mSocket = (BluetoothSocket) mDevice.getClass()
                        .getMethod("createRfcommSocket", new Class[]{int.class})
                        .invoke(mDevice, Integer.valueOf(1));
            }
            mSocket.connect();
        } catch (Exception e) {
            XLog.e(TAG, "dev at BluetoothPort.java RetryConnect() connect failed");
            if (mSocket != null) {
                try {
                    mSocket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            e.printStackTrace();
            connectFailed = true;
        }
        return connectFailed;
    }

    /**
     * Open connection with the remote user.
     *
     * @return true：connect success；false：connect fail
     */
    @Override
    public boolean open() {
        XLog.d(TAG, "dev at BluetoothPort.java open()  ----begin");
        XLog.d(TAG, "dev at BluetoothPort.java open() connect to: " + mDevice.getName());
        // Both 101 and 102 are reset by close first, so each attempt starts from a closed port.
        if (mState != 103) {
            close();
        }

        boolean connected = connect2Device();
        XLog.d(TAG, "dev at BluetoothPort.java open()  ----end");
        return connected;
    }

    /**
     * This port has no encrypted open: it returns false without connecting.
     */
    @Override
    public boolean open(String encryptCode, int timeout) {
        return false;
    }

    /**
     * Returns b.length on success, -3 when no stream is open, -1 on an IOException and -2 on any
     * other exception; each successful write is flushed.
     */
    @Override
    public int write(byte[] b) {
        int length = -1;
        XLog.d(TAG, "dev at BluetoothPort.java write()  ----begin.");
        try {
            if (outputStream == null) {
                XLog.e(TAG, "dev at BluetoothPort.java write()  outputStream is null.");
                return -3;
            } else {
                outputStream.write(b);
                outputStream.flush();
                length = b.length;
            }
        } catch (IOException e) {
            e.printStackTrace();
            XLog.e(TAG, "dev at BluetoothPort.java write() IOException write error.");
            return -1;
        } catch (Exception e) {
            XLog.e(TAG, "dev at BluetoothPort.java write() Exception write error.");
            e.printStackTrace();
            return -2;
        }
        XLog.d(TAG, "dev at BluetoothPort.java write()  ----end.");
        return length;
    }

    /**
     * Sends nothing and returns 0.
     */
    @Override
    public int write(byte[] b, int b_len) {
        return 0;
    }

    @Override
    public int read(byte[] b) {
        int length = -1;
        XLog.d(TAG, "dev at BluetoothPort.java read()  ----begin.");
        try {
            if (inputStream != null) {
                // Returns the count that read() copied into b. 0 means nothing was waiting; -1
                // means no stream or an error.
                length = inputStream.available();
                // Never blocks: when available() reports 0, the call returns 0 without touching b.
                if (length > 0) {
                    length = inputStream.read(b);
                }
            }
        } catch (IOException e) {
            XLog.e(TAG, "dev at BluetoothPort.java write() IOException read error.");
            e.printStackTrace();
            return -1;
        } catch (Exception e) {
            XLog.e(TAG, "dev at BluetoothPort.java write() Exception read error.");
            e.printStackTrace();
            return -1;
        }
        XLog.d(TAG, "dev at BluetoothPort.java read() read length:" + length);
        XLog.d(TAG, "dev at BluetoothPort.java read()  ----end.");
        return length;
    }

    /**
     * Polls available() every 50 ms until data arrives or timeOut ms run out: 500 gives 10 checks
     * and 9 sleeps. The waiting bytes are then read into buffer, up to its length, and the count
     * read is returned, 0 on timeout.
     */
    public int read(int timeOut, byte[] buffer) {
        // len is still -1 only if the first available() throws; an IOException returns whatever
        // len last held.
        int len = -1;
        try {
            while (true) {
                len = inputStream.available();
                if (len > 0) {
                    break;
                }
                // With timeOut of 50 or less, a single check is made and no sleep happens.
                timeOut -= 50;
                if (timeOut <= 0) {
                    break;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (len > 0) {
                len = inputStream.read(buffer);
            }

        } catch (IOException e) {
            XLog.e(TAG, "read error1");
            e.printStackTrace();
        }

        return len;
    }

    /**
     * Checks the printer's encryption reply against a checksum computed from the device address.
     *
     * @param verificationCode Bluetooth address of the device, with or without colons
     * @return true: the reply matches;
     * false: no reply or it does not match
     */
    public boolean verifyEncryption(String verificationCode) {

        boolean connectState = false;
        int writeLenth = 0;
        int len = 0;
        byte[] tmpData = new byte[4];
        // The reply is read into tmpData and compared one byte at a time with tmpResult at the
        // end.
        byte[] checkCmd = new byte[]{29, 31, 0};
        byte[] tmpResult = new byte[4];
        try {
            writeLenth = write(checkCmd);
            if (writeLenth > 0) {
                XLog.d(TAG, "writeLenth length is : " + writeLenth);
                // After a 200 ms pause, read is retried once a second; cnt starting at 15 allows
                // 15 retries, so there are at most 16 reads over roughly 15 s before the method
                // gives up with false.
                Thread.sleep(200);
                // If fewer than four bytes arrive, the untouched slots of tmpData stay 0 and are
                // still compared.
                len = read(tmpData);
                int cnt = 15;
                while (len <= 0) {
                    if (cnt-- <= 0)
                        break;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    len = read(tmpData);
                    XLog.d(TAG, "receiveStream length is : " + len);
                    for (int p = 0; p < len; p++) {
                        XLog.i(TAG, "buffer[ : " + p + "]" + tmpData[p]);
                    }
                }
                if (len > 0) {
                    String address = verificationCode;
                    // At least 12 characters must remain after the colons are removed, or the loop
                    // below throws ArrayIndexOutOfBoundsException.
                    address = address.replaceAll(":", "");
                    address = address.toUpperCase();
                    char[] mtempAddress = address.toCharArray();
                    XLog.d(TAG, "btDevice.getAddress() is : " + address);

                    int mid = 0;
                    // Each character code is shifted into one of four byte lanes by i % 4 and
                    // summed: 'A' (65) at index 0 adds 65, '0' (48) at index 1 adds 48 << 8 =
                    // 12288, and index 4 returns to no shift.
                    for (int i = 0; i < 12; i++) {
                        mid += mtempAddress[i] << (i % 4 * 8);
                    }
                    XLog.d(TAG, "CheckSum is : " + mid);
                    long crc = 0x53505254;
                    mid = mid ^ (int) crc;
                    XLog.d(TAG, "CheckSum is(after ..) : " + mid);

                    // tmpResult holds mid big-endian: index 0 gets bits 24-31 and index 3 gets
                    // bits 0-7.
                    for (int i = 0; i < 4; i++) {
                        tmpResult[i] = (byte) (mid >> (3 - i) * 8);
                    }
                    XLog.d(TAG, "receive tmpData[0] is : " + tmpData[0] + ", self tmpResult[0] is: " + tmpResult[0]);
                    if (tmpData[0] == tmpResult[0] && tmpData[1] == tmpResult[1]
                            && tmpData[2] == tmpResult[2] && tmpData[3] == tmpResult[3]) {
                        connectState = true;
                    }
                }
            }
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        return connectState;
    }
}
