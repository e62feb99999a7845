/*
 * Connects a printer over Bluetooth or by IP address, either picked by the user or, when started
 * with the "auto_reconnect" extra, taken straight from the launching intent. A picked target comes
 * back through onActivityResult into handleBluetoothResult or handleWifiResult. These build a
 * PrinterInstance tied to mHandler and open it on a background thread. The SDK then posts result
 * codes to the handler, which updates static fields, GlobalContants, the "connectState" preference
 * and the UI, and closes the screen. Because the printer, device and flags are static and the
 * disconnect receiver lives on the application context, a connection outlives the screen that made
 * it.
 */
package com.printer.wifidemo;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.printer.sdk.PrinterInstance;
import com.printer.sdk.utils.XLog;
import com.printer.wifidemo.bean.PrinterState;
import com.printer.wifidemo.global.GlobalContants;
import com.printer.wifidemo.utils.PrefUtils;

/**
 * 简单连接页面
 * 
 * 功能：
 * 1. 蓝牙/WiFi连接切换
 * 2. 显示连接状态
 * 3. 断开连接
 */
public class SimpleConnectActivity extends BaseActivity {
    
    private static final String TAG = "SimpleConnectActivity";
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult; they only need
     * to differ from each other.
     */
    private static final int REQUEST_WIFI_IP = 1;
    private static final int REQUEST_BLUETOOTH_DEVICE = 2;
    private static final int REQUEST_ENABLE_BT = 3;
    
    // UI组件
    private ImageView ivBack;
    private LinearLayout btnBluetooth;
    private LinearLayout btnWifi;
    private TextView tvConnectStatus;
    private TextView tvDeviceInfo;
    private Button btnDisconnect;
    
    // 连接相关
    public static String devicesName = "未知设备";
    /**
     * Holds a Bluetooth MAC address or an IP address, depending on which path ran last. It is
     * static so a later instance can show it, and checkPreviousConnection refills it from the
     * "deviceAddress" preference.
     */
    private static String devicesAddress;
    /**
     * Written by both handlers, ConnectThread and disconnectPrinter, and read by
     * disconnectReceiver, which may run after this screen has finished.
     */
    public static boolean isConnected = false;
    /**
     * The one shared printer connection. It is replaced on every new attempt and set to null only
     * by disconnectPrinter.
     */
    public static PrinterInstance myPrinter;
    private Context mContext;
    /**
     * Built once in initDialog before any connect path runs, because every path calls
     * dialog.show().
     */
    private ProgressDialog dialog;
    /**
     * Static so that disconnectReceiver, registered on the application context, can still compare
     * a disconnected device against it after the screen is gone.
     */
    private static BluetoothDevice mDevice;
    
    // 自动重连相关
    private boolean isAutoReconnect = false; // 是否为自动重连模式
    
    // 静态标志：蓝牙断开监听广播是否已注册
    private static boolean hasRegDisconnectReceiver = false;
    /**
     * Created fresh on each Bluetooth success, just before the receiver is registered with it.
     */
    private IntentFilter bluDisconnectFilter;
    
    // Handler - 使用主线程的 Looper 确保所有消息都在 UI 线程处理
    // 消息码：101 = Connect.SUCCESS，102 = Connect.FAILED，103 = Connect.CLOSED，104 = Connect.NODEVICE
    private Handler mHandler = new Handler(android.os.Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper, so the SDK may post from its own threads while every view
            // change here still happens on the UI thread.
            XLog.d(TAG, "========== Handler 收到消息 ==========");
            XLog.d(TAG, "msg.what = " + msg.what);
            XLog.d(TAG, "Connect.SUCCESS = 101");
            XLog.d(TAG, "Connect.FAILED = 102");
            XLog.d(TAG, "Connect.CLOSED = 103");
            XLog.d(TAG, "Connect.NODEVICE = 104");
            XLog.d(TAG, "当前 isConnected = " + isConnected);
            XLog.d(TAG, "PrinterState.lastConnectType = " + PrinterState.lastConnectType);
            
            switch (msg.what) {
                // Success: publish the state to the static fields, GlobalContants and preferences
                // first, so other screens read the new state when updateUIForConnected notifies
                // them.
                case 101:
                    XLog.i(TAG, "✅ 收到 Connect.SUCCESS 消息");
                    isConnected = true;
                    GlobalContants.ISCONNECTED = isConnected;
                    GlobalContants.DEVICENAME = devicesName;
                    PrefUtils.setBoolean(mContext, "connectState", isConnected);
                    
                    // 保存蓝牙设备连接状态
                    if (mDevice != null && devicesAddress != null) {
                        // This saved address is what checkPreviousConnection shows the next time
                        // the screen opens in normal mode.
                        PrefUtils.setString(mContext, "deviceAddress", devicesAddress);
                        // 注册蓝牙断开监听：注册在 Application 上，页面连接成功即关闭，监听需比页面活得久
                        bluDisconnectFilter = new IntentFilter();
                        bluDisconnectFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                        getApplicationContext().registerReceiver(disconnectReceiver, bluDisconnectFilter);
                        // disconnectPrinter reads this flag to decide whether there is a receiver
                        // to unregister.
                        hasRegDisconnectReceiver = true;
                        XLog.i(TAG, "注册蓝牙断开监听广播");
                    }
                    
                    // wifi连接启动全局心跳检测
                    if ("WIFI".equals(PrinterState.lastConnectType)) {
                        XLog.i(TAG, "WiFi 连接成功，通知 Application 启动全局心跳检测");
                        ((DemoApplication) getApplication()).startGlobalHeartbeat();
                    }
                    
                    updateUIForConnected();
                    Toast.makeText(mContext, getString(R.string.toast_connected) + devicesName, Toast.LENGTH_SHORT)
                            .show();
                    
                    XLog.i(TAG, "连接成功: " + devicesName + " [" + devicesAddress + "]");
                    
                    // 自动重连模式：连接成功后延迟返回实际结果，让用户看到连接成功提示
                    if (isAutoReconnect) {
                        // A Handler built with no looper binds to the current thread's looper,
                        // which is the main one here. The 800 ms delay keeps the screen open long
                        // enough for the toast to be seen before the caller gets RESULT_OK.
                        new Handler().postDelayed(() -> {
                            setResult(RESULT_OK);
                            finish();
                        }, 800); // 延迟800ms，让用户看到成功提示
                    }
                    else {
                        // 手动连接模式：立即关闭页面
                        finish();
                    }
                    break;
                // Failure: in auto-reconnect mode the screen closes with RESULT_CANCELED. In
                // manual mode it stays open, so the user can pick another target.
                case 102:
                    XLog.w(TAG, "❌ 收到 Connect.FAILED 消息");
                    isConnected = false;
                    GlobalContants.ISCONNECTED = isConnected;
                    PrefUtils.setBoolean(mContext, "connectState", isConnected);
                    updateUIForDisconnected();
                    
                    if (isAutoReconnect) {
                        // 自动重连失败，返回实际结果并关闭页面
                        String msg_fail = "WIFI".equals(PrinterState.lastConnectType) 
                                ? getString(R.string.msg_wifi_fail) 
                                : getString(R.string.msg_blu_fail);
                        Toast.makeText(mContext, msg_fail, Toast.LENGTH_LONG).show();
                        setResult(RESULT_CANCELED);
                        finish(); // 返回实际结果：失败
                    }
                    else {
                        Toast.makeText(mContext, R.string.toast_connect_failed, Toast.LENGTH_SHORT).show();
                    }
                    XLog.i(TAG, "连接失败");
                    break;
                // Reached when the SDK reports a closed link, or when disconnectReceiver sees the
                // Bluetooth ACL drop and posts 103 itself. The screen is not finished here, even
                // in auto-reconnect mode.
                case 103:
                    XLog.e(TAG, "⚠️⚠️⚠️ 收到 Connect.CLOSED 消息 - TCP连接已断开 ⚠️⚠️⚠️");
                    XLog.e(TAG, "断开时间: " + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault()).format(new java.util.Date()));
                    XLog.e(TAG, "断开前 isConnected = " + isConnected);
                    XLog.e(TAG, "断开前 PrinterState.lastConnectType = " + PrinterState.lastConnectType);
                    
                    isConnected = false;
                    GlobalContants.ISCONNECTED = isConnected;
                    GlobalContants.DEVICENAME = devicesName;
                    PrefUtils.setBoolean(mContext, "connectState", isConnected);
                    
                    // 停止全局心跳检测
                    ((DemoApplication) getApplication()).stopGlobalHeartbeat();
                    
                    updateUIForDisconnected();
                    Toast.makeText(mContext, R.string.toast_disconnected, Toast.LENGTH_SHORT).show();
                    XLog.i(TAG, "连接关闭 - 处理完成");
                    break;
                // No device found. Auto-reconnect mode closes with RESULT_CANCELED, the same as a
                // failed connection.
                case 104:
                    XLog.w(TAG, "❌ 收到 Connect.NODEVICE 消息");
                    isConnected = false;
                    PrefUtils.setBoolean(mContext, "connectState", isConnected);
                    updateUIForDisconnected();
                    Toast.makeText(mContext, R.string.toast_no_device, Toast.LENGTH_SHORT).show();
                    
                    if (isAutoReconnect) {
                        // 自动重连失败，返回实际结果并关闭页面
                        setResult(RESULT_CANCELED);
                        finish(); // 返回实际结果：失败
                    }
                    break;
                default:
                    XLog.w(TAG, "⚠️ 收到未知消息: msg.what = " + msg.what);
                    break;
            }
            
            // The dialog is dismissed after every code, including unknown ones, so each attempt
            // ends with it hidden.
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            XLog.d(TAG, "========== Handler 消息处理完毕 ==========");
        }
    };
    
    // BroadcastReceiver - 监听蓝牙断开
    public BroadcastReceiver disconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered on the application context after a Bluetooth success, so it keeps firing
            // after this screen finishes.
            String action = intent.getAction();
            BluetoothDevice recDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            
            if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED) && recDevice != null) {
                if (myPrinter != null) {
                    // Only the device last connected counts, and only while connected. An ACL drop
                    // from any other device, or one after disconnectPrinter has nulled myPrinter,
                    // is ignored.
                    if (isConnected && recDevice.equals(mDevice)) {
                        myPrinter.closeConnection();
                        // Goes through the same CLOSED path as an SDK notice, so state, heartbeat
                        // and UI are reset in one place.
                        mHandler.obtainMessage(103).sendToTarget();
                    }
                }
            }
        }
    };
    
    // 绑定设备的广播接收器
    private BroadcastReceiver boundDeviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Registered by pairBluetoothDevice just before createBond, so mDevice already holds
            // the device being paired.
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (mDevice.equals(device)) {
                    switch (device.getBondState()) {
                        case BluetoothDevice.BOND_BONDING:
                            XLog.i(TAG, "bounding......");
                            break;
                        // Once bonded, the receiver unregisters itself so it handles a single
                        // pairing, then opens the connection as an already bonded device would.
                        case BluetoothDevice.BOND_BONDED:
                            XLog.i(TAG, "bound success");
                            mContext.unregisterReceiver(this);
                            dialog.show();
                            if (myPrinter != null) {
                                new ConnectThread().start();
                            }
                            break;
                        // The bond ended without pairing, whether cancelled or refused. The toast
                        // only appears if the dialog was still up.
                        case BluetoothDevice.BOND_NONE:
                            XLog.i(TAG, "bound cancel");
                            mContext.unregisterReceiver(this);
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                                Toast.makeText(mContext, R.string.toast_pair_failed, Toast.LENGTH_LONG).show();
                            }
                            if (isAutoReconnect) {
                                mHandler.post(() -> {
                                    SimpleConnectActivity.this.setResult(RESULT_CANCELED);
                                    finish();
                                });
                                finish();
                            }
                            break;
                    }
                }
            }
        }
    };
    
    /**
     * 连接线程
     */
    private class ConnectThread extends Thread {
        @Override
        public void run() {
            // openConnection blocks, so it runs off the main thread. Its return value is stored,
            // but the UI reacts only to the messages the SDK posts to mHandler.
            if (myPrinter != null) {
                isConnected = myPrinter.openConnection();
                XLog.i(TAG, "openConnection result: " + isConnected);
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The reconnect extras are read before any view work, because isAutoReconnect changes how
        // initView wires the disconnect button.
        super.onCreate(savedInstanceState);
        
        // 检查是否为自动重连模式
        isAutoReconnect = getIntent().getBooleanExtra("auto_reconnect", false);
        String reconnectType = getIntent().getStringExtra("reconnect_type");
        String reconnectAddress = getIntent().getStringExtra("reconnect_address");
        String reconnectName = getIntent().getStringExtra("reconnect_name");
        
        // 设置布局
        setContentView(R.layout.activity_simple_connect);
        
        // 初始化context
        mContext = this;
        
        // 初始化Dialog
        initDialog();
        
        // 如果是自动重连模式且有地址信息，直接开始连接
        if (isAutoReconnect && reconnectAddress != null) {
            // 初始化视图组件
            initView();
            // 隐藏连接选择按钮
            hideChoiceButtons();
            // 显示连接状态
            tvConnectStatus.setText(getString(R.string.status_reconnecting));
            tvConnectStatus.setVisibility(android.view.View.VISIBLE);
            
            // 直接开始自动连接
            if ("BLUETOOTH".equals(reconnectType)) {
                autoConnectBluetooth(reconnectAddress, reconnectName);
            }
            else if ("WIFI".equals(reconnectType)) {
                autoConnectWifi(reconnectAddress, reconnectName);
            }
        }
        else {
            // 正常模式：初始化UI
            initView();
            // 检查连接状态
            checkPreviousConnection();
        }
        
        XLog.i(TAG, "onCreate SimpleConnectActivity.this:" + this);
    }
    
    /**
     * 隐藏选择连接按钮（自动重连模式）
     */
    private void hideChoiceButtons() {
        if (btnBluetooth != null) {
            btnBluetooth.setVisibility(android.view.View.GONE);
        }
        if (btnWifi != null) {
            btnWifi.setVisibility(android.view.View.GONE);
        }
        if (btnDisconnect != null) {
            btnDisconnect.setText("取消");
            btnDisconnect.setOnClickListener(v -> {
                setResult(RESULT_CANCELED);
                finish();
            });
        }
    }
    
    /**
     * 初始化视图
     */
    private void initView() {
        // 返回按钮
        ivBack = findViewById(R.id.iv_back);
        // Finishing without setResult leaves the default RESULT_CANCELED for a caller that is
        // waiting on a result.
        ivBack.setOnClickListener(v -> finish());
        
        btnBluetooth = findViewById(R.id.btn_bluetooth);
        btnWifi = findViewById(R.id.btn_wifi);
        tvConnectStatus = findViewById(R.id.tv_connect_status);
        tvDeviceInfo = findViewById(R.id.tv_device_info);
        btnDisconnect = findViewById(R.id.btn_disconnect);
        
        // 蓝牙按钮
        if (btnBluetooth != null) {
            btnBluetooth.setOnClickListener(v -> startBluetoothConnection());
        }
        
        // WiFi按钮
        if (btnWifi != null) {
            btnWifi.setOnClickListener(v -> startWifiConnection());
        }
        
        // 断开按钮（仅在非自动重连模式下设置）
        if (btnDisconnect != null && !isAutoReconnect) {
            btnDisconnect.setOnClickListener(v -> disconnectPrinter());
        }
    }
    
    /**
     * 初始化Dialog
     */
    private void initDialog() {
        dialog = new ProgressDialog(mContext);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setTitle(R.string.dialog_connecting_title);
        dialog.setMessage(this.getResources().getString(R.string.dialog_connecting_msg));
        dialog.setIndeterminate(true);
        // The user cannot dismiss the dialog. Only the message handlers, the bond-cancel path, a
        // refused pairing or a pairing exception close it.
        dialog.setCancelable(false);
    }
    
    /**
     * 检查之前的连接状态
     */
    private void checkPreviousConnection() {
        // The saved "connectState" flag is taken as the truth; the printer link itself is not
        // probed.
        XLog.d(TAG, "checkPreviousConnection ---begin");
        isConnected = PrefUtils.getBoolean(mContext, "connectState", false);
        
        if (isConnected) {
            // The address defaults to "" when none was saved, so the info line can show just the
            // name.
            devicesAddress = PrefUtils.getString(mContext, "deviceAddress", "");
            devicesName = GlobalContants.DEVICENAME;
            // GlobalContants.DEVICENAME is empty after a process restart, so the fallback name is
            // used.
            if (devicesName == null || devicesName.isEmpty()) {
                devicesName = "未知设备";
            }
            updateUIForConnected();
        }
        else {
            updateUIForDisconnected();
        }
        XLog.d(TAG, "checkPreviousConnection ---end, isConnected:" + isConnected);
    }
    
    /**
     * 启动蓝牙连接
     */
    private void startBluetoothConnection() {
        // 检查蓝牙是否可用和已启用
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means the device has no Bluetooth at all.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.toast_no_bluetooth, Toast.LENGTH_SHORT).show();
            return;
        }
        
        if (!mBluetoothAdapter.isEnabled()) {
            // Bluetooth is enabled first. onActivityResult opens the device list only after the
            // user agrees and the adapter really is on.
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
        else {
            // 跳转到蓝牙设备列表界面
            Intent intent = new Intent(mContext, BluetoothDeviceList.class);
            startActivityForResult(intent, REQUEST_BLUETOOTH_DEVICE);
        }
    }
    
    /**
     * 启动WiFi连接
     */
    private void startWifiConnection() {
        // 获取当前连接的WiFi名称
        String wifiname = getCurrentWiFiName();
        
        // 跳转到IP输入界面
        Intent intent = new Intent(mContext, IpEditActivity.class);
        // The SSID may be null; the IP screen receives it as is.
        intent.putExtra("wifiname", wifiname);
        startActivityForResult(intent, REQUEST_WIFI_IP);
    }
    
    /**
     * 断开打印机连接
     */
    private void disconnectPrinter() {
        // 停止全局心跳检测
        ((DemoApplication) getApplication()).stopGlobalHeartbeat();
        
        if (myPrinter != null) {
            myPrinter.closeConnection();
            // Nulling the shared printer also makes disconnectReceiver ignore any ACL drop that
            // follows.
            myPrinter = null;
            XLog.i(TAG, "断开连接，myPrinter已置空");
        }
        if (hasRegDisconnectReceiver) {
            // unregisterReceiver throws IllegalArgumentException if this screen's receiver is not
            // the one registered. The exception is caught and the flag is left set in that case.
            try {
                getApplicationContext().unregisterReceiver(disconnectReceiver);
                hasRegDisconnectReceiver = false;
                XLog.i(TAG, "注销蓝牙断开监听广播");
            }
            catch (Exception e) {
                XLog.e(TAG, "注销广播异常:" + e.getMessage());
            }
        }
        isConnected = false;
        GlobalContants.ISCONNECTED = false;
        // The preference is cleared so that checkPreviousConnection shows the screen as
        // disconnected next time.
        PrefUtils.setBoolean(mContext, "connectState", isConnected);
        updateUIForDisconnected();
        Toast.makeText(this, R.string.toast_disconnected_manual, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 更新UI为连接状态
     */
    private void updateUIForConnected() {
        // 状态文本
        tvConnectStatus.setText("已连接");
        tvConnectStatus.setTextColor(0xFF4CAF50); // 绿色
        
        // 设备信息 - 显示设备名称和地址
        String deviceInfo = devicesName + "\n" + devicesAddress;
        tvDeviceInfo.setText(deviceInfo);
        tvDeviceInfo.setVisibility(android.view.View.VISIBLE);
        
        // 断开按钮
        if (btnDisconnect != null) {
            btnDisconnect.setVisibility(android.view.View.VISIBLE);
        }
        
        // 禁用连接按钮
        if (btnBluetooth != null) {
            btnBluetooth.setAlpha(0.5f);
            btnBluetooth.setClickable(false);
        }
        if (btnWifi != null) {
            btnWifi.setAlpha(0.5f);
            btnWifi.setClickable(false);
        }
        
        // 更新标题状态
        setTitleState(mContext.getResources().getString(R.string.on_line));
        
        // 通知MainActivity更新设置页面的连接状态文本
        if (MainActivity.mainActivity != null) {
            // 更新静态变量，确保 SettingActivity 获取到正确的状态
            SettingActivity.isConnected = isConnected;
            MainActivity.mainActivity.updateConnectionStatus(isConnected, devicesName);
        }
    }
    
    /**
     * 更新UI为断开状态
     */
    private void updateUIForDisconnected() {
        // 状态文本
        tvConnectStatus.setText(R.string.off_line);
        tvConnectStatus.setTextColor(0xFF999999); // 灰色
        
        // 设备信息
        tvDeviceInfo.setVisibility(android.view.View.GONE);
        
        // 断开按钮
        if (btnDisconnect != null) {
            btnDisconnect.setVisibility(android.view.View.GONE);
        }
        
        // 启用连接按钮
        if (btnBluetooth != null) {
            btnBluetooth.setAlpha(1.0f);
            btnBluetooth.setClickable(true);
        }
        if (btnWifi != null) {
            btnWifi.setAlpha(1.0f);
            btnWifi.setClickable(true);
        }
        
        // 更新标题状态
        setTitleState(mContext.getResources().getString(R.string.off_line));
        
        // 通知MainActivity更新设置页面的连接状态文本
        if (MainActivity.mainActivity != null) {
            // A null name is passed because no device is connected.
            MainActivity.mainActivity.updateConnectionStatus(isConnected, null);
        }
    }
    
    /**
     * 获取当前WiFi名称
     * 使用独立的 try-catch，不影响其他功能
     */
    private String getCurrentWiFiName() {
        try {
            // Every failure, including a missing service, ends in the catch and returns null, so
            // the Wi-Fi button still works without a name.
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            
            // 检查WiFi是否可用
            if (wifiManager != null && wifiManager.isWifiEnabled()) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String ssid = wifiInfo.getSSID();
                // "<unknown ssid>" is the placeholder the platform reports when the network name
                // is not available to the app.
                if (ssid != null && !ssid.isEmpty() && !ssid.equals("<unknown ssid>")) {
                    // The platform wraps SSIDs in double quotes, so "\"Office\"" becomes "Office".
                    return ssid.replace("\"", "");
                }
            }
        }
        catch (Exception e) {
            Log.e(TAG, "获取WiFi名称失败: " + e.getMessage());
        }
        return null;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Any result other than OK is dropped, including a refused Bluetooth enable or a picker
        // closed with back.
        if (resultCode != RESULT_OK) {
            return;
        }
        
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                // The adapter is checked again, because an OK result alone does not prove that
                // Bluetooth is on.
                if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    Intent intent = new Intent(mContext, BluetoothDeviceList.class);
                    startActivityForResult(intent, REQUEST_BLUETOOTH_DEVICE);
                }
                break;
                
            case REQUEST_BLUETOOTH_DEVICE:
                handleBluetoothResult(data);
                break;
                
            case REQUEST_WIFI_IP:
                handleWifiResult(data);
                break;
        }
    }
    
    /**
     * 处理蓝牙设备选择结果
     */
    private void handleBluetoothResult(Intent data) {
        // The picker is expected to return extras. Both values are read before the address check,
        // so a failed pick still overwrites the static name and address.
        devicesAddress = data.getExtras().getString(BluetoothDeviceList.EXTRA_DEVICE_ADDRESS);
        devicesName = data.getExtras().getString(BluetoothDeviceList.EXTRA_DEVICE_NAME);
        
        if (devicesAddress == null || devicesAddress.isEmpty()) {
            Toast.makeText(this, R.string.toast_no_bt_addr, Toast.LENGTH_SHORT).show();
            return;
        }
        
        // 保存上次连接信息
        PrinterState.lastConnectType = "BLUETOOTH";
        PrinterState.lastAddress = devicesAddress;
        PrinterState.lastDeviceName = devicesName;
        
        // 显示连接对话框
        dialog.show();
        
        // 初始化打印机实例
        mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(devicesAddress);
        // The name chosen in the device list is replaced here by the system's Bluetooth name when
        // it has one. PrinterState.lastDeviceName above still holds the list's name.
        if (mDevice.getName() != null) {
            devicesName = mDevice.getName();
        }
        // The printer is bound to mHandler, so SDK results for this connection go through the main
        // switch above.
        myPrinter = PrinterInstance.getPrinterInstance(mDevice, mHandler);
        
        // An unpaired device is paired first. The connection is then opened by boundDeviceReceiver
        // when the bond completes.
        if (mDevice.getBondState() == BluetoothDevice.BOND_NONE) {
            pairBluetoothDevice();
        }
        else {
            new ConnectThread().start();
        }
    }
    
    /**
     * 处理WiFi IP输入结果
     */
    private void handleWifiResult(Intent data) {
        String ipAddress = data.getStringExtra("ip_address");
        // The address is assigned before the check, so even an empty result replaces the previous
        // devicesAddress.
        devicesAddress = ipAddress;
        
        if (ipAddress == null || ipAddress.isEmpty()) {
            Toast.makeText(this, R.string.toast_no_ip_addr, Toast.LENGTH_SHORT).show();
            return;
        }
        
        // 保存上次连接信息
        PrinterState.lastConnectType = "WIFI";
        PrinterState.lastAddress = ipAddress;
        PrinterState.lastDeviceName = devicesName;
        // A network printer has no name of its own, so this fixed label appears in the status line
        // and toasts.
        devicesName = "Net device";
        
        // 显示连接对话框
        dialog.show();
        
        // 初始化打印机实例
        myPrinter = PrinterInstance.getPrinterInstance(ipAddress, 9100, mHandler);
        
        // 在后台线程中连接
        new Thread(() -> {
            // The returned boolean is not used. Success or failure reaches the UI only through the
            // messages posted to mHandler.
            myPrinter.openConnection();
        }).start();
    }
    
    /**
     * 自动连接蓝牙设备
     */
    private void autoConnectBluetooth(String address, String name) {
        // The name falls back to a generic label, and the system's Bluetooth name replaces it when
        // the device reports one.
        devicesAddress = address;
        devicesName = name != null ? name : "蓝牙设备";
        // 更新UI显示设备信息
        tvDeviceInfo.setText(devicesName + "\n" + devicesAddress);
        tvDeviceInfo.setVisibility(android.view.View.VISIBLE);
        
        // 显示连接对话框
        dialog.show();
        
        // 初始化打印机实例
        mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(devicesAddress);
        String btName = mDevice.getName();

        if (btName != null){
            devicesName = mDevice.getName();
        }
        // 保存上次连接信息
        PrinterState.lastConnectType = "BLUETOOTH";
        // Unlike the manual path, the record here is written after the name is resolved, so
        // lastDeviceName holds the final name.
        PrinterState.lastAddress = devicesAddress;
        PrinterState.lastDeviceName = devicesName;

        myPrinter = PrinterInstance.getPrinterInstance(mDevice, mHandler);
        
        // This is the same split as the manual path: pair first when the device is unbonded,
        // otherwise connect at once.
        if (mDevice.getBondState() == BluetoothDevice.BOND_NONE) {
            pairBluetoothDevice();
        }
        else {
            new ConnectThread().start();
        }
    }
    
    /**
     * 自动连接WiFi设备
     */
    private void autoConnectWifi(String ipAddress, String deviceName) {
        // The address is stored before the check, as in handleWifiResult.
        devicesAddress = ipAddress;
        
        if (ipAddress == null || ipAddress.isEmpty()) {
            Toast.makeText(this, R.string.toast_no_ip_addr, Toast.LENGTH_SHORT).show();
            XLog.e(TAG, "[WiFi自动连接] 地址为空");
            if (isAutoReconnect) {
                setResult(RESULT_CANCELED);
                finish(); // 地址为空，立即关闭
            }
            return;
        }

        XLog.d(TAG, "[WiFi自动连接] 目标IP: " + devicesAddress);
        
        // 保存上次连接信息
        PrinterState.lastConnectType = "WIFI";
        PrinterState.lastAddress = ipAddress;
        PrinterState.lastDeviceName = devicesName;
        devicesName = "Net device";
        
        // 显示连接对话框
        dialog.show();
        // 自动重连场景：使用独立的 Handler，避免与主 Handler 冲突
        Handler autoConnectHandler = new Handler(android.os.Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                XLog.d(TAG, "[WiFi独立Handler] 收到消息: what=" + msg.what);
                switch (msg.what) {
                    case 101:
                        // Success always finishes with RESULT_OK after 800 ms when launched for
                        // auto-reconnect. Otherwise the screen stays open.
                        isConnected = true;
                        GlobalContants.ISCONNECTED = isConnected;
                        GlobalContants.DEVICENAME = devicesName;
                        PrefUtils.setBoolean(mContext, "connectState", isConnected);
                        // 断开时已停止心跳，重连成功后重新启动（同手动连接）
                        ((DemoApplication) getApplication()).startGlobalHeartbeat();
                        updateUIForConnected();
                        Toast.makeText(mContext, getString(R.string.toast_connected) + devicesName, Toast.LENGTH_SHORT).show();
                        if (isAutoReconnect) {
                            // 延迟返回成功，让用户看到成功提示
                            new Handler().postDelayed(() -> {
                                setResult(RESULT_OK);
                                finish();
                            }, 800);
                        }
                        break;
                    case 102:
                        isConnected = false;
                        GlobalContants.ISCONNECTED = isConnected;
                        PrefUtils.setBoolean(mContext, "connectState", isConnected);
                        updateUIForDisconnected();
                        Toast.makeText(mContext, R.string.msg_wifi_fail, Toast.LENGTH_LONG).show();
                        if (isAutoReconnect) {
                            setResult(RESULT_CANCELED);
                            finish(); // 返回实际结果：失败
                        }
                        break;
                    case 103:
                        isConnected = false;
                        GlobalContants.ISCONNECTED = isConnected;
                        PrefUtils.setBoolean(mContext, "connectState", isConnected);
                        updateUIForDisconnected();
                        Toast.makeText(mContext, R.string.toast_disconnected, Toast.LENGTH_SHORT).show();
                        break;
                    case 104:
                        isConnected = false;
                        updateUIForDisconnected();
                        Toast.makeText(mContext, R.string.toast_no_device, Toast.LENGTH_SHORT).show();
                        if (isAutoReconnect) {
                            setResult(RESULT_CANCELED);
                            finish(); // 返回实际结果：失败
                        }
                        break;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };
        
        // Binding the printer to autoConnectHandler means mHandler never sees messages for this
        // connection.
        myPrinter = PrinterInstance.getPrinterInstance(devicesAddress, 9100, autoConnectHandler);
        
        XLog.d(TAG, "[WiFi自动连接] 启动后台连接线程");
        // 在后台线程中连接
        new Thread(() -> {

            try{
                boolean openResult = myPrinter.openConnection();
                XLog.d(TAG, "[WiFi自动连接] openConnection 返回: " + openResult);
            }
            catch (Exception e){
                XLog.e(TAG, "[WiFi自动连接] 连接异常: " + e.getMessage());
                e.printStackTrace();
                // An exception thrown by openConnection becomes a 102 message, so it ends the same
                // way as a reported failure.
                autoConnectHandler.obtainMessage(102).sendToTarget();
            }
            
        }).start();
    }
    
    /**
     * 验证IP地址格式
     */
    static boolean validateIP(String ip) {
        if (ip == null || ip.isEmpty())
            return false;
        // split drops trailing empty parts, so "1.2.3." gives three parts and fails the length
        // check.
        String[] parts = ip.split("\\.");
        if (parts.length != 4)
            return false;
        for (String part : parts) {
            try {
                int num = Integer.parseInt(part);
                if (num < 0 || num > 255)
                    return false;
            }
            catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * 配对蓝牙设备
     */
    private void pairBluetoothDevice() {
        try {
            // 注册广播监听配对结果
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            // The receiver is registered before createBond, so a quick bond-state broadcast cannot
            // be missed.
            registerReceiver(boundDeviceReceiver, filter);
            
            // 执行配对
            java.lang.reflect.Method method = BluetoothDevice.class.getMethod("createBond");
            boolean result = (boolean) method.invoke(mDevice);
            XLog.i(TAG, "createBond is success? : " + result);
            // A refused pairing sends no bond broadcast, so it ends here like a cancelled one.
            if (!result) {
                unregisterReceiver(boundDeviceReceiver);
                dialog.dismiss();
                Toast.makeText(this, R.string.toast_pair_failed, Toast.LENGTH_SHORT).show();
                if (isAutoReconnect) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        }
        catch (Exception e) {
            // A reflection or invocation error ends the attempt like a refused pairing: the dialog
            // is closed and auto-reconnect mode returns RESULT_CANCELED.
            XLog.e(TAG, "配对失败: " + e.getMessage());
            e.printStackTrace();
            dialog.dismiss();
            Toast.makeText(this, getString(R.string.toast_pair_failed) + ": " + e.getMessage(), Toast.LENGTH_SHORT).show();
            
            // 配对失败，如果是自动重连模式则关闭页面
            if (isAutoReconnect) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        XLog.e(TAG, "========== onDestroy 被调用 ==========");
        XLog.e(TAG, "Activity 即将销毁，但 mHandler 仍可能被 SDK 调用");
        XLog.e(TAG, "如果 SDK 此时发送 CLOSED 消息，会导致 UI 操作崩溃！");
        // Only the dialog is cleaned up, so its window is not leaked. myPrinter, mDevice and the
        // application-level disconnect receiver stay in place, so the connection outlives this
        // screen.
        super.onDestroy();
        
        // 只清理 Dialog
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
