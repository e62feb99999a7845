/*
 * Connects the printer SDK to a separate print-service app through Android's bound-service IPC,
 * and forwards port reads, writes and settings calls to it. open() binds through bindAIDLService.
 * The ServiceConnection callback later stores the remote PrintInterface proxy. isBind and
 * printInterface are the shared state that each forwarding method checks before it crosses the
 * process boundary, so callers must call open() first and allow for the proxy to arrive later.
 * Each forwarding method catches RemoteException and turns it into a negative code, false, null or
 * a fixed marker string. An optional OnPrintListener receives the before/after print hooks and the
 * received data to parse.
 */
package com.printer.sdk.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import printservice.PrintInterface;

import com.printer.sdk.BasePrinterPort;
import com.printer.sdk.listener.OnPrintListener;
import com.printer.sdk.utils.XLog;

import java.util.List;

/**
 * AIDLPort
 * 通过AIDL连接远程打印服务执行打印任务
 */

public class AIDLPort implements BasePrinterPort {

    private static final String TAG = "kqm";
    /**
     * Per port, like the printInterface and mConnection it goes with.
     */
    public boolean isBind;
    /**
     * Remote proxy, assigned only in onServiceConnected and never cleared here. After close() or a
     * disconnect it can still hold an old proxy, so the isBind check is what keeps calls from
     * going through it.
     */
    private PrintInterface printInterface;
    /**
     * Null until setOnPrintListener is called; while it is null, every do* method returns -100
     * instead of calling it.
     */
    OnPrintListener printListener;
    /**
     * One connection object serves both bindService and unbindService, and Android matches the
     * unbind by this exact instance. The same object must therefore be used in both places.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "客户端 kqm at AIDLPort.java onServiceConnected()");
            // Sets the flag again even if open() already set it, so a bind that reconnects after a
            // disconnect also leaves the port marked bound.
            isBind = true;
            // asInterface turns the raw IBinder into the typed PrintInterface proxy that every
            // forwarding method uses.
            printInterface = PrintInterface.PrintInterfaceStub.asInterface(service);
        }

        /**
         * 异常断开后尝试重新绑定远程Service
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            XLog.i(TAG, "客户端 kqm at AIDLPort.java onServiceDisconnected()异常断开，重新bind远程Service");
            // The flag is cleared before open() runs, because with isBind still true open() would
            // take its early "already bound" return and issue no new bind.
            isBind = false;
            // The rebind result is only logged; on failure isBind stays false and later calls
            // return their not-bound results.
            if(open())XLog.i(TAG, "重新bind远程Service成功");
        }
    };
    /**
     * Used for the package name, bindService and unbindService, and kept for the life of the port.
     */
    private Context mContext;

    public AIDLPort(Context context) {
        mContext = context;
    }

    /**
     * bindAIDLService
     * 绑定Service，如果绑定成功，回调会执行onServiceConnected()方法，在这个方法内
     * 可以得到printInterface实例
     * */
    public boolean bindAIDLService(boolean isConnect) {
        try {
            Intent intent = new Intent();
            // Within this class, only open() calls this method, and it always passes true.
            intent.putExtra("isConnect", isConnect);
            // An explicit component makes the Intent target that one service class in the other
            // app, with no intent resolution.
            intent.setComponent(new ComponentName("com.sprt.yxz.printservice.ui", "com.sprt.yxz.printservice.service.PrintService"));
            String mPackageName = mContext.getPackageName();
            // The caller's own package name goes to the service as an extra alongside isConnect.
            intent.putExtra("mPackageName", mPackageName);
            XLog.d(TAG, "mPackageName:" + mPackageName);
            // Intent equality, which the system uses when matching bind requests, includes the
            // type. A new random type makes this request differ from earlier ones rather than
            // match a previous binding.
            intent.setType("" + Math.random());
            XLog.d(TAG, "intent.type:" + intent.getType());
            // bindService returning true only means the request was accepted; the proxy arrives
            // later through mConnection. Any exception, such as a refused permission, is logged
            // and reported as false.
            return mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            XLog.e(TAG, "bindAIDLService().java 异常：" + e.getMessage());
            return false;
        }
    }

    @Override
    public void close() {
        // Only releases the binding; it does not call endAIDL, so the service gets no endAIDL
        // notice from close().
        unBindAIDLService();
    }


    public void setOnPrintListener(OnPrintListener printListener) {
        this.printListener = printListener;
    }

    /**
     * doBeforePrint  开始打印前的事件
     * */
    public int doBeforePrint() {
        // -100 marks a missing listener and is distinct from the -101 and -103 returned by the
        // transport methods. Otherwise the listener's own result is returned unchanged.
        if(printListener == null){
            XLog.i(TAG, "AIDIPort.java doBeforePrint() printListener == null");
            return -100;
        }
        return printListener.doBeforePrint();
    }

    /**
     * doAfterPrint 打印结束后的事件
     * */
    public int doAfterPrint() {
        if(printListener == null){
            XLog.i(TAG, "AIDIPort.java doAfterPrint() printListener == null");
            return -100;
        }
        return printListener.doAfterPrint();
    }

    /**
     * doOnReceiveParserdata 将收到的数据交给监听器解析
     * */
    public int doOnReceiveParserdata(int readCnt, byte[] values) {
        if(printListener == null){
            XLog.i(TAG, "AIDIPort.java doOnReceiveParserdata() printListener == null");
            return -100;
        }
        return printListener.onReceiveParserData(readCnt, values);
    }

    /**
     * Same as the two-argument form, but timeOut is passed to the listener unchanged.
     */
    public int doOnReceiveParserdata(int readCnt, byte[] values , int timeOut) {
        if(printListener == null){
            XLog.i(TAG, "AIDIPort.java doOnReceiveParserdata() printListener == null");
            return -100;
        }
        return printListener.onReceiveParserData(readCnt, values,timeOut);
    }

    /**
     * doOnReceiveParserdata 将收到的数据交给监听器解析
     * */
    public int doOnReceiveParserdata(int readCnt, List<byte[]> values) {
        // List variant: the chunks and readCnt go to the listener as given, with no merging here.
        if(printListener == null){
            XLog.i(TAG, "AIDIPort.java doOnReceiveParserdata() printListener == null");
            return -100;
        }
        return printListener.onReceiveParserData(readCnt, values);
    }

    @Override
    public boolean open() {
        // The early return checks only the flag, so true can come back while printInterface is
        // still null.
        if (isBind){
            XLog.e(TAG, "客户端 kqm at AIDLPort.java open() isBind==true,已绑定到Service，无需再次绑定");
            return true;
        }
        else {
            // isBind becomes true as soon as bindService accepts the request, before
            // onServiceConnected has set printInterface. So printInterface can still be null right
            // after open() returns true, which is why every call checks both.
            isBind = bindAIDLService(true);
            return isBind;
        }
    }

    /**
     * The address and port arguments are not read at all.
     */
    @Override
    public boolean open(String address, int port) {
        // This always fails. The port reaches the printer only through the bound service, so the
        // address and port are ignored.
        return false;
    }


    /**
     * unBindAIDLService 解除绑定Service
     * */
    public void unBindAIDLService() {
        // The flag guards the call because unbindService throws IllegalArgumentException for a
        // connection that is not registered. A second close() therefore only logs.
        if (isBind) {
            mContext.unbindService(mConnection);
            isBind = false;
            XLog.i(TAG, "客户端 kqm at AIDLPort.java unBindAIDLService() 解除绑定");
        } else {
            XLog.e(TAG, "客户端 kqm at AIDLPort.java unBindAIDLService() isBind==false,当前未绑定到Service，无需解除绑定");
        }
    }

    @Override
    public int read(byte[] buffer) {
        if (isBind && printInterface != null) {
            try {
                XLog.i(TAG, "客户端 kqm at AIDLPort.java 执行read() ");
                // Returns -101 when not bound or not yet connected and -103 when the remote call
                // throws; otherwise the service's own result is passed through. The 130 here and
                // the 2 in write are passed to the service unchanged.
                return printInterface.read(buffer, 130);
            } catch (RemoteException e) {
                e.printStackTrace();
                return -103;
            }
        } else {
            XLog.e(TAG, "客户端 kqm at AIDLPort.java read() isBind==false,未绑定AIDL");
            return -101;
        }
    }


    @Override
    public int write(byte[] data) {
        if (isBind && printInterface != null) {
            try {
                // Same guard and the same -101/-103 codes as read. On success the service's result
                // is returned as is.
                return this.printInterface.write(data, 2);
            } catch (RemoteException e) {
                e.printStackTrace();
                return -103;
            }
        } else {
            XLog.e(TAG, "客户端 kqm at AIDLPort.java write() isBind==false,未绑定AIDL");
            return -101;
        }
    }

    @Override
    public int write(byte[] data, int timeOut) {
        if (isBind && printInterface != null) {
            try {

                // timeOut is forwarded to writeWithTimeout unchanged; any meaning of its unit is
                // defined by the service.
                return this.printInterface.writeWithTimeout(data, 2, timeOut);
            } catch (RemoteException e) {
                e.printStackTrace();
                return -103;
            }
        } else {
            XLog.e(TAG, "客户端 kqm at AIDLPort.java write() timeOut isBind==false,未绑定AIDL");
            return -101;
        }
    }

    /**
     * 获取远程服务的版本
     */
    public String getServiceVersion() {
        // The failure results are marker strings, "!isBind", "printInterface==null" or
        // "RemoteException", returned in place of a version. Callers can tell them from a real
        // version only by comparing the text.
        String serviceVersion = "!isBind";
        if (!isBind) {
            XLog.e(TAG, "客户端 kqm at AIDLPort.java getServiceVersion() isBind==false,未绑定AIDL");
            return serviceVersion;
        }
        if (printInterface == null) {
            XLog.e(TAG, "客户端 kqm at AIDLPort.java getServiceVersion() printInterface==null");
            return "printInterface==null";

        }
        XLog.i(TAG, "客户端 kqm at AIDLPort.java getServiceVersion()");
        try {
            serviceVersion = printInterface.getServiceVersion();
            return serviceVersion;
        } catch (RemoteException e) {
            e.printStackTrace();
            XLog.e(TAG, "客户端 kqm at AIDLPort.java getServiceVersion() RemoteException");
            return "RemoteException";
        }
    }

    /**
     * 检测服务端是否为新版APK
     */
    public boolean isNewApk() {
        // Not bound, not yet connected and a remote error all give false, the same as a genuine
        // false from the service.
        if (!isBind) {
            XLog.e(TAG, "客户端 kqm at AIDLPort.java isNewApk() isBind==false,未绑定AIDL");
            return false;
        }
        if (printInterface == null) {
            XLog.e(TAG, "客户端 kqm at AIDLPort.java isNewApk() printInterface==null");
            return false;
        }
        XLog.i(TAG, "客户端 kqm at AIDLPort.java isNewApk() getPrintAble()");
        try {
            return printInterface.isNewApk();
        } catch (RemoteException e) {
            e.printStackTrace();
            XLog.e(TAG, "客户端 kqm at AIDLPort.java isNewApk() RemoteException");
            return false;

        }
    }

    /**
     * 获取服务端的SetAble标志
     */
    public boolean getSetAble() {
        // A false result can mean the flag is off or that the service could not be reached, as in
        // isNewApk.
        if (!isBind) {
            XLog.e(TAG, "客户端 kqm at AIDLPort.java getSetAble() isBind==false,未绑定AIDL");
            return false;
        }
        if (printInterface == null) {
            XLog.e(TAG, "客户端 kqm at AIDLPort.java getSetAble() printInterface==null");
            return false;
        }
        XLog.i(TAG, "客户端 kqm at AIDLPort.java getSetAble() 执行getSetAble()");
        try {
            return printInterface.getSetAble();
        } catch (RemoteException e) {
            e.printStackTrace();
            XLog.e(TAG, "客户端 kqm at AIDLPort.java isSetAble() RemoteException");
            return false;

        }
    }

    /**
     * 设置服务端的SetAble标志
     */
    public void isSetAble(boolean isSetAble) {
        // Despite its name, this method sets the SetAble flag. When it cannot reach the service it
        // returns silently, so the caller does not learn whether the value was applied.
        if (!isBind) {
            XLog.e(TAG, "客户端 kqm at AIDLPort.java isSetAble() isBind==false,未绑定AIDL");
            return;
        }
        if (printInterface == null) {
            XLog.e(TAG, "客户端 kqm at AIDLPort.java isSetAble() printInterface==null");
            return;
        }
        try {
            printInterface.setSetAble(isSetAble);
            XLog.i(TAG, "客户端 kqm at AIDLPort.java 执行 isSetAble() ");

        } catch (RemoteException e) {
            e.printStackTrace();
            XLog.e(TAG, "客户端 kqm at AIDLPort.java isSetAble() RemoteException");
        }
    }

    /**
     * 获取打印机是否可以执行打印任务
     */
    public boolean getPrintAble() {
        // Unreachable service and a genuine "cannot print" both give false here.
        if (!isBind) {
            XLog.e(TAG, "客户端 kqm at AIDLPort.java getPrintAble() isBind==false,未绑定AIDL");
            return false;
        }
        if (printInterface == null) {
            XLog.e(TAG, "客户端 kqm at AIDLPort.java getPrintAble() printInterface==null");
            return false;
        }
        XLog.i(TAG, "客户端 kqm at AIDLPort.java getPrintAble() getPrintAble()");
        try {
            return printInterface.getPrintAble();
        } catch (RemoteException e) {
            e.printStackTrace();
            XLog.e(TAG, "客户端 kqm at AIDLPort.java getPrintAble() RemoteException");
            return false;

        }
    }

    /**
     * 设置打印机是否可以执行打印任务
     */
    public void setPrintable(boolean isPrintable) {
        // Same silent-return behaviour as isSetAble when the service is not bound or not
        // connected.
        if (!isBind) {
            XLog.e(TAG, "客户端 kqm at AIDLPort.java setPrintable() isBind==false,未绑定AIDL");
            return;
        }
        if (printInterface == null) {
            XLog.e(TAG, "客户端 kqm at AIDLPort.java setPrintable() printInterface==null");
            return;
        }
        try {
            printInterface.setPrintable(isPrintable);
            XLog.i(TAG, "客户端 kqm at AIDLPort.java 执行 setPrintable() ");

        } catch (RemoteException e) {
            e.printStackTrace();
            XLog.e(TAG, "客户端 kqm at AIDLPort.java setPrintable() RemoteException");
        }
    }
    /**
     * 获取服务端的AppendAble标志
     */
    public boolean getAppendAble() {
        // Follows the same false-on-any-failure rule as the other boolean getters.
        if (!isBind) {
            XLog.e(TAG, "客户端 kqm at AIDLPort.java getAppendAble() isBind==false,未绑定AIDL");
            return false;
        }
        if (printInterface == null) {
            XLog.e(TAG, "客户端 kqm at AIDLPort.java getAppendAble() printInterface==null");
            return false;
        }
        XLog.i(TAG, "客户端 kqm at AIDLPort.java getAppendAble() getPrintAble()");
        try {
            return printInterface.getAppendAble();
        } catch (RemoteException e) {
            e.printStackTrace();
            XLog.e(TAG, "客户端 kqm at AIDLPort.java getAppendAble() RemoteException");
            return false;

        }
    }
    /**
     * 设置服务端的AppendAble标志
     */
    public void setAppendAble(boolean isAppendAble) {
        // The flag is sent as given; failures are only logged.
        if (!isBind) {
            XLog.e(TAG, "客户端 kqm at AIDLPort.java setAppendAble() isBind==false,未绑定AIDL");
            return;
        }
        if (printInterface == null) {
            XLog.e(TAG, "客户端 kqm at AIDLPort.java setAppendAble() printInterface==null");
            return;
        }
        try {
            printInterface.setAppendAble(isAppendAble);
            XLog.i(TAG, "客户端 kqm at AIDLPort.java 执行 setAppendAble() ");

        } catch (RemoteException e) {
            e.printStackTrace();
            XLog.e(TAG, "客户端 kqm at AIDLPort.java setAppendAble() RemoteException");
        }
    }

    /**
     * getSN 通过AIDL获取设备的SN
     */
    public String getSN() {
        // Uses the same three marker strings as getServiceVersion, so a serial number must be
        // checked against them before use.
        if(!isBind){
            XLog.e(TAG, "客户端 kqm at AIDLPort.java getSN() isBind==false,未绑定AIDL");
            return "!isBind";
        }
        if(printInterface == null){
            XLog.e(TAG, "客户端 kqm at AIDLPort.java getSN() printInterface==null");
            return "printInterface==null";
        }
        XLog.i(TAG, "客户端 kqm at AIDLPort.java getSN() getPrintAble()");
        try {
            return printInterface.getSN();
        } catch (RemoteException e) {
            e.printStackTrace();
            XLog.e(TAG, "客户端 kqm at AIDLPort.java getSN() RemoteException");
            return "RemoteException";

        }
    }

    /**
     * getCutCommand 打印时的切纸指令
     */
    public String getCutCommand() {
        // Unlike the string getters above, this one reports every failure as null. A null
        // therefore cannot be told apart from a null sent by the service.
        if(!isBind){
            XLog.e(TAG, "客户端 kqm at AIDLPort.java getCutCommand() isBind==false,未绑定AIDL");
            return null;
        }
        if(printInterface == null){
            XLog.e(TAG, "客户端 kqm at AIDLPort.java getCutCommand() printInterface==null");
            return null;
        }
        XLog.i(TAG, "客户端 kqm at AIDLPort.java getCutCommand() getPrintAble()");
        try {
            return printInterface.getCutCommand();
        } catch (RemoteException e) {
            e.printStackTrace();
            XLog.e(TAG, "客户端 kqm at AIDLPort.java getCutCommand() RemoteException");
            return null;
        }
    }
    /**
     * 设置打印时的切纸指令
     */
    public void setCutCommand(String command) {
        // The command is sent unchanged, null included, and nothing here checks its content.
        if(!isBind){
            XLog.e(TAG, "客户端 kqm at AIDLPort.java setCutCommand() isBind==false,未绑定AIDL");
            return ;
        }
        if(printInterface == null){
            XLog.e(TAG, "客户端 kqm at AIDLPort.java setCutCommand() printInterface==null");
            return ;
        }
        try {
            printInterface.setCutCommand(command);
            XLog.i(TAG, "客户端 kqm at AIDLPort.java 执行 setCutCommand() ");
        } catch (RemoteException e) {
            e.printStackTrace();
            XLog.e(TAG, "客户端 kqm at AIDLPort.java setCutCommand() RemoteException");
        }
    }
    /**
     * 通知服务端结束本次AIDL使用
     */
    public void endAIDL() {
        // Tells the service that this client is finished, but leaves isBind and the binding as
        // they are; close() is still what unbinds.
        if(!isBind){
            XLog.e(TAG, "客户端 kqm at AIDLPort.java endAIDL() isBind==false,未绑定AIDL");
            return ;
        }
        if(printInterface == null){
            XLog.e(TAG, "客户端 kqm at AIDLPort.java endAIDL() printInterface==null");
            return ;
        }
        try {
            // Like the other remote calls, this is a synchronous binder call that blocks the
            // calling thread until the service returns.
            printInterface.endAIDL();
            XLog.i(TAG, "客户端 kqm at AIDLPort.java endAIDL() 执行endAIDL");
        } catch (RemoteException e) {
            e.printStackTrace();
            XLog.e(TAG, "客户端 kqm at AIDLPort.java endAIDL() RemoteException");
        }
    }
}
