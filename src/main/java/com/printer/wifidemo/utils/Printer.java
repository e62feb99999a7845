/*
 * Drives a USB printer through Android's USB host API as one shared instance. The constructor and
 * openUSB scan attached devices for one of three vendor/product id pairs, and openUSB then gets
 * permission, opens the device, claims interface 0 and records up to four bulk endpoints by
 * address. initUSB runs openUSB and then runThreadPool, which sets a static flag and sends a
 * start-up command. Every read or write is a bulk transfer that returns 0 while no connection is
 * open, and the text, font, setting and barcode helpers all go through writePrinter. Status
 * changes go to a main-looper Handler that shows Toasts.
 */
package com.printer.wifidemo.utils;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.printer.sdk.Barcode;
import com.printer.sdk.utils.XLog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;

public class Printer {

    /**
     * Each VID/PID pair is matched as a whole in isUsbPrinter, so a vendor id from one pair and a
     * product id from another is rejected.
     */
    private static final int SPRTVID1 = 1155;
    private static final int SPRTPID1 = 22304;

    private static final int SPRTVID2 = 1659;
    private static final int SPRTPID2 = 8965;

    private static final int SPRTVID3 = 26728;
    private static final int SPRTPID3 = 512;

    /**
     * Message codes for mHandler, each picking one case in handleMessage; SUCCESS_TO_OPEN_USB is
     * posted but shows nothing.
     */
    private static final int MESSAGE_NO_PRINTER = 0x00000000;
    private static final int EXCEPTION_PERMISSION = 0x00000001;
    private static final int FAIL_TO_PERMISSION = 0x00000002;
    private static final int SUCCESS_TO_OPEN_USB = 0x00000003;
    private static final int FAIL_TO_OPEN_USB = 0x00000004;
    private static final int SUCCESS_TO_INIT_SOURCE = 0x00000005;
    private static final int CLOSE_SOURCE = 0x00000006;

    private static final String ACTION_USB_PERMISSION = "com.android.usb.USB_PERMISSION"; // USB许可action
    /**
     * Largest amount writePrinter passes to one bulkTransfer; longer data is split into 16384-byte
     * pieces plus a remainder.
     */
    private static final int USB_MAX_NUMBER = 16 * 1024; // 每次发送的最大数据

    /**
     * Set by getInstance and used directly by runThreadPool; close does not reset it.
     */
    public static Printer mPrinter = null;
    private Context mContext;
    private UsbManager mUsbManager; // USB设备管理器
    private UsbDevice mUsbDevice = null; // USB设备
    /**
     * Non-null only between a successful openUSB and closeUSB; each transfer method checks it
     * first and returns 0 while it is null.
     */
    private UsbDeviceConnection connection; // 连接通道
    private UsbInterface usbInterface; // 端口

    // usb定义端点
    private UsbEndpoint EP1EndPoint_OUT; // usb1端点输出
    /**
     * Filled by openUSB only for bulk endpoints whose address matches the NUM_ constants below; an
     * endpoint the device lacks stays null.
     */
    private UsbEndpoint EP2EndPoint_OUT; // usb2端点输出
    private UsbEndpoint EP1EndPoint_IN; // usb1端点输入
    private UsbEndpoint EP2EndPoint_IN; // usb2端点输入

    // USB端点
    private final int NUM_EP1EndPoint_OUT = 0x01;
    private final int NUM_EP2EndPoint_OUT = 0x02;
    /**
     * IN addresses carry the USB direction bit 0x80 on top of endpoint numbers 1 and 2, so 0x81 is
     * the IN side of endpoint 1.
     */
    private final int NUM_EP1EndPoint_IN = 0x81;
    private final int NUM_EP2EndPoint_IN = 0x82;

    private final String TAG = "Printer";
    /**
     * Static flag set by runThreadPool and cleared by closeThreadPool; nothing in this class reads
     * it.
     */
    public static boolean isServiceStarted = false;

    /**
     * Bound to the main looper, so messages posted from any thread are handled on the UI thread,
     * where the Toasts must be shown.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MESSAGE_NO_PRINTER:
                    Toast.makeText(mContext, "没有找到打印机", Toast.LENGTH_LONG).show();
                    break;
                case SUCCESS_TO_OPEN_USB:
                    break;
                case EXCEPTION_PERMISSION:
                    Toast.makeText(mContext, "USB申请权限异常", Toast.LENGTH_LONG).show();
                    break;
                case FAIL_TO_PERMISSION:
                    Toast.makeText(mContext, "USB申请权限失败", Toast.LENGTH_LONG).show();
                    break;
                case FAIL_TO_OPEN_USB:
                    Toast.makeText(mContext, "USB开口失败", Toast.LENGTH_LONG).show();
                    break;
                case SUCCESS_TO_INIT_SOURCE:
                    Toast.makeText(mContext, "初始化资源成功", Toast.LENGTH_LONG).show();
                    break;
                case CLOSE_SOURCE:
                    Toast.makeText(mContext, "关闭所有资源", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取实例对象
     *
     * @param context 上下文
     * @return 打印机对象
     */
    public static synchronized Printer getInstance(Context context) {
        // Creation is lazy and synchronized; only the first caller's context is used and later
        // contexts are ignored.
        if (null == mPrinter) {
            mPrinter = new Printer(context);
        }
        return mPrinter;
    }

    /**
     * 构造函数
     *
     */
    private Printer(Context context) {
        // 获取系统服务
        mContext = context.getApplicationContext();
        // Keeping the application context means the shared instance does not hold on to a caller's
        // Activity. The first attached device accepted by isUsbPrinter is kept, and with none the
        // field stays null; openUSB clears it and scans again.
        mUsbManager = (UsbManager) (mContext.getSystemService(Context.USB_SERVICE));
        for (UsbDevice device : mUsbManager.getDeviceList().values()) {
            if (isUsbPrinter(device)) {
                mUsbDevice = device;
                break;
            }
        }
    }

    /**
     * 关闭打印机资源
     */
    public void close() {
        // closeThreadPool runs only while a connection is open, so closing an already closed
        // printer posts no CLOSE_SOURCE message, while closeUSB always clears the manager and
        // device fields.
        if (null != connection) {
            closeThreadPool();
        }
        closeUSB();
    }

    /**
     * 从usb1中读数据
     *
     * @return 返回读取的字节数
     */
    public synchronized int readData(byte[] bytes, int timeout) {
        if (connection == null) {
            return 0;
        }
        // Reads into the whole buffer from endpoint 1's IN side; bulkTransfer returns the byte
        // count, or a negative value on failure or timeout.
        return connection.bulkTransfer(EP1EndPoint_IN, bytes, bytes.length, timeout);
    }

    /**
     * 写数据到usb1中
     *
     * @param sends   传进来的发送的指令值
     * @param cmdlen  指令长度
     * @param timeout 超时
     * @return 返回写入的字节数
     */
    public synchronized int writeData(byte[] sends, int cmdlen, int timeout) {
        if (connection == null) {
            return 0;
        }
        // Sends the first cmdlen bytes on endpoint 1's OUT side in a single transfer, with none of
        // writePrinter's 16 KB splitting.
        return connection.bulkTransfer(EP1EndPoint_OUT, sends, cmdlen, timeout);
    }

    /**
     * 响应打印机的指令
     *
     * @param sends   传进来的发送的指令值
     * @param cmdlen  指令长度
     * @param timeout 超时
     * @return 返回执行结果
     */
    public synchronized int proResposePrinter(byte[] sends, int cmdlen, int timeout) {
        if (connection == null) {
            return 0;
        }
        // Same transfer, endpoint and return value as writeData.
        return connection.bulkTransfer(EP1EndPoint_OUT, sends, cmdlen, timeout);
    }

    /**
     * 从usb2中读数据
     *
     * @return 返回读取的字节数
     */
    public synchronized int readPrinter(byte[] databuffer, int timeout) {
        if (connection == null) {
            return 0;
        }
        // Endpoint 2 counterpart of readData.
        return connection.bulkTransfer(EP2EndPoint_IN, databuffer, databuffer.length, timeout);
    }

    /**
     * 写数据到usb2中
     *
     * @param src     传进来的发送的指令值
     * @param length  指令长度
     * @param timeout 超时
     * @return 返回写入的字节数
     */
    public synchronized int writePrinter(byte[] src, int length, int timeout) {
        // Returns length on success, -3 at the first failed transfer (earlier chunks have already
        // gone out), and 0 without a connection. length must not exceed src.length.
        int fullPackets = 0, offset = 0;
        if (connection == null) {
            XLog.e(TAG, "connection==null");
            return 0;
        }
        // Example: length 40000 gives fullPackets = 2, so two 16384-byte transfers go out and then a
        // 7232-byte remainder. For an exact multiple of 16384 the remainder array is empty and a
        // zero-length transfer is still sent.
        fullPackets = length / USB_MAX_NUMBER;
        // One buffer is reused for every full chunk, and remain is sized exactly to the tail so
        // its length is what the last transfer sends.
        final byte[] packet = new byte[USB_MAX_NUMBER];
        byte[] remain = new byte[length - fullPackets * USB_MAX_NUMBER];
        if (fullPackets >= 1) {
            for (int x = 0; x <= fullPackets - 1; x++) {
                offset = 0;
                System.arraycopy(src,
                        USB_MAX_NUMBER * x + offset, packet, offset, USB_MAX_NUMBER);
                if (connection.bulkTransfer(EP2EndPoint_OUT, packet, USB_MAX_NUMBER, timeout) < 0) {
                    XLog.e(TAG, "dev at PrinterInstance.java sendBytesData() " +
                            "sendBytesData failed! USBPort 第" + x + "包发送失败");
                    return -3;
                }
                // A 5 ms pause after each full chunk spaces out back-to-back 16 KB transfers.
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            offset = 0;
            System.arraycopy(src,
                    USB_MAX_NUMBER * fullPackets + offset, remain, offset, length - USB_MAX_NUMBER * fullPackets);
            // A failed transfer, a full chunk or this last one, turns the return value into -3.
            if (connection.bulkTransfer(EP2EndPoint_OUT, remain,
                    remain.length, timeout) < 0) {
                XLog.e(TAG, "dev at PrinterInstance.java sendBytesData() " +
                        "sendBytesData failed! USBPort 第" + fullPackets + "包发送失败");
                return -3;
            }
        } else {
            // Below 16384 bytes the caller's array goes out directly in one transfer.
            if (connection.bulkTransfer(EP2EndPoint_OUT, src, length, timeout) < 0) {
                XLog.e(TAG, "dev at PrinterInstance.java sendBytesData() " +
                        "sendBytesData failed! USBPort 第" + fullPackets + "包发送失败");
                return -3;
            }
        }
        return length;
    }

    /**
     * 发送文本数据
     *
     * @param text 按照一定格式输出的文本
     * @return 返回写入的字节数
     */
    public int printText(String text) {
        byte[] textByte;
        int length;
        try {
            // GBK bytes are sent; if the runtime lacks GBK, the platform default charset is used
            // instead. Each transfer gets a 200 ms timeout.
            textByte = text.getBytes("gbk");
            length = textByte.length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            textByte = text.getBytes();
            length = textByte.length;
        }

        return writePrinter(textByte, length, 200);
    }

    /**
     * 设置字体
     *
     * @param isBold      是否加租：0不加粗，1加粗
     * @param widthNum    是否两倍宽的字体,0-7双倍宽度，0-单倍
     * @param heightEx    是否扩展字体,0-7倍高度，0-单倍
     * @param isUnderline 是否下划线：0或1
     * @param isItalic    是否斜体：0或1
     * @return 返回写入的字节数
     */
    public int setFont(int isBold, int widthNum, int heightEx, int isUnderline, int isItalic) {
        // 设置加粗（ESC E n）和下划线（ESC - n），各用自己的指令，GS ! 只设倍宽倍高。
        // ESC/POS 没有斜体指令，isItalic 不发送。Values other than 0 or 1 turn the style off.
        byte[] styleCmd = new byte[]{0x1B, 0x45, (byte) (isBold == 1 ? 1 : 0),
                0x1B, 0x2D, (byte) (isUnderline == 1 ? 1 : 0)};
        writePrinter(styleCmd, styleCmd.length, 100);

        // 设置宽度和高度的倍数
        byte[] sizeCmd = new byte[3];
        // Width goes in the high nibble and height in the low one: widthNum 1 with heightEx 2
        // gives 0x10 | 0x02 = 0x12. A value outside 0..7 leaves its nibble 0.
        byte m = 0;
        if ((widthNum >= 0) && (widthNum <= 7)) {
            m = (byte) (m | (widthNum << 4));
        }
        if ((heightEx >= 0) && (heightEx <= 7)) {
            m = (byte) (m | (heightEx));
        }
        sizeCmd[0] = 0x1D;
        sizeCmd[1] = 0x21;
        sizeCmd[2] = m;
        // Only the size command's write result is returned; the style write's count is not
        // reported.
        return writePrinter(sizeCmd, sizeCmd.length, 100);
    }

    /**
     * 向打印机发送设置指令
     *
     * @param type   指令类型
     * @param params 指令参数
     */
    public void setPrinter(int type, int params) {
        // Each known type fills the first two bytes; any other type leaves them 0, and the three
        // bytes are still sent.
        byte[] cmd = new byte[3];
        switch (type) {
            case 0:
                cmd[0] = 0x1B;
                cmd[1] = 0x4A;
                break;
            case 1:
                cmd[0] = 0x1B;
                cmd[1] = 0x64;
                break;
            case 4:
                cmd[0] = 0x1B;
                cmd[1] = 0x56;
                break;
            case 0x0B:
                cmd[0] = 0x1B;
                cmd[1] = 0x20;
                break;
            case 0x0D:
                cmd[0] = 0x1B;
                cmd[1] = 0x61;
                // 参数超出0-2时取0
                if (params > 2 || params < 0) {
                    params = 0;
                }
                break;
            default:
                break;
        }

        // Only the low 8 bits of params go out, so 300 becomes 44.
        cmd[2] = (byte) params;
        writePrinter(cmd, cmd.length, 100);
    }

    /**
     * 打印条形码
     *
     * @param barcode 条形码参数
     * @return 返回写入的字节数，负为失败
     */
    public int printBarCode(Barcode barcode) {
        // The result follows writePrinter: the byte count, -3, or 0 without a connection.
        return writePrinter(
                barcode.getBarcodeData(),
                barcode.getBarcodeData().length, 200);
    }

    /**
     * 判断是否是该公司的USB打印机
     *
     * @param usbDevice usb设备
     * @return 是或不是
     */
    public static boolean isUsbPrinter(UsbDevice usbDevice) {
        if (null == usbDevice) {
            return false;
        }

        int vid = usbDevice.getVendorId();
        int pid = usbDevice.getProductId();

        // Accepts only an exact match of one listed pair, for example vendor 1155 with product
        // 22304.
        return (SPRTVID1 == vid && SPRTPID1 == pid)
                || (SPRTVID2 == vid && SPRTPID2 == pid)
                || (SPRTVID3 == vid && SPRTPID3 == pid);
    }

    /**
     * The started flag and the start-up command happen only when openUSB succeeds; openUSB's
     * result is returned unchanged.
     */
    public boolean initUSB() {
        boolean opened = openUSB();
        Log.e(TAG, "initUSB = " + opened);
        if (opened) {
            runThreadPool();
        }
        return opened;
    }

    /**
     * 标记服务已启动，并向打印机发送指令
     */
    public void runThreadPool() {
        Log.e("ThreadError", "Thread----------- runThreadPool----");
        isServiceStarted = true;
        XLog.d(TAG, "dev at Printer.java runThreadPool() 启动线程池");
        mHandler.obtainMessage(SUCCESS_TO_INIT_SOURCE).sendToTarget();
        // Goes through the static mPrinter, which is this same instance because the private
        // constructor is reached only from getInstance. Sent on endpoint 2 with a 100 ms timeout.
        mPrinter.writePrinter(new byte[]{0x1d, 0x49, 0x44}, 3, 100);
        Log.d("printdebug", "wirte printer");
    }

    /**
     * 标记服务已停止
     */
    public void closeThreadPool() {
        XLog.d(TAG, "closeThreadPool: 停止所有通信口（USB,NET,BT）的读写线程，数据解析线程");
        // Only clears the flag and posts CLOSE_SOURCE; the USB connection is released separately
        // by closeUSB.
        isServiceStarted = false;
        mHandler.obtainMessage(CLOSE_SOURCE).sendToTarget();
        XLog.d(TAG, "dev at Printer.java closeThreadPool() 关闭线程池");
    }

    /**
     * 打开USB
     *
     * @return 返回是否成功找到打印机
     */
    public boolean openUSB() {
        XLog.d("dev", "如果当前开口，则关闭端口  connection : " + connection);
        // close releases any earlier connection and also nulls mUsbManager and mUsbDevice, which
        // is why both are fetched again below.
        close();

        mUsbManager = (UsbManager) (mContext.getSystemService(Context.USB_SERVICE));
        for (UsbDevice device : mUsbManager.getDeviceList().values()) {
            if (isUsbPrinter(device)) {
                mUsbDevice = device;
                break;
            }
        }
        // mUsbDevice is still null here when the scan found no accepted device, which leads to the
        // no-printer branch.
        if (null != mUsbDevice && null != mUsbManager && isUsbPrinter(mUsbDevice)) {
            try {
                // UsbManager.grantPermission is looked up and called by reflection; any exception
                // from the lookup or the call posts EXCEPTION_PERMISSION and aborts.
                Class<?> aClass = Class.forName("android.hardware.usb.UsbManager");
                Method method = aClass.getMethod("grantPermission", UsbDevice.class);
                method.invoke(mUsbManager, mUsbDevice);
                XLog.d(TAG, "dev at Printer.java openUSB() 申请权限成功");
            } catch (Exception e) {
                e.printStackTrace();
                XLog.e(TAG, "dev at Printer.java openUSB() 申请权限异常：e.getMessage:" + e.getMessage());
                mHandler.obtainMessage(EXCEPTION_PERMISSION).sendToTarget();
                return false;
            }

            // hasPermission confirms the grant, because the reflective call returning normally
            // does not by itself show it.
            boolean granted = mUsbManager.hasPermission(mUsbDevice);
            if (!granted) {
                XLog.e(TAG, "dev at Printer.java openUSB() 申请权限失败");
                mHandler.obtainMessage(FAIL_TO_PERMISSION).sendToTarget();
                return false;
            }

            // 初始化端点,获取端点特征值
            usbInterface = mUsbDevice.getInterface(0);
            connection = mUsbManager.openDevice(mUsbDevice);
            // With force true, claimInterface detaches a kernel driver that holds the interface; a
            // null connection or a failed claim both lead to the failure branch.
            if (connection != null && connection.claimInterface(usbInterface, true)) {
                // Each bulk endpoint is matched by direction and address to one of the four
                // fields; other types and addresses are skipped.
                for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
                    UsbEndpoint ep = usbInterface.getEndpoint(i);
                    if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                        if (ep.getDirection() == UsbConstants.USB_DIR_OUT
                                && ep.getAddress() == NUM_EP2EndPoint_OUT) {
                            EP2EndPoint_OUT = ep;
                        }
                        if (ep.getDirection() == UsbConstants.USB_DIR_IN
                                && ep.getAddress() == NUM_EP2EndPoint_IN) {
                            EP2EndPoint_IN = ep;
                        }
                        if (ep.getDirection() == UsbConstants.USB_DIR_IN
                                && ep.getAddress() == NUM_EP1EndPoint_IN) {
                            EP1EndPoint_IN = ep;
                        }
                        if (ep.getDirection() == UsbConstants.USB_DIR_OUT
                                && ep.getAddress() == NUM_EP1EndPoint_OUT) {
                            EP1EndPoint_OUT = ep;
                        }
                    }
                }
            } else {
                XLog.e(TAG, "dev at Printer.java openUSB() 打开USB失败,connection:" + connection);
                // A connection that opened but could not claim the interface is closed and
                // cleared, so the transfer methods keep returning 0.
                if (connection != null) {
                    connection.close();
                    connection = null;
                }
                mHandler.obtainMessage(FAIL_TO_OPEN_USB).sendToTarget();
                return false;
            }

            mHandler.obtainMessage(SUCCESS_TO_OPEN_USB).sendToTarget();
        } else {
            XLog.d(TAG, "dev at Printer.java openUSB() 没有找到打印机");
            mHandler.obtainMessage(MESSAGE_NO_PRINTER).sendToTarget();
            return false;
        }
        return true;
    }

    /**
     * 关闭USB
     */
    public void closeUSB() {
        // The device and manager are cleared every time; the interface and endpoints are released
        // and nulled only when a connection exists.
        mUsbManager = null;
        mUsbDevice = null;
        if (connection != null) {
            connection.releaseInterface(usbInterface);
            connection.close();
            connection = null;
            usbInterface = null;
            EP1EndPoint_IN = null;
            EP1EndPoint_OUT = null;
            EP2EndPoint_IN = null;
            EP2EndPoint_OUT = null;
            XLog.d(TAG, "dev at Printer.java closeUSB() 关闭u口");
        }
    }
}
