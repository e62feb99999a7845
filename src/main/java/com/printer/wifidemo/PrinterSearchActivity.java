/*
 * Finds nearby Wi-Fi networks that look like printer hotspots and hands the chosen one, or a
 * manually typed SSID, to WifiConfigActivity for network setup. checkAndShowRequirements is the
 * gate: it checks four preconditions (fine location permission, location service, Wi-Fi on, mobile
 * data off) and either starts a scan or shows a dialog whose buttons fix each unmet item. A scan
 * registers a broadcast receiver, and the receiver's callback rebuilds printerList, which
 * PrinterAdapter reads directly. Picking an entry asks for a password if the network is encrypted,
 * then gotoWifiConfig collects the other scanned SSIDs as uplink options, passes everything as
 * extras and closes this page.
 */
package com.printer.wifidemo;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 打印机搜索页面
 * 
 * 功能：
 * 1. 搜索附近WiFi网络
 * 2. 筛选打印机WiFi
 * 3. 选择打印机进行配网
 */
public class PrinterSearchActivity extends AppCompatActivity {

    private static final String TAG = "PrinterSearchActivity";
    private static final int PERMISSIONS_REQUEST_CODE = 100;

    
    // 打印机SSID特征
    private static final List<String> PRINTER_PREFIXES = Arrays.asList("Printer");

    /**
     * Set in initWifiManager, which onCreate calls before checkAndShowRequirements; the
     * requirement check and scans read it, so that order must hold.
     */
    private WifiManager wifiManager;
    /**
     * Shared by updateWifiList, which clears and refills it, and by PrinterAdapter and the item
     * click listener, which index into it. List positions therefore always match indexes in this
     * list.
     */
    private List<ScanResult> printerList = new ArrayList<>();
    private PrinterAdapter adapter;
    /**
     * Stays null until the first scan, which registerWifiReceiver uses to avoid registering twice;
     * onDestroy unregisters it only when it is non-null.
     */
    private BroadcastReceiver wifiReceiver;

    private ListView listView;
    private TextView tvEmpty;
    private TextView tvHint;
    private Button btnManualInput;
    private Button btnRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first so the adapter and views exist before any scan result arrives,
        // and initWifiManager must precede the requirement check because that check calls
        // wifiManager.isWifiEnabled().
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer_search);

        initView();
        initWifiManager();
        checkAndShowRequirements();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        listView = findViewById(R.id.lv_printer);
        tvEmpty = findViewById(R.id.tv_empty);
        tvHint = findViewById(R.id.tv_hint);
        btnManualInput = findViewById(R.id.btn_manual_input);
        btnRefresh = findViewById(R.id.btn_refresh);

        adapter = new PrinterAdapter();
        listView.setAdapter(adapter);
        // The bounds check guards against a click landing on a row after printerList has shrunk
        // during a rescan.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (position < printerList.size()) {
                handlePrinterSelected(printerList.get(position));
            }
        });

        btnManualInput.setOnClickListener(v -> showManualInputDialog());

        // Refresh reruns the whole precondition check rather than only scanning, so a setting the
        // user turned off since the last scan is caught again.
        btnRefresh.setOnClickListener(v -> checkAndShowRequirements());
    }

    /**
     * Wi-Fi SSID connected when the page opened, read once in initWifiManager and forwarded as
     * "origin_ssid". It is null if getConnectionInfo returned null.
     */
    private String currentSSID;

    /**
     * 初始化WiFi管理器
     */
    private void initWifiManager() {
        // The application context is used for the Wi-Fi service so the manager does not hold this
        // activity.
        wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        
        // 记录当前连接的 SSID (原始网络)
        android.net.wifi.WifiInfo info = wifiManager.getConnectionInfo();
        // Captured before any Wi-Fi change, so it records the network the device was on at entry.
        currentSSID = info != null ? info.getSSID() : null;

        if (!wifiManager.isWifiEnabled()) {
            // On Android 10 and later an app can no longer switch Wi-Fi on itself, so the system
            // Wi-Fi panel is opened instead. Below that, setWifiEnabled turns it on directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ 引导
                 startActivityForResult(new Intent(Settings.Panel.ACTION_WIFI), REQ_WIFI_SETTINGS);
            } else {
                wifiManager.setWifiEnabled(true);
            }
        }
    }

    /**
     * Called from startScanProcess on every scan, including each Refresh tap. The early return
     * keeps a single receiver so each results broadcast triggers updateWifiList once.
     */
    private void registerWifiReceiver() {
        // 已注册则不重复注册
        if (wifiReceiver != null) {
            return;
        }
        wifiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                    // Only SCAN_RESULTS_AVAILABLE_ACTION is registered, but the action is still
                    // compared in case the intent carries another action.
                    updateWifiList();
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        registerReceiver(wifiReceiver, intentFilter);
    }

    // 权限请求码
    private static final int REQ_LOCATION_PERMISSION = 200;
    /**
     * Codes that identify each requirement row. showRequirementsDialog and getActionText read them
     * to pick button text, and REQ_LOCATION_PERMISSION also matches the permission result in
     * onRequestPermissionsResult.
     */
    private static final int REQ_LOCATION_SERVICE = 201;
    private static final int REQ_WIFI_SETTINGS = 202;
    private static final int REQ_MOBILE_DATA = 203;

    /**
     * Builds one RequirementItem per precondition, each holding whether it is met and a Runnable
     * that opens the matching settings or request. Scanning starts only when all four pass;
     * otherwise the summary dialog is shown and scanning waits for the user to confirm.
     */
    private void checkAndShowRequirements() {
        List<RequirementItem> items = new ArrayList<>();
        
        // 1. 精准位置权限
        boolean hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        items.add(new RequirementItem(getString(R.string.req_location_permission), getString(R.string.req_location_permission_desc), hasPermission, REQ_LOCATION_PERMISSION, () -> requestLocationPermission()));
        
        // 2. 定位服务
        boolean isLocationEnabled = isLocationServiceEnabled();
        items.add(new RequirementItem(getString(R.string.req_location_service), getString(R.string.req_location_service_desc), isLocationEnabled, REQ_LOCATION_SERVICE, () -> openLocationSettings()));
        
        // 3. Wi-Fi 开关
        boolean isWifiEnabled = wifiManager.isWifiEnabled();
        items.add(new RequirementItem(getString(R.string.req_wifi_switch), getString(R.string.req_wifi_switch_desc), isWifiEnabled, REQ_WIFI_SETTINGS, () -> openWifiSettings()));
        
        // 4. 移动数据 (检测 SIM 卡 + 功能检测)
        boolean hasSimCard = hasSimCard();
        // Mobile data counts as met when it is off. Without a SIM the flag stays false, so
        // !isMobileDataEnabled is true and the row passes with a toast as its action.
        boolean isMobileDataEnabled = false;
        
        if (hasSimCard) {
             isMobileDataEnabled = isMobileDataEnabled();
        } else {
             Log.d(TAG, getString(R.string.log_no_sim_skip));
             // 无 SIM 卡，视为满足"未开启"要求 (isGranted=true)
             isMobileDataEnabled = false; 
        }
        
        String mobileName = hasSimCard ? getString(R.string.req_mobile_data) : getString(R.string.req_mobile_data_no_sim);
        String mobileDesc = hasSimCard ? getString(R.string.req_mobile_data_desc) : getString(R.string.req_no_sim_skip);
        
        // 逻辑说明：
        // 如果有 SIM 卡，isGranted = !isMobileDataEnabled (即关闭状态才算通过)
        // 如果没   SIM 卡，isGranted = true (无需干预)
        items.add(new RequirementItem(mobileName, mobileDesc, !isMobileDataEnabled, REQ_MOBILE_DATA, () -> {
            // hasSimCard is captured by the lambda, so the action follows the SIM state seen when
            // the list was built, not the state when the button is tapped.
            if (hasSimCard) {
                openMobileDataSettings();
            } else {
                Toast.makeText(this, R.string.toast_no_sim_needed, Toast.LENGTH_SHORT).show();
            }
        }));

        // 判断是否全部通过
        boolean allGranted = true;
        // Stops at the first unmet item; one failure is enough to show the dialog.
        for (RequirementItem item : items) {
            if (!item.isGranted) {
                allGranted = false;
                break;
            }
        }

        if (allGranted) {
            // 全部通过，开始搜索
            startScanProcess();
        } else {
            // 有未通过项，显示汇总弹窗
            showRequirementsDialog(items);
        }
    }

    /**
     * Dialog has no title and cannot be dismissed by back or outside touch, so it closes only
     * through its buttons. Cancel closes it without scanning; Confirm reruns
     * checkAndShowRequirements, which scans or shows a fresh dialog.
     */
    private void showRequirementsDialog(List<RequirementItem> items) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        
        // Inflated with a null parent because the Dialog owns the root view; item rows are
        // inflated against the container with attachToRoot false and added by hand so their layout
        // params apply.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_requirements, null);
        dialog.setContentView(view);
        
        LinearLayout container = view.findViewById(R.id.ll_requirements_container);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        Button btnConfirm = view.findViewById(R.id.btn_confirm);
        
        for (RequirementItem item : items) {
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_requirement, container, false);
            
            ImageView ivIcon = itemView.findViewById(R.id.iv_icon);
            TextView tvName = itemView.findViewById(R.id.tv_name);
            TextView tvDesc = itemView.findViewById(R.id.tv_desc);
            TextView tvStatus = itemView.findViewById(R.id.tv_status);
            Button btnAction = itemView.findViewById(R.id.btn_action);
            
            tvName.setText(item.name);
            tvDesc.setText(item.desc);
            
            // Met rows show a green check and hide the action button, so only unmet items can be
            // acted on.
            if (item.isGranted) {
                ivIcon.setImageResource(R.drawable.ic_check_circle);
                ivIcon.setColorFilter(getResources().getColor(android.R.color.holo_green_dark));
                tvStatus.setText(R.string.status_enabled);
                tvStatus.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
                btnAction.setVisibility(View.GONE);
            } else {
                ivIcon.setImageResource(R.drawable.ic_error_circle);
                ivIcon.setColorFilter(getResources().getColor(android.R.color.holo_red_dark));
                // Mobile data fails when it is on, so its row asks the user to turn it off instead
                // of using the generic disabled text.
                if (item.requestCode == REQ_MOBILE_DATA) {
                    tvStatus.setText(R.string.status_please_close);
                    btnAction.setText(R.string.btn_go_close);
                } else {
                    tvStatus.setText(R.string.status_disabled);
                    btnAction.setText(getActionText(item.requestCode));
                }
                tvStatus.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                btnAction.setVisibility(View.VISIBLE);
                // The dialog is dismissed after starting the action because the action usually
                // leaves for a settings screen or permission prompt. The check is rerun through
                // Refresh or the permission result, not when returning here.
                btnAction.setOnClickListener(v -> {
                    item.action.run();
                    dialog.dismiss();
                });
            }
            
            container.addView(itemView);
        }
        
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        btnConfirm.setOnClickListener(v -> {
            dialog.dismiss();
            // 重新检测
            checkAndShowRequirements();
        });
        
        dialog.show();
        // Window size is set after show(), when the window exists. The dialog takes 85 percent of
        // screen width, e.g. 1080 px wide gives (int)918.0 = 918 px, with height wrapping the
        // rows.
        Window window = dialog.getWindow();
        if (window != null) {
            int width = (int)(getResources().getDisplayMetrics().widthPixels * 0.85);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Maps a requirement code to its button label; unknown codes get a generic go-to-settings
     * label.
     */
    private String getActionText(int requestCode) {
        switch (requestCode) {
            case REQ_LOCATION_PERMISSION: return getString(R.string.btn_grant);
            case REQ_LOCATION_SERVICE: return getString(R.string.btn_enable);
            case REQ_WIFI_SETTINGS: return getString(R.string.btn_open);
            case REQ_MOBILE_DATA: return getString(R.string.btn_close);
            default: return getString(R.string.btn_goto_settings);
        }
    }
    
    /**
     * 检测是否有 SIM 卡
     */
    private boolean hasSimCard() {
        // Any state other than absent or unknown counts as a SIM present, including locked or
        // not-ready states. A missing service or an exception reports no SIM, which makes the
        // mobile data row pass.
        try {
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) return false;
            int simState = tm.getSimState();
            return simState != android.telephony.TelephonyManager.SIM_STATE_ABSENT 
                && simState != android.telephony.TelephonyManager.SIM_STATE_UNKNOWN;
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * 检测移动数据是否开启
     */
    private boolean isMobileDataEnabled() {
        try {
            // Android 8.0 added TelephonyManager.isDataEnabled. Older versions read the global
            // "mobile_data" setting, where 1 means on and a missing value defaults to 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                return tm != null && tm.isDataEnabled();
            } else {
                int state = android.provider.Settings.Global.getInt(getContentResolver(), "mobile_data", 0);
                return state == 1;
            }
        } catch (Exception e) {
            Log.e(TAG, "检查移动数据失败", e);
            return false;
        }
    }
    
    private void openMobileDataSettings() {
        Intent intent;
        // Chooses the settings screen by API level: wireless settings on Android 7.0 and later,
        // data roaming settings before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
        }
        startActivity(intent);
    }

    private void requestLocationPermission() {
        // Both fine and coarse location are requested, and onRequestPermissionsResult treats the
        // request as successful only if every one is granted.
        ActivityCompat.requestPermissions(this,
                new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                },
                REQ_LOCATION_PERMISSION);
    }

    private void openLocationSettings() {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    private void openWifiSettings() {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * Location service counts as on if either the GPS or the network provider is enabled.
     */
    private boolean isLocationServiceEnabled() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return false;
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    private void startScanProcess() {
        // The receiver is registered before startScan so a results broadcast is not missed.
        registerWifiReceiver();
        tvEmpty.setText(R.string.search_scanning);
        tvEmpty.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        tvHint.setText(R.string.search_scanning);
        
        // startScan returns false when the system refuses the scan. Only the text changes then;
        // updateWifiList still runs whenever a results broadcast arrives.
        boolean success = wifiManager.startScan();
        if (!success) {
            tvEmpty.setText(R.string.error_scan_failed);
        }
    }

    /**
     * 更新WiFi列表
     */
    private void updateWifiList() {
        // 检查权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Without fine location, getScanResults is not read; the list and text stay as they
            // were.
            return;
        }

        List<ScanResult> allResults = wifiManager.getScanResults();
        // Cleared before filtering, so each broadcast replaces the list instead of adding
        // duplicates.
        printerList.clear();

        // 筛选打印机
        for (ScanResult result : allResults) {
            // Hidden networks report an empty SSID and are skipped, since they cannot be named for
            // setup.
            if (result.SSID != null && !result.SSID.isEmpty()) {
                // 检查是否像打印机
                if (isLikelyPrinter(result.SSID)) {
                    printerList.add(result);
                }
            }
        }


        // 按信号强度排序
        printerList.sort((a, b) -> Integer.compare(b.level, a.level));

        adapter.notifyDataSetChanged();

        if (printerList.isEmpty()) {
            tvEmpty.setText(R.string.search_empty);
            tvEmpty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            tvEmpty.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // The count sits between two string resources, e.g. three matches give prefix + "3" +
            // suffix.
            tvHint.setText(getString(R.string.search_found_prefix) + printerList.size() + getString(R.string.search_found_suffix));
        }
    }

    /**
     * 判断SSID是否像打印机
     */
    private boolean isLikelyPrinter(String ssid) {
        String upperSsid = ssid.toUpperCase();

        // 检查前缀
        for (String prefix : PRINTER_PREFIXES) {
            if (upperSsid.contains(prefix.toUpperCase())) {
                return true;
            }
        }
        
        // 检查常见打印机关键词
        if (upperSsid.contains("PRINT")) {
            return true;
        }

        return false;
    }

    /**
     * 处理打印机选择
     */
    private void handlePrinterSelected(ScanResult printer) {
        // 检查是否为加密网络
        boolean isSecured = printer.capabilities.contains("WPA") 
                || printer.capabilities.contains("WEP")
                || printer.capabilities.contains("PSK");

        if (isSecured) {
            // 需要密码
            View view = getLayoutInflater().inflate(R.layout.dialog_printer_password, null);
            EditText etPassword = view.findViewById(R.id.et_password);
            TextView tvPasswordHint = view.findViewById(R.id.tv_hint);
            tvPasswordHint.setText(getString(R.string.dialog_password_hint, printer.SSID));

            new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_password_title)
                    .setView(view)
                    .setPositiveButton(R.string.btn_ok, (dialog, which) -> {
                        // The password is trimmed, so leading or trailing spaces typed by the user
                        // are not sent.
                        String password = etPassword.getText().toString().trim();
                        gotoWifiConfig(printer.SSID, password);
                    })
                    .setNegativeButton(R.string.btn_cancel, null)
                    .show();
        } else {
            // 开放网络，直接进入配网流程
            new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_printer_confirm_title)
                    .setMessage(getString(R.string.dialog_printer_confirm_message, printer.SSID, getString(R.string.dialog_printer_no_password)))
                    .setPositiveButton(R.string.wifi_step2_start, (dialog, which) -> {
                        // Open networks go on with an empty password.
                        gotoWifiConfig(printer.SSID, "");
                    })
                    .setNegativeButton(R.string.btn_cancel, null)
                    .show();
        }
    }

    /**
     * 显示手动输入对话框
     */
    private void showManualInputDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_manual_printer, null);
        EditText etSsid = view.findViewById(R.id.et_ssid);
        EditText etPassword = view.findViewById(R.id.et_password);

        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_manual_title)
                .setView(view)
                .setMessage(R.string.dialog_manual_hint)
                .setPositiveButton(R.string.wifi_step2_start, (dialog, which) -> {
                    String ssid = etSsid.getText().toString().trim();
                    String password = etPassword.getText().toString().trim();

                    if (ssid.isEmpty()) {
                        Toast.makeText(this, R.string.error_ssid_empty, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    gotoWifiConfig(ssid, password);
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    /**
     * 跳转到WiFi配置页
     */
    private void gotoWifiConfig(String ssid, String password) {
        // 收集当前扫描到的其他网络（作为上行网络选项）
        ArrayList<String> wifiList = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            List<ScanResult> allResults = wifiManager.getScanResults();
            for (ScanResult result : allResults) {
                if (result.SSID != null && !result.SSID.isEmpty() 
                    && !wifiList.contains(result.SSID)
                    && !result.SSID.equals(ssid)) {
                    wifiList.add(result.SSID);
                }
            }
        }
        
        Intent intent = new Intent(this, WifiConfigActivity.class);
        intent.putExtra("printer_ssid", ssid);
        intent.putExtra("printer_password", password);
        intent.putExtra("origin_ssid", currentSSID);
        intent.putStringArrayListExtra("wifi_list", wifiList); // 上行网络选项
        // Tells WifiConfigActivity the printer has already been chosen here.
        intent.putExtra("skip_step_1", true); // 从搜索页进入，跳过第一步
        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, 
                                          int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as when the request is interrupted, leaves allGranted true;
        // the rerun check then reads the actual permission state again.
        if (requestCode == REQ_LOCATION_PERMISSION) {
            boolean allGranted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            
            if (allGranted) {
                // 权限获取成功，重新进行全流程检测
                checkAndShowRequirements();
            } else {
                Toast.makeText(this, R.string.error_location_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Exceptions from unregistering are swallowed so destruction always completes.
        if (wifiReceiver != null) {
            try {
                unregisterReceiver(wifiReceiver);
            } catch (Exception e) {
                // 忽略
            }
        }
    }

    /**
     * 打印机列表适配器
     */
    private class PrinterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return printerList.size();
        }

        @Override
        public Object getItem(int position) {
            return printerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the ID, so IDs are not stable across rescans.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are reused when the ListView recycles them; the ViewHolder stored in the tag
            // saves the findViewById lookups for recycled rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(PrinterSearchActivity.this)
                        .inflate(R.layout.item_printer, parent, false);
                holder = new ViewHolder();
                holder.tvName = convertView.findViewById(R.id.tv_printer_name);
                holder.tvSignal = convertView.findViewById(R.id.tv_signal);
                holder.tvSecurity = convertView.findViewById(R.id.tv_security);
                holder.ivIcon = convertView.findViewById(R.id.iv_printer_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ScanResult printer = printerList.get(position);

            holder.tvName.setText(printer.SSID);

            // 信号强度
            int level = WifiManager.calculateSignalLevel(printer.level, 4);
            String[] signals = {
                getString(R.string.signal_weak), 
                getString(R.string.signal_medium), 
                getString(R.string.signal_strong), 
                getString(R.string.signal_excellent)
            };
            holder.tvSignal.setText(signals[level]);

            // 安全类型
            boolean isSecured = printer.capabilities.contains("WPA") 
                    || printer.capabilities.contains("WEP")
                    || printer.capabilities.contains("PSK");
            holder.tvSecurity.setText(isSecured ? getString(R.string.security_encrypted) : getString(R.string.security_open));

            return convertView;
        }

        /**
         * Caches a row's child views; it is created once per inflated row and stored in its tag.
         */
        class ViewHolder {
            TextView tvName;
            TextView tvSignal;
            TextView tvSecurity;
            ImageView ivIcon;
        }
    }

    /**
     * One precondition row: isGranted means the condition is already met, and action runs when its
     * dialog button is tapped. requestCode selects the button and status text.
     */
    private static class RequirementItem {
        String name;
        String desc;
        boolean isGranted;
        int requestCode;
        Runnable action;

        RequirementItem(String name, String desc, boolean isGranted, int requestCode, Runnable action) {
            this.name = name;
            this.desc = desc;
            this.isGranted = isGranted;
            this.requestCode = requestCode;
            this.action = action;
        }
    }
}
