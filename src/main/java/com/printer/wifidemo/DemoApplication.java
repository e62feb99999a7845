/*
 * Keeps the application object in a static field and runs a repeating printer heartbeat on top of
 * it. startGlobalHeartbeat arms a 5-second delayed post on the main looper. Each run starts a
 * worker thread that queries PrinterInstance.mPrinter and then either reposts itself or clears the
 * flag and tells MainActivity. stopGlobalHeartbeat clears the flag and removes pending posts. The
 * worker checks the flag again after its query, so a beat already in flight when stop is called
 * does not repost.
 */
package com.printer.wifidemo;

import android.os.Handler;
import android.os.Looper;

import com.printer.sdk.PrinterInstance;
import com.printer.sdk.application.MyApplication;
import com.printer.sdk.utils.XLog;

/**
 * 应用入口：保存全局实例，并负责WiFi打印机的全局心跳检测
 */
public class DemoApplication extends MyApplication {

    private static final String TAG = "DemoApplication";
    private static final long HEARTBEAT_INTERVAL_MS = 5000;

    /**
     * Assigned in onCreate, so it is null until the application object has been created.
     */
    public static DemoApplication application;

    private final Handler heartbeatHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile because start and stop write it on the main thread while each heartbeat worker
     * thread reads it.
     */
    private volatile boolean heartbeatRunning = false;

    // Each beat asks the printer for its status off the main thread; no answer (-1) or a failed
    // send (-5) means the link dropped: it is closed, which reports 103 to the connect screen's
    // handler and so turns the header off-line.
    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            if (!heartbeatRunning) {
                return;
            }
            new Thread(() -> {
                PrinterInstance printer = PrinterInstance.mPrinter;
                // With no printer instance the worker returns without reposting, so the heartbeat
                // stays stopped until startGlobalHeartbeat is called again.
                if (printer == null) {
                    return;
                }
                int status = printer.getCurrentStatus();
                if (heartbeatRunning && (status == -1 || status == -5)) {
                    XLog.e(TAG, "心跳检测失败，打印机连接已断开 status=" + status);
                    heartbeatRunning = false;
                    printer.closeConnection();
                    if (MainActivity.mainActivity != null) {
                        MainActivity.mainActivity.updateConnectionStatus(false, null);
                    }
                } else if (heartbeatRunning) {
                    heartbeatHandler.postDelayed(heartbeat, HEARTBEAT_INTERVAL_MS);
                }
            }, "heartbeat").start();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    public void startGlobalHeartbeat() {
        XLog.i(TAG, "启动全局心跳检测");
        // Removing any pending beat first keeps repeated starts from queuing a second delayed post
        // alongside the first.
        heartbeatHandler.removeCallbacks(heartbeat);
        heartbeatRunning = true;
        heartbeatHandler.postDelayed(heartbeat, HEARTBEAT_INTERVAL_MS);
    }

    public void stopGlobalHeartbeat() {
        XLog.i(TAG, "停止全局心跳检测");
        heartbeatRunning = false;
        heartbeatHandler.removeCallbacks(heartbeat);
    }
}
