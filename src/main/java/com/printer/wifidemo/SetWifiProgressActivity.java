/*
 * Sets up a printer's Wi-Fi connection from the phone by broadcasting a fixed 205-byte UDP packet
 * with the target network's SSID and password. It then guides the phone back to its original
 * network and waits a fixed countdown before reporting success. onCreate reads the intent extras
 * and calls startConfigProcess, which starts a worker thread running configProcess; that thread
 * sends the packet three times and then either asks the user to switch networks by hand (API 29+)
 * or toggles Wi-Fi and polls (older). continueWaitingProcess runs a second worker thread for the
 * countdown. Volatile flags shared by these threads and the UI thread track progress, and
 * isFinished stops the countdown once a result is set or the activity is destroyed.
 */
package com.printer.wifidemo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class SetWifiProgressActivity extends AppCompatActivity {
    private static final String TAG = "SetWifiProgress";
    private static final int LOCAL_PORT = 1040;
    /**
     * The countdown in continueWaitingProcess runs in whole seconds, so 6000 ms gives six
     * one-second ticks showing 5, 4, 3, 2, 1, 0 remaining.
     */
    private static final int PRINTER_CONNECT_WAIT_MS = 6000;

    private TextView tvStep1, tvStep2, tvStep3, tvStep4, tvStatus;
    private Button btnAction;

    private String targetSSID, targetPassword, originSSID, printerSSID;
    /**
     * Written into the packet as four little-endian bytes right after the two header bytes; 123456
     * is 0x0001E240, which is sent as 40 E2 01 00.
     */
    private int netLinkCode = 123456;

    /**
     * The flags are volatile because the worker threads write them and the UI thread and dialog
     * callbacks read them.
     */
    private volatile boolean isConnectedToPrinter = false;
    private volatile boolean isSendWifiInfoSuccess = false;
    private volatile boolean isGetPrinterResponse = false;
    private volatile boolean isConnectedToOriginWifi = false;

    /**
     * Set to 0 on retry, -1 when configProcess throws and 1 when the countdown ends; isFinished is
     * always set together with it, so only the first outcome is recorded.
     */
    private volatile int result = 0;
    private volatile boolean isFinished = false;
    /**
     * While true, showContinueButton turns the action button into the confirm-switch button; it is
     * cleared by either confirm path and on retry.
     */
    private volatile boolean isWaitingForUserSwitch = false;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A StringBuffer because log appends from worker threads while showDebugDialog reads it on the
     * UI thread.
     */
    private StringBuffer debugLog = new StringBuffer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wifi_progress);

        // Any missing extra stays null; a null targetSSID or targetPassword makes
        // createWifiConfigPacket throw inside configProcess, which then shows the failure state.
        targetSSID = getIntent().getStringExtra("target_ssid");
        targetPassword = getIntent().getStringExtra("target_password");
        originSSID = getIntent().getStringExtra("origin_ssid");
        if (originSSID != null) originSSID = originSSID.replace("\"", ""); // 发送方传入 WifiInfo.getSSID() 带引号的形式
        printerSSID = getIntent().getStringExtra("printer_ssid");

        initView();
        startConfigProcess();
    }

    private void initView() {
        View ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(v -> showExitConfirm());

        tvStep1 = findViewById(R.id.tv_step1);
        tvStep2 = findViewById(R.id.tv_step2);
        tvStep3 = findViewById(R.id.tv_step3);
        tvStep4 = findViewById(R.id.tv_step4);
        tvStatus = findViewById(R.id.tv_status);

        btnAction = findViewById(R.id.btn_action);
        // The button's meaning comes only from its current label: the retry label restarts the
        // whole flow, the switch-done label resumes the countdown, and any other label (such as
        // the finish label set by showSuccess) closes the activity.
        btnAction.setOnClickListener(v -> {
            String action = btnAction.getText().toString();
            if (action.equals("重试")) {
                // isFinished must be cleared before restarting, or the new countdown would return
                // on its first tick and never report a result.
                isFinished = false;
                isWaitingForUserSwitch = false;
                result = 0;
                resetState();
                startConfigProcess();
            } else if (action.equals("已完成切换")) {
                isWaitingForUserSwitch = false;
                btnAction.setVisibility(View.GONE);
                continueWaitingProcess();
            } else {
                finish();
            }
        });

        // A long press on the status text opens the collected log, which keeps diagnostics out of
        // the normal screen.
        findViewById(R.id.tv_status).setOnLongClickListener(v -> {
            showDebugDialog();
            return true;
        });
    }

    private void resetState() {
        isConnectedToPrinter = false;
        isSendWifiInfoSuccess = false;
        isGetPrinterResponse = false;
        isConnectedToOriginWifi = false;
        debugLog.setLength(0);

        // updateStep(1, ...) repaints steps 2 to 4 grey, so the progress display starts over from
        // the first step.
        updateStep(1, true);
        btnAction.setVisibility(View.VISIBLE);
    }

    private void startConfigProcess() {
        // The log is cleared at every start, so the debug dialog shows only the current attempt.
        debugLog.setLength(0);
        log("=== 开始配网（手动切换模式）===");
        log("目标SSID: " + targetSSID);
        log("原SSID: " + originSSID);

        isConnectedToPrinter = true;

        updateStep(1, true);
        tvStatus.setText("正在发送WiFi配置...");

        // The network work runs off the main thread because DatagramSocket sends and the sleeps
        // would block the UI.
        new Thread(this::configProcess).start();
    }

    private void configProcess() {
        DatagramSocket socket = null;
        try {
            // updateStep posts to the UI thread, so it can be called here on the worker thread.
            updateStep(2, true);

            socket = new DatagramSocket();
            // Broadcast must be enabled on the socket before it can send to a broadcast address
            // such as 255.255.255.255.
            socket.setBroadcast(true);

            byte[] sendData = createWifiConfigPacket(targetSSID, targetPassword, netLinkCode);
            InetAddress broadcastAddr = getBroadcastAddress();
            DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, broadcastAddr, WifiConfigActivity.PRINTER_PORT);

            // The same packet is sent three times 200 ms apart, about 400 ms in all, since UDP
            // gives no delivery guarantee; there is no sleep after the last send.
            for (int i = 1; i <= 3; i++) {
                socket.send(sendPacket);
                log("第" + i + "次发送完成");
                isSendWifiInfoSuccess = true;
                if (i < 3) SystemClock.sleep(200);
            }

            log("✓ 发送完成");

            runOnUiThread(() -> {
                updateStep(3, true);
                tvStatus.setText("✓ 配置发送成功");
            });

            // Step 4 is shown orange (pending) until the network switch is confirmed.
            updateStep(4, false);

            // API 29 is Android 10, where apps can no longer toggle Wi-Fi with setWifiEnabled, so
            // the user switches by hand and the flow waits for a button press.
            if (Build.VERSION.SDK_INT >= 29) {
                log("Android 10+，提示用户手动切换网络");
                showManualSwitchDialogAndWait();
            } else {
                log("Android 9-，尝试自动切换");
                reconnectAndroid9Minus();
                // On this path step 4 turns green whether or not the polling found the origin
                // SSID; isConnectedToOriginWifi only changes the text chosen in showSuccess.
                updateStep(4, true);
                continueWaitingProcess();
            }

        } catch (Exception e) {
            log("异常: " + e.getMessage());
            e.printStackTrace();
            // The isFinished check keeps a late exception from replacing a result that is already
            // set.
            if (!isFinished) {
                isFinished = true;
                result = -1;
                runOnUiThread(() -> showFailure(e.getMessage()));
            }
        } finally {
            // The socket is closed on both success and failure, but only after the older-Android
            // reconnect and polling, which run inside the try block.
            if (socket != null && !socket.isClosed()) socket.close();
        }
    }

    /**
     * Runs on the worker thread, so the dialog is built on the UI thread; the flag is set before
     * posting so that showContinueButton already sees it as true.
     */
    private void showManualSwitchDialogAndWait() {
        isWaitingForUserSwitch = true;
        runOnUiThread(() -> {
            new AlertDialog.Builder(this)
                    .setTitle("请切换回原WiFi网络")
                    .setMessage("配置已成功发送给打印机。\n\n" +
                            "由于 Android 系统限制，请手动切换回您的WiFi：\n\n" +
                            "【" + originSSID + "】\n\n" +
                            "切换完成后，点击\"已完成切换\"继续")
                    .setPositiveButton("去WiFi设置", (dialog, which) -> {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        // Opening settings does not continue the flow; the action button stays as
                        // the way to resume after returning.
                        showContinueButton();
                    })
                    .setNegativeButton("已完成切换", (dialog, which) -> {
                        isWaitingForUserSwitch = false;
                        btnAction.setVisibility(View.GONE);
                        updateStep(4, true);
                        continueWaitingProcess();
                    })
                    .setCancelable(false)
                    .show();
        });

        // This puts the confirm button on the screen as well, so the user can still resume if the
        // dialog is gone after returning from settings.
        showContinueButton();
    }

    private void showContinueButton() {
        runOnUiThread(() -> {
            // Checked on the UI thread at run time, so a confirmation that arrives first keeps the
            // button from coming back.
            if (isWaitingForUserSwitch) {
                btnAction.setText("已完成切换");
                btnAction.setVisibility(View.VISIBLE);
                tvStatus.setText("配置已发送\n请手动连接回：" + originSSID + "\n完成后点击下方按钮");
            }
        });
    }

    private void continueWaitingProcess() {
        new Thread(() -> {
            try {
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                String currentSSID = wifiManager.getConnectionInfo().getSSID();
                log("当前网络: " + currentSSID);
                // WifiInfo.getSSID returns the name in quotes, so quotes are added around the
                // stored unquoted originSSID before comparing; a mismatch only affects the success
                // message, not the countdown.
                if (currentSSID != null && currentSSID.equals("\"" + originSSID + "\"")) {
                    isConnectedToOriginWifi = true;
                    log("✓ 已确认连接回原网络");
                }
            } catch (Exception e) {
                log("检查网络异常: " + e.getMessage());
            }

            log("开始" + PRINTER_CONNECT_WAIT_MS / 1000 + "秒倒计时等待打印机...");

            for (int i = 1; i <= PRINTER_CONNECT_WAIT_MS / 1000; i++) {
                // Each tick checks isFinished, so onDestroy or a recorded result ends this thread
                // within about one second.
                if (isFinished) return;
                final int remaining = PRINTER_CONNECT_WAIT_MS / 1000 - i;
                runOnUiThread(() -> tvStatus.setText("打印机正在连接路由器...\n预计剩余 " + remaining + " 秒"));
                SystemClock.sleep(1000);
            }

            if (!isFinished) {
                runOnUiThread(() -> {
                    // isFinished and result are set on the UI thread together with the success
                    // display, after the final check on the worker thread.
                    isFinished = true;
                    result = 1;
                    tvStatus.setText("配网完成！\n打印机应已连接至 " + targetSSID);
                    showSuccess();
                });
            }
        }).start();
    }

    /**
     * Runs on the configProcess worker thread and blocks it for at least 5 s plus up to 6 s of
     * polling, 11 s at most; the loop stops early once the quoted origin SSID matches.
     */
    private void reconnectAndroid9Minus() {
        try {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiManager.setWifiEnabled(false);
            SystemClock.sleep(3000);
            wifiManager.setWifiEnabled(true);
            SystemClock.sleep(2000);
            for (int i = 0; i < 6; i++) {
                SystemClock.sleep(1000);
                String currentSSID = wifiManager.getConnectionInfo().getSSID();
                if (currentSSID != null && originSSID != null && currentSSID.equals("\"" + originSSID + "\"")) {
                    isConnectedToOriginWifi = true;
                    break;
                }
            }
        } catch (Exception e) {
            log("自动切换失败: " + e.getMessage());
        }
    }

    // ========== 数据包构建 ==========
    private byte[] createWifiConfigPacket(String ssid, String password, int code) {
        // Body layout: 2 header bytes + 4 code bytes + three blocks of 64 bytes each followed by a
        // 1-byte length (SSID, password, SSID again) = 2 + 4 + 3 × 65 = 201 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(201);
        buffer.put(new byte[]{(byte) 0x90, 0x01});
        buffer.put(toLittleEndian(code));
        buffer.put(stringToFixedBytes(ssid, 64));
        // The length byte is the UTF-8 byte count capped at 64, matching the truncation in
        // stringToFixedBytes; for example a 70-byte name gives 64.
        buffer.put((byte) Math.min(ssid.getBytes(StandardCharsets.UTF_8).length, 64));
        buffer.put(stringToFixedBytes(password, 64));
        buffer.put((byte) Math.min(password.getBytes(StandardCharsets.UTF_8).length, 64));
        buffer.put(stringToFixedBytes(ssid, 64));
        buffer.put((byte) Math.min(ssid.getBytes(StandardCharsets.UTF_8).length, 64));
        byte[] data = buffer.array();
        int checksum = calculateChecksum(data);
        // The final packet is the 201-byte body followed by its 4-byte big-endian checksum, 205
        // bytes in all.
        ByteBuffer finalBuffer = ByteBuffer.allocate(205);
        finalBuffer.put(data);
        finalBuffer.put(toBigEndian(checksum));
        return finalBuffer.array();
    }

    private byte[] toLittleEndian(int value) {
        ByteBuffer buffer = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(value);
        return buffer.array();
    }

    private byte[] toBigEndian(int value) {
        ByteBuffer buffer = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN);
        buffer.putInt(value);
        return buffer.array();
    }

    /**
     * Pads with zero bytes up to size and cuts longer UTF-8 text at size bytes; a null string
     * gives all zeros.
     */
    private byte[] stringToFixedBytes(String str, int size) {
        byte[] fixed = new byte[size];
        if (str == null) return fixed;
        byte[] strBytes = str.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(strBytes, 0, fixed, 0, Math.min(strBytes.length, size));
        return fixed;
    }

    /**
     * Adds each byte as unsigned (0 to 255), so 0x90 counts as 144, not -112; 201 bytes can total
     * at most 51255, so the int cannot overflow.
     */
    private int calculateChecksum(byte[] data) {
        int sum = 0;
        for (byte b : data) {
            sum += (b & 0xFF);
        }
        return sum & 0xFFFFFFFF;
    }

    private InetAddress getBroadcastAddress() throws Exception {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifiManager.getDhcpInfo();
        // If there is no DHCP info or no IP address, it falls back to the limited broadcast
        // address.
        if (dhcp == null || dhcp.ipAddress == 0) {
            return InetAddress.getByName("255.255.255.255");
        }
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        // The lowest byte of the int becomes the first address byte, so the DhcpInfo values are
        // read as having the first octet in their low byte.
        for (int k = 0; k < 4; k++)
            quads[k] = (byte) ((broadcast >> (k * 8)) & 0xFF);
        return InetAddress.getByAddress(quads);
    }

    /**
     * Each call redraws all four steps from one step number: steps at or below it are green; step
     * 3 or 4 itself turns orange when success is false. For example, (4, false) gives steps 1 to 3
     * green and step 4 orange.
     */
    private void updateStep(int step, boolean success) {
        runOnUiThread(() -> {
            tvStep1.setTextColor(step >= 1 ? 0xFF4CAF50 : 0xFF999999);
            tvStep2.setTextColor(step >= 2 ? 0xFF4CAF50 : 0xFF999999);
            if (step > 3 || (step == 3 && success)) {
                tvStep3.setTextColor(0xFF4CAF50);
                tvStep3.setText("✓ 等待设备响应");
            } else if (step == 3 && !success) {
                tvStep3.setTextColor(0xFFFF9800);
                tvStep3.setText("○ 等待设备响应");
            } else {
                tvStep3.setTextColor(0xFF999999);
                tvStep3.setText("○ 等待设备响应");
            }
            tvStep4.setTextColor(step >= 4 ? (success ? 0xFF4CAF50 : 0xFFFF9800) : 0xFF999999);
            if (step >= 4) tvStep4.setText("✓ 连接回原始WiFi");
            if (step >= 1) tvStep1.setText("✓ 手机连接设备热点");
            if (step >= 2) tvStep2.setText("✓ 向设备传递WiFi信息");
        });
    }

    /**
     * Runs on the UI thread; the final status text depends on whether the origin network was
     * confirmed, and it replaces the text set just before this call.
     */
    private void showSuccess() {
        btnAction.setText("完成");
        btnAction.setVisibility(View.VISIBLE);
        String msg = isConnectedToOriginWifi
                ? "配网完成！\n\n打印机正在连接 " + targetSSID + "，请检查打印机指示灯"
                : "配网信息已发送！\n\n请确保手机已连接回 " + originSSID;
        tvStatus.setText(msg);
        tvStatus.setTextColor(0xFF4CAF50);
        updateStep(3, true);
        updateStep(4, true);
        Toast.makeText(this, "配网完成", Toast.LENGTH_SHORT).show();
    }

    private void showFailure(String error) {
        tvStatus.setText("发送失败: " + error);
        tvStatus.setTextColor(0xFFF44336);
        btnAction.setText("重试");
        btnAction.setVisibility(View.VISIBLE);
        // updateStep(2, false) shows steps 1 and 2 done and steps 3 and 4 grey.
        updateStep(2, false);
    }

    private void showExitConfirm() {
        new AlertDialog.Builder(this)
                .setTitle("确认退出")
                .setMessage("确定要退出吗？")
                .setPositiveButton("退出", (dialog, which) -> finish())
                .setNegativeButton("取消", null)
                .show();
    }

    private void showDebugDialog() {
        new AlertDialog.Builder(this)
                .setTitle("调试日志")
                .setMessage(debugLog.toString())
                .setPositiveButton("复制", (d, w) -> {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText("debug", debugLog.toString()));
                    Toast.makeText(this, "已复制", Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton("关闭", null)
                .show();
    }

    private void log(String msg) {
        Log.d(TAG, msg);
        debugLog.append(msg).append("\n");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting isFinished ends a running countdown thread at its next tick, so it stops
        // touching the views.
        isFinished = true;
    }
}
