/*
 * Receives print-service broadcasts and hands each one to the shared PrinterInstance on a new
 * background thread, keeping the broadcast open with goAsync until that thread is done. Five
 * actions are handled: start of an order, end of an order, and three ways of passing captured data
 * (raw bytes, a serialized list, serialized bytes with a separate length). Every branch follows
 * the same order: log, call the matching do* method, call endAidl only when that method returns a
 * non-negative result, log again, then finish the pending result. The action strings all differ,
 * so at most one branch runs for a given intent.
 */
package com.ixranix.sprt.yxz.printservice.client.receiver;

import parser.ParserData;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.printer.sdk.PrinterInstance;
import com.printer.sdk.utils.IOUtils;
import com.printer.sdk.utils.Utils;
import com.printer.sdk.utils.XLog;

import java.util.List;

//客户端代码
public class PrintServiceBroadcastReceiver extends BroadcastReceiver {
    /**
     * onReceive itself only starts a thread; the printer calls run off the receiver's thread.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        if(intent.getAction().equals("com.sprt.yxz.printservice.service.PrinterService.start_print")) {
            // The PendingResult keeps this broadcast active after onReceive returns; the system
            // treats it as still in progress until finish is called at the end of run.
            final BroadcastReceiver.PendingResult pendingResult = goAsync();
            Thread thread = new Thread(){
                public void run(){
                    XLog.i("yxz", "客户端 yxz at Client PrintServiceBroadcastReceiver.java onReceive() 接收到一单数据开始发送过来的广播");
                    IOUtils.writeStrToSD(context,"客户端 接收到一单数据开始发送过来的广播");
                    // A negative result is treated as a response timeout, as the else-branch log
                    // says.
                    int result =PrinterInstance.getPrinterInstance().doBeforePrint();//一单开始
                    // endAidl is sent only when the call returned zero or more; otherwise nothing
                    // is sent and only a log line is written.
                    if(result>=0)
                        PrinterInstance.getPrinterInstance().endAidl();
                    else
                        XLog.i("yxz", "客户端 yxz at Client PrintServiceBroadcastReceiver.java onReceive() 一单开始响应超时，不发送endAidl()");
                    XLog.i("yxz", "客户端 yxz at Client PrintServiceBroadcastReceiver.java onReceive() 打印前操作处理完毕，AIDL服务端");
                    IOUtils.writeStrToSD(context,"客户端 打印前操作处理完毕，AIDL服务端");
                    // finish is called whether or not endAidl was sent, so both outcomes release
                    // the broadcast.
                    pendingResult.finish();
                }
            };
            thread.start();
        }

        if(intent.getAction().equals("com.sprt.yxz.printservice.service.PrinterService.end_print")){
            final BroadcastReceiver.PendingResult pendingResult = goAsync();
            Thread thread = new Thread(){
                public void run(){
                    XLog.i("yxz", "客户端 yxz at Client PrintServiceBrocastReceiver.java onReceive() 接收到一单数据处理结束发送过来的广播");
                    IOUtils.writeStrToSD(context,"客户端 接收到一单数据处理结束发送过来的广播");
                    // Same pattern as the start branch, but for the end of an order via
                    // doAfterPrint.
                    int result =PrinterInstance.getPrinterInstance().doAfterPrint();//一单结束
                    if(result>=0)
                        PrinterInstance.getPrinterInstance().endAidl();
                    else
                        XLog.i("yxz", "客户端 yxz at Client PrintServiceBroadcastReceiver.java onReceive() 一单结束响应超时，不发送endAidl()");
                    XLog.i("yxz", "客户端 yxz at Client PrintServiceBroadcastReceiver.java onReceive() 一单打印后操作处理完毕，AIDL方式通知Service端");
                    IOUtils.writeStrToSD(context,"客户端 一单打印后操作处理完毕，AIDL方式通知Service端");
                    pendingResult.finish();
                }
            };
            thread.start();
        }

        if(intent.getAction().equals("com.sprt.yxz.printservice.service.PrinterService.parser_data")){
            final BroadcastReceiver.PendingResult pendingResult = goAsync();
            Thread thread = new Thread(){
                public void run(){
                    XLog.i("yxz", "客户端 yxz at Client PrintServiceBroadcastReceiver.java onReceive() 接收到服务端传来的包含采集数据的广播");
                    IOUtils.writeStrToSD(context,"客户端 接收到服务端传来的包含采集数据的广播");
                    // Reads the raw byte array from the "parserData" extra; it is null when the
                    // extra is missing.
                    byte[] data = intent.getByteArrayExtra("parserData");
                    // The type defaults to 0 when the intent carries no "type" extra.
                    final int type =intent.getIntExtra("type", 0);
                    // data is passed on even when null; the null check below only affects what is
                    // logged.
                    final int result =PrinterInstance.getPrinterInstance().doOnReceiveParserdata(type,data);
                    if(result>=0)
                        PrinterInstance.getPrinterInstance().endAidl();
                    else
                        XLog.i("yxz", "客户端 yxz at Client PrintServiceBroadcastReceiver.java onReceive() 一单采集数据响应超时，不发送endAidl()");
                    if(data==null){
                        IOUtils.writeStrToSD(context,"客户端 (USB口)采集到的数据长度：data 为空");
                    }else{
                        // Logs both the length and a hex dump of the whole array.
                        IOUtils.writeStrToSD(context,"客户端 (USB口)采集到的数据长度：data.length:"+data.length + ",data:" + Utils.bytesToHexString(data, data.length));
                    }
                    pendingResult.finish();
                }
            };
            thread.start();
        }

        if(intent.getAction().equals("com.sprt.yxz.printservice.service.PrinterService.parser_data2")){
            final BroadcastReceiver.PendingResult pendingResult = goAsync();
            Thread thread = new Thread(){
                public void run(){
                    XLog.i("yxz", "客户端 yxz at Client PrintServiceBroadcastReceiver.java onReceive() 接收到服务端传来的包含采集数据的广播2");
                    IOUtils.writeStrToSD(context,"客户端 接收到服务端传来的包含采集数据的广播2");
                    // The same "parserData" key is read here as a serialized ParserData object
                    // rather than a byte array.
                    ParserData pData=(ParserData) intent.getSerializableExtra("parserData");
                    // A missing ParserData gives a null list instead of throwing.
                    List list = pData == null ? null : pData.getList();
                    final int type =intent.getIntExtra("type", 0);
                    // Uses the list overload of doOnReceiveParserdata.
                    final int result =PrinterInstance.getPrinterInstance().doOnReceiveParserdata(type,list);
                    if(result>=0)
                        PrinterInstance.getPrinterInstance().endAidl();
                    else
                        XLog.i("yxz", "客户端 yxz at Client PrintServiceBroadcastReceiver.java onReceive() 一单采集数据响应超时，不发送endAidl()");
                    if(list==null){
                        IOUtils.writeStrToSD(context,"客户端 (USB口)采集到的数据长度：data 为空");
                    }
                    pendingResult.finish();
                }
            };
            thread.start();
        }

        if(intent.getAction().equals("com.sprt.yxz.printservice.service.PrinterService.parser_data3")){
            final BroadcastReceiver.PendingResult pendingResult = goAsync();
            Thread thread = new Thread(){
                public void run(){
                    XLog.i("yxz", "客户端 yxz at Client PrintServiceBroadcastReceiver.java onReceive() 接收到服务端传来的包含采集数据的广播3");
                    IOUtils.writeStrToSD(context,"客户端 接收到服务端传来的包含采集数据的广播3");
                    // This branch reads the "parserData2" key, unlike the other two data branches.
                    ParserData pData=(ParserData) intent.getSerializableExtra("parserData2");
                    byte[] data = pData == null ? null : pData.getBytes();
                    final int type =intent.getIntExtra("type", 0);
                    // The length comes from its own extra, defaulting to 0, not from the array
                    // size.
                    final int length =intent.getIntExtra("length", 0);
                    // Passes data and length separately, so length is not checked against
                    // data.length here.
                    final int result =PrinterInstance.getPrinterInstance().doOnReceiveParserdata(type,data,length);
                    if(result>=0)
                        PrinterInstance.getPrinterInstance().endAidl();
                    else
                        XLog.i("yxz", "客户端 yxz at Client PrintServiceBroadcastReceiver.java onReceive() 一单采集数据响应超时，不发送endAidl()");

                    // Only the null case is logged; unlike the first data branch, no length or hex
                    // dump is written.
                    if(data==null){
                        IOUtils.writeStrToSD(context,"客户端 (USB口)采集到的数据长度：data 为空");
                    }
                    pendingResult.finish();
                }
            };
            thread.start();
        }
    }

}
