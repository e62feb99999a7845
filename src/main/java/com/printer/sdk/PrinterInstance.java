/*
 * Wraps one printer connection (AIDL service, Bluetooth, serial, Wi-Fi or USB) in a process-wide
 * singleton and turns high-level calls into ESC/POS byte commands or TSPL-style text commands.
 * Each getPrinterInstance overload builds an instance only when mPrinter is null, and its
 * constructor stores the chosen port in the static myPrinterPort. openConnection must succeed
 * before anything is printed, and a failed open or a closeConnection clears mPrinter so the next
 * getPrinterInstance call builds a fresh port. Text commands pass through printText, which encodes
 * them with charsetName, and every command byte goes out through sendBytesData, which splits data
 * per port type and returns the byte count or -1, -2 or -3. Most TSPL-suffixed methods check
 * arguments against paperWidthTSPL and paperHeightTSPL and turn -1 and -3 into exceptions, while
 * status queries first drain stale input with read, then send a query and poll for the reply.
 */
package com.printer.sdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.os.Handler;

import com.printer.sdk.LabelPrint.FontSize;
import com.printer.sdk.PrinterConstants.LableFontSize;
import com.printer.sdk.PrinterConstants.LablePaperType;
import com.printer.sdk.PrinterConstants.PAlign;
import com.printer.sdk.PrinterConstants.PBarcodeType;
import com.printer.sdk.PrinterConstants.PRotate;
import com.printer.sdk.PrinterConstants.TwoDarCodeType;
import com.printer.sdk.aidl.AIDLPort;
import com.printer.sdk.application.MyApplication;
import com.printer.sdk.bluetooth.BluetoothPort;
import com.printer.sdk.exception.ParameterErrorException;
import com.printer.sdk.exception.PrinterPortNullException;
import com.printer.sdk.exception.ReadException;
import com.printer.sdk.exception.WriteException;
import com.printer.sdk.listener.OnPrintListener;
import com.printer.sdk.serial.SerialPort;
import com.printer.sdk.usb.USBPort;
import com.printer.sdk.utils.Utils;
import com.printer.sdk.utils.XLog;
import com.printer.sdk.wifi.WiFiPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

public class PrinterInstance {
	/**
	 * Shared singleton. Once it is set, every getPrinterInstance overload returns it unchanged
	 * whatever arguments it gets, so switching to another port needs closeConnection, or a failed
	 * openConnection, first.
	 */
	public static PrinterInstance mPrinter = null;
	/**
	 * Static, so every constructor, including the public serial one, replaces the port used by all
	 * instances. Every send, read and AIDL wrapper checks it for null before use.
	 */
	private static BasePrinterPort myPrinterPort;
	private static final String TAG = "PrinterInstance";
	
	/**
	 * Ticket paper width in dots, set by setPaperWidth or by pageSetup (384, 576 or 724).
	 * drawLine, drawBorder and the area drawText clamp their right edge to it.
	 */
	int paperWidth = 576;
	/**
	 * Thickness of the last box drawn by drawBorder or drawBorderTSPL. The area text methods pull
	 * their right edge in by this amount so the text stays inside that border.
	 */
	int mLineWidth = 0;
	/**
	 * Label bounds in dots used by the TSPL range checks. pageSetupTSPL replaces the width with
	 * 448, 640 or 800, while the height changes only through setPaperHeightTSPL.
	 */
	int paperWidthTSPL = 440;
	int paperHeightTSPL = 1500;
	private MyApplication myApplication;

	/**
	 * Encoding used by printText, by drawGraphic(x, y, bitmap) and by the ESC/POS drawQrCode.
	 * setCharsetNameTSPL limits it to four names, while setCharsetName accepts any name.
	 */
	private String charsetName="gbk";
	/**
	 * AIDL服务方式
	 */
	private PrinterInstance(){
		XLog.setLEVEL(XLog.VERBOSE); //输出日志等级.设置为输出全部日志
		myApplication = MyApplication.getApplication();
		myPrinterPort = new AIDLPort(myApplication);
	}
	
	
	/**
	 * 获取PrinterInstance实例
	 * @return PrinterInstance
	 */
	public static synchronized PrinterInstance getPrinterInstance(){
		// With no arguments this builds the AIDL-backed instance; if an instance for another port
		// type already exists, that instance is returned instead.
		if(mPrinter==null){
			mPrinter = new PrinterInstance();
		}
		return mPrinter;
	}
	
	/**
	 * 蓝牙通信方式
	 * @param device
	 * @param handler
	 */
	private PrinterInstance(BluetoothDevice device, Handler handler){
		XLog.setLEVEL(XLog.VERBOSE); //输出日志等级.设置为输出全部日志
		myPrinterPort = new BluetoothPort(device, handler);
	}
	/**
	 * 获取PrinterInstance实例
	 * @param device
	 * @param handler
	 * @return
	 */
	public static synchronized PrinterInstance getPrinterInstance(BluetoothDevice device, Handler handler){
		if(mPrinter==null){
			mPrinter = new PrinterInstance(device, handler);
		}
		return mPrinter;
	}
	
	
	/**
	 * 串口通信方式
	 * @param device
	 * @param baudrate
	 * @param stopBits
	 * @param flags
	 * @param handler
	 */
	public PrinterInstance(File device, int baudrate, int stopBits, int flags, Handler handler){
		XLog.setLEVEL(XLog.VERBOSE); //输出日志等级.设置为输出全部日志
		try {
			// The arguments are passed as (device, baudrate, flags, stopBits, handler), which is a
			// different order from this constructor's own parameters.
			myPrinterPort = new SerialPort( device, baudrate, flags, stopBits, handler);
		} catch (Exception e) {
			e.printStackTrace();
			myPrinterPort = null;
		}
	}
	/**
	 * 获取PrinterInstance实例
	 * @param device
	 * @param baudrate
	 * @param stopBits
	 * @param flags
	 * @param handler
	 * @return
	 */
	public static synchronized PrinterInstance getPrinterInstance(File device, int baudrate, int stopBits, int flags, Handler handler){
		// The serial constructor catches setup failures and leaves myPrinterPort null, so
		// openConnection on the returned instance then reports false.
		if(mPrinter==null){
			mPrinter = new PrinterInstance(device, baudrate, stopBits, flags, handler);
		}
		return mPrinter;
	}
	
	
	/**
	 * WIFI通信方式
	 * @param address
	 * @param port
	 * @param handler
	 */
	private PrinterInstance(String address, int port, Handler handler){
		XLog.setLEVEL(XLog.VERBOSE); //输出日志等级.设置为输出全部日志
		myPrinterPort = new WiFiPort(address, port, handler);
	}
	/**
	 * 获取PrinterInstance实例
	 * @param address
	 * @param port
	 * @param handler
	 * @return
	 */
	public static synchronized PrinterInstance getPrinterInstance(String address, int port, Handler handler){
		if (mPrinter==null) {
			mPrinter = new PrinterInstance(address, port, handler);
		}
		return mPrinter;
	}
	
	
	/**
	 * USB通信方式
	 * @param context
	 * @param usbDevice
	 * @param handler
	 */
	private PrinterInstance(Context context,UsbDevice usbDevice,Handler handler){
		XLog.setLEVEL(XLog.VERBOSE); //输出日志等级.设置为输出全部日志
		myPrinterPort= new USBPort(context, usbDevice, handler);
	}
	/**
	 * 获取PrinterInstance实例
	 * @param context
	 * @param usbDevice
	 * @param handler
	 * @return
	 */
	public static synchronized PrinterInstance getPrinterInstance(Context context,UsbDevice usbDevice, Handler handler){
		if(mPrinter==null){
			mPrinter = new PrinterInstance(context,usbDevice,handler);
		}
		return mPrinter;
	}
	
	/**
	 * 打开连接
	 * @return true是打开连接成功，false是打开连接失败
	 */
	public boolean openConnection(){
		XLog.d(TAG, "jdoe at PrinterInstance.java openConnection()  ----begin");
		if(myPrinterPort == null){
			XLog.e(TAG, "jdoe at PrinterInstance.java openConnection() no init the printer and myPrinterPort is null");
			return false;
		}
		// mPrinter is cleared only on failure, which lets a later getPrinterInstance call retry
		// with new arguments. The static port field keeps the failed port until another
		// constructor runs.
		boolean openSucc = myPrinterPort.open();
		if(!openSucc){
			mPrinter = null;
		}
		XLog.e(TAG, "jdoe at PrinterInstance.java openConnection() ----end");
		return openSucc;
	}
	
	/**
	 * 关闭连接
	 */
	public void closeConnection(){
		if(myPrinterPort == null){
			XLog.e("printer", "close failed! myPrinterPort is null");
		}else{
			myPrinterPort.close();
		}
		// mPrinter is cleared even when there was no port, so the next getPrinterInstance call
		// builds a new instance and a new port.
		mPrinter = null;
	}
	
	/**
	 * 设置AIDL是否已打开可打印
	 * @param able
	 */
	public void isSetAble(boolean able) {
		// Each AIDL wrapper below does nothing when the port is missing or is not an AIDLPort. In
		// that case the getters return false, an empty string or a diagnostic string instead.
		if(myPrinterPort == null){
			return;
		}
		if(myPrinterPort instanceof AIDLPort){
			((AIDLPort) myPrinterPort).isSetAble(able);
		}
	}
	
	/**
	 * 设置AIDL是否准备接受数据
	 * @param able
	 */
	public void setPrintable(boolean able) {
		if(myPrinterPort == null){
			return;
		}
		if(myPrinterPort instanceof AIDLPort){
			((AIDLPort) myPrinterPort).setPrintable(able);
		}
	}
	
	
	/**
	 * 设置AIDL是否已准备追加可被服务端取走
	 * @param able
	 */
	public void setAppendAble(boolean able) {
		if(myPrinterPort == null){
			return;
		}
		if(myPrinterPort instanceof AIDLPort){
			((AIDLPort) myPrinterPort).setAppendAble(able);
		}
	}
	
	
	/**
	 * 获取AIDL是否已打开可打印
	 */
	public boolean getSetable() {
		if(myPrinterPort == null){
			return false;
		}
		if(myPrinterPort instanceof AIDLPort){
			return ((AIDLPort)myPrinterPort).getSetAble();
		}
		return false;
		
	}
	
	/**
	 * 获取AIDL是否准备接受数据
	 * @return
	 */
	public boolean getPrintable() {
		if(myPrinterPort == null){
			return false;
		}
		if(myPrinterPort instanceof AIDLPort){
			return ((AIDLPort)myPrinterPort).getPrintAble();
		}
		return false;
		
	}
	
	
	/**
	 * 获取AIDL是否准备可被追加
	 * @return
	 */
	public boolean getAppendAble() {
		if(myPrinterPort == null){
			return false;
		}
		if(myPrinterPort instanceof AIDLPort){
			return ((AIDLPort)myPrinterPort).getAppendAble();
		}
		return false;
	}
	
	/**
	 * 设置AIDL打印监听
	 * @param listener
	 */
	public void setOnPrintListener(OnPrintListener listener) {
		if(myPrinterPort == null){
			return;
		}
		if(myPrinterPort instanceof AIDLPort){
			((AIDLPort)myPrinterPort).setOnPrintListener(listener);
		}
		
	}
	
	
	
	/**
	 * 判断是不是安装了新版本打印服务
	 * @return
	 */
	public boolean isNewApk() {
		if(myPrinterPort == null){
			return false;
		}
		if(myPrinterPort instanceof AIDLPort){
			return ((AIDLPort)myPrinterPort).isNewApk();
		}
		return false;
	}

	/**
	 * 结束AIDL连接
	 */
	public void endAidl() {
		if(myPrinterPort == null){
			return;
		}
		if(myPrinterPort instanceof AIDLPort){
			((AIDLPort) myPrinterPort).endAIDL();
		}
	}

	/**
	 * 打印前处理（仅AIDL）
	 * @return -101端口为空，-102端口类型不对
	 */
	public int doBeforePrint() {
		// Returns -101 for a missing port and -102 for a port that is not AIDL; any other value
		// comes from the AIDL port itself. doAfterPrint and the doOnReceiveParserdata overloads
		// use the same two codes.
		if(myPrinterPort == null){
			XLog.i("", "PrinterInstance.java doBeforePrint() myPrinterPort == null");
			return -101;
		}
		if(!(myPrinterPort instanceof AIDLPort)){
			XLog.i("", "PrinterInstance.java doBeforePrint() !(myPrinterPort instanceof AIDLPort)");
			return -102;
		}
		return ((AIDLPort) myPrinterPort).doBeforePrint();
	}

	/**
	 * 打印后处理（仅AIDL）
	 * @return -101端口为空，-102端口类型不对
	 */
	public int doAfterPrint() {
		if(myPrinterPort == null){
			XLog.i("", "PrinterInstance.java doAfterPrint() myPrinterPort == null");
			return -101;
		}
		if(!(myPrinterPort instanceof AIDLPort)){
			XLog.i("", "PrinterInstance.java doAfterPrint() !(myPrinterPort instanceof AIDLPort)");
			return -102;
		}
		return ((AIDLPort) myPrinterPort).doAfterPrint();
	}

	/**
	 * Forwards received data of the given type to the AIDL port. The three overloads differ only
	 * in taking one array, a list of arrays, or an array with an explicit length.
	 */
	public int doOnReceiveParserdata(int type, byte[] data) {
		if(myPrinterPort == null){
			XLog.i("", "PrinterInstance.java doOnReceiveParserdata() myPrinterPort == null");
			return -101;
		}
		if(!(myPrinterPort instanceof AIDLPort)){
			XLog.i("", "PrinterInstance.java doOnReceiveParserdata() !(myPrinterPort instanceof AIDLPort)");
			return -102;
		}
		return ((AIDLPort) myPrinterPort).doOnReceiveParserdata(type, data);
	}

	public int doOnReceiveParserdata(int type, List<byte[]> dataList) {
		if(myPrinterPort == null){
			XLog.i("", "PrinterInstance.java doOnReceiveParserdata() myPrinterPort == null");
			return -101;
		}
		if(!(myPrinterPort instanceof AIDLPort)){
			XLog.i("", "PrinterInstance.java doOnReceiveParserdata() !(myPrinterPort instanceof AIDLPort)");
			return -102;
		}
		return ((AIDLPort) myPrinterPort).doOnReceiveParserdata(type, dataList);
	}

	public int doOnReceiveParserdata(int type, byte[] data, int length) {
		if(myPrinterPort == null){
			XLog.i("", "PrinterInstance.java doOnReceiveParserdata() myPrinterPort == null");
			return -101;
		}
		if(!(myPrinterPort instanceof AIDLPort)){
			XLog.i("", "PrinterInstance.java doOnReceiveParserdata() !(myPrinterPort instanceof AIDLPort)");
			return -102;
		}
		return ((AIDLPort) myPrinterPort).doOnReceiveParserdata(type, data, length);
	}
	
	
	public int printSelfCheckingPage(){
		// Returns the sendBytesData result: 7, the command length, on success, -1 without a port,
		// and -3 when the write fails.
		return sendBytesData(new byte[]{0x1D, 0x28, 0x41, 0x02, 0x00, 0x00, 0x02});
	}
	
	/**
	 * 获取服务版本号
	 * @return
	 */
	public String getServiceVersion() {
		if(myPrinterPort == null){
			return "";
		}
		if(myPrinterPort instanceof AIDLPort){
			return ((AIDLPort)myPrinterPort).getServiceVersion();
		}
		return "";
	}
	
	
	
	
	/**
	 * 获取纸张宽度
	 * @return
	 */
	public int getPaperWidth() {
		return paperWidth;
	}
	
	
	/**
	 * 设置打印内容之后外接钱箱的启动
	 * @param content: 打印内容
	 * @param cash: 是否外接钱箱的启动
	 */
	public void openCashbox(boolean content, boolean cash) {
		if (content) {
			sendBytesData(new byte[0]);
		}
		if (cash) {
			// The fixed five-byte cash drawer command is sent only when cash is true.
			sendBytesData(new byte[]{0x1B, 0x70, 0x00, 0x19, (byte) 0xFA});
		}
	}
	/**
	 * 发送状态查询指令并读取打印机返回的最后一个字节
	 * @return 返回字节，-1读取失败，-2发送失败
	 */
	public byte getDatas(int statusType){
		XLog.d(TAG, "jdoe at PrinterInstance.java getData() ----begin");
		// Returns the last byte of the first non-empty reply, so only one status byte reaches the
		// caller even when stale bytes arrive ahead of it. -2 means all three sends failed. -1
		// means the sends went through but no reply came, or the wait was interrupted.
		int sendLength = -1;
		int readLength = -1;
		// The third byte selects the kind of status: statusType 1-4 is copied in, and any other
		// value leaves 0.
		byte[] searchStatusCommand = new byte[]{0x10,0x04,0x00};
		try {
			switch (statusType) {
			case 1:
				searchStatusCommand[2] = 1;
				break;
			case 2:
				searchStatusCommand[2] = 2;
				break;
			case 3:
				searchStatusCommand[2] = 3;
				break;
			case 4:
				searchStatusCommand[2] = 4;
				break;
			default:
				break;
			}
			// Up to three send attempts are made. After a successful send the reply is polled up
			// to ten times, 50 ms apart (about 500 ms), and the command is sent again only if
			// every poll was empty. The worst case is three sends and about 1.5 s of waiting.
			for (int sendCount = 0; sendCount < 3; sendCount++) {
				sendLength = sendBytesData(searchStatusCommand);
				if (sendLength <= 0) {
					if (sendCount == 2) {
						XLog.e(TAG, "jdoe at PrinterInstance.java getData()多次发送失败，sendLength<=0");
						return -2;
					}
					XLog.e(TAG, "jdoe at PrinterInstance.java getData() 第"+sendCount+""+statusType+"失败，重新发送");
					Thread.sleep(50);
				} else {
					for(int checkCount = 0; checkCount < 10; checkCount++) {
						byte[] originReadBytes = new byte[1024];
						readLength = read(originReadBytes);
						XLog.d("", "jdoe at PrinterInstance.java getData() 第"+checkCount+"次读取到的数据长度："+readLength);
						if(readLength <= 0){
							Thread.sleep(50);
						} else {
							// Only the bytes actually read are copied, so the last index is
							// readLength-1; for a 3-byte reply the returned value is
							// pReadBytes[2].
							byte[] pReadBytes = new byte[readLength];
							System.arraycopy(originReadBytes, 0, pReadBytes, 0, readLength);
							XLog.d("", pReadBytes[readLength-1]+"");
							return pReadBytes[readLength-1];
						}
					}
					if (readLength <= 0) {
						if (sendCount == 2) {
							XLog.e(TAG, "jdoe at PrinterInstance.java getData() 多次发送成功，但未正常读取到返回，通信异常");
							return -1;
						}
						XLog.e(TAG, "jdoe at PrinterInstance.java getData() 第"+sendCount+"次发送成功后，10次都未接收到打印机返回，readLength<=0，重新发送");
					}
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			XLog.e(TAG, "jdoe at PrinterInstance.java getDatas() Exception! e.getMessage()=" + e.getMessage());
			return -1;
		}
		XLog.d(TAG, "jdoe at PrinterInstance.java getData() ----begin");
		return -1;
	}
	
	/**
	 * 设置纸张宽度
	 * @param paperWidth  纸张宽度
	 */
	public void setPaperWidth(int paperWidth) {
		this.paperWidth = paperWidth;
	}

	
	
	/**
	 * 按标准ESCPOS打印命令 设置字体大小和类型
	 * 
	 * @param fontType
	 *            字体类型 0或1
	 * @param width
	 *            字体宽度倍数 0-7
	 * @param height
	 *            字体高度倍数 0-7
	 * @param bold
	 *            是否加粗 0或1
	 * @param underline
	 *            是否下划线 0或1
	 */
	public void setFont(int fontType, int width, int height, int bold,
			int underline) {

		// Packs one mode byte with fontType in bit 0, bold in bit 3 and underline in bit 7, each
		// forced to 0 unless it is 0 or 1. Example: fontType 1, bold 1 and underline 0 give 0x01 |
		// 0x08 = 0x09.
		byte bte = (byte) ((fontType == 0 || fontType == 1 ? fontType : 0)
				| (bold == 0 || bold == 1 ? bold : 0) << 3
				| (underline == 0 || underline == 1 ? underline : 0) << 7);
		byte[] formatSet = new byte[] { 0x1b, 0x21, bte };
		sendBytesData(formatSet);

		int widthScale = width;
		int heightScale = height;
		// Scale factors outside 0-7 fall back to 0 before packing.
		if (widthScale < 0 || widthScale > 7) {
			widthScale = 0;
		}
		if (heightScale < 0 || heightScale > 7) {
			heightScale = 0;
		}
		// Width goes in the high nibble and height in the low nibble, so width 2 and height 1 give
		// 0x20 | 0x01 = 0x21.
		widthScale = widthScale << 4;
		byte val = 0x00;
		val = (byte) (widthScale | heightScale);

		byte[] set = new byte[] { 0x1D, 0x21, val };
		sendBytesData(set);
	}

	public void blackLableFind() {
		sendBytesData(new byte[]{0x1D, 0x0C});
	}

	public void initPrinter() {
		 sendBytesData(new byte[]{0x1B, 0x40});
	}

	public void selectCodePageTSPL(int page) {
		// Negative pages throw. The listed code pages are sent as given, and any other
		// non-negative page is replaced by 437.
		if (page < 0) {
			throw new ParameterErrorException("");
		}
		switch (page) {
			case 437:
			case 850:
			case 852:
			case 860:
			case 863:
			case 865:
			case 1250:
			case 1252:
			case 1253:
			case 1254:
				int info = printText("CODEPAGE " + page + "\r\n");
				if (info == -1) {
					throw new PrinterPortNullException("");
				}
				if (info == -3) {
					throw new WriteException("");
				}
				break;
			default:
				page=437;
				int defaultInfo = printText("CODEPAGE " + page + "\r\n");
				if (defaultInfo == -1) {
					throw new PrinterPortNullException("");
				}
				if (defaultInfo == -3) {
					throw new WriteException("");
				}
				break;
		}
	}

	/**
	 * 打印纸自检  
	 */
	public void  printSelfTestTSPL(){
		int info = printText("SELFTEST\r\n");
		if(info == -1){
			throw new PrinterPortNullException("");
		}
		if(info == -3){
			throw new WriteException("");
		}
	}

	/**
	 * 下载字符串数据到打印机 TSPL
	 * 
	 * @param text 需要下载的字符串数据
	 */
	public void sendStrToPrinterTSPL(String text){
		// Empty text throws here, so the -2 that sendBytesData returns for empty data never
		// silently passes through this method.
		if(text.equals("")){
			throw new ParameterErrorException("");
		}
		int info = printText(text);
		if(info == -1){
			throw new PrinterPortNullException("");
		}
		if(info == -3){
			throw new WriteException("");
		}
	}

	/**
	 * TSPL查询打印机当前状态
	 * @return 状态值
	 */
	public int getPrinterStatusTSPL(){

		// Drains up to 20 pending bytes so that an earlier reply is not mistaken for the answer to
		// this status query.
		read(new byte[20]);

		byte[] sendBytes = new byte[]{0x1B, 0x21, 0x3F};
		int sendLength = sendBytesData(sendBytes);

		XLog.i(TAG, "向打印机写入数据的长度：" + sendLength);
		// Port errors become exceptions here rather than return codes: -1 means there is no port
		// and -3 means the write failed.
		if (sendLength == -1) {
			throw new PrinterPortNullException("");
		}
		if (sendLength == -3) {
			throw new WriteException("");
		}
		// Gives the printer 100 ms to answer before the first read.
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		int readlen = -1;
		byte[] reply = new byte[16];
		// Up to three reads are made, and the loop stops early only on a reply of exactly one
		// byte. Only a final -1 throws, so other short or empty reads still reach the decoding
		// below, which uses whatever is in reply[0].
		for (int i = 0; i < 3; i++) {
			readlen = read(reply);
			if(readlen == 1){
				break;
			}
		}
		if (readlen == -1) {
			throw new ReadException("");
		}

		int value = 0;
		byte statusFlg = reply[0];
		XLog.i(TAG, "" + Utils.bytesToHexString(new byte[]{statusFlg}, 1));
		XLog.i(TAG, "查询到的byte值---------------------------------------------------------------------------++" + statusFlg);
		XLog.i(TAG, "" + Utils.bytesToHexString(reply, 16));
		// Maps the status byte to 0, to -2 for byte 0xC1 (-63 signed), to -1 for 0x84 (-124
		// signed), or to -3 for any other byte.
		switch (statusFlg) {
			case (0):
				value = 0;
				break;
			case (-63):// C1
				value = -2;
				break;
			case (-124)://84
				value = -1;
				break;
			default:
				value = -3;
				break;
		}
		return value;
	}

	/**
	 * 获取标签机型号名字 TSPL
	 */
	public String getPrinterNameTSPL(){
		// Same drain, 100 ms wait and three-read pattern as getPrinterStatusTSPL, except that any
		// positive length ends the loop.
		read(new byte[20]);

		String name = null;
		int info = printText("~!T\r\n");
		if(info == -1){
			throw new PrinterPortNullException("");
		}
		if(info == -3){
			throw new WriteException("");
		}

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		int readlen = -1;
		byte[] reply = new byte[16];
		for (int i = 0; i < 3; i++) {
			readlen = read(reply);
			if(readlen > 0){
				break;
			}
		}
		if (readlen == -1) {
			throw new ReadException("");
		}



		try {
			// All 16 bytes of reply are decoded, including any unused zero bytes after a shorter
			// answer.
			byte[] utf8Bytes = new String(reply).getBytes("utf-8");
			name=new String(utf8Bytes,"ascii");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			XLog.i(TAG, "返回的打印机的型号的字符串----------------------------------："+name);
		}
		return name;
	}

	/**
	 * 打印标签, count copies at a time, and pageNum pages are printed
	 * 
	 * @param pageNum
	 *            the label number is printed
	 * @param count
	 *            the number of copies that are printed each time
	 */
	public void printTSPL(int pageNum, int count) {
		// pageNum must be 1-65535 and count must be at least 0. The command text itself comes from
		// LabelPrint.label_printTSPL.
		if(pageNum <1  || count <0 || pageNum > 65535){
			throw new ParameterErrorException("");
		}

		int info = printText(LabelPrint.label_printTSPL(pageNum,count));

		if(info == -1){
			throw new PrinterPortNullException("");
		}
		if(info == -3){
			throw new WriteException("");
		}
	}


	/**
	 * 设置页面大小TSPL
	 *
	 * @param type 页面尺寸类型
	 * @param paperWidth 页面宽度dot
	 * @param paperheight 页面高度dot
	 */
	public void pageSetupTSPL(int type,int paperWidth,int paperheight){
		// type selects a width class: 0 allows up to 448 dots, 1 up to 640 and 2 up to 816. The
		// stored paperWidthTSPL becomes the class width (448, 640 or 800), not the requested
		// width, while the command sent uses the requested width and height. Example: type 1,
		// width 600 and height 400 store 640 and send a 600 by 400 page.
		if (type<0 || type>2 ||  paperWidth <0 || paperWidth == 0 || paperheight < 0 || paperheight == 0){
			throw new ParameterErrorException("");
		}
		switch (type) {
			case 0:
				if (paperWidth > 448) {
					throw new ParameterErrorException("");
				} else {
					setPaperWidthTSPL(448);
				}
				break;
			case 1:
				if (paperWidth > 640) {
					throw new ParameterErrorException("");
				} else {
					setPaperWidthTSPL(640);
				}
				break;
			case 2:
				if (paperWidth > 816) {
					throw new ParameterErrorException("");
				} else {
					setPaperWidthTSPL(800);
				}
				break;
		}


		int info = printText(LabelPrint.label_set_pageTSPL(paperWidth,paperheight));
		if(info == -1){
			throw new PrinterPortNullException("");
		}
		if(info == -3){
			throw new WriteException("");
		}
	}

	/**
	 * 设置标签边距大小TSPL
	 *
	 * @param startX 水平起始位置
	 * @param startY 垂直起始位置
	 */
	public void setLabelReferenceTSPL(int startX,int startY){


		// startX and startY are in units of 8 dots and are multiplied by 8 when sent. With the
		// default 440 by 1500 label, startX must be below 55 and startY below 187, and startX 3
		// sends REFERENCE 24,...
		if (startX < 0 || startX >= paperWidthTSPL / 8 ||
				startY < 0 || startY >= paperHeightTSPL / 8) {
			throw new ParameterErrorException("");
		}

		int info = printText("REFERENCE " + startX * 8 + "," + startY * 8 +"\r\n");
		if(info == -1){
			throw new PrinterPortNullException("");
		}
		if(info == -3){
			throw new WriteException("");
		}
	}

	/**
	 * 设置间隙大小TSPL
	 *
	 * @param gap 间隙mm
	 * @param gapOffset  间隙偏移
	 */
	public void setGAPTSPL(int gap, int gapOffset) {
		// gap is limited to 0-25, and gapOffset to paperHeightTSPL/8, which is 187 with the
		// default height. Both values are sent with a mm unit.
		if (gap <0 || gap >25 ||
				gapOffset <0 || gapOffset > paperHeightTSPL /8) {
			throw new ParameterErrorException("");
		}
			int info = printText("GAP "+gap+" mm,"+gapOffset+" mm\r\n");
			if(info == -1){
				throw new PrinterPortNullException("");
			}
			if(info == -3){
				throw new WriteException("");
			}
		XLog.i(TAG, ""+gap+""+gapOffset);
	}

	/**
	 * TSPL蜂鸣器
	 *
	 * @param level 等级 1-9
	 * @param interval 间隔 1-4095
	 */
	public void beepTSPL(int level, int interval) {
		// level must be 1-9 and interval 1-4095 before the SOUND command is built.
		if (level < 1 || level > 9 || interval < 1 || interval > 4095) {
			throw new ParameterErrorException("");
		}
		int info = printText("SOUND " + level + "," + interval + "\r\n");
		if(info == -1){
			throw new PrinterPortNullException("");
		}
		if(info == -3){
			throw new WriteException("");
		}
	}

	/**
	 * TSPL开启钱箱
	 *
	 * @param a  脉冲启动
	 * @param b  脉冲启动
	 */
	public void openCashBoxTSPL(int a, int b) {
		// Both pulse values must fit in one unsigned byte (0-255).
		if (a <0 || a > 255 || b <0 || b >255) {
			throw new ParameterErrorException("");
		}
		int info = printText("CASHDRAWER 0,"+a+","+b+"\r\n");

		if(info == -1){
			throw new PrinterPortNullException("");
		}
		if(info == -3){
			throw new WriteException("");
		}
	}

	/**
	 * 退纸或进纸 TSPL
	 * @param direction true退纸，false进纸
	 * @param length  退纸长度
	 */
	public void setPaperbackOrPaperFeedTSPL(boolean direction, int length) {
		// length must be 1-1000 even though only BACKFEED uses it; the feed direction sends
		// FORMFEED without a length.
		if(length > 1000 || length < 1){
			throw new ParameterErrorException("");
		}
		if (direction) {
			int info = printText("BACKFEED " + length + "\r\n");
			if(info == -1){
				throw new PrinterPortNullException("");
			}
			if(info == -3){
				throw new WriteException("");
			}
		}else{
			int info = printText("FORMFEED\r\n");
			if(info == -1){
				throw new PrinterPortNullException("");
			}
			if(info == -3){
				throw new WriteException("");
			}
		}
	}


	/**
	 * 设置页面大小
	 * 
	 * @param pageSize
	 *            页面尺寸类型
	 * @param width
	 *            页面宽度
	 * @param height
	 *            页面高度
	 */
	public void pageSetup(LablePaperType pageSize, int width, int height) {

		// Only the stored ticket width changes here; the page command itself is built from width
		// and height.
		switch (pageSize) {
		case Size_58mm:
			setPaperWidth(384);
			break;
		case Size_80mm:
			setPaperWidth(576);
			break;
		case Size_100mm:
			setPaperWidth(724);
			break;

		default:
			break;
		}

		String pageStr = LabelPrint.label_set_page(width, height, 0);
		printText(pageStr);
	}

	/**
	 * @param x
	 *            水平起始坐标
	 * @param y
	 *            垂直起始坐标
	 * @param text
	 *            要打印的字符串数据
	 * @param fontSize
	 *            字体尺寸
	 * @param rotate
	 *            旋转角度
	 * @param yHeight
	 *            行高
	 * @param reverse
	 *            反转0-1
	 * @param bold
	 *            加粗 0-2，其他值按0处理
	 */
	public void drawText(int x, int y, String text, LableFontSize fontSize,
			PRotate rotate, int yHeight, int reverse, int bold) {
		FontSize fs = new FontSize();
		fs.getFontAndSize(fontSize);
		// FontSize turns the enum into the font and size pair the label command takes, and a bold
		// value outside 0-2 is sent as 0.
		String txtCmd = LabelPrint.label_put_text(x, y, text, fs.getFont(), fs.getSize(), rotate, yHeight, bold >= 0 && bold <= 2 ? bold : 0, reverse);
		printText(txtCmd);
	}
	
	/**
	 * 绘制条形码
	 * @param x 水平起始坐标
	 * @param y 垂直起始坐标
	 * @param barcode 条码数据字串
	 * @param barcodeType 条码类型
	 * @param lineWidth 窄条尺寸
	 * @param lineHeight 条码高度
	 * @param orientation 旋转角度
	 */
	public void drawBarCode(int x, int y, String barcode,PBarcodeType barcodeType, int lineWidth, int lineHeight, PRotate orientation){
		// Negative coordinates, a negative width, a non-positive height or a null barcode are
		// logged and ignored rather than thrown, unlike the TSPL variants.
		if(!(x>=0 && y>=0 && barcode!=null && barcode!="" && lineWidth>=0 && lineHeight>0)){
			XLog.e(TAG, "jdoe at PrinterInstance.java drawBarCode()参数异常");
			return;
		}
		
		// Any type not listed, including CODE128, keeps the name 128.
		String barcodeName = "128";
		switch (barcodeType) {
		case UPC_A:
			barcodeName = "UPCA";
			break;
		case JAN8_EAN8:
			barcodeName = "EAN8";
			break;
		case JAN3_EAN13:
			barcodeName = "EAN13";
			break;
		case CODE39:
			barcodeName = "39";
			break;
		case CODE93:
			barcodeName = "93";
			break;
		case CODABAR:
			barcodeName = "CODABAR";
			break;
		default:
			break;
		}
		
		// Orientation collapses to 0 for Rotate_0 and to 1 for every other rotation.
		printText(LabelPrint.label_put_barcode(x, y, barcode, barcodeName, orientation==PRotate.Rotate_0?0:1, lineWidth, lineHeight));
	}
	
	/**
	 * 打印横线
	 * 
	 * @param filledBitsPerLine
	 *            横线长度（点），按8对齐
	 * @param lineCount
	 *            重复行数
	 * @param reverse
	 *            是否反白
	 * @param lineStyle
	 *            线型，8为间隔填充
	 */
	public int printhorizontalLine(int filledBitsPerLine, int lineCount, boolean reverse, int lineStyle){
		// Length is rounded down to whole bytes, so 100 dots becomes 96, which is 12 bytes.
		if(filledBitsPerLine % 8 !=0){
			filledBitsPerLine = (filledBitsPerLine / 8) * 8;
		}
		
		XLog.i(TAG, "lineLength:" + filledBitsPerLine);
		int lineLengthbyteConuts = filledBitsPerLine / 8;
		XLog.i(TAG, "lineLengthbyteConuts:" + lineLengthbyteConuts);
		// Each row is a 0x16 byte, a count byte, the fill bytes and a closing 0x15 0x01. So 12
		// fill bytes make a 16-byte row, and lineCount 3 gives 48 bytes in total.
		int singleCmdBytesLength =4 + lineLengthbyteConuts;
		byte[] singleCmdByte = new byte[singleCmdBytesLength];
		byte[] totalCmdByte = new byte[singleCmdBytesLength * lineCount];
		singleCmdByte[0] = 0x16;
		singleCmdByte[1] = (byte) lineLengthbyteConuts;
		int singleCmdByteIndex=2;
		byte fillGap = (byte) 0x00;
		byte fillByteOrignal = (byte) 0xFF;
		byte fillByteInverse = (byte) 0xF0;
		// Normal lines fill with 0xF0 and leave gaps as 0x00; reverse fills both with 0xFF.
		byte fillLine = fillByteInverse;
		if (reverse) {
			fillGap = fillByteOrignal;
			fillLine = fillByteOrignal;
		}
		switch (lineStyle) {
			case 4:
				for (int i = 0; i < lineLengthbyteConuts ; i ++) {
					singleCmdByte[singleCmdByteIndex++] = fillLine;
				}
				break;
			// Style 8 alternates a 0xFF byte with the gap byte, and an odd byte count gets one
			// extra 0xFF at the end. So 5 bytes become FF, gap, FF, gap, FF.
			case 8:
				if(lineLengthbyteConuts%2 == 0){
					for(int i=0; i< lineLengthbyteConuts / 2; i++){
						singleCmdByte[singleCmdByteIndex++] = fillByteOrignal;
						singleCmdByte[singleCmdByteIndex++] = fillGap;
					}
				}else{
					for(int i=0; i< lineLengthbyteConuts / 2; i++){
						singleCmdByte[singleCmdByteIndex++] = fillByteOrignal;
						singleCmdByte[singleCmdByteIndex++] = fillGap;
					}
					singleCmdByte[singleCmdByteIndex++] = fillByteOrignal;
				}
				break;
			default:
				for(int i = 0 ; i < lineLengthbyteConuts; i++){
					singleCmdByte[singleCmdByteIndex++] = fillLine;
				}
				break;
		}
		singleCmdByte[singleCmdByteIndex++] = 0x15;
		singleCmdByte[singleCmdByteIndex++] = 0x01;
		singleCmdByteIndex = 0;
		// The single row is copied lineCount times back to back. lineCount 0 yields an empty
		// buffer, which sendBytesData rejects with -2.
		for (int i = 0; i < lineCount; i++) {
			System.arraycopy(singleCmdByte, singleCmdByteIndex, totalCmdByte, i * singleCmdBytesLength, singleCmdBytesLength);
		}
		XLog.w(TAG, Utils.bytesToHexString(totalCmdByte, totalCmdByte.length));
		return sendBytesData(totalCmdByte);
	}

	/**
	 * 画线
	 * 
	 * @param thickness
	 *            线宽
	 * @param x
	 *            H起点
	 * @param y
	 *            V起点
	 * @param w
	 *            结束点H坐标
	 * @param h
	 *            结束点V坐标
	 */
	public void drawLine(int thickness, int x, int y, int w, int h,
			boolean DWI) {
		int edge=paperWidth;
		// The end point is pulled in so the line plus its thickness stays within paperWidth; with
		// 576 dots and thickness 3, w 580 becomes 573. A thickness above 5 is then replaced by 1.
		if(w+thickness>edge){
			w=edge-thickness;
		}
		if (thickness >5) {
			thickness = 1;
		}
		String command = LabelPrint.label_put_lines(thickness, x, y, w, h, DWI);
		printText(command);
	}
	
	/**
	 * 根据起点和终点坐标画矩形
	 * 
	 * @param thickness
	 *            方框的厚度
	 * @param x1
	 *            方框左上角的H坐标
	 * @param y1
	 *            方框左上角的V坐标
	 * @param x2
	 *            方框右下角的H坐标
	 * @param y2
	 *            方框右下角的V坐标
	 */
	public void drawBorder(int thickness, int x1, int y1, int x2, int y2) {
		// Same right-edge clamp and thickness rule as drawLine, applied to the box's right corner.
		int edge=paperWidth;
		if(x2+thickness>edge){
			x2=edge-thickness;
		}
		if (thickness > 5) {
			thickness = 1;
		}
		// Remembered so the area drawText and drawTextTSPL keep their text inside this border's
		// right edge.
		mLineWidth = thickness;
		String box = LabelPrint.label_put_box(thickness, x1, y1, x2, y2);
		printText(box);
	}


	/**
	 * TSPL画线 
	 *
	 * @param X 线起点水平位置
	 * @param Y 线起点垂直位置
	 * @param w 线宽
	 * @param h 线高
	 */
	public void drawLineTSPL(int X,int Y,int w,int h) {
		// The start must lie inside the label, and both sizes must be positive and no larger than
		// the label.
		if (X < 0 || Y < 0 || w < 0 || w == 0 || h<0 || h == 0  || X > paperWidthTSPL ||X == paperWidthTSPL
				|| Y == paperHeightTSPL || h > paperHeightTSPL || Y > paperHeightTSPL || w > paperWidthTSPL) {
			throw new ParameterErrorException("");
		}
		// At least one dimension must be 5 dots or less, so only thin horizontal or vertical lines
		// pass.
		if (w > 5 && h > 5) {
			throw new ParameterErrorException("");
		}
		int info = printText(LabelPrint.label_put_linesTSPL(X, Y, w,h));
		if(info == -1){
			throw new PrinterPortNullException("");
		}
		if(info == -3){
			throw new WriteException("");
		}
	}

	/**
	 * TSPL绘制矩形
	 *
	 * @param thickness 方框的厚度
	 * @param startX 方框左上角的H坐标
	 * @param startY 方框左上角的V坐标
	 * @param w 方框右下角的H坐标
	 * @param h 方框右下角的V坐标
	 */
	public void drawBorderTSPL(int thickness, int startX, int startY,int w,int h) {
		// Thickness must be 1-5 and the box must start inside the label. Unlike drawBorder,
		// out-of-range values throw instead of being clamped.
		if (startX < 0 || startY < 0 || w < 0 || h < 0
				|| startX >= paperWidthTSPL || startY >= paperHeightTSPL ||
				w > paperWidthTSPL || h > paperHeightTSPL || w == 0 || h == 0
				|| thickness >5 || thickness <=0) {
			throw new ParameterErrorException("");
		}

		this.mLineWidth = thickness;
		int box = printText(LabelPrint.label_put_boxTSPL(thickness, startX, startY, w, h));
		if(box == -1){
			throw new PrinterPortNullException("");
		}
		if(box == -3){
			throw new WriteException("");
		}
	}

	/**
	 * TSPL绘制文本
	 *
	 * @param x 水平起始坐标
	 * @param y 垂直起始坐标
	 * @param reverse 是否反转
	 * @param extendX 水平放大倍数 1-4
	 * @param extendY 垂直放大倍数 1-4
	 * @param rotate 旋转角度
	 * @param text 文本字符串
	 */
	public void drawTextTSPL(int x, int y, boolean reverse, int extendX, int extendY, PRotate rotate, String text) {
		// Magnification must be 1-4 on each axis, and the start must lie inside the label.
		if (x < 0 || y < 0 || extendX < 1 || extendY < 1 || x >= paperWidthTSPL || y >= paperHeightTSPL
				|| extendX > 4 || extendY > 4) {
			throw new ParameterErrorException("");
		}
		int info = printText(LabelPrint.label_put_textTSPL(x, y, reverse, extendX, extendY, rotate, text));
		if(info == -1){
			throw new PrinterPortNullException("");
		}
		if(info == -3){
			throw new WriteException("");
		}
	}

	/**
	 * TSPL绘制条形码
	 *
	 * @param x 水平起始坐标
	 * @param y 垂直起始坐标
	 * @param barcodeType 条码类型
	 * @param height 条码高度
	 * @param readable 是否打印可读字符
	 * @param rotate 旋转角度
	 * @param narrow 窄条宽度
	 * @param wide 宽条宽度
	 * @param content 条码内容
	 */
	public void drawBarCodeTSPL(int x, int y, PBarcodeType barcodeType, int height, boolean readable,
			PRotate rotate, int narrow, int wide, String content) {
		// The start must lie inside the label, height must be from 1 up to the label height, and
		// content must be non-empty.
		if (x < 0 || y < 0 || x >= paperWidthTSPL || y >= paperHeightTSPL || height <= 0
				|| height > paperHeightTSPL || content == null || content.equals("")) {
			throw new ParameterErrorException("");
		}
		// Maps the enum to the TSPL symbology name; CODE128 and any other unlisted type fall back
		// to 128.
		String barcodeName;
		switch (barcodeType) {
			case UPC_A:
				barcodeName = "UPCA";
				break;
			case JAN3_EAN13:
				barcodeName = "EAN13";
				break;
			case JAN8_EAN8:
				barcodeName = "EAN8";
				break;
			case CODE39:
				barcodeName = "39";
				break;
			case CODE93:
				barcodeName = "93";
				break;
			case CODABAR:
				barcodeName = "CODA";
				break;
			case UPC_E:
				barcodeName = "UPCE+5";
				break;
			case JAN128:
				barcodeName = "EAN128";
				break;
			default:
				barcodeName = "128";
				break;
		}
		// Rotation is turned into degrees, and Rotate_0 or any unlisted value stays 0.
		int rotateDegr = 0;
		if (rotate == PRotate.Rotate_90) {
			rotateDegr = 90;
		} else if (rotate == PRotate.Rotate_180) {
			rotateDegr = 180;
		} else if (rotate == PRotate.Rotate_270) {
			rotateDegr = 270;
		}
		int info = printText(LabelPrint.label_put_drawBarcodeTSPL(x, y, barcodeName, height, readable ? 1 : 0,
				rotateDegr, narrow, wide, content));
		if(info == -1){
			throw new PrinterPortNullException("");
		}
		if(info == -3){
			throw new WriteException("");
		}
	}

	/**
	 * TSPL绘制位图
	 *
	 * @param x 水平起始坐标
	 * @param y 垂直起始坐标
	 * @param mode 绘图模式 0-2
	 * @param bitmap 位图
	 */
	public void drawBitmapTSPL(int x, int y, int mode, Bitmap bitmap) {
		// mode must be 0-2 and the start must lie inside the label; the bitmap's own size is not
		// checked against the label.
		if (x < 0 || x >= paperWidthTSPL || y < 0 || y >= paperHeightTSPL || mode < 0 || mode > 2) {
			throw new ParameterErrorException("");
		}
		// The header, the raster bytes and the closing CRLF must go out in this order. Width is
		// sent in whole bytes using truncating division, so a 100-pixel-wide bitmap is described
		// as 12 bytes (96 dots).
		int info = printText(LabelPrint.label_put_drawGraphicTSPL(x, y, bitmap.getWidth() / 8,
				bitmap.getHeight(), mode));
		if(info == -1){
			throw new PrinterPortNullException("");
		}
		if(info == -3){
			throw new WriteException("");
		}
		int dataInfo = sendBytesData(LabelPrint.bitmap2PrinterBytes(bitmap, bitmap.getWidth() / 8,
				bitmap.getHeight(), 2));
		if(dataInfo == -1){
			throw new PrinterPortNullException("");
		}
		if(dataInfo == -3){
			throw new WriteException("");
		}
		int endInfo = printText("\r\n");
		if(endInfo == -1){
			throw new PrinterPortNullException("");
		}
		if(endInfo == -3){
			throw new WriteException("");
		}
	}


	
	public void print(PRotate rotate, int offset) {
		printText(LabelPrint.label_print(rotate, offset));
	}
	
	/**
	 * 打印位图
	 * @param bitmap 位图源文件
	 * @param alignType 对齐方式
	 * @param left 左边距
	 * @param isCompress 是否压缩
	 */
	public void printImage(Bitmap bitmap, PAlign alignType, int left, boolean isCompress){
		byte[] srcData;
		// Chooses the compressed or the plain raster conversion in Utils; both receive the
		// alignment and the left margin.
		if(isCompress){
			srcData = Utils.compressBitmap2PrinterBytes(bitmap, alignType, left);
		}else{
			srcData = Utils.bitmap2PrinterBytes(bitmap, alignType, left);
		}
		sendBytesData(srcData);
	}
	
	/********************************** TSPL指令打印 ************************************/

	/**
	 * 获取标签纸的宽度 pageSetupTSPL
	 */
	public int getPaperWidthTSPL() {
		return paperWidthTSPL;
	}


	/**
	 * 获取标签纸的高度 pageSetupTSPL
	 */
	public int getPaperHeithtTSPL() {
		return paperHeightTSPL;
	}

	/**
	 * 设置标签机连接后，后续指令的编辑字符集
	 *
	 * @param charsetName 字符集名称
	 */
	public void setCharsetName(String charsetName) {
		this.charsetName = charsetName;

	}

	/**
	 * 获取标签机连接后，后续指令的编辑字符集
	 */
	public String getCharsetName() {
		return charsetName;
	}


	/**
	 * 设置标签机连接后，后续指令的编辑字符集  TSPL
	 *
	 * @param charsetName 字符集名称，不支持时抛出异常
	 */
	public void setCharsetNameTSPL(String charsetName) {
		// Only gbk, gb2312, big5 and utf-8 are accepted. The comparison is case-sensitive, and a
		// null name throws NullPointerException.
		if (charsetName.equals("gbk")||
				charsetName.equals("gb2312")||
				charsetName.equals("big5")||
				charsetName.equals("utf-8")) {
			this.charsetName = charsetName;
		}else {
			throw new ParameterErrorException("");
		}
	}



	/**
	 * 设置标签纸的宽度 pageSetupTSPL
	 */
	public void setPaperWidthTSPL(int paperWidth) {
		this.paperWidthTSPL = paperWidth;
	}



	/**
	 * 设置标签纸的高度 pageSetupTSPL
	 */
	public void setPaperHeightTSPL(int paperHeight) {
		this.paperHeightTSPL = paperHeight;
	}



	public void printImage1B2A(Bitmap bitmap, int compress){
		byte[] src = Utils.bitmap2PrinterBytes_stylus_1B2A(bitmap, compress);
		sendBytesData(src);
	}

	/**
	 * @param bitmap
	 * @param compress
	 */
	public void printImageStylus(Bitmap bitmap, int compress){
		byte[] src = Utils.bitmap2PrinterBytes_stylus(bitmap, compress,0);
		sendBytesData(src);
	}

	/**
	 * @param bitmap
	 * @param compress
	 * @param algoOffsetIndex
	 */
	public void printImageStylus(Bitmap bitmap, int compress,int algoOffsetIndex){
		byte[] src = Utils.bitmap2PrinterBytes_stylus(bitmap, compress,algoOffsetIndex);
		sendBytesData(src);
	}

	/**
	 * 彩色图片转灰度图打印
	 */
	public void printColorImg2Gray(Context context, Bitmap bitmap, PAlign alignType, int left, boolean isCompress) {
		sendBytesData(Utils.convertGreyImg(bitmap, alignType, left, isCompress));
	}

	/**
	 * Returns the sendBytesData result for the barcode's prebuilt bytes.
	 */
	public int printBarCode(Barcode barcode) {
		return sendBytesData(barcode.getBarcodeData());
	}

	public void printTable(Table table) {
		printText(table.getTableText());
	}



	/**
	 * 查询打印机状态 Query printer status
	 * 
	 * @return 0正常，-1读取失败，-2缺纸，-3纸将尽，-4开盖，-5发送失败
	 */
	public int getCurrentStatus() {
		// 查询打印机状态前先清空一下包缓存区 Clear the packet buffer before querying the printer status
		int readLen = this.read(new byte[2048]);
		// Bytes left over from earlier commands are only logged; the drain has already consumed
		// them, so the status replies below start clean.
		if (readLen != 0) {
			XLog.e(TAG, "jdoe at PrinterInstance.java getCurrentStatus() old data this.tempReadBytes!=null,oldDateReadLen:" + readLen);
		}

		XLog.d(TAG, "jdoe at PrinterInstance.java getCurrentStatus() 开始查询！");


		XLog.d(TAG, "jdoe at PrinterInstance.java getCurrentStatus() ----begin");
		// 查询打印机的开盖状态
		byte uncapData = getDatas(2);
		XLog.d(TAG, "jdoe at PrinterInstance.java getCurrentStatus() 10 04 02 查询打印机开盖状态的返回值 uncapData:"+uncapData);
		// getDatas returns -1 or -2 when communication fails, and these become -1 and -5.
		// Otherwise bit 0x04 of the reply means the cover is open (-4), and the paper query is
		// skipped.
		if(uncapData == -1){
			XLog.e(TAG, "");
			return -1;
		}else if(uncapData == -2){
			XLog.e(TAG, "");
			return -5;
		} else {
			if((uncapData & 0x04) != 0){
				XLog.d(TAG, "jdoe at PrinterInstance.java getCurrentStatus() 查询打印机开盖状态：开盖");
				return -4;
			}
		}
		// 查询打印机纸张状态
		byte paperErrorData = getDatas(4);
		XLog.d(TAG, ""+paperErrorData);
		if(paperErrorData == -1){
			XLog.e(TAG, "");
			return -1;
		}else if(paperErrorData == -2){
			XLog.e(TAG, "");
			return -5;
		} else {
			// Paper-out needs both 0x60 bits set and is checked before the near-end pair 0x0C, so
			// a byte such as 0x6C reports -2.
			if((paperErrorData & 0x60) == 0x60){
				XLog.e(TAG, "");
				return -2;
			} else if((paperErrorData & 0x0C) == 0x0C){
				XLog.e(TAG, "");
				return -3;
			}
		}
		XLog.d(TAG, "jdoe at PrinterInstance.java getCurrentStatus() ----end");
		return 0;
	}

	public boolean isPaperOut() {
		// Each call runs the full two-query status check, so calling both this and isPaperWillOut
		// means two complete round trips.
		return getCurrentStatus() == -2;
	}

	public boolean isPaperWillOut() {
		return getCurrentStatus() == -3;
	}

	/**
	 * 查询打印是否完成
	 *
	 * @param timeout 等待时间（毫秒）
	 * @return 0打印完成，负数为异常状态
	 */
	public int getPrintingStatus(int timeout) {
		XLog.d(TAG, "jdoe at PrinterInstance.java getPrintingStatus() ----begin");
		// USB ports get an extra second of waiting.
		if (myPrinterPort instanceof USBPort) {
			timeout += 1000;
		}
		try {
			// 先清空缓存区中的旧数据
			if (read(new byte[512]) != 0) {
				XLog.e(TAG, "jdoe at PrinterInstance.java getPrintingStatus() old data this.tempReadBytes!=null");
			}
			XLog.d(TAG, "jdoe at PrinterInstance.java getPrintingStatus() 开始查询！");
			int sendLength = 0;
			for (int sendCount = 0; sendCount < 3; sendCount++) {
				// The query is sent up to three times, stopping at the first write that returns a
				// positive length.
				sendLength = sendBytesData(new byte[]{0x1D, 0x28, 0x48, 0x06, 0x00, 0x30, 0x30, 0x31, 0x32, 0x33, 0x34});
				if (sendLength > 0) {
					XLog.d(TAG, "jdoe at PrinterInstance.java getPrintingStatus() write ok!");
					break;
				}
			}
			// A send failure is explained with getCurrentStatus: -6 when that query also reads
			// nothing back (-1), otherwise -1.
			if (sendLength < 0) {
				int status = getCurrentStatus();
				XLog.e(TAG, "jdoe at PrinterInstance.java getPrintingStatus() write failed! getPrinterStatus is:" + status);
				if (status != -1) {
					XLog.e(TAG, "jdoe at PrinterInstance.java getPrintingStatus() write failed! 未知异常");
					return -1;
				}
				XLog.e(TAG, "");
				return -6;
			}
			Thread.sleep(100);
			byte[] readBytes = new byte[16];
			// Number of 500 ms polls after the initial 100 ms sleep. Timeout 3000 gives
			// (3000-100+200)/500 = 6 polls, and with USB the resulting 4000 ms gives 8. A timeout
			// below 400 gives no polls at all.
			int readCount = (timeout - 100 + 200) / 500;
			XLog.d(TAG, "jdoe at PrinterInstance.java getPrintingStatus() read count=" + readCount + "");
			int readLen = 0;
			for (; readCount > 0; readCount--) {
				readLen = read(readBytes);
				if (readLen != 0) {
					XLog.d(TAG, "jdoe at PrinterInstance.java getPrintingStatus() readLen is not null!");
					break;
				}
				XLog.d(TAG, "jdoe at PrinterInstance.java getPrintingStatus() sleep(500)...");
				Thread.sleep(500);
				XLog.d(TAG, "jdoe at PrinterInstance.java getPrintingStatus() 第" + (timeout / 500 - readCount) + "次读取是否打印完成返回");
			}
			XLog.d(TAG, "jdoe at PrinterInstance.java getPrintingStatus() readLen:" + readLen);
			XLog.d(TAG, "" + Utils.bytesToHexString(readBytes, readLen));
			// A missing reply is interpreted through a status query: 0 means still printing (-2),
			// paper out gives -3, cover open gives -4, and a failed status read gives -5. Other
			// statuses fall through to the length check and give -7.
			if (readLen == 0) {
				XLog.d(TAG, "jdoe at PrinterInstance.java getPrintingStatus() timeout and read pReadBytes is null!");
				int status = getCurrentStatus();
				XLog.d(TAG, "jdoe at PrinterInstance.java getPrintingStatus() read failed! and getPrinterStatus is:" + status);
				if (status == 0) {
					XLog.d(TAG, "jdoe at PrinterInstance.java getPrintingStatus() read failed! for: 未打印完成，正在打印中！");
					return -2;
				}
				if (status == -2) {
					XLog.d(TAG, "jdoe at PrinterInstance.java getPrintingStatus() read failed! for: 未打印完成，因为缺纸！");
					return -3;
				}
				if (status == -4) {
					XLog.d(TAG, "jdoe at PrinterInstance.java getPrintingStatus() read failed! for: 打印未完成，纸舱盖开盖！");
					return -4;
				}
				if (status == -1) {
					XLog.d(TAG, "");
					return -5;
				}
			}
			if (readLen < 7) {
				XLog.e(TAG, "jdoe at PrinterInstance.java getPrintingStatus() pReadBytes.length!=7 pReadBytes.length=" + readBytes.length);
				return -7;
			}
			XLog.i(TAG, "jdoe at PrinterInstance.java getPrintingStatus() 读到7个以上数据是:" + Utils.bytesToHexString(readBytes, readLen));
			// Completion needs a reply of at least 7 bytes whose first seven match this fixed
			// pattern, in which bytes 2-5 equal the four trailing bytes of the query. Anything
			// else returns -7.
			if (readBytes[0] == 55 && readBytes[1] == 34 && readBytes[2] == 49 && readBytes[3] == 50
					&& readBytes[4] == 51 && readBytes[5] == 52 && readBytes[6] == 0) {
				XLog.d(TAG, "jdoe at PrinterInstance.java getPrintingStatus() 当前打印已经完成！");
				XLog.d(TAG, "jdoe at PrinterInstance.java getPrintingStatus() ----end");
				return 0;
			}
			XLog.e(TAG, "");
			return -7;
		} catch (Exception e) {
			e.printStackTrace();
			XLog.e(TAG, "jdoe at PrinterInstance.java getPrintingStatus() Exception! ex.getMessage()=" + e.getMessage());
			return -1;
		}
	}

	/**
	 * 查询走纸距离
	 *
	 * @return 距离，-1发送失败，-2未读到数据，-3数据格式不对
	 */
	public int getFeedDistance() {
		if (read(new byte[512]) != 0) {
			XLog.e(TAG, "jdoe at PrinterInstance.java getFeedDistance() old data this.tempReadBytes!=null");
		}
		byte[] command = {};
		int sendLength = 0;
		for (int sendCount = 0; sendCount < 3; sendCount++) {
			sendLength = sendBytesData(command);
			if (sendLength > 0) {
				XLog.d(TAG, "jdoe at PrinterInstance.java getFeedDistance() write ok!");
				break;
			}
		}
		if (sendLength < 0) {
			return -1;
		}
		for (int readCount = 0; readCount < 10; readCount++) {
			byte[] originReadBytes = new byte[1024];
			int readLength = read(originReadBytes);
			XLog.d("", "jdoe at PrinterInstance.java getFeedDistance() 第" + readCount + "次读取到的数据长度：" + readLength);
			if (readLength <= 0) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
			byte[] pReadBytes = new byte[readLength];
			System.arraycopy(originReadBytes, 0, pReadBytes, 0, readLength);
			XLog.d("", "" + Utils.bytesToHexString(pReadBytes, readLength));
			// 取 '_' 之后的数值部分
			for (int i = 0; i < readLength; i++) {
				// The number is taken from after the first '_' (byte 95) up to, but not including,
				// the last byte, and is then doubled. So a reply ending in _120 plus one trailing
				// byte returns 240, and a non-numeric value throws NumberFormatException.
				if (95 == pReadBytes[i]) {
					int valueLength = readLength - i - 1;
					byte[] valueBytes = new byte[valueLength];
					System.arraycopy(pReadBytes, i + 1, valueBytes, 0, valueLength);
					String value = new String(valueBytes);
					return Integer.parseInt(value.substring(0, value.length() - 1)) * 2;
				}
			}
			// A non-empty reply without '_' ends the polling at once with -3; -2 means all ten
			// reads were empty.
			return -3;
		}
		return -2;
	}

	public int resetFeedDistance() {
		byte[] command = {};
		for (int sendCount = 0; sendCount < 3; sendCount++) {
			if (sendBytesData(command) > 0) {
				XLog.d(TAG, "jdoe at PrinterInstance.java resetFeedDistance() write ok!");
				return 0;
			}
		}
		return -1;
	}
	
	
	/**
	 * 写入打印数据
	 * 
	 * @param text
	 *            打印数据
	 * @return 发送结果
	 */
	public int printText(String text) {
        byte[] cmd = null;
		try {
			// Text is encoded with charsetName, and an encoding name the runtime does not support
			// falls back to the platform default charset instead of failing.
			if(!"".equals(charsetName)){
				cmd = text.getBytes(this.charsetName);
			} else {
				cmd = text.getBytes("");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			cmd = text.getBytes();
		}
		return sendBytesData(cmd);
	}

	
	
	//------------------------------------------打印指令---------------------//
	//绘制图片
	@Deprecated
	public void drawGraphic(int x,int y,int widthBytes,int heightDots,Bitmap bitmap){
        // Width in bytes is rounded up, so 100 pixels gives 13.
        int withDots;
        if(bitmap.getWidth()%8 == 0){
        	
        	withDots = bitmap.getWidth() / 8;
        }else{
        	
        	withDots = bitmap.getWidth() / 8;
        	withDots = withDots + 1;
        }
        
		// The bitmap is embedded as text, produced by LabelPrint.bmp2str, inside a single EG line.
		String graphicString = "EG " + withDots + " " + bitmap.getHeight() + " " + x+" "+y+ " " + LabelPrint.bmp2str(bitmap) + "\r\n";
		printText(graphicString);
		XLog.i(TAG, graphicString);
	}

	//绘制图片
	public void drawGraphic(int x,int y,Bitmap bitmap) {

		StringBuilder graphicString = new StringBuilder();
		byte[] sourceByte = null;

		int withDots;
		if(bitmap.getWidth()%8 == 0){

			withDots = bitmap.getWidth() / 8;
		}else{
			withDots = bitmap.getWidth() / 8;
			withDots = withDots + 1;
		}

		// The CG header is text encoded in charsetName, followed directly by the raw bitmap bytes
		// and a closing CRLF in one buffer. This keeps the binary data out of printText's string
		// encoding.
		graphicString.append("CG ").append(withDots).append(" ").append(bitmap.getHeight()).append(" ").append(x).append(" ").append(y).append(" ");
		try {
			sourceByte = graphicString.toString().getBytes(charsetName);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}


		byte[] graphicByte = LabelPrint.bmp2bytes(bitmap);

		byte[] dest = new byte[sourceByte.length + graphicByte.length + 2];
		System.arraycopy(sourceByte, 0, dest, 0, sourceByte.length);
		System.arraycopy(graphicByte, 0, dest, sourceByte.length, graphicByte.length);
		dest[dest.length - 2] = '\r';
		dest[dest.length - 1] = '\n';

		sendBytesData(dest);
	}

	/**
	 * 绘制二维码
	 * @param x 水平起始坐标
	 * @param y 垂直起始坐标
	 * @param text 文本数据
	 * @param rotate 旋转角度
	 * @param rowSpacing 放大系数
	 * @param level 纠错等级
	 */
	public void drawQrCode(int x, int y, String text, PRotate rotate, int rowSpacing, int level) {
		// level 0 gives L, 2 gives Q and 3 gives H; 1 and any other value keep M.
		String levelCmd = "M";
		switch (level) {
			case 0:
				levelCmd = "L";
				break;
			case 1:
				break;
			case 2:
				levelCmd = "Q";
				break;
			case 3:
				levelCmd = "H";
				break;
			default:
				break;
		}
		// Any rotation other than Rotate_0 switches to the vertical VBARCODE form. The data
		// follows on its own line after the level letter and an A prefix, and ENDQR closes the
		// block.
		String cmd = (rotate != PRotate.Rotate_0 ? "VBARCODE" : "BARCODE") + " QR " + x + " " + y + " M 2 U " + rowSpacing
				+ "\r\n" + levelCmd + "A," + text + "\r\nENDQR\r\n";
		printText(cmd);
		XLog.i(TAG, cmd);
	}

	/**
	 * 按ESC/POS指令绘制二维码
	 * @param align 对齐方式 0-2，其他值按1处理
	 * @param text 文本数据
	 * @param rotate 旋转角度
	 * @param version 二维码版本
	 * @param level 纠错等级 1-4
	 */
	public void drawQrCode(int align, String text, PRotate rotate, int version, int level) {
		// Level 1 and any value outside 2-4 keep the default code 76.
		int levelCmd = 76;
		if (level != 1) {
			if (level == 2) {
				levelCmd = 77;
			} else if (level == 3) {
				levelCmd = 81;
			} else if (level == 4) {
				levelCmd = 72;
			}
		}
		try {
			byte[] qrContent = text.getBytes(charsetName);
			// The 13-byte header holds the alignment (a value outside 0-2 becomes 1), the version,
			// the error level and the content length in little-endian order; 300 bytes of content
			// give 44 and 1.
			byte[] alignCommand = new byte[]{0x1B, 0x61, (byte) (align > 2 || align < 0 ? 1 : align), 0x1D, 0x5A, 0x02,
					0x1B, 0x5A, (byte) version, (byte) levelCmd, 0x05,
					(byte) (qrContent.length % 256), (byte) (qrContent.length / 256)};
			// The total length is the header, plus the content, plus the two bytes 27 and 0x40
			// appended after the data.
			int cmdLength = qrContent.length + 13 + 2;
			byte[] qrCodeCmd = new byte[cmdLength];
			System.arraycopy(alignCommand, 0, qrCodeCmd, 0, 13);
			System.arraycopy(qrContent, 0, qrCodeCmd, 13, qrContent.length);
			qrCodeCmd[cmdLength - 2] = (byte) 27;
			qrCodeCmd[cmdLength - 1] = (byte) 0x40;
			sendBytesData(qrCodeCmd);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 绘制图片
	 * @param x 水平起始坐标
	 * @param y 垂直起始坐标
	 * @param blockWidth 区域宽度
	 * @param blockHeight 区域高度
	 * @param targetWidth 图片目标宽度
	 * @param targetHeight 图片目标高度
     */
	public void drawGraphic(int x, int y, int blockWidth, int blockHeight, PAlign borderPrintLocationH, PAlign borderPrintLocationV,int targetWidth, int targetHeight, Bitmap bitmap) {
		int locationXCal = x;
		int locationYCal = y;
		// The bitmap is scaled to the target size first, and the alignment uses the scaled size.
		// Example: with a block 200 wide and an image 80 wide, CENTER gives x + 60 and END gives x
		// + 120.
		Bitmap bitmapNew= Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
		int imageHeight = bitmapNew.getHeight();
		int imageWidth = bitmapNew.getWidth();
		if (borderPrintLocationH == PAlign.CENTER) {
			locationXCal = x + (blockWidth - imageWidth) / 2;
		} else if (borderPrintLocationH == PAlign.END) {
			locationXCal = x + blockWidth - imageWidth;
		}
		if (borderPrintLocationV == PAlign.CENTER) {
			locationYCal = y + (blockHeight - imageHeight) / 2;
		} else if (borderPrintLocationV == PAlign.END) {
			locationYCal = y + blockHeight - imageHeight;
		}
		// Delegates to the deprecated EG overload, passing the scaled bitmap's own size.
		drawGraphic(locationXCal,locationYCal,bitmapNew.getWidth(),bitmapNew.getHeight(),bitmapNew);
	}

	/**
	 * 绘制条形码
	 * @param startX 区域水平起始坐标
	 * @param startY 区域垂直起始坐标
	 * @param endX 区域水平结束坐标
	 * @param endY 区域垂直结束坐标
	 * @param borderPrintLocationH 水平打印位置
	 * @param borderPrintLocationV 垂直打印位置
	 * @param barcode 条码数据字串
	 * @param barcodeType 条码类型
	 * @param narrow 窄条尺寸
	 * @param barcodeHeight 条码高度
	 * @param orientation 旋转角度
     */
	public void drawBarCode(int startX, int startY, int endX, int endY,PAlign borderPrintLocationH, PAlign borderPrintLocationV, int blockWidth, int blockHeight, String barcode, PBarcodeType barcodeType , int narrow, int barcodeHeight, PRotate orientation) {
		// Horizontal alignment is sent to the printer as a code (1 for centre, 2 for end, 0
		// otherwise), while vertical alignment is computed here. A region from 100 to 300 with a
		// centred 80-dot barcode gives (300-100-80)/2+100 = 160.
		int locationType = borderPrintLocationH == PAlign.CENTER ? 1 : borderPrintLocationH == PAlign.END ? 2 : 0;
		int locationYCal;
		if (borderPrintLocationV == PAlign.CENTER) {
			locationYCal = (endY - startY - barcodeHeight) / 2 + startY;
		} else if (borderPrintLocationV == PAlign.END) {
			locationYCal = endY - barcodeHeight;
		} else {
			locationYCal = startY;
		}
		String barcodeName = "128";

		// UPC_E maps to UPCE here, while drawBarCodeTSPL uses UPCE+5; unlisted types keep 128.
		if (barcodeType == PBarcodeType.CODABAR) {
			barcodeName = "CODABAR";
		} else if (barcodeType == PBarcodeType.CODE128) {
			barcodeName = "128";
		} else if (barcodeType == PBarcodeType.CODE39) {
			barcodeName = "39";
		} else if (barcodeType == PBarcodeType.CODE93) {
			barcodeName = "93";
		} else if (barcodeType == PBarcodeType.JAN8_EAN8) {
			barcodeName = "EAN8";
		} else if (barcodeType == PBarcodeType.JAN3_EAN13) {
			barcodeName = "EAN13";
		} else if (barcodeType == PBarcodeType.UPC_A) {
			barcodeName = "UPCA";
		} else if (barcodeType == PBarcodeType.UPC_E) {
			barcodeName = "UPCE";
		}
		StringBuilder sb = new StringBuilder();
		// The region line carries the start, the end and the alignment code. The barcode line
		// after it always starts at startX, so horizontal placement within the region rests on
		// that code.
		sb.append("").append(startX).append(" ").append(startY).append(" ").
				append(endX).append(" ").append(endY).append(" ").append(locationType).append("\r\n");
		XLog.d(TAG, "" + sb.toString());
		printText(sb.toString());

		StringBuilder builder = new StringBuilder();
		builder.append((orientation!=PRotate.Rotate_0 ?"VBARCODE":"BARCODE")).append(" ").append(barcodeName).append(" ").
				append(narrow).append(" 2 ").
				append(barcodeHeight).append(" ").append(startX).append(" ").
				append(locationYCal).append(" ").append(barcode).append("\r\n");
		printText(builder.toString());
		XLog.d(TAG, "" + builder.toString());
		printText("");
		XLog.d(TAG, "");
	}

	/**
	 * 读取打印机返回数据
	 * 
	 * @param buffer
	 * @return
	 */
	public int read(byte[] buffer) {
		XLog.d(TAG, "jdoe at PrinterInstance.java read() -------begin");
		// Returns -1 without a port and -2 for a null or empty buffer; otherwise it returns the
		// port's own read result, which the callers here treat as the number of bytes read.
		if(myPrinterPort == null){
			XLog.e(TAG, "jdoe at PrinterInstance.java read() sendBytesData failed! myPrinterPort is null");
			return -1;
		}else if(buffer == null || buffer.length == 0){
			XLog.e(TAG, "jdoe at PrinterInstance.java read() sendBytesData failed! buffer == null || buffer.length == 0");
			return -2;
		}
		XLog.d(TAG, "jdoe at PrinterInstance.java read() -------end");
		return myPrinterPort.read(buffer);
	}
	
	 /**
     * 下载位图格式文件 
     * downloadBitmap2PrinterTSPL
     * @param isDefault 是否为默认字库
     * @param inputBitmap  位图的输入流 
     * @param fileName 文件名称
     * @param context 
     */
	public void downloadBitmap2PrinterTSPL(boolean isDefault,InputStream inputBitmap,String fileName,Context context) {
    	XLog.d(TAG, "jdoe at PrinterInstan.java downloadBitmap2PrinterTSPL() ----begin");
    	if (fileName == null || fileName.equals("") || inputBitmap == null || context == null) {
    		throw new ParameterErrorException("");
    	}
    	String cmd = "";
    	// Non-default storage adds F, before the quoted file name, and .BMP is appended to
    	// fileName.
    	if (!isDefault){
        	cmd = "F,";
		}
    	cmd = "DOWNLOAD "+cmd+"\""+fileName+".BMP\",";
    	try {
			// The size in the header comes from available(), so the stream must report its full
			// length before any bytes are read. The raw bytes from LabelPrint.readFromRaw follow
			// right after the header.
			cmd = cmd +inputBitmap.available()+",";
			XLog.d(TAG, "jdoe at PrinterInstan.java downloadBitmap2PrinterTSPL() cmd："+cmd);
			int info = printText(cmd);
			if(info == -1){
				throw new PrinterPortNullException("");
			}
			if(info == -3){
				throw new WriteException("");
			}
			info = sendBytesData(LabelPrint.readFromRaw(context, inputBitmap));
			if(info == -1){
				throw new PrinterPortNullException("");
			}
			if(info == -3){
				throw new WriteException("");
			}
		} catch (IOException e) {
			e.printStackTrace();
			// An IOException from the stream becomes ReadException, while port errors throw their
			// own exceptions from inside the try.
			throw new ReadException("");
		}
    	XLog.d(TAG, "jdoe at PrinterInstan.java downloadBitmap2PrinterTSPL() ----end");
    }
	
	/**
	 * 载入位图并设置打印位置
	 * 
	 * @param fileName  文件名称  
	 * @param startX  水平起始坐标
	 * @param startY  垂直起始坐标
	 */
	public void putBitmapTSPL(String fileName,int startX,int startY) {
		XLog.d(TAG, "jdoe at PrinterInstan.java putBitmapTSPL() ----start");
		// The start must lie inside the label and fileName must be non-empty. .BMP is appended, as
		// in downloadBitmap2PrinterTSPL, so the same base name refers to the downloaded file.
		if(!(startX >= 0 && startX < paperWidthTSPL && startY >= 0 && startY < paperHeightTSPL) || fileName.equals("")){
			throw new ParameterErrorException("");
		}
		String cmd = "PUTBMP "+startX+","+startY+",\""+fileName+".BMP\""+"\r\n";
		int info = printText(cmd);
		XLog.d(TAG, "jdoe at PrinterInstan.java putBitmapTSPL() cmd:"+cmd);
		if(info == -1){
			throw new PrinterPortNullException("");
		}
		if(info == -3){
			throw new WriteException("");
		}
		XLog.d(TAG, "jdoe at PrinterInstan.java putBitmapTSPL() ----end");
	}
	
	
	/**
	 * 在指定区域内按对齐方式绘制位图 TSPL
	 */
	public void drawBitmapTSPL(int startX, int startY, int endX,int endY,PAlign borderPrintLocationH, PAlign borderPrintLocationV, int mode, Bitmap bitmap) {
		// Both end coordinates must be positive and within the label, the start must lie inside
		// the label, and mode must be 0-2.
		if (startX < 0 || startX >= paperWidthTSPL ||
				startY < 0 || startY >= paperHeightTSPL ||
				endX <0 || endX == 0 || endX > paperWidthTSPL ||
				endY < 0 || endY == 0 || endY > paperHeightTSPL ||
				mode < 0 || mode > 2 ) {
			throw new ParameterErrorException("");
		}
		// The scaled copy keeps the original size, so positions are computed from the bitmap's own
		// width and height.
		Bitmap bitmapNew= Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
		int imageHeight = bitmapNew.getHeight();
		int imageWidth = bitmapNew.getWidth();

		// Every horizontal position carries a 5-dot shift: left gives startX+5, centre gives
		// startX+5+(endX-startX-width)/2, and end gives endX-width+5. Example: startX 0, endX 400
		// and width 200, centred, give 105.
		int locationXCal = startX + 5;
		int locationYCal = startY;

		if (borderPrintLocationH == PAlign.CENTER) {
			locationXCal = startX +  5 + (endX - startX - imageWidth) / 2;
			XLog.i(TAG, ""+startX);
			XLog.i(TAG, ""+endX);
			XLog.i(TAG, ""+startY);
			XLog.i(TAG, ""+endY);
			XLog.i(TAG, ""+imageWidth);
			XLog.i(TAG, ""+locationXCal);

		} else if (borderPrintLocationH == PAlign.END) {
			locationXCal = endX - imageWidth + 5;
		}
		if (borderPrintLocationV == PAlign.CENTER) {
			locationYCal =  startY + (endY - startY - imageHeight) / 2;
			XLog.i(TAG, ""+locationYCal+"yyy");
		} else if (borderPrintLocationV == PAlign.END) {
			locationYCal = endY - imageHeight;
		}
		// The computed point must still pass the single-point drawBitmapTSPL check, so an image
		// larger than the region can push it outside the label and throw.
		drawBitmapTSPL(locationXCal, locationYCal,mode,bitmapNew);
	}
	
	/**
	 * 画二维码 
	 * 
	 * @param startX 二维码水平位置
	 * @param startY 二维码垂直位置
	 * @param type 二维码的类型
	 * @param aspectRatio QR为纠错等级0-3，DataMatrix为高度
	 * @param horizontalSize QR为单元尺寸1-6，DataMatrix为宽度
	 * @param rotateDegrees 二维码当前旋转角度
	 * @param content 二维码的内容
	 */
	public void draw2DBarCodeTSPL(int startX,int startY,TwoDarCodeType type,int aspectRatio,int horizontalSize,PRotate rotateDegrees,String content) {

		// The start must lie inside the label; the rotation converted below is used only on the QR
		// path.
		if(startX < 0 || startX > paperWidthTSPL || startX == paperWidthTSPL ||
				startY < 0 || startY > paperHeightTSPL || startY == paperHeightTSPL){
			throw new ParameterErrorException("");
		}

		int rotateDegr = 0;

		if(rotateDegrees == PrinterConstants.PRotate.Rotate_90){
			rotateDegr = 90;
		}else if(rotateDegrees == PrinterConstants.PRotate.Rotate_180){
			rotateDegr = 180;
		}else if(rotateDegrees == PrinterConstants.PRotate.Rotate_270){
			rotateDegr = 270;
		}

		if(type == TwoDarCodeType.QR){
			// For QR, aspectRatio is the error level 0-3 (L, M, Q, H) and horizontalSize is the
			// cell size 1-6.
			if(aspectRatio < 0 || aspectRatio > 3 || horizontalSize < 1 || horizontalSize>6){
				throw new ParameterErrorException("");
			}
			String levelCmd = "";
			switch (aspectRatio) {

				case 0:
					levelCmd = "L";
					break;
				case 1:
					levelCmd = "M";
					break;
				case 2:
					levelCmd = "Q";
					break;
				case 3:
					levelCmd = "H";
					break;
				default:
					break;
			}

			printText(LabelPrint.label_put_drawQrcodeTSPL(startX,startY,levelCmd,horizontalSize,rotateDegr,content));
		}else if(type == TwoDarCodeType.DMATRIX){
			// For DataMatrix both values are bounded by the label and horizontalSize is passed
			// before aspectRatio. Code types other than QR and DMATRIX send nothing.
			if(aspectRatio < 0 || aspectRatio > paperHeightTSPL || horizontalSize < 0 || horizontalSize > paperWidthTSPL){
				throw new ParameterErrorException("");
			}

			printText(LabelPrint.label_put_drawDataMatrixTSPL(startX,startY,horizontalSize,aspectRatio,content));
		}
	}



	/**
	 * TSPL在指定区域内按对齐方式绘制文本
	 *
	 * @param startX: 方框左上角 文字的H坐标
	 * @param startY: 方框左上角 文字的V坐标
	 * @param endX: 方框右下角的H坐标
	 * @param endY: 方框右下角的V坐标
	 * @param borderPrintLocationH 。左、居中、右对齐方式
	 * @param borderPrintLocationV 。上、居中、下对齐方式
	 * @param reverse：是否反转字符串
	 * @param extendX: 是否对X坐标进行扩展 1-4，表示 1,2,3,4 倍
	 * @param extendY: 是否对Y坐标进行扩展 1-4，表示 1,2,3,4 倍
	 * @param rotationAngel 旋转角度
	 * @param text：文本字符串
	 */
	public void drawTextTSPL(int startX, int startY, int endX,int endY, PAlign  borderPrintLocationH, PAlign borderPrintLocationV, boolean reverse, int extendX,int extendY, PRotate rotationAngel,String text) {

		if(startX < 0 || startY <0 || endX <0 || endX ==0 || endY <0 || endY == 0 ||
				startX > paperWidthTSPL || startX == paperWidthTSPL || startY == paperHeightTSPL ||
				endX >paperWidthTSPL || endY > paperHeightTSPL || extendX <1 || extendX >4 ||
				extendY <1 || extendY >4 || text.equals("")){
			throw new ParameterErrorException("");
		}


		// The right edge is pulled in by the last border thickness when it would cross the label
		// width.
		int lineWidth = mLineWidth;
		int edge  = paperWidthTSPL;
		if(endX + lineWidth > edge){
			endX = edge - lineWidth;
		}
		int width = endX - startX;
		int height = endY - startY;
		// Utils.dealContentTL splits the text into lines keyed 0, 1, and so on. Each entry holds
		// the line's width as text in [0] and the line text in [1].
		Map<Integer, String[]> map = Utils.dealContentTL(text, width, height,extendX);
		for (int h = 0; h < map.size(); h++) {
			int locationXCal = startX;
			int locationYCal = startY;
			int fontSize = 24;

			if (borderPrintLocationH == PAlign.CENTER) {
				locationXCal =  startX +(width - Integer.parseInt(map.get(h)[0]))/2;
			} else if (borderPrintLocationH == PAlign.END) {
				locationXCal =  startX + width - Integer.parseInt(map.get(h)[0]);
			}

			// Line height is 24 dots times extendY, giving 24, 48, 72 or 96.
			switch (extendY) {
				case 2:
					fontSize = 48;
					break;
				case 3:
					fontSize = 72;
					break;
				case 4:
					fontSize = 96;
					break;
				default:
					break;
			}

			// Vertical alignment uses the whole block: 3 lines at extendY 2 in a 200-dot area,
			// centred, start at startY + (200-144)/2 = startY+28.
			if (borderPrintLocationV == PAlign.CENTER) {
				locationYCal =  startY + (height - map.size() * fontSize) / 2;
			} else if (borderPrintLocationV == PAlign.END) {
				locationYCal = endY - map.size()*fontSize;
			}

			XLog.i(TAG, "area_start_x:" + startX + "area_end_x" + endX + "areaWidth:" + width
					+ "text_x:" + locationXCal  +"" + Integer.parseInt(map.get(h)[0]));

			int text_y = locationYCal + h * (fontSize );// 每行靠后的内容y坐标增加
			if (h != 0) {
				text_y += h * 3;// 每行字间距3个像素
			}
			drawTextTSPL(locationXCal, text_y,reverse,extendX,extendY,rotationAngel,map.get(h)[1]);
		}
	}

	/**
	 * 设置TSPL打印机参数
	 *
	 * @param command 0方向,1进纸,2重打,3速度,4浓度,5偏移,7FORMFEED,8回原点,9按键打印,10 KEY1,11 KEY2,12撕纸,13剥离
	 * @param value 参数值
	 */
	public void setPrinterTSPL(int command, int value) {
		// command must be 0-13. Each case checks its own value range and sends a single TSPL line.
		if (command < 0 || command > 13) {
			throw new ParameterErrorException("");
		}
		switch (command) {
			case 0: {
				if (value != 0 && value != 1) {
					throw new ParameterErrorException("");
				}
				int info = printText("DIRECTION "+value+"\r\n");
				if(info == -1){
					throw new PrinterPortNullException("");
				}
				if(info == -3){
					throw new WriteException("");
				}
				break;
			}
			case 1: {
				if (value <0 || value > 1000) {
					throw new ParameterErrorException("");
				}
				int feed = printText("FEED "+value+"\r\n");
				if(feed == -1){
					throw new PrinterPortNullException("");
				}
				if(feed == -3){
					throw new WriteException("");
				}
				break;
			}
			case 2:
				if (value != 0 && value != 1) {
					throw new ParameterErrorException("");
				}
				if (value == 0) {
					int info = printText("SET REPRINT OFF\r\n");
					if(info == -1){
						throw new PrinterPortNullException("");
					}
					if(info == -3){
						throw new WriteException("");
					}
				} else if (value == 1) {
					int info = printText("SET REPRINT ON\r\n");
					if(info == -1){
						throw new PrinterPortNullException("");
					}
					if(info == -3){
						throw new WriteException("");
					}
				}
				break;
			case 3: {
				// SPEED rejects only negative values, whereas DENSITY is limited to 0-15 and SHIFT
				// to -203 through 203.
				if (value < 0) {
					throw new ParameterErrorException("");
				}
				int info = printText("SPEED "+value+"\r\n");
				if(info == -1){
					throw new PrinterPortNullException("");
				}
				if(info == -3){
					throw new WriteException("");
				}
				XLog.i(TAG, ""+value);
				break;
			}
			case 4: {
				if (value <0 || value >15) {
					throw new ParameterErrorException("");
				}
				int info = printText("DENSITY "+value+"\r\n");
				if(info == -1){
					throw new PrinterPortNullException("");
				}
				if(info == -3){
					throw new WriteException("");
				}
				XLog.i(TAG, ""+value);
				break;
			}
			case 5: {
				if (value <-203 || value > 203) {
					throw new ParameterErrorException("");
				}
				int info = printText("SHIFT "+value+"\r\n");
				if(info == -1){
					throw new PrinterPortNullException("");
				}
				if(info == -3){
					throw new WriteException("");
				}
				XLog.i(TAG, ""+value);
				break;
			}
			case 7: {
				int info = printText("FORMFEED"+"\r\n");
				if(info == -1){
					throw new PrinterPortNullException("");
				}
				if(info == -3){
					throw new WriteException("");
				}
				break;
			}
			case 8: {
				int info = printText("HOME"+"\r\n");
				if(info == -1){
					throw new PrinterPortNullException("");
				}
				if(info == -3){
					throw new WriteException("");
				}
				break;
			}
			case 9:
				if (value != 0 && value != 1) {
					throw new ParameterErrorException("");
				}
				if (value == 0) {
					int info = printText("SET PRINTKEY OFF\r\n");
					if(info == -1){
						throw new PrinterPortNullException("");
					}
					if(info == -3){
						throw new WriteException("");
					}
				} else if (value == 1) {
					int info = printText("SET PRINTKEY ON\r\n");
					if(info == -1){
						throw new PrinterPortNullException("");
					}
					if(info == -3){
						throw new WriteException("");
					}
				}
				break;
			case 10:
				if (value != 0 && value != 1) {
					throw new ParameterErrorException("");
				}
				if (value == 0) {
					int info = printText("SET KEY1 OFF\r\n");
					if(info == -1){
						throw new PrinterPortNullException("");
					}
					if(info == -3){
						throw new WriteException("");
					}
				} else if (value == 1) {
					int info = printText("SET KEY1 ON\r\n");
					if(info == -1){
						throw new PrinterPortNullException("");
					}
					if(info == -3){
						throw new WriteException("");
					}
				}
				break;
			case 11:
				if (value != 0 && value != 1) {
					throw new ParameterErrorException("");
				}
				if (value == 0) {
					int info = printText("SET KEY2 OFF\r\n");
					if(info == -1){
						throw new PrinterPortNullException("");
					}
					if(info == -3){
						throw new WriteException("");
					}
				} else if (value == 1) {
					int info = printText("SET KEY2 ON\r\n");
					if(info == -1){
						throw new PrinterPortNullException("");
					}
					if(info == -3){
						throw new WriteException("");
					}
				}
				break;
			case 12:
				if (value != 0 && value != 1) {
					throw new ParameterErrorException("");
				}
				if (value == 0) {
					int info = printText("SET TEAR OFF\r\n");
					if(info == -1){
						throw new PrinterPortNullException("");
					}
					if(info == -3){
						throw new WriteException("");
					}
				} else if (value == 1) {
					int info = printText("SET TEAR ON\r\n");
					if(info == -1){
						throw new PrinterPortNullException("");
					}
					if(info == -3){
						throw new WriteException("");
					}
				}
				XLog.i(TAG, "PrinterInstance-----------------Tear---------" + value);
				break;
			case 13:
				if (value != 0 && value != 1) {
					throw new ParameterErrorException("");
				}
				if (value == 0) {
					int info = printText("SET PEEL OFF\r\n");
					if(info == -1){
						throw new PrinterPortNullException("");
					}
					if(info == -3){
						throw new WriteException("");
					}
				} else if (value == 1) {
					int info = printText("SET PEEL ON\r\n");
					if(info == -1){
						throw new PrinterPortNullException("");
					}
					if(info == -3){
						throw new WriteException("");
					}
				}
				XLog.i(TAG, "PrinterInstance-----------------PEEL----------" + value);
				break;
			default:
				break;
		}
	}


	/**
	 * 在指定区域内按对齐方式绘制文本
	 *
	 * @param startX 起始 H 坐标
	 * @param startY 起始 V 坐标
	 * @param endX 终止 H 坐标
	 * @param endY 终止 V 坐标
	 * @param borderPrintLocationH 水平对齐方式
	 * @param borderPrintLocationV 垂直对齐方式
	 * @param text 文本字符串
	 * @param fontSize 字体尺寸
	 * @param lineSpacing 行高
	 * @param underline 为1时画反白线
	 * @param bold 加粗 0-2，其他值按0处理
	 * @param textWidth 未使用
	 * @param direction 旋转角度
	 */
	public void drawText(int startX, int startY, int endX, int endY, PAlign borderPrintLocationH, PAlign borderPrintLocationV, String text, LableFontSize fontSize, int lineSpacing, int underline, int bold, int textWidth, PRotate direction) {
		// Same right-edge pull-in as the TSPL version, measured against paperWidth.
		int lineWidth = mLineWidth;
		int edge  = paperWidth;
		if(endX + lineWidth > edge){
			endX = edge - lineWidth;
		}
		int width = endX - startX;
		int height = endY - startY;

		// Line height in dots comes from the font enum, and unlisted sizes use 24.
		int fontSizePx = 24;
		switch (fontSize) {
			case Size_16:
				fontSizePx = 16;
				break;
			case Size_32:
				fontSizePx = 32;
				break;
			case Size_48:
				fontSizePx = 48;
				break;
			case Size_64:
				fontSizePx = 64;
				break;
			case Size_72:
				fontSizePx = 72;
				break;
			case Size_96:
				fontSizePx = 96;
				break;
			default:
				break;
		}
		// Utils.dealContent wraps the text for this area and font. Its entries are [line width as
		// text, line text], keyed from 0.
		Map<Integer, String[]> map = Utils.dealContent(text, width, height,fontSize);
		for (int h = 0; h < map.size(); h++) {
			int locationXCal = startX;
			int locationYCal = startY;


			if (borderPrintLocationH == PAlign.CENTER) {
				locationXCal =  startX + (width - Integer.parseInt(map.get(h)[0]))/2;
			} else if (borderPrintLocationH == PAlign.END) {
				locationXCal = startX + width - Integer.parseInt(map.get(h)[0]);
			}

			if (borderPrintLocationV == PAlign.CENTER) {
				locationYCal =  startY + (height - map.size() * fontSizePx) / 2;
			} else if (borderPrintLocationV == PAlign.END) {
				locationYCal = endY - map.size()*fontSizePx;
			}

			XLog.i(TAG, "area_start_x:" + startX + "area_end_x" + endX + "areaWidth:" + width
					+ "text_x:" + locationXCal  +"" + Integer.parseInt(map.get(h)[0]));

			int text_y = locationYCal + h * (fontSizePx );// 每行靠后的内容y坐标增加
			if (h != 0) {
				text_y += h * 3;// 每行字间距3个像素
			}

			// A bold value outside 0-2 is reset once and then reused for every line.
			if (bold < 0 || bold > 2) {
				bold = 0;
			}
			drawText(locationXCal, text_y, map.get(h)[1], fontSize, direction, lineSpacing, 0, bold);
			if (underline == 1){
				// The right end of the INVERSE-LINE is capped at 576 dots regardless of paperWidth
				// and pulled in by the border thickness. The same line is emitted once per wrapped
				// line.
				int lineEndX = (endX + lineWidth > 576 ? 576 - lineWidth : endX) - lineWidth;
				int lineY = startY + lineWidth;
				String cmd = "INVERSE-LINE " + startX + " " + lineY + " " + lineEndX + " " + lineY + " " + (endY - lineY) + "\r\n";
				printText(cmd);
				XLog.i(TAG, cmd);
			}
		}
	}

	/**
	 * 设置打印黑白区域是否进行反转
	 * 
	 * @param  x 水平起始坐标
	 * @param  y 垂直起始坐标
	 * @param  width 反转点宽度
	 * @param  height 反转点高度
	 */				
	public void reverseAreaTSPL(int x,int y,int width, int height) {
		// The start must lie inside the label, and width and height must be positive and no larger
		// than the label.
		if (x <0 || x > paperWidthTSPL || x == paperWidthTSPL||
				y < 0 || y > paperHeightTSPL || y == paperHeightTSPL||
				width < 0 || width > paperWidthTSPL || width == 0||
				height < 0 || height > paperHeightTSPL || height == 0) {
			throw new ParameterErrorException("");
		}
		int info = printText("REVERSE "+x+","+y+","+width+","+height+"\r\n");
		if(info == -1){
			throw new PrinterPortNullException("");
		}
		if(info == -3){
			throw new WriteException("");
		}
	}

	/**
	 * 清除图像缓冲区中指定区域 TSPL
	 *
	 * @param  x 水平起始坐标
	 * @param  y 垂直起始坐标
	 * @param  width 消除的宽度
	 * @param  height 消除的高度
	 */
	public void eraseAreaTSPL(int x,int y,int width, int height) {
		if (x <0 || x > paperWidthTSPL || x == paperWidthTSPL
				|| y <0 || y >paperHeightTSPL || y == paperHeightTSPL ||
				width<0 || width == 0 || width > paperWidthTSPL ||
				height<0 || height > paperHeightTSPL || height == 0) {
			throw new ParameterErrorException("");
		}
		int info = printText("ERASE "+x+","+y+","+width+","+height+"\r\n");
		if(info == -1){
			throw new PrinterPortNullException("");
		}
		if(info == -3){
			throw new WriteException("");
		}
	}


	/**
	 * 选择国家代码 TSPL
	 * 
	 * @param country 国家代号
	 */									
	public void selectCountryTSPL(int country) {
		if (country <  0) {
			throw new ParameterErrorException("");
		}
		// Listed codes are sent as three-digit strings, and any other non-negative value sends
		// 001.
		String countryString = "001";
		switch (country) {
		case 1:
			countryString = "001";
			break;
		case 2:
			countryString = "002";
		    break;
		case 3:
			countryString = "003";
			break;
		case 33:
			countryString = "033";
			break;
		case 34:
			countryString = "034";
			break;
		case 39:
			countryString = "039";
			break;
		case 42:
			countryString = "042";
			break;
		case 44:
			countryString = "044";
			break;
		case 45:
			countryString = "045";
			break;
		case 46:
			countryString = "046";
			break;
		case 47:
			countryString = "047";
			break;
		case 49:
			countryString = "049";
			break;
		case 61:
			countryString = "061";
			break;
		default:
			break;
		}
		int info = printText("COUNTRY "+countryString+"\r\n");
		if(info == -1){
			throw new PrinterPortNullException("");
		}
		if(info == -3){
			throw new WriteException("");
		}
	}


	// USB和AIDL端口按页号分包发送，其他端口按 sendBytesData(byte[]) 发送
	public int sendBytesData(byte[] srcData, int pageNum) {
		XLog.d(TAG, "jdoe at PrinterInstance.java sendBytesData() -------begin");
		if (this.myPrinterPort == null) {
			XLog.e(TAG, "jdoe at PrinterInstance.java sendBytesData() sendBytesData failed! myPrinterPort is null");
			return -1;
		} else if (srcData == null || srcData.length == 0) {
			XLog.e(TAG, "jdoe at PrinterInstance.java sendBytesData() sendBytesData failed! srcData is null or srcData has no srcData!");
			return -2;
		} else {
			// Only USB and AIDL ports receive pageNum; other ports go through the one-argument
			// sendBytesData, which does not take it.
			if (this.myPrinterPort instanceof USBPort || this.myPrinterPort instanceof AIDLPort) {
				// Data is cut into 16384-byte packets with a 5 ms pause between them, so 40000
				// bytes become two full packets (32768 bytes) and a 7232-byte remainder.
				int intervalPackageNum = srcData.length / 16384;  // 分包次数
				byte[] interval = new byte[16384];
				byte[] remain = new byte[srcData.length - intervalPackageNum * 16384];  // 剩余-字节数
				int sendLengthCount;
				// 如果分包次数大于1包发送数据
				if (intervalPackageNum >= 1) {
					for (int i = 0; i <= intervalPackageNum - 1; i++) { // 前N-1包数据等长
						System.arraycopy(srcData, i * 16384, interval, 0, 16384);
						sendLengthCount = this.myPrinterPort.write(interval, pageNum);// 发送每包数据
						if (sendLengthCount < 0) {    // 发送失败
							XLog.e(TAG, "3jdoe at PrinterInstance.java sendBytesData() sendBytesData failed! USBPort 第" + intervalPackageNum + "" + sendLengthCount);
							return -3;
						}
						try {
							Thread.sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// 发送剩余数据
					System.arraycopy(srcData, intervalPackageNum * 16384, remain, 0, srcData.length - intervalPackageNum * 16384);
					sendLengthCount = this.myPrinterPort.write(remain, pageNum);
					if (sendLengthCount < 0) {
						XLog.e(TAG, "2jdoe at PrinterInstance.java sendBytesData() sendBytesData failed! USBPort 第" + intervalPackageNum + "" + sendLengthCount);
						return -3;
					}
				} else {// 直接发送
					sendLengthCount = this.myPrinterPort.write(srcData, pageNum);
					if (sendLengthCount < 0) {
						XLog.e(TAG, "1jdoe at PrinterInstance.java sendBytesData() sendBytesData failed! USBPort 第" + intervalPackageNum + "" + sendLengthCount);
						return -3;
					}
				}
			} else {
				return sendBytesData(srcData);
			}
			XLog.d(TAG, "jdoe at PrinterInstance.java sendBytesData() sendBytesData success!");
			XLog.d(TAG, "jdoe at PrinterInstance.java sendBytesData() -------end");
			// Success returns the full input length, not the sum of the port's write results.
			return srcData.length;
		}
	}

	// 按端口类型分包发送
	public int sendBytesData(byte[] srcData) {
		XLog.d(TAG, "jdoe at PrinterInstance.java sendBytesData() -------begin");
		if (this.myPrinterPort == null) {
			XLog.e(TAG, "jdoe at PrinterInstance.java sendBytesData() sendBytesData failed! myPrinterPort is null");
			return -1;

		} else if (srcData == null || srcData.length == 0) {
			XLog.e(TAG, "jdoe at PrinterInstance.java sendBytesData() sendBytesData failed! srcData is null or srcData has no srcData!");
			return -2;
		} else {
			// Serial ports get 512-byte packets with 20 ms between them, so 1300 bytes go out as
			// 512, 512 and 276.
			if (this.myPrinterPort instanceof SerialPort) {
				int intervalPackageNum = srcData.length / 512;
				byte[] interval = new byte[512];
				byte[] remain = new byte[srcData.length - intervalPackageNum * 512];
				// 如果分包次数大于1包发送数据
				if (intervalPackageNum >= 1) {
					for (int i = 0; i <= intervalPackageNum - 1; i++) { // 前N-1包数据等长
						System.arraycopy(srcData, i * 512, interval, 0, 512);
						if (this.myPrinterPort.write(interval) < 0) {// 发送每包数据
							return -3;
						}
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// 发送剩余数据
					System.arraycopy(srcData, intervalPackageNum * 512,
							remain, 0, srcData.length - intervalPackageNum * 512);
					int info = this.myPrinterPort.write(remain);
					if (info < 0) {
						XLog.e(TAG, "jdoe at PrinterInstance.java sendBytesData() sendBytesData failed! \u7b2c"+intervalPackageNum+"");
						return -3;
					}
				} else {// 直接发送
					int info = this.myPrinterPort.write(srcData);
					if (info < 0) {
						XLog.e(TAG, "jdoe at PrinterInstance.java sendBytesData() sendBytesData failed! SerialPort \u7b2c"+intervalPackageNum+"");
						return -3;
					}
				}
			} else if (this.myPrinterPort instanceof USBPort || this.myPrinterPort instanceof AIDLPort) {
				// USB and AIDL ports use 16384-byte packets with 5 ms gaps, as in the paged
				// overload.
				int intervalPackageNum = srcData.length / 16384;
				byte[] interval = new byte[16384];
				byte[] remain = new byte[srcData.length
						- intervalPackageNum * 16384];
				int info = -2;

				// 如果分包次数大于1包发送数据
				if (intervalPackageNum >= 1) {
					for (int i = 0; i <= intervalPackageNum - 1; i++) { // 前N-1包数据等长
						System.arraycopy(srcData, i * 16384, interval, 0, 16384);
						if (this.myPrinterPort.write(interval) < 0) {// 发送每包数据
							return -3;
						}
						try {
							Thread.sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// 发送剩余数据
					System.arraycopy(srcData, intervalPackageNum * 16384,
							remain, 0, srcData.length - intervalPackageNum
									* 16384);
					info = this.myPrinterPort.write(remain);
					if (info < 0) {
						XLog.e(TAG, "jdoe at PrinterInstance.java sendBytesData() sendBytesData failed! USBPort \u7b2c"+intervalPackageNum+"");
						return -3;
					}
				} else {// 直接发送
					info = this.myPrinterPort.write(srcData);
					if (info < 0) {
						XLog.e(TAG, "jdoe at PrinterInstance.java sendBytesData() sendBytesData failed! USBPort \u7b2c"+intervalPackageNum+"");
						return -3;
					}
				}
			} else {
				// Bluetooth, Wi-Fi and any other port type receive the whole buffer in one write.
				int info = myPrinterPort.write(srcData);
				if(info < 0){
					XLog.e(TAG, "jdoe at PrinterInstance.java sendBytesData() sendBytesData failed! BluetoothPort|WifiPort发送失败");
					return -3;
				}
			}
			XLog.d(TAG, "jdoe at PrinterInstance.java sendBytesData() sendBytesData success!");
			XLog.d(TAG, "jdoe at PrinterInstance.java sendBytesData() -------end");
			return srcData.length;
		}
	}
	
	public void setLeftMargin(int size){
		// The margin is sent low byte first, so 300 gives 44 and then 1.
		byte[] leftMarginCmd = new byte[] { 0x1d, 0x4c, (byte) (size % 256),
		(byte) (size / 256) };
		sendBytesData(leftMarginCmd);
	}
	
	public void ringBuzzer(int count){
		// count is cut to its low 8 bits when cast to a byte.
		sendBytesData(new byte[]{0x1D, 0x69,(byte) count});
	}

	/**
	 * 按ESC/POS指令设置打印机参数
	 *
	 * @param command 0,1,4,11,13 对应不同的ESC指令
	 * @param value 参数值
	 */
	public void setPrinter(int command, int value) {
		// Builds a three-byte command from this table, with value as the third byte. For command
		// 13 the value is limited to 0-2, and the other commands send value cut to one byte.
		byte[] setCmd = new byte[3];
		switch (command) {
			case 0:
				setCmd[0] = 27;
				setCmd[1] = 74;
				break;
			case 1:
				setCmd[0] = 27;
				setCmd[1] = 100;
				break;
			case 4:
				setCmd[0] = 27;
				setCmd[1] = 86;
				break;
			case 11:
				setCmd[0] = 27;
				setCmd[1] = 32;
				break;
			case 13:
				setCmd[0] = 27;
				setCmd[1] = 97;
				if (value > 2 || value < 0) {
					value = 0;
				}
				break;
			default:
				break;
		}
		setCmd[2] = (byte) value;
		sendBytesData(setCmd);
	}

	public int setPrintingColor(int color) {
		// Returns the sendBytesData result, with color cut to one byte.
		return sendBytesData(new byte[]{0x1B, 0x72, (byte) color});
	}

	public void setPrintingColorTSPL(int color) {
		// The TSPL colour command text comes from LabelPrint, and -1 and -3 become exceptions as
		// in the other TSPL methods.
		int info = printText(LabelPrint.label_setPrinterColorTSPL(color));
		if(info == -1){
			throw new PrinterPortNullException("");
		}
		if(info == -3){
			throw new WriteException("");
		}
	}

	
	public void cutPaper(int cutType, int cutHeight){
		byte[] cutCmd = new byte[4];
		// For cut types 0x30 and 0x31 the height byte is forced to 0; other types send cutHeight
		// as given.
		if (cutType == 0x30 || cutType == 0x31) {
			cutHeight = 0x00;
		}
		cutCmd[0] = 29;
		cutCmd[1] = 86;
		cutCmd[2] = (byte) cutType;
		cutCmd[3] = (byte) cutHeight;
		XLog.e(TAG, "jdoe at PrinterInstance.java cutPaper() 发送切刀数据");
		sendBytesData(cutCmd);
	}
	
	public String getCutCommand(){
		// Returns diagnostic text rather than null when the port is missing or is not AIDL; getSN
		// does the same.
		if(myPrinterPort == null){
			return "myPrinterPort == null";
		} else if(myPrinterPort instanceof AIDLPort){
			return ((AIDLPort) myPrinterPort).getCutCommand();
		}
		return "port wrong";
	}
	
	public void setCutCommand(String command){
		if(myPrinterPort == null){
			return;
		}
		if(myPrinterPort instanceof AIDLPort){
			((AIDLPort) myPrinterPort).setCutCommand(command);
		}
	}
	
	public String getSN(){
		if(myPrinterPort == null){
			return "myPrinterPort == null";
		} else if(myPrinterPort instanceof AIDLPort){
			return ((AIDLPort) myPrinterPort).getSN();
		}
		return "port wrong";
	}


	/**
	 * 打印光栅位图
	 * @param bitmap   位图
	 * @param alignType 位图打印位置
	 * @param left     左边距
	 * @param level    处理等级
	 */
	public void printImage(Bitmap bitmap,PAlign alignType,int left,int level){
		XLog.d(TAG, "jdoe at PrinterInstance.java printImage(Bitmap bitmap, PAlign alignType, int left, int level) ----begin");
		// level is passed to Utils.originalBmpToPrintByte, which builds the raster bytes together
		// with the alignment and the left margin.
		byte[] srcData = Utils.originalBmpToPrintByte(bitmap,alignType,left,level);
		this.sendBytesData(srcData);
		XLog.d(TAG, "jdoe at PrinterInstance.java printImage(Bitmap bitmap, PAlign alignType, int left, int level) ----end");
	}

}
