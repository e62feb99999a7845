/*
 * Lists three printer tests (self-check, full cut, half cut) and sends the matching ESC/POS byte
 * command when one is tapped. A tap first passes through isPrinterReady on the UI thread, which
 * needs both a non-null printer and the static connected flag from SettingActivity. The command is
 * then built, logged as hex and sent on a new background thread, and a toast is posted back with
 * runOnUiThread. The printer reference is read once from the static PrinterInstance.mPrinter in
 * onCreate, so a later change to that static is not seen here.
 */
package com.printer.wifidemo;

import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.printer.sdk.PrinterInstance;
import com.printer.sdk.utils.XLog;

/**
 * 打印测试页面
 * 用于执行打印机自检和切纸操作
 */
public class PrintTestActivity extends BaseActivity {

    private static final String TAG = "PrintTestActivity";

    private PrinterInstance mPrinter;
    private Context mContext;

    private ListView listView;
    private String[] testItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_print_test);

        mContext = this;
        // Copied once here; isPrinterReady checks this copy, not the live static.
        mPrinter = PrinterInstance.mPrinter;
        // The order of these labels must match the position cases in initViews, since clicks are
        // dispatched by index alone.
        testItems = new String[]{
            getString(R.string.print_self_check),
            getString(R.string.print_full_cut),
            getString(R.string.print_half_cut)
        };

        initViews();
    }

    private void initViews() {
        listView = findViewById(R.id.listView);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
            this,
            android.R.layout.simple_list_item_1,
            testItems
        );
        listView.setAdapter(adapter);

        // Positions outside 0 to 2 fall through the switch and do nothing.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            switch (position) {
                case 0: // 自检打印
                    doSelfCheck();
                    break;
                case 1: // 全切
                    doCut(0);
                    break;
                case 2: // 半切
                    doCut(1);
                    break;
            }
        });

        // 返回按钮
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
    }

    /**
     * 执行自检打印
     * ESC/Pos指令: GS ( A pL pH n m
     * GS ( A = 1D 28 41
     * pL pH = 参数长度 (02 00)
     * n = 00
     * m = 02
     */
    private void doSelfCheck() {
        if (!isPrinterReady()) return;

        XLog.d(TAG, "执行自检打印");
        // The send runs off the UI thread; the toast only confirms that the bytes were handed to
        // sendBytesData, not that the printer acted on them.
        new Thread(() -> {
            // ESC/Pos 自检指令
            byte[] selfCheck = new byte[]{
                0x1D, 0x28, 0x41,       // GS ( A
                0x02, 0x00,             // pL pH = 2
                0x00,                   // n = 00
                0x02                    // m = 02
            };
            XLog.d(TAG, "发送自检指令: " + bytesToHex(selfCheck));
            mPrinter.sendBytesData(selfCheck);

            runOnUiThread(() ->
                Toast.makeText(mContext, R.string.msg_sent_self_check, Toast.LENGTH_SHORT).show()
            );
        }).start();
    }

    /**
     * 执行切纸操作
     * @param type 0=全切, 1=半切
     */
    private void doCut(int type) {
        if (!isPrinterReady()) return;

        // Resolved on the UI thread before the worker starts, so the log lines and the toast use
        // the same label.
        final String actionName = type == 0 ? getString(R.string.print_full_cut) : getString(R.string.print_half_cut);
        XLog.d(TAG, "执行" + actionName);
        new Thread(() -> {
            byte[] cutCmd;
            // Only 0 selects a full cut; any other value, not just 1, sends the half-cut command.
            if (type == 0) {
                // 全切: GS V 0
                cutCmd = new byte[]{0x1D, 0x56, 0x00};
            } else {
                // 半切: GS V 1
                cutCmd = new byte[]{0x1D, 0x56, 0x01};
            }
            XLog.d(TAG, "发送" + actionName + "指令: " + bytesToHex(cutCmd));
            mPrinter.sendBytesData(cutCmd);

            runOnUiThread(() ->
                Toast.makeText(mContext, getString(R.string.msg_executed_cut, actionName), Toast.LENGTH_SHORT).show()
            );
        }).start();
    }

    /**
     * 检查打印机是否就绪
     */
    private boolean isPrinterReady() {
        // Runs on the caller's thread, which must be the UI thread because it shows a Toast.
        if (mPrinter == null || !SettingActivity.isConnected) {
            XLog.e(TAG, "打印机未连接! mPrinter=" + mPrinter + ", isConnected=" + SettingActivity.isConnected);
            Toast.makeText(this, R.string.error_printer_not_connected_test, Toast.LENGTH_SHORT).show();
            return false;
        }
        XLog.d(TAG, "打印机连接正常");
        return true;
    }

    /**
     * 将字节数组转换为十六进制字符串（用于调试）
     */
    private String bytesToHex(byte[] bytes) {
        // Each byte becomes two uppercase hex digits plus a space, so {0x1D, 0x56, 0x00} gives "1D
        // 56 00 " with a trailing space; an empty array gives "".
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X ", b));
        }
        return sb.toString();
    }
}
