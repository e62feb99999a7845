/*
 * Walks the user through three steps to put a printer onto a Wi-Fi network: show the printer
 * hotspot's credentials, pick a target network and password, then send them and wait for
 * confirmation. After the confirm dialog, a background thread joins the printer hotspot and sends
 * one fixed-size UDP packet carrying the target SSID and password, then reads a 10-byte reply.
 * Android 10 and later join through a network request bound to the process, and older releases
 * through a saved Wi-Fi configuration. The phone then leaves the hotspot and listens on a second
 * port for up to 18 passes for a reply whose control code matches the one sent. Background threads
 * and the UI share the volatile finish flag, the two network callbacks and the debug log. Setting
 * the flag stops later stages, and teardown unregisters the callbacks and unbinds the process from
 * any network.
 */
package com.printer.wifidemo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Activity that holds the whole provisioning flow. Its fields are written both by the UI thread
 * and by the worker threads started in step three, so workers change views only through
 * runOnUiThread.
 */
public class WifiConfigActivity extends AppCompatActivity {
    private static final String TAG = "WifiConfigActivity";
    /**
     * Used both as the local bind port of the first socket and, through PRINTER_PORT, as the
     * destination port of the provisioning packet.
     */
    private static final int SERVER_PORT = 1030;  // 打印机配网端口
    /**
     * Bound locally by continueWaitingProcess; it differs from SERVER_PORT, so the second socket
     * never competes with the first for a port.
     */
    private static final int SERVER_PORT2 = 1040; // 打印机第二次监听端口（在原WiFi下）
    private static final int PRINTER_CONNECT_WAIT_MS = 18000;
    private static final int REQ_SELECT_WIFI = 1001; // 选择WiFi请求码
    /** The printer's provisioning address on its hotspot (a setting: runs point it at a stand-in). */
    public static String PRINTER_HOST = "192.168.5.1";
    /**
     * Destination port for the provisioning packet; it starts equal to SERVER_PORT and, being
     * public and mutable, can be redirected together with PRINTER_HOST.
     */
    public static int PRINTER_PORT = SERVER_PORT;

    // 三步引导相关控件
    private View indicatorStep1, indicatorStep2, indicatorStep3;
    private View lineStep1, lineStep2;
    private ImageView ivStep1, ivStep2, ivStep3;

    // 步骤视图容器
    private LinearLayout stepPrinter, stepProgress;
    private ScrollView stepWifiSelect;

    // 第一步：连打印机热点
    private TextView tvPrinterInfoDetail;
    private Button btnStep1Next;

    // 第二步：输入WiFi密码
    private EditText etPassword;
    private Button btnStartConfig;
    private TextView tvCurrentWifi;
    private CheckBox cbShowPassword;

    // 第三步：进度显示
    private TextView tvProgressStatus;
    private View progressBar;
    private TextView tvSwitchHint;
    private TextView tvTimer;
    private Button btnSwitchDone, btnRetry, btnFinish;

    // 获取到的当前WiFi信息
    private String originSSID;
    /**
     * Starts as originSSID and is replaced only by a non-empty result from the list screen; the
     * start button validates it before copying it into targetSSID.
     */
    private String selectedSSID; // 用户通过WifiListActivity选择的WiFi

    // 网络切换相关
    private ConnectivityManager mConnectivityManager;
    /**
     * Kept in fields so the release methods and onDestroy can unregister callbacks that worker
     * threads registered; each is nulled after unregistering, so a second release skips it.
     */
    private ConnectivityManager.NetworkCallback mPrinterNetworkCallback;
    private ConnectivityManager.NetworkCallback mOriginNetworkCallback;

    private String printerSSID;
    private String printerPassword;
    /**
     * Set on the UI thread when start is pressed, then read later by the target-network request
     * and by the manual-guide continue button.
     */
    private String targetSSID;
    private String targetPassword;
    /**
     * Once true, configProcess skips the network switch, the listen loop breaks at its next pass,
     * and the final result is not posted; only resetState sets it back to false.
     */
    private volatile boolean isFinished = false;
    private Handler handler = new Handler(Looper.getMainLooper());

    // 调试日志
    private StringBuffer debugLog = new StringBuffer();
    /**
     * Control code written into every provisioning packet; a reply on the second port is accepted
     * only if its code field equals this value.
     */
    private int netLinkCode = 123456;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_config);

        // Hotspot credentials and the origin network arrive as intent extras; a missing or empty
        // printer SSID ends the activity before any view is bound.
        printerSSID = getIntent().getStringExtra("printer_ssid");
        printerPassword = getIntent().getStringExtra("printer_password");
        originSSID = getIntent().getStringExtra("origin_ssid");

        if (printerSSID == null || printerSSID.isEmpty()) {
            Toast.makeText(this, R.string.wifi_config_no_printer_info, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        initView();
        // The skip_step_1 extra opens directly on network selection; step one still shows green,
        // because showStep colours every step up to the current one.
        showStep(getIntent().getBooleanExtra("skip_step_1", false) ? 2 : 1);
    }

    /**
     * Finds every view, fills the hotspot text and installs all listeners; it must run before
     * showStep, which dereferences the containers and indicators found here.
     */
    private void initView() {
        // 返回关闭
        findViewById(R.id.iv_back).setOnClickListener(v -> showExitConfirm());

        // 步骤指示器
        indicatorStep1 = findViewById(R.id.indicator_step1);
        indicatorStep2 = findViewById(R.id.indicator_step2);
        indicatorStep3 = findViewById(R.id.indicator_step3);
        lineStep1 = findViewById(R.id.line_step1);
        lineStep2 = findViewById(R.id.line_step2);
        ivStep1 = findViewById(R.id.iv_step1);
        ivStep2 = findViewById(R.id.iv_step2);
        ivStep3 = findViewById(R.id.iv_step3);

        // 步骤容器
        stepPrinter = findViewById(R.id.step_printer);

        // 第一步 - 连打印机热点
        tvPrinterInfoDetail = findViewById(R.id.tv_printer_info_detail);
        btnStep1Next = findViewById(R.id.btn_step1_next);

        // 显示打印机热点信息
        StringBuilder info = new StringBuilder();
        // Builds the hotspot name on one line, then either its password or the no-password notice.
        info.append(getString(R.string.wifi_config_printer_hotspot)).append(printerSSID).append("\n");
        if (printerPassword != null && !printerPassword.isEmpty()) {
            info.append(getString(R.string.wifi_config_password_label)).append(printerPassword);
        } else {
            info.append(getString(R.string.wifi_config_no_password));
        }
        tvPrinterInfoDetail.setText(info.toString());

        // 第一步下一步按钮
        btnStep1Next.setOnClickListener(v -> {
            showStep(2);
        });

        // 第二步 - 输入WiFi密码
        stepWifiSelect = findViewById(R.id.step_wifi_select);
        etPassword = findViewById(R.id.et_password);
        btnStartConfig = findViewById(R.id.btn_start_config);
        tvCurrentWifi = findViewById(R.id.tv_current_wifi);
        cbShowPassword = findViewById(R.id.cb_show_password);

        // 初始化选择的WiFi（默认使用原始WiFi）
        selectedSSID = originSSID;
        updateCurrentWifiDisplay();

        // 键盘弹出时滚动到底部，确保按钮可见
        final android.widget.ScrollView scrollView = findViewById(R.id.step_wifi_select);
        final View btnStart = findViewById(R.id.btn_start_config);
        final View rootView = getWindow().getDecorView().getRootView();
        // The visible frame shrinks while the soft keyboard is open, so the gap between the root
        // height and the frame bottom is taken as the keyboard height. Example: a 2000 px root
        // with a frame bottom of 1400 px gives 600 px, above the 15% threshold of 300 px, so the
        // keyboard counts as shown.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean wasKeyboardShown = false;
            @Override
            public void onGlobalLayout() {
                android.graphics.Rect rect = new android.graphics.Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                int screenHeight = rootView.getHeight();
                int keypadHeight = screenHeight - rect.bottom;
                boolean isKeyboardShown = keypadHeight > screenHeight * 0.15;

                // Scrolls only on the hidden-to-shown change, so later layout passes while the
                // keyboard stays open do not scroll again.
                if (isKeyboardShown && !wasKeyboardShown) {
                    // 键盘弹出，延迟滚动到底部
                    btnStart.post(() -> {
                        scrollView.smoothScrollTo(0, btnStart.getBottom());
                    });
                }
                wasKeyboardShown = isKeyboardShown;
            }
        });

        // 点击当前WiFi跳转到WiFi列表选择
        tvCurrentWifi.setOnClickListener(v -> {
            Intent intent = new Intent(this, WifiListActivity.class);
            intent.putExtra("printer_ssid", printerSSID); // 传递打印机SSID用于过滤
            startActivityForResult(intent, REQ_SELECT_WIFI);
        });

        // 默认显示密码
        cbShowPassword.setChecked(true);
        etPassword.setInputType(
            android.text.InputType.TYPE_CLASS_TEXT |
            android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        );

        // 密码显示/隐藏切换
        cbShowPassword.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                etPassword.setInputType(
                    android.text.InputType.TYPE_CLASS_TEXT |
                    android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                );
            } else {
                etPassword.setInputType(
                    android.text.InputType.TYPE_CLASS_TEXT |
                    android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
                );
            }
            // Changing the input type moves the cursor, so it is put back at the end of the text.
            etPassword.setSelection(etPassword.getText().length());
        });

        btnStartConfig.setOnClickListener(v -> {
            // 检查是否已连接WiFi
            if (selectedSSID == null || selectedSSID.isEmpty() ||
                selectedSSID.equals("<unknown ssid>") ||
                selectedSSID.equals("0x") ||
                selectedSSID.equals("<unknown>")) {
                Toast.makeText(this, R.string.error_wifi_not_connected, Toast.LENGTH_LONG).show();
                Log.w(TAG, "selectedSSID invalid: " + selectedSSID);
                return;
            }

            // 去掉可能有的引号
            String ssid = selectedSSID.replace("\"", "");

            // 检查用户是否选了打印机的AP
            if (ssid.equals(printerSSID) ||
                ssid.startsWith(printerSSID)) {
                Toast.makeText(this, R.string.error_connected_to_printer_ap, Toast.LENGTH_LONG).show();
                Log.w(TAG, "User selected printer AP: " + ssid);
                return;
            }

            // Leading and trailing whitespace is trimmed before sending; an empty result is shown
            // as an open network in the confirm dialog.
            String password = etPassword.getText().toString().trim();

            // Stored before the dialog so the later target-network request and the manual-guide
            // continue button can reuse them.
            targetSSID = ssid;
            targetPassword = password;

            showConfirmDialog(ssid, password);
        });

        // 第三步 - 进度显示
        stepProgress = findViewById(R.id.step_progress);
        tvProgressStatus = findViewById(R.id.tv_progress_status);
        tvSwitchHint = findViewById(R.id.tv_switch_hint);
        tvTimer = findViewById(R.id.tv_timer);
        btnSwitchDone = findViewById(R.id.btn_switch_done);
        btnRetry = findViewById(R.id.btn_retry);
        btnFinish = findViewById(R.id.btn_finish);
        progressBar = findViewById(R.id.progress_bar);

        // Starts the second-port listener directly; the button is hidden first, so a second tap
        // cannot start another listener thread.
        btnSwitchDone.setOnClickListener(v -> {
            btnSwitchDone.setVisibility(View.GONE);
            tvSwitchHint.setText(R.string.wifi_step3_waiting_router);
            continueWaitingProcess();
        });

        // Here retry only clears state and closes the screen; the manual-guide dialog later
        // rebinds this button to a different action.
        btnRetry.setOnClickListener(v -> {
            resetState();
            finish();
        });

        btnFinish.setOnClickListener(v -> {
            finish();
        });

        // 长按进度文字显示调试日志
        tvProgressStatus.setOnLongClickListener(v -> {
            showDebugDialog();
            return true;
        });
    }

    /**
     * 更新当前WiFi显示
     */
    private void updateCurrentWifiDisplay() {
        // A usable SSID gets a green card, anything else a red warning; the quotes are stripped
        // only for display, and the stored value keeps them.
        if (selectedSSID != null && !selectedSSID.isEmpty() &&
            !selectedSSID.equals("<unknown ssid>") &&
            !selectedSSID.equals("0x") &&
            !selectedSSID.equals("<unknown>")) {
            // 已选择WiFi
            String displayName = selectedSSID.replace("\"", "");
            tvCurrentWifi.setText(getString(R.string.wifi_current_prefix) + displayName);
            tvCurrentWifi.setBackgroundResource(R.drawable.bg_card);
            tvCurrentWifi.setTextColor(0xFF2E7D32); // 绿色
            Log.i(TAG, "Selected WiFi: " + displayName);
        } else {
            // 未选择WiFi
            tvCurrentWifi.setText(R.string.wifi_current_not_connected);
            tvCurrentWifi.setBackgroundColor(0xFFFFE0E0); // 浅红色背景
            tvCurrentWifi.setTextColor(0xFFE53935);
            Log.w(TAG, "No WiFi selected, selectedSSID=" + selectedSSID);
        }
    }

    /**
     * WifiListActivity返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result carrying a non-empty SSID replaces the selection; cancelling
        // the list keeps the previous choice.
        if (requestCode == REQ_SELECT_WIFI && resultCode == RESULT_OK && data != null) {
            String selectedSsid = data.getStringExtra("selected_ssid");
            if (selectedSsid != null && !selectedSsid.isEmpty()) {
                selectedSSID = selectedSsid;
                updateCurrentWifiDisplay();
                Log.i(TAG, "User selected WiFi: " + selectedSsid);
            }
        }
    }

    /**
     * Shows exactly one container for steps 1 to 3; any other value hides all three.
     */
    private void showStep(int step) {
        // 隐藏所有步骤
        stepPrinter.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
        stepWifiSelect.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
        stepProgress.setVisibility(step == 3 ? View.VISIBLE : View.GONE);

        // 更新步骤指示器颜色
        int activeColor = 0xFF4CAF50; // 绿色
        int inactiveColor = 0xFFCCCCCC; // 灰色
        // 第三步：运行中橙色，完成绿色
        int step3Color = isFinished ? activeColor : 0xFFFF9800;

        // 第一步
        ivStep1.setColorFilter(step >= 1 ? activeColor : inactiveColor);
        indicatorStep1.setBackgroundColor(step >= 1 ? activeColor : inactiveColor);
        // 第二步
        ivStep2.setColorFilter(step >= 2 ? activeColor : inactiveColor);
        indicatorStep2.setBackgroundColor(step >= 2 ? activeColor : inactiveColor);
        lineStep1.setBackgroundColor(step >= 2 ? activeColor : inactiveColor);
        // 第三步
        ivStep3.setColorFilter(step == 3 ? step3Color : inactiveColor);
        indicatorStep3.setBackgroundColor(step == 3 ? step3Color : inactiveColor);
        lineStep2.setBackgroundColor(step >= 3 ? activeColor : inactiveColor);
    }

    /**
     * Summarises the target network, whether a password is set, and the printer hotspot
     * credentials. Only the positive button moves to step three and starts work, and
     * setCancelable(false) forces the user to press a button.
     */
    private void showConfirmDialog(String ssid, String ssidPassword) {
        StringBuilder message = new StringBuilder();
        message.append(getString(R.string.wifi_step2_title)).append("\n");
        message.append(getString(R.string.wifi_step2_target_wifi, ssid)).append("\n");
        message.append(getString(R.string.wifi_step2_password_set_prefix)).append(ssidPassword.isEmpty() ? getString(R.string.wifi_step2_password_open) : getString(R.string.wifi_step2_password_set)).append("\n");
        message.append("\n");
        message.append(getString(R.string.wifi_step2_operations)).append("\n");
        message.append(getString(R.string.wifi_step2_step1)).append("\n");
        message.append(getString(R.string.wifi_step2_step2)).append("\n");
        message.append(getString(R.string.wifi_step2_name_label, printerSSID)).append("\n");
        if (printerPassword != null && !printerPassword.isEmpty()) {
            message.append(getString(R.string.wifi_step2_pwd_label, printerPassword)).append("\n");
        } else {
            message.append(getString(R.string.wifi_step2_open_label)).append("\n");
        }
        message.append("\n");
        message.append(getString(R.string.wifi_step2_step3));

        new AlertDialog.Builder(this)
                .setTitle(R.string.wifi_step2_simple_title)
                .setMessage(message.toString())
                .setPositiveButton(R.string.wifi_step2_start, (dialog, which) -> {
                    showStep(3);
                    startConfigProcess(ssid, ssidPassword);
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .setCancelable(false)
                .show();
    }

    /**
     * Runs on the UI thread: it clears the debug log, logs only the password length, puts the
     * step-three views into their running state and hands the blocking network work to a new
     * thread.
     */
    private void startConfigProcess(String ssid, String ssidPassword) {
        // 清空调试日志
        debugLog.setLength(0);
        log("=== 开始配网 ===");
        log("目标SSID: " + ssid);
        log("原SSID: " + originSSID);
        log("打印机SSID: " + printerSSID);
        log("密码长度: " + ssidPassword.length());

        tvProgressStatus.setText(R.string.wifi_step3_connecting);
        progressBar.setVisibility(View.VISIBLE);
        btnRetry.setVisibility(View.GONE);
        btnFinish.setVisibility(View.GONE);

        new Thread(() -> configProcess(ssid, ssidPassword)).start();
    }

    /**
     * Worker-thread body. A status-0 reply and a reply timeout both fall through to the network
     * switch. Any other exception marks the run finished and shows a failure, so the switch is
     * skipped.
     */
    private void configProcess(String ssid, String ssidPassword) {
        DatagramSocket socket = null;
        try {
            boolean connected;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                // Android 10+ 使用 WifiNetworkSpecifier 连接打印机AP
                connected = connectAndroid10Plus();
            } else {
                // Android 9 及以下使用传统方式
                connected = connectAndroid9Minus();
            }

            if (!connected) {
                log(getString(R.string.wifi_connect_failed_manual));
                throw new Exception(getString(R.string.wifi_connect_failed));
            }
            log(getString(R.string.log_connected_printer));

            // 创建UDP Socket
            socket = new DatagramSocket(SERVER_PORT);
            socket.setSoTimeout(10000);

            // 构建并发送配网包
            byte[] packet = createWifiConfigPacket(ssid, ssidPassword, netLinkCode);
            // On Android 10 and later, the process binding made in connectAndroid10Plus sends this
            // traffic over the printer network.
            InetAddress printerAddress = InetAddress.getByName(PRINTER_HOST);
            DatagramPacket datagramPacket = new DatagramPacket(packet, packet.length, printerAddress, PRINTER_PORT);
            socket.send(datagramPacket);
            SystemClock.sleep(200);
            log(getString(R.string.log_sent_waiting));
            runOnUiThread(() -> tvProgressStatus.setText(R.string.wifi_step3_sent));

            // 等待确认响应（10秒超时）
            byte[] buffer = new byte[10];
            DatagramPacket receivePacket = new DatagramPacket(buffer, buffer.length);
            socket.receive(receivePacket);

            ByteBuffer responseBuffer = ByteBuffer.wrap(receivePacket.getData(), 0, receivePacket.getLength())
                    .order(ByteOrder.LITTLE_ENDIAN);
            int cmd = responseBuffer.get() & 0xFF;
            int version = responseBuffer.get() & 0xFF;
            int controlCode = responseBuffer.getInt();
            int status = responseBuffer.getInt();

            // The log labels status 0 as accepted, -1 as busy, -2 as a checksum error and any
            // other value as a generic error.
            log("✓ 收到响应: type=" + cmd + ", ver=" + version +
                    ", code=" + controlCode + ", result=" + status +
                    (status == 0 ? "(OK)" : (status == -1 ? "(Busy)" : (status == -2 ? "(CRC错误)" : "(错误)")))
            );
            // Only status 0 continues; any other status is thrown so that the catch below ends the
            // run.
            if (status == 0) {
                runOnUiThread(() -> tvProgressStatus.setText(R.string.wifi_step3_printer_confirmed));
            } else {
                throw new Exception(getString(R.string.log_config_failed_code, status));
            }
        } catch (SocketTimeoutException e) {
            log("第一次等待3秒超时，未收到AP内确认，继续切换网络，在原WiFi下等待二次回复");
        } catch (Exception e) {
            log("异常: " + e.getMessage());
            e.printStackTrace();
            // The flag check means a failure is reported only if nothing else has already finished
            // the run.
            if (!isFinished) {
                isFinished = true;
                // 显示连接打印机热点的引导页面
                if (e.getMessage() != null && e.getMessage().contains(getString(R.string.wifi_connect_failed))) {
                    runOnUiThread(() -> {
                        showFailureWithManualGuide(e.getMessage());
                        showConnectPrinterAPGuide();
                    });
                } else {
                    runOnUiThread(() -> showFailure(e.getMessage()));
                }
            }
        } finally {
            // Closes the socket in every outcome, freeing local port SERVER_PORT before the
            // network changes.
            if (socket != null && !socket.isClosed()) {
                socket.close();
                log(getString(R.string.wifi_udp_closed));
            }
        }

        if (!isFinished) {
            performNetworkSwitch();
        }
    }


    /**
     * Called on the configProcess worker. On Android 10 and later it releases the printer request
     * on another thread, waits one second and requests the target network, which starts the
     * listener on success. Older releases toggle Wi-Fi on this thread and then start the listener
     * whether or not the origin network came back.
     */
    private void performNetworkSwitch() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            runOnUiThread(() -> {
                tvSwitchHint.setVisibility(View.VISIBLE);
                tvSwitchHint.setText(R.string.wifi_switching_back_origin);
                tvProgressStatus.setText(R.string.wifi_step3_waiting_router);
                btnSwitchDone.setVisibility(View.GONE);
            });

            new Thread(() -> {
                releasePrinterNetwork();
                SystemClock.sleep(1000);
                connectOriginWifiWithSpecifier();
            }).start();

        } else {
            runOnUiThread(() -> {
                tvSwitchHint.setText(R.string.wifi_step3_switch_auto);
                tvSwitchHint.setVisibility(View.VISIBLE);
            });
            // Blocks this worker for roughly 5 to 15 seconds; it only logs whether the origin
            // network returned, so the listener below starts either way.
            reconnectAndroid9Minus();

            runOnUiThread(() -> {
                tvSwitchHint.setText(R.string.wifi_step3_switched_back);
                btnSwitchDone.setVisibility(View.GONE);
            });
            continueWaitingProcess();
        }
    }

    /**
     * Requests the printer hotspot, with a WPA2 passphrase when one is set and as an open network
     * otherwise, and blocks for up to 30 seconds. onAvailable binds the whole process to that
     * network and reports success, while onUnavailable only wakes the waiter, which then returns
     * false. The callback stays registered until releasePrinterNetwork, because unregistering a
     * requested network's callback releases that network.
     */
    private boolean connectAndroid10Plus() throws Exception {
        WifiNetworkSpecifier.Builder builder = new WifiNetworkSpecifier.Builder();
        builder.setSsid(printerSSID);

        if (printerPassword != null && !printerPassword.isEmpty()) {
            builder.setWpa2Passphrase(printerPassword);
        }

        WifiNetworkSpecifier specifier = builder.build();
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .setNetworkSpecifier(specifier)
                .build();

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        // A one-element array lets the anonymous callback write its result back to this method.
        boolean[] connected = {false};
        final Object lock = new Object();

        mConnectivityManager = connectivityManager;
        mPrinterNetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                connectivityManager.bindProcessToNetwork(network);
                synchronized (lock) {
                    connected[0] = true;
                    lock.notify();
                }
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                synchronized (lock) {
                    lock.notify();
                }
            }
        };

        // The request is made while holding the lock, so the callback cannot notify before wait
        // releases it; an earlier notify would be lost and the thread would sleep the full 30
        // seconds.
        synchronized (lock) {
            connectivityManager.requestNetwork(request, mPrinterNetworkCallback);
            lock.wait(30000);
        }

        // A timeout with neither callback firing also returns false.
        return connected[0];
    }

    /**
     * Can run more than once: the callback is unregistered only while it is still held, and the
     * process is unbound each time. Failures are only logged.
     */
    private void releasePrinterNetwork() {
        try {
            if (mConnectivityManager != null && mPrinterNetworkCallback != null) {
                mConnectivityManager.unregisterNetworkCallback(mPrinterNetworkCallback);
                mPrinterNetworkCallback = null;
                log(getString(R.string.wifi_callback_unregistered));
            }

            if (mConnectivityManager != null) {
                mConnectivityManager.bindProcessToNetwork(null);
                log(getString(R.string.wifi_process_unbound));
            }
        } catch (Exception e) {
            log(getString(R.string.wifi_release_exception, e.getMessage()));
        }
    }

    /**
     * Android 10+ 使用 WifiNetworkSpecifier 连接原始WiFi
     * 用于在原始WiFi上监听二次回复
     */
    private void connectOriginWifiWithSpecifier() {
        // Runs on a worker thread and uses the same wait pattern as connectAndroid10Plus, but for
        // the network chosen in step two. On success it starts continueWaitingProcess; on a
        // timeout or exception it shows a failure and no listener runs.
        try {
            // 使用targetSSID（用户选择的目标WiFi），如果没有则尝试originSSID
            String effectiveSSID = null;
            // Prefers the SSID chosen in step two and falls back to the quote-stripped origin SSID
            // only when no target was recorded.
            if (targetSSID != null && !targetSSID.isEmpty()) {
                effectiveSSID = targetSSID;
            } else if (originSSID != null) {
                effectiveSSID = originSSID.replace("\"", "");
            }

            if (effectiveSSID == null || effectiveSSID.isEmpty()) {
                log(getString(R.string.wifi_origin_ssid_empty));
                runOnUiThread(() -> showFailure(getString(R.string.wifi_info_lost)));
                return;
            }

            log(getString(R.string.wifi_request_origin_network, effectiveSSID));

            WifiNetworkSpecifier.Builder builder = new WifiNetworkSpecifier.Builder();
            builder.setSsid(effectiveSSID);

            // 如果知道密码就设置
            if (targetPassword != null && !targetPassword.isEmpty()) {
                builder.setWpa2Passphrase(targetPassword);
            }

            WifiNetworkSpecifier specifier = builder.build();
            NetworkRequest request = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .setNetworkSpecifier(specifier)
                    .build();

            if (mConnectivityManager == null) {
                mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            }

            boolean[] connected = {false};
            final Object lock = new Object();

            mOriginNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    mConnectivityManager.bindProcessToNetwork(network);
                    synchronized (lock) {
                        connected[0] = true;
                        lock.notify();
                    }
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    synchronized (lock) {
                        lock.notify();
                    }
                }
            };

            // The lock is held across requestNetwork for the same reason as in
            // connectAndroid10Plus, so a notify cannot slip in before wait.
            synchronized (lock) {
                mConnectivityManager.requestNetwork(request, mOriginNetworkCallback);
                lock.wait(30000);
            }

            // The callback stays registered while the listener runs; releaseOriginNetwork drops it
            // when a result, a failure or teardown arrives.
            if (connected[0]) {
                log(getString(R.string.wifi_callback_unregistered));
                runOnUiThread(() -> tvSwitchHint.setText(R.string.wifi_step3_switched_back));
                continueWaitingProcess();
            } else {
                throw new Exception(getString(R.string.wifi_origin_network_failed));
            }

        } catch (Exception e) {
            log(getString(R.string.wifi_origin_network_exception, e.getMessage()));
            runOnUiThread(() -> showFailure(getString(R.string.wifi_switch_origin_failed, e.getMessage())));
        }
    }

    /**
     * Counterpart of releasePrinterNetwork for the target-network request; it clears the process
     * binding even when no callback is held. It is called from the final result, showFailure,
     * resetState and onDestroy, so it may run more than once per session.
     */
    private void releaseOriginNetwork() {
        try {
            if (mConnectivityManager != null && mOriginNetworkCallback != null) {
                mConnectivityManager.unregisterNetworkCallback(mOriginNetworkCallback);
                mOriginNetworkCallback = null;
                log(getString(R.string.wifi_origin_callback_unregistered));
            }

            if (mConnectivityManager != null) {
                mConnectivityManager.bindProcessToNetwork(null);
                log(getString(R.string.wifi_origin_process_unbound));
            }
        } catch (Exception e) {
            log(getString(R.string.wifi_origin_release_exception, e.getMessage()));
        }
    }

    /**
     * Legacy path through the saved-network API. It removes the first saved entry matching the
     * printer SSID, then adds a new entry with a very high priority, using WPA-PSK with the quoted
     * password or no key management for an open hotspot. It then disconnects and enables that
     * entry with the other networks disabled. Any exception, or a failure to add or enable the
     * entry, returns false.
     */
    private boolean connectAndroid9Minus() {
        try {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
            if (configuredNetworks != null) {
                for (WifiConfiguration wc : configuredNetworks) {
                    // Saved SSIDs are stored inside quotes, so the printer SSID is quoted before
                    // comparing.
                    if (wc.SSID != null && wc.SSID.equals("\"" + printerSSID + "\"")) {
                        wifiManager.removeNetwork(wc.networkId);
                        break;
                    }
                }
            }

            WifiConfiguration wifiConfig = new WifiConfiguration();
            wifiConfig.SSID = "\"" + printerSSID + "\"";
            wifiConfig.priority = 99999;

            if (printerPassword != null && !printerPassword.isEmpty()) {
                wifiConfig.preSharedKey = "\"" + printerPassword + "\"";
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            } else {
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            }

            // addNetwork returns -1 on failure; nothing is then enabled, and the method returns
            // false.
            int netId = wifiManager.addNetwork(wifiConfig);
            if (netId != -1) {
                wifiManager.disconnect();
                boolean enabled = wifiManager.enableNetwork(netId, true);

                if (enabled) {
                    // Polls the connected SSID once a second for up to 20 tries; after a match it
                    // waits one more second before returning true.
                    for (int i = 0; i < 20; i++) {
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        if (wifiInfo != null && wifiInfo.getSSID() != null) {
                            if (wifiInfo.getSSID().equals("\"" + printerSSID + "\"")) {
                                SystemClock.sleep(1000);
                                return true;
                            }
                        }
                        SystemClock.sleep(1000);
                    }
                }
            }
        } catch (Exception e) {
            android.util.Log.e(TAG, "连接打印机失败", e);
        }
        return false;
    }

    /**
     * 在原WiFi下等待二次回复
     * 使用 1040 端口监听，1030 端口已用于配网
     */
    private void continueWaitingProcess() {
        // Starts its own thread, so it can be called from the UI thread (the switch-done button)
        // or from workers. The socket stays open for the whole window. Each receive waits at most
        // one second, and a short or mismatched packet also uses up one of the 18 passes, so the
        // window can end sooner than 18 seconds.
        new Thread(() -> {
            // 创建Socket并保持打开，直到等到回复或超时
            DatagramSocket socket2 = null;
            boolean replyReceived = false;

            try {
                // 创建Socket
                socket2 = new DatagramSocket(SERVER_PORT2);
                socket2.setReuseAddress(true);
                socket2.setSoTimeout(1000); // 1秒超时，每秒检查一次
                socket2.setBroadcast(true);

                log("=== 在原WiFi启动二次监听 ===");
                log("监听端口: " + SERVER_PORT2 + "，等待打印机连上路由器后回复（硬件预计8秒左右）...");

                byte[] buffer = new byte[10];
                DatagramPacket receivePacket = new DatagramPacket(buffer, buffer.length);

                // 监听 18 秒
                for (int i = 1; i <= 18; i++) {
                    // 如果全局已经设置结束标志，立即退出
                    if (isFinished) {
                        log("监听被中断（isFinished=true），退出等待");
                        break;
                    }

                    // The countdown shows 17 on the first pass and 0 on the last.
                    final int remaining = 18 - i;
                    runOnUiThread(() -> tvTimer.setText(getString(R.string.wifi_step3_countdown_prefix) + remaining + getString(R.string.wifi_step3_countdown_suffix)));

                    try {
                        // 阻塞等待接收
                        socket2.receive(receivePacket);
                        // Fewer than 10 bytes cannot hold a full reply, so the packet is skipped;
                        // this still uses up one pass.
                        if (receivePacket.getLength() < 10) {
                            continue; // 不足10字节，不是回复包，继续等待
                        }

                        // 解析回复包
                        ByteBuffer buf = ByteBuffer.wrap(receivePacket.getData(), 0, receivePacket.getLength())
                                .order(ByteOrder.LITTLE_ENDIAN);
                        int cmd = buf.get() & 0xFF;
                        int version = buf.get() & 0xFF;
                        int controlCode = buf.getInt();
                        int status = buf.getInt();

                        log("✓ 收到打印机二次响应: type=" + cmd + ", ver=" + version +
                                ", code=" + controlCode + ", result=" + status +
                                (status == 0 ? "(OK)" : (status == -1 ? "(Busy)" : (status == -2 ? "(CRC错误)" : "(错误)")))
                        );

                        // 验证验证码
                        if (controlCode != netLinkCode) {
                            log("⚠ 验证码不匹配，忽略此干扰包: " + controlCode);
                            continue; // 不是目标包，继续等待
                        }
                        replyReceived = true;
                        log("验证码匹配，确认是目标打印机，已成功连上路由器");
                        break;

                    } catch (SocketTimeoutException e) {
                        // 收到超时异常，由于超时时间是1秒，说明这一秒没收到回复，继续下一轮
                        log("二次监听第" + i + "秒: 未收到，继续等待...");
                    }
                }

            } catch (Exception e) {
                log("二次监听异常: " + e.getMessage());
                e.printStackTrace();
            } finally {
                // 安全关闭Socket，防止多次关闭
                if (socket2 != null && !socket2.isClosed()) {
                    socket2.close();
                    log("二次监听Socket已关闭");
                }
            }

            // 更新最终状态
            if (!isFinished) {
                final boolean finalReplyReceived = replyReceived;
                runOnUiThread(() -> {
                    isFinished = true;
                    // The success path turns step three green and rebinds the finish button. Both
                    // branches release the origin request, so the process is no longer bound to
                    // it.
                    if (finalReplyReceived) {
                        tvProgressStatus.setText(R.string.wifi_step3_success_message);
                        tvProgressStatus.setTextColor(0xFF4CAF50); // 绿色
                        progressBar.setVisibility(View.GONE);
                        tvTimer.setVisibility(View.GONE);
                        btnFinish.setVisibility(View.VISIBLE);
                        btnFinish.setText(R.string.wifi_step_complete);
                        btnFinish.setOnClickListener(v -> finish());
                        updateStepIndicatorComplete();
                        Toast.makeText(this, R.string.wifi_step3_success_toast, Toast.LENGTH_SHORT).show();

                        // 成功后释放原网络绑定
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            releaseOriginNetwork();
                        }

                    } else {
                        // No reply is shown in orange as a warning rather than as a failure, since
                        // the configuration packet was already sent.
                        tvProgressStatus.setText(R.string.wifi_step3_no_reply);
                        tvProgressStatus.setTextColor(0xFFFF9800); // 橙色
                        progressBar.setVisibility(View.GONE);
                        tvTimer.setVisibility(View.GONE);
                        btnFinish.setVisibility(View.VISIBLE);
                        btnFinish.setText(R.string.common_finish);
                        btnFinish.setOnClickListener(v -> finish());
                        btnRetry.setOnClickListener(v -> {
                            resetState();
                            finish();
                        });

                        // 释放原网络
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            releaseOriginNetwork();
                        }

                        log("⚠ 二次监听超时，未收到打印机确认，但配置已发送，不一定失败");
                    }
                });
            }

        }).start();
    }

    /**
     * Turns Wi-Fi off for 3 seconds and back on for 2 so the system can rejoin a saved network,
     * then checks once a second for up to 10 seconds. It only logs success or an exception, and
     * its caller goes on either way.
     */
    private void reconnectAndroid9Minus() {
        try {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiManager.setWifiEnabled(false);
            SystemClock.sleep(3000);
            wifiManager.setWifiEnabled(true);
            SystemClock.sleep(2000);

            for (int i = 0; i < 10; i++) {
                SystemClock.sleep(1000);
                WifiInfo info = wifiManager.getConnectionInfo();
                // The platform's reported SSID is compared with originSSID as received, so a match
                // needs the extra to carry the same quoting.
                if (info != null && originSSID != null && info.getSSID().equals(originSSID)) {
                    log("✓ 已切回原网络: " + originSSID);
                    break;
                }
            }
        } catch (Exception e) {
            log("自动切换失败: " + e.getMessage());
        }
    }

    /**
     * Clears the finish flag and the debug log, puts the step-three views back into their running
     * state, and drops the origin-network request; the printer-network request is left alone.
     */
    private void resetState() {
        isFinished = false;
        debugLog.setLength(0);
        tvProgressStatus.setTextColor(0xFF333333);
        tvTimer.setVisibility(View.VISIBLE);
        btnSwitchDone.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            releaseOriginNetwork();
        }
    }

    /**
     * Touches views, so workers post it to the UI thread. Besides showing the failure in red with
     * the retry button, it releases the origin-network request, so the process is not left bound
     * after a failure.
     */
    private void showFailure(String message) {
        tvProgressStatus.setText(getString(R.string.wifi_step3_failure_title) + ": " + message);
        tvProgressStatus.setTextColor(0xFFF44336); // 红色
        btnRetry.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        tvTimer.setVisibility(View.GONE);
        btnSwitchDone.setVisibility(View.GONE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            releaseOriginNetwork();
        }
    }

    /**
     * Shown when the automatic hotspot join fails. The positive button opens the system Wi-Fi
     * settings and turns retry into a continue button, which passes the target credentials to
     * SetWifiProgressActivity once the user has joined the hotspot by hand. Cancel closes this
     * screen.
     */
    private void showConnectPrinterAPGuide() {
        // 提供引导用户手动连接打印机热点的方案
        String displaySSID = printerSSID != null ? printerSSID : getString(R.string.wifi_unknown_device);
        String displayPwd = (printerPassword != null && !printerPassword.isEmpty())
                ? getString(R.string.wifi_password_format, printerPassword)
                : getString(R.string.wifi_open_network_format);

        new AlertDialog.Builder(this)
                .setTitle(R.string.wifi_need_connect_printer_ap)
                .setMessage(getString(R.string.wifi_cannot_auto_connect, displaySSID, displayPwd))
                .setPositiveButton(R.string.wifi_go_to_wifi_settings, (dialog, which) -> {
                    // 跳转到WiFi设置让用户手动连接
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);

                    // 显示提示，等用户连接好后，点击重试按钮让APP重新处理
                    tvProgressStatus.setText(R.string.wifi_connect_and_continue);
                    btnRetry.setVisibility(View.VISIBLE);
                    btnRetry.setText(R.string.wifi_i_connected_continue);

                    // 修改重试按钮点击事件：手机已手动连上打印机热点，转到手动切换模式发送配置
                    btnRetry.setOnClickListener(v -> {
                        btnRetry.setVisibility(View.GONE);
                        resetState();
                        // With no recorded target SSID there is nothing to send, so a failure is
                        // shown instead; a null password is passed as an empty string.
                        if (targetSSID != null && !targetSSID.isEmpty()) {
                            startActivity(new Intent(this, SetWifiProgressActivity.class)
                                    .putExtra("target_ssid", targetSSID)
                                    .putExtra("target_password", targetPassword != null ? targetPassword : "")
                                    .putExtra("origin_ssid", originSSID)
                                    .putExtra("printer_ssid", printerSSID));
                        } else {
                            showFailure(getString(R.string.wifi_param_error_retry));
                        }
                    });
                })
                .setNegativeButton(R.string.btn_cancel, (dialog, which) -> {
                    finish();
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Shows the same failure as showFailure but does not release the origin request, which has not
     * been made yet when the hotspot join fails.
     */
    private void showFailureWithManualGuide(String message) {
        tvProgressStatus.setText(getString(R.string.wifi_step3_failure_title) + ": " + message);
        tvProgressStatus.setTextColor(0xFFF44336);
        btnRetry.setVisibility(View.VISIBLE);
        tvTimer.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        btnSwitchDone.setVisibility(View.GONE);
    }

    /**
     * Turns only step three and its connector green; steps one and two are already green from
     * showStep(3).
     */
    private void updateStepIndicatorComplete() {
        int finishColor = 0xFF4CAF50;
        ivStep3.setColorFilter(finishColor);
        indicatorStep3.setBackgroundColor(finishColor);
        lineStep2.setBackgroundColor(finishColor);
    }

    private void showExitConfirm() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_exit_title)
                .setMessage(R.string.dialog_exit_message)
                .setPositiveButton(R.string.dialog_exit_confirm, (dialog, which) -> finish())
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    /**
     * Shows the accumulated log and can copy it as plain text; it opens on a long press of the
     * progress status.
     */
    private void showDebugDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.debug_log_title)
                .setMessage(debugLog.toString())
                .setPositiveButton(R.string.debug_copy, (dialog, which) -> {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("debug", debugLog.toString());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(this, R.string.debug_copied, Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton(R.string.debug_close, null)
                .show();
    }

    /**
     * Writes to Logcat and to the in-memory copy shown by the debug dialog; that copy is cleared
     * at each new run and by resetState.
     */
    private void log(String message) {
        android.util.Log.d(TAG, message);
        debugLog.append(message).append("\n");
    }

    /**
     * Builds a 205-byte packet: a 201-byte payload plus a 4-byte checksum. Payload offsets are 0-1
     * for the two fixed header bytes, 2-5 for the control code, 6-69 for the SSID and 70 for its
     * length. Then come 71-134 for the password, 135 for its length, 136-199 for a third 64-byte
     * block filled from the SSID, and 200 for its length. Text fields are UTF-8, zero-padded and
     * cut to 64 bytes.
     */
    private byte[] createWifiConfigPacket(String ssid, String password, int netLinkCode) {
        int headerSize = 2 + 4;
        int ssidSize = 64;
        int passwordSize = 64;
        int netLinkSize = 64;
        int lengthsSize = 3;
        int payloadSize = headerSize + ssidSize + passwordSize + netLinkSize + lengthsSize;

        ByteBuffer payloadBuffer = ByteBuffer.allocate(payloadSize);

        payloadBuffer.put(new byte[]{(byte) 0x90, (byte) 0x01});
        // Written lowest byte first: 123456 becomes 40 E2 01 00.
        payloadBuffer.put(toLittleEndian(netLinkCode));

        byte[] ssidBuffer = stringToFixedBytes(ssid, ssidSize);
        payloadBuffer.put(ssidBuffer);
        // Each length byte is the UTF-8 byte count capped at 64, matching the bytes copied.
        // Example: the SSID Home gives 4, and a 70-byte SSID is cut to 64 and reports 64.
        payloadBuffer.put((byte) Math.min(ssid.getBytes(StandardCharsets.UTF_8).length, ssidSize));

        byte[] passwordBuffer = stringToFixedBytes(password, passwordSize);
        payloadBuffer.put(passwordBuffer);
        payloadBuffer.put((byte) Math.min(password.getBytes(StandardCharsets.UTF_8).length, passwordSize));

        byte[] netLinkBuffer = stringToFixedBytes(ssid, netLinkSize);
        payloadBuffer.put(netLinkBuffer);
        payloadBuffer.put((byte) Math.min(ssid.getBytes(StandardCharsets.UTF_8).length, netLinkSize));

        byte[] payload = payloadBuffer.array();

        // The checksum covers the whole payload, including the header and all length bytes.
        int checksum = calculateChecksum(payload);

        ByteBuffer packetBuffer = ByteBuffer.allocate(payloadSize + 4);
        packetBuffer.put(payload);
        // Appended big-endian, unlike the little-endian control code at offset 2.
        packetBuffer.put(toBigEndian(checksum));

        return packetBuffer.array();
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
     * Always returns exactly length bytes. Null gives all zeros, shorter strings are zero-padded,
     * and longer ones are cut at length bytes, which may split a multi-byte UTF-8 character.
     */
    private byte[] stringToFixedBytes(String str, int length) {
        byte[] result = new byte[length];
        if (str == null) {
            return result;
        }
        byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, result, 0, Math.min(bytes.length, length));
        return result;
    }

    // 校验值为所有字节的无符号累加和
    private int calculateChecksum(byte[] data) {
        // Example: the header bytes 0x90 and 0x01 add 144 and 1. The 201-byte payload sums to at
        // most 201 × 255 = 51255, so the int cannot overflow.
        int sum = 0;
        for (byte b : data) {
            sum += b & 0xFF;
        }
        return (sum & 0xFFFFFFFF);
    }

    private InetAddress getBroadcastAddress() throws Exception {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo == null || dhcpInfo.ipAddress == 0) {
            return InetAddress.getByName("255.255.255.255");
        }
        int broadcast = (dhcpInfo.ipAddress & dhcpInfo.netmask) | (~dhcpInfo.netmask);
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++) {
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        }
        return InetAddress.getByAddress(quads);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Marks the run finished so the listen loop exits at its next pass and workers skip
        // posting results, then releases both network requests and the process binding.
        super.onDestroy();
        isFinished = true;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            releasePrinterNetwork();
            releaseOriginNetwork();
        }
    }
}
