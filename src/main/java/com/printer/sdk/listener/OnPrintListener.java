package com.printer.sdk.listener;

import java.util.List;

/**
 * 打印服务事件的回调。返回值 >= 0 时，调用方随后通知服务结束本次AIDL打印（endAidl）。
 */
public interface OnPrintListener {
	int doBeforePrint();

	int doAfterPrint();

	int onReceiveParserData(int type, byte[] data);

	int onReceiveParserData(int type, byte[] data, int length);

	int onReceiveParserData(int type, List<byte[]> dataList);
}
