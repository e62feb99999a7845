/*
 * Runs the app's main screen: a bottom navigation bar switches between four cached fragments, and
 * a top bar starts a QR scan or shows and ends the printer connection. The scan flow goes through
 * checkAndShowRequirements, startScan, onActivityResult, handleScanResult and parseQRCode, then
 * startPreScan, which polls Wi-Fi on a background thread and opens WifiConfigActivity with the
 * printer SSID, password, current SSID and the sorted network list. Connection state is shared
 * through static flags that updateConnectionStatus writes into this class, SettingActivity,
 * SimpleConnectActivity and PrinterState. On connect it starts queryPrinterCapabilities, which
 * reads the model string and sets the PrinterState interface flags. The chosen language is saved
 * in preferences, applied in attachBaseContext, and a change restarts the process.
 */
package com.printer.wifidemo;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.usb.UsbManager;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.king.zxing.CameraScan;
import com.king.zxing.CaptureActivity;
import com.printer.sdk.PrinterInstance;
import com.printer.sdk.utils.recordlog.ZLog;
import com.printer.wifidemo.bean.PrinterState;
import com.printer.wifidemo.fragment.HomeFragment;
import com.printer.wifidemo.fragment.PrintFragment;
import com.printer.wifidemo.fragment.ProfileFragment;
import com.printer.wifidemo.fragment.ShortcutFragment;
import com.printer.wifidemo.utils.PrefUtils;
import com.printer.wifidemo.utils.ToastUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";

    /**
     * Set to the most recently created instance in init(); public and static, so it can be reached
     * without holding an instance reference.
     */
    public static MainActivity mainActivity;
    /**
     * Written only by updateConnectionStatus; the printer status click reads it to choose between
     * the disconnect dialog and SimpleConnectActivity.
     */
    public static boolean isPrinterConnected = false;

    private FrameLayout flScan, flPrinterStatus;
    private View vRedDot;
    private ImageView ivPrinter;
    private RelativeLayout rlConnectionStatus;
    private TextView tvConnectionStatus, tvDisconnect;

    /**
     * Shown in the status bar and the disconnect dialog; updateConnectionStatus turns a null name
     * into "", so this is never null.
     */
    private String currentPrinterName = "";
    /**
     * Application context assigned in onCreate; static so the static USB receiver can show toasts;
     * null until the first onCreate runs.
     */
    private static Context mContext;
    /**
     * Passed to startActivityForResult for the scanner and matched in onActivityResult.
     */
    private static final int SCANNING_REQUEST_CODE = 2;
    /**
     * The fragment now visible; switchFragment hides it before showing the next one, and it is
     * null only before the first switch.
     */
    private Fragment currentFragment;
    /**
     * Keyed by bottom-navigation menu item id, so each tab's fragment is created once and reused;
     * refreshHomeFragment reads the nav_home entry.
     */
    private final Map<Integer, Fragment> fragmentMap = new HashMap<>();
    private ProgressDialog dialog;

    // 权限请求码
    private static final int REQ_CAMERA = 101;
    /**
     * Used as the request code for the fine-location permission request and as the id of the
     * location requirement row.
     */
    private static final int REQ_LOCATION = 102;
    /**
     * Used only as an identifier on RequirementItem rows, not as a request code for any platform
     * call.
     */
    private static final int REQ_LOCATION_SERVICE = 103;
    /**
     * Also only a row identifier; showRequirementsDialog checks for it to show the "please close"
     * labels instead of the enable labels.
     */
    private static final int REQ_MOBILE_DATA = 104;  // 移动数据请求码
    /**
     * Another row identifier; getActionText maps it to the same label as every other code.
     */
    private static final int REQ_WIFI_SETTINGS = 300;
    /**
     * Matched in onRequestPermissionsResult for the batch of permissions requested at startup.
     */
    private static final int REQ_PERMISSIONS = 200;  // 存储等权限请求码

    // 启动时申请的权限数组
    private static final String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.BLUETOOTH",
            "android.permission.BLUETOOTH_ADMIN",
            "android.permission.BLUETOOTH_CONNECT",
            "android.permission.BLUETOOTH_SCAN",
            "android.permission.BLUETOOTH_ADVERTISE",
            "android.permission.INTERNET",
            "android.permission.ACCESS_WIFI_STATE",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.CHANGE_WIFI_STATE",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.CAMERA"
    };

    // USB广播接收器
    private static BroadcastReceiver mUsbAttachReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered in initUsbReceiver for attach and detach actions only, so any other
            // action is ignored.
            String action = intent.getAction();
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                Toast.makeText(mContext, R.string.toast_usb_attached, Toast.LENGTH_SHORT).show();
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                Toast.makeText(mContext, R.string.toast_usb_detached, Toast.LENGTH_SHORT).show();
                // The shared printer connection is closed and cleared on detach only when
                // SimpleConnectActivity reports a connection; otherwise the toast is the only
                // effect.
                if (PrinterInstance.mPrinter != null && SimpleConnectActivity.isConnected) {
                    PrinterInstance.mPrinter.closeConnection();
                    PrinterInstance.mPrinter = null;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must come before initLogSystem, which reads preferences through mContext, and before the
        // USB receiver can fire and toast with it.
        mContext = DemoApplication.application;

        // Order matters: init publishes the instance, and initView must find the status views
        // before updateConnectionStatus touches them.
        init();
        initView();
        initPermission();  // 存储等权限请求
        initLogSystem();   // 日志系统初始化
        initUsbReceiver(); // USB广播接收器

        // Starts disconnected: resets the static flags in the other classes and PrinterState,
        // shows the offline title and the red dot.
        updateConnectionStatus(false, null);
    }

    private void init() {
        // Runs on every onCreate, so a recreated activity replaces the previous reference.
        mainActivity = this;
    }

    private void initView() {
        BottomNavigationView bottomNav = findViewById(R.id.bottom_navigation);
        // Each of the four known menu ids switches fragments and returns true so the item shows as
        // selected; any other id returns false and the selection stays.
        bottomNav.setOnItemSelectedListener(item -> {
            int itemId = item.getItemId();
            if (itemId == R.id.nav_home) {
                switchFragment(itemId);
                return true;
            } else if (itemId == R.id.nav_shortcut) {
                switchFragment(itemId);
                return true;
            } else if (itemId == R.id.nav_print) {
                switchFragment(itemId);
                return true;
            } else if (itemId == R.id.nav_profile) {
                switchFragment(itemId);
                return true;
            }
            return false;
        });
        // The first call has no current fragment, so nothing is hidden and the home fragment is
        // just added.
        switchFragment(R.id.nav_home);

        flScan = findViewById(R.id.fl_scan);
        flPrinterStatus = findViewById(R.id.fl_printer_status);
        vRedDot = findViewById(R.id.v_red_dot);
        ivPrinter = findViewById(R.id.iv_printer);
        rlConnectionStatus = findViewById(R.id.rl_connection_status);
        tvConnectionStatus = findViewById(R.id.tv_connection_status);
        tvDisconnect = findViewById(R.id.tv_disconnect);

        // Scanning starts only after every requirement row is met; otherwise the requirements
        // dialog appears.
        flScan.setOnClickListener(v -> {
            // 统一检查所有权限、服务和网络要求
            checkAndShowRequirements();
        });

        // The same view either opens the disconnect confirmation or, while disconnected, opens
        // SimpleConnectActivity to connect.
        flPrinterStatus.setOnClickListener(v -> {
            if (isPrinterConnected) {
                showDisconnectConfirm();
            } else {
                Intent intent = new Intent(MainActivity.this, SimpleConnectActivity.class);
                startActivity(intent);
            }
        });

        // Disconnects at once, with no confirmation, unlike the printer status click.
        tvDisconnect.setOnClickListener(v -> disconnectPrinter());
    }

    /**
     * 显示语言选择对话框。
     */
    public void showLanguageDialog() {
        // 定义语言选项
        final String[] languages = {
                getString(R.string.lang_follow_system),
                getString(R.string.lang_chinese),
                getString(R.string.lang_english)
        };

        // 使用 AlertDialog 构建一个列表对话框
        new AlertDialog.Builder(this)
                .setTitle(R.string.language_switch)
                .setItems(languages, (dialog, which) -> {
                    // which 是选项的索引 (0, 1, 2)
                    // 根据索引确定选择的语言 code
                    String langCode = "";
                    // Maps the dialog index to a stored code; only three items exist, but any
                    // other index would store "", which attachBaseContext treats as English.
                    switch (which) {
                        case 0:
                            langCode = "system";
                            break;
                        case 1:
                            langCode = "zh";
                            break;
                        case 2:
                            langCode = "en";
                            break;
                    }
                    // Saves the code and restarts the app; when nothing has changed it still
                    // restarts.
                    setAppLanguage(langCode); // 调用方法来设置和应用新语言
                })
                .show(); // 显示对话框
    }

    /**
     * 设置并应用新的语言。
     * @param langCode 要设置的语言代码, e.g., "zh", "en", "system"
     */
    private void setAppLanguage(String langCode) {
        // 1. 将新语言设置保存到 SharedPreferences
        PrefUtils.setString(this, "app_language", langCode);

        // 2. 重新启动应用以应用更改
        final Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // If the package has no launch intent, the code is still saved but nothing restarts, so
        // the new language applies the next time attachBaseContext runs.
        if (intent != null) {
            // 清除任务栈，并在新任务中启动，确保UI完全刷新
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // Ending the process discards static state such as mainActivity, isPrinterConnected
            // and the shared printer, and the relaunched activity reads the saved code again in
            // attachBaseContext.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 根据给定的 Locale 更新应用资源。
     * @param locale 要应用的语言区域设置
     */
    private void updateResources(Locale locale) {
        // Changes the locale on the activity's current Configuration object in place and applies
        // it through updateConfiguration, so this activity's resources switch language.
        Configuration configuration = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getApplicationContext().createConfigurationContext(configuration);
        }
        configuration.setLocale(locale);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    /**
     * 核心：在 Activity 创建时附加上下文。
     * 此方法在获取任何字符串资源之前调用，确保应用启动时能尝试加载用户上次设置的语言。
     * @param newBase 原始的上下文
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // 1. 从 SharedPreferences 读取已保存的语言设置, "system" 代表跟随系统
        String lang = PrefUtils.getString(newBase, "app_language", "system");

        // 如果是 "system", 则不进行任何操作, 使用系统首选语言
        if ("system".equals(lang)) {
            // attachBaseContext runs before onCreate, so the locale chosen here applies to every
            // getString in this activity, including the fragment titles.
            super.attachBaseContext(newBase);
        } else {
            // 2. 如果有特定语言设置, 创建一个该语言的上下文并附加
            Locale locale;
            // Only "zh" selects Simplified Chinese; "en", "" or any other stored value falls
            // through to English.
            if ("zh".equals(lang)) {
                locale = Locale.SIMPLIFIED_CHINESE;
            } else { // "en" or default
                locale = Locale.ENGLISH;
            }
            // The configuration is modified and passed to createConfigurationContext, which
            // returns a context whose resources use that locale; that context becomes the
            // activity's base.
            Configuration config = newBase.getResources().getConfiguration();
            config.setLocale(locale);
            // 使用带有新配置的上下文来创建最终的 context
            Context context = newBase.createConfigurationContext(config);
            super.attachBaseContext(context);
        }
    }


    // ==================== 统一权限和环境检查 ====================

    /**
     * 检查并显示所有扫码前的必要要求
     */
    private void checkAndShowRequirements() {
        // Builds five rows in a fixed order (camera, fine location, location service, mobile data,
        // Wi-Fi), each holding its current state and the action that resolves it. These rows are
        // rebuilt on every call.
        List<RequirementItem> requirements = new ArrayList<>();

        // 1. 检查相机权限
        boolean hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
        requirements.add(new RequirementItem(
                getString(R.string.permission_camera),
                getString(R.string.desc_camera),
                hasCameraPermission,
                REQ_CAMERA,
                () -> requestCameraPermission()
        ));

        // 2. 检查定位权限
        boolean hasLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        requirements.add(new RequirementItem(
                getString(R.string.permission_location),
                getString(R.string.desc_location),
                hasLocationPermission,
                REQ_LOCATION,
                () -> requestLocationPermission()
        ));

        // 3. 检查定位服务是否开启
        boolean isLocationEnabled = isLocationServiceEnabled();
        requirements.add(new RequirementItem(
                getString(R.string.permission_location_service),
                getString(R.string.desc_gps),
                isLocationEnabled,
                REQ_LOCATION_SERVICE,
                () -> openLocationSettings()
        ));

        // 4. 检查移动数据状态 - 先检测是否有SIM卡
        boolean hasSim = hasSimCard();
        // Defaults to false so that, with no SIM, the mobile data row counts as met. For example,
        // no SIM leaves this false, so isGranted is true and the row shows green.
        boolean isDataEnabled = false;

        // 只有有SIM卡时才检测移动数据
        if (hasSim) {
            isDataEnabled = isMobileDataEnabled();
        } else {
            Log.d(TAG, "无SIM卡，跳过移动数据检测");
        }

        // 添加到需求列表 - 如果没有SIM卡，显示提示文本
        String mobileDataName = hasSim ?
                getString(R.string.permission_mobile_data) :
                getString(R.string.permission_mobile_data) + "(" + getString(R.string.desc_no_sim) + ")";

        // 移动数据关闭时视为已满足要求，打开时需要用户去关闭
        requirements.add(new RequirementItem(
                mobileDataName,
                // 如果没有SIM卡显示特定提示，否则显示移动数据描述
                hasSim ? getString(R.string.desc_mobile_data) : getString(R.string.desc_no_sim),
                !isDataEnabled,     // isGranted: 移动数据关闭时，这个要求就是满足的(true)
                REQ_MOBILE_DATA,
                () -> {
                    // hasSim is captured when the row is built, so the action follows the SIM
                    // state at check time, not at click time.
                    if (hasSim) {
                        openMobileDataSettings(); // 跳转到移动数据设置
                    } else {
                        Toast.makeText(this, getString(R.string.toast_no_sim), Toast.LENGTH_SHORT).show();
                    }
                }
        ));

        // 5. 检查WiFi是否开启
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi must be switched on, but no particular network is required.
        boolean isWifiEnabled = wifiManager.isWifiEnabled();
        requirements.add(new RequirementItem(
                getString(R.string.permission_wifi),
                getString(R.string.desc_wifi),
                isWifiEnabled,
                REQ_WIFI_SETTINGS,
                () -> openWifiSettings()
        ));

        // 检查全部满足
        boolean allMet = true;
        // Stops at the first unmet row; one unmet row is enough to show the dialog.
        for (RequirementItem item : requirements) {
            if (!item.isGranted) {
                allMet = false;
                break;
            }
        }

        // With every row met, the scanner opens directly and no dialog is shown.
        if (allMet) {
            // 全部满足，直接打开扫码
            startScan();
        } else {
            // 弹出卡片式对话框
            showRequirementsDialog(requirements);
        }
    }

    /**
     * 检测设备是否有SIM卡
     */
    private boolean hasSimCard() {
        // A missing telephony service or any exception counts as no SIM; SIM_STATE_ABSENT and
        // SIM_STATE_UNKNOWN return false, and every other state, such as READY or PIN_REQUIRED,
        // returns true.
        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return false;
            }

            // 检查SIM卡状态
            int simState = telephonyManager.getSimState();
            // SIM_STATE_ABSENT 表示没有SIM卡
            // SIM_STATE_UNKNOWN 表示状态未知
            return simState != TelephonyManager.SIM_STATE_ABSENT &&
                    simState != TelephonyManager.SIM_STATE_UNKNOWN;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 检查移动数据状态
     */
    private boolean isMobileDataEnabled() {
        try {
            // API 26 and above asks TelephonyManager; older versions read the global "mobile_data"
            // setting, where 1 means on and a missing value reads as 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android 8.0 及以上
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                return tm != null && tm.isDataEnabled();
            } else {
                // 旧版本方法
                return Settings.Global.getInt(getContentResolver(),
                        "mobile_data", 0) == 1;
            }
        } catch (Exception e) {
            Log.e(TAG, "检查移动数据失败", e);
            // A failed check reports data as off, which makes the mobile data row count as met.
            return false;
        }
    }

    /**
     * 打开移动数据设置页面
     */
    private void openMobileDataSettings() {
        Intent intent;
        // API 24 and above opens the wireless settings screen; older versions open the data
        // roaming screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
        }
        startActivity(intent);
    }

    // 检查定位服务是否开启
    private boolean isLocationServiceEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) return false;

        // Either provider is enough: GPS off with network location on still counts as enabled.
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return gpsEnabled || networkEnabled;
    }

    // 打开定位设置
    private void openLocationSettings() {
        // Returns no result; the state is read again only when checkAndShowRequirements runs next.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    // 显示卡片式对话框 - 展示所有需求
    private void showRequirementsDialog(List<RequirementItem> items) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so only Cancel, Confirm or a row's action button closes it.
        dialog.setCancelable(false);

        android.view.View view = LayoutInflater.from(this).inflate(R.layout.dialog_requirements, null);
        dialog.setContentView(view);

        LinearLayout llContainer = view.findViewById(R.id.ll_requirements_container);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        Button btnConfirm = view.findViewById(R.id.btn_confirm);

        // 为每个需求项添加视图
        for (RequirementItem item : items) {
            // Inflated against the container but not attached, so the row's layout params apply;
            // addView attaches it below.
            android.view.View itemView = LayoutInflater.from(this).inflate(R.layout.item_requirement, llContainer, false);

            ImageView ivIcon = itemView.findViewById(R.id.iv_icon);
            TextView tvName = itemView.findViewById(R.id.tv_name);
            TextView tvDesc = itemView.findViewById(R.id.tv_desc);
            TextView tvStatus = itemView.findViewById(R.id.tv_status);
            Button btnAction = itemView.findViewById(R.id.btn_action);

            tvName.setText(item.name);
            tvDesc.setText(item.desc);

            // Met rows show a green check, the enabled text and no action button.
            if (item.isGranted) {
                // 已满足
                ivIcon.setImageResource(R.drawable.ic_check_circle);
                ivIcon.setColorFilter(getResources().getColor(android.R.color.holo_green_dark));
                tvStatus.setText(getString(R.string.status_enabled));
                tvStatus.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
                btnAction.setVisibility(android.view.View.GONE);
            } else {
                // 未满足
                ivIcon.setImageResource(R.drawable.ic_error_circle);
                // Unmet rows get a red icon; the mobile data row is unmet when data is on, so its
                // labels ask the user to close it rather than enable something.
                ivIcon.setColorFilter(getResources().getColor(android.R.color.holo_red_dark));

                // 移动数据的特殊处理
                if (item.requestCode == REQ_MOBILE_DATA) {
                    // 移动数据已打开，提示去关闭
                    tvStatus.setText(getString(R.string.status_please_close));
                    btnAction.setText(getString(R.string.btn_go_close));
                } else {
                    tvStatus.setText(getString(R.string.status_disabled));
                    btnAction.setText(getActionText(item.requestCode));
                }

                tvStatus.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                btnAction.setVisibility(android.view.View.VISIBLE);
                // Runs the row's fix, then closes the dialog. Permission grants re-run the check
                // from onRequestPermissionsResult, but after a settings screen the user must tap
                // scan again.
                btnAction.setOnClickListener(v -> {
                    item.action.run();
                    dialog.dismiss();
                });
            }

            llContainer.addView(itemView);
        }

        btnCancel.setOnClickListener(v -> dialog.dismiss());
        // Confirm rebuilds every row from the current state, so it either starts the scan or shows
        // a fresh dialog.
        btnConfirm.setOnClickListener(v -> {
            dialog.dismiss();
            // 重新检查一遍
            checkAndShowRequirements();
        });

        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {
            // Width is 85% of the screen, truncated; for example, 1080 px gives 918 px, with
            // height fitting the rows.
            window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.85),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private String getActionText(int requestCode) {
        // Every code, known or not, yields the same "go enable" label; the mobile data row never
        // reaches here.
        switch (requestCode) {
            case REQ_CAMERA:
            case REQ_LOCATION:
            case REQ_LOCATION_SERVICE:
            case REQ_WIFI_SETTINGS:
            default:
                return getString(R.string.btn_go_enable);
        }
    }

    // 请求相机权限
    private void requestCameraPermission() {
        // The answer arrives in onRequestPermissionsResult with REQ_CAMERA.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA},
                REQ_CAMERA);
    }

    // 请求定位权限
    private void requestLocationPermission() {
        // Only fine location is checked and requested; coarse location is part of the startup
        // batch instead.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                REQ_LOCATION);
    }

    // 打开WiFi设置
    private void openWifiSettings() {
        // Like the other settings screens, this returns nothing to the activity.
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }

    // 开始扫码
    private void startScan() {
        // The result comes back in onActivityResult under SCANNING_REQUEST_CODE.
        Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
        startActivityForResult(intent, SCANNING_REQUEST_CODE);
    }

    // 权限请求结果回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A camera or location grant re-runs the full check, so the scan can start or the dialog
        // can show the new state; a denial only toasts.
        switch (requestCode) {
            case REQ_CAMERA:
            case REQ_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 权限授予成功，重新检查所有需求
                    checkAndShowRequirements();
                } else {
                    Toast.makeText(this, R.string.toast_permission_denied, Toast.LENGTH_SHORT).show();
                }
                break;
            case REQ_PERMISSIONS:
                // 启动时申请的权限处理
                boolean allGranted = true;
                // Any denied entry in the startup batch leads to one toast; the loop keeps going
                // but the result is the same.
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                    }
                }
                if (!allGranted) {
                    Toast.makeText(mContext, R.string.toast_permission_exception, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    // 扫码结果回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored for every request code, including the storage
        // settings screen.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            // The scanner returns its text under CameraScan.SCAN_RESULT; a null or empty value
            // gets a toast instead of parsing.
            case SCANNING_REQUEST_CODE:
                if (data != null) {
                    // 1. 直接从Intent中获取原始结果字符串
                    String originalResult = data.getStringExtra(CameraScan.SCAN_RESULT);
                    Log.d(TAG, "扫码结果: " + originalResult);

                    if (originalResult != null && !originalResult.isEmpty()) {
                        // 2. 解析二维码内容
                        handleScanResult(originalResult);
                    } else {
                        Toast.makeText(mContext, R.string.toast_scan_empty, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // 1024 is the request code initPermission uses for the all-files access screen; on API
            // 30 and above an OK result only shows a toast.
            case 1024:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Toast.makeText(mContext, R.string.toast_get_storage_permission, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 处理扫码结果，解析SSID和密码，并显示确认对话框
     */
    private void handleScanResult(String result) {
        // 1. 解析二维码内容
        String[] printerInfo = parseQRCode(result);
        // parseQRCode returns a two-element array; for the non-empty input this method receives,
        // every branch fills both entries with non-null strings.
        String printerSSID = printerInfo[0];
        String printerPassword = printerInfo[1]; // 密码可能是空字符串

        // An empty SSID, as from "|secret" or "&secret", rejects the code with a format error
        // before any dialog.
        if (printerSSID == null || printerSSID.isEmpty()) {
            Toast.makeText(mContext, R.string.toast_qr_format_error, Toast.LENGTH_LONG).show();
            return;
        }

        // The log records only whether a password exists, not its value.
        Log.d(TAG, "解析结果 - 打印机SSID: " + printerSSID + ", 密码: " + (printerPassword.isEmpty() ? "无" : "有"));

        StringBuilder message = new StringBuilder();
        message.append(getString(R.string.msg_detected_printer_hotspot, printerSSID)).append("\n");

        // An empty password is shown as an open network; otherwise the password is shown in plain
        // text in the dialog.
        if (printerPassword.isEmpty()) {
            message.append(getString(R.string.msg_password_open_network));
        } else {
            message.append(getString(R.string.msg_password_prefix)).append(printerPassword);
        }

        // The scan starts only from the positive button; cancel leaves everything unchanged.
        message.append("\n\n").append(getString(R.string.msg_scan_wifi_prompt));

        // 3. 显示对话框，引导用户下一步操作
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_prep_network)
                .setMessage(message.toString())
                .setPositiveButton(R.string.btn_start_scan, (dialog, which) -> {
                    // 用户点击“开始扫描”后，开始预扫描WiFi
                    startPreScan(printerSSID, printerPassword);
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    /**
     * 解析二维码内容，提取SSID和密码。
     * 支持多种格式：SSID=...&password=..., &, |, 或无密码（当没有密码时）
     */
    private String[] parseQRCode(String qrCode) {
        // Entries stay null for null or empty input, since no branch runs.
        String[] result = new String[2]; // result[0] = SSID, result[1] = Password
        if (qrCode == null || qrCode.isEmpty()) {
            return result;
        }

        try {
            // Checked in order: the "SSID=" form first, then "|", then "&", so "a|b&c" takes the
            // pipe branch and gives "a" and "b&c". The keys are case-sensitive and matched at
            // their first occurrence.
            if (qrCode.contains("SSID=")) {
                int start = qrCode.indexOf("SSID=") + 5;
                int end = qrCode.indexOf("&", start);
                // The SSID runs from after "SSID=" to the next "&" or the end; for
                // "SSID=Printer%20A&password=1234", that gives "Printer%20A".
                result[0] = qrCode.substring(start, end == -1 ? qrCode.length() : end);

                // "password=" is searched across the whole string, not only after the SSID, and
                // without it the password is "".
                if (qrCode.contains("password=")) {
                    int pwStart = qrCode.indexOf("password=") + 9;
                    int pwEnd = qrCode.indexOf("&", pwStart);
                    result[1] = qrCode.substring(pwStart, pwEnd == -1 ? qrCode.length() : pwEnd);
                } else {
                    result[1] = ""; // 没找到password字段，认为是空密码
                }
                // URL解码
                result[0] = URLDecoder.decode(result[0], "UTF-8");
                if (!result[1].isEmpty()) {
                    result[1] = URLDecoder.decode(result[1], "UTF-8");
                }
            } else if (qrCode.contains("|")) {
                // The pipe is escaped because split takes a regex; only the first two parts are
                // kept and both are trimmed.
                String[] parts = qrCode.split("\\|");
                result[0] = parts.length > 0 ? parts[0].trim() : "";
                result[1] = parts.length > 1 ? parts[1].trim() : "";
            } else if (qrCode.contains("&")) {
                // As with the pipe form, parts after the second are dropped, so "a&b&c" gives SSID
                // "a" and password "b".
                String[] parts = qrCode.split("&");
                result[0] = parts.length > 0 ? parts[0].trim() : "";
                result[1] = parts.length > 1 ? parts[1].trim() : "";
            } else {
                // 没有分隔符，假设只有SSID，没有密码
                result[0] = qrCode.trim();
                result[1] = ""; // 明确表示没有密码
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // On a decoding failure the whole raw string becomes the SSID; for example,
            // "SSID=A%ZZ" yields SSID "SSID=A%ZZ" and no password.
            Log.e(TAG, "URL解码失败", e);
            result[0] = qrCode;
            result[1] = ""; // 解码失败也视为无密码
        }

        return result;
    }

    /**
     * 预扫描WiFi：检查目标打印机热点是否存在，并获取WiFi列表
     */
    private void startPreScan(String targetSSID, String targetPassword) {
        // Not cancelable, so the user waits until the polling thread finishes, which takes up to
        // about a minute.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.msg_scanning_wifi));
        dialog.setCancelable(false);
        dialog.show();

        // Runs on a worker thread because the loop sleeps; every UI change goes back through
        // runOnUiThread.
        new Thread(() -> {
            try {
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                // 1. 保存当前连接的Wifi名称（origin_ssid）
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // Taken before the scan and passed unchanged as origin_ssid; it is whatever
                // WifiInfo.getSSID returns, which the platform wraps in quotes for UTF-8 names.
                String originSSID = wifiInfo.getSSID();

                // 2. 轮询扫描WiFi列表
                long startTime = System.currentTimeMillis();
                List<ScanResult> scanResults = null;
                boolean targetFound = false;

                // 轮询扫描WiFi，最多持续60秒
                while (System.currentTimeMillis() - startTime < 60000) {
                    // 启动扫描
                    wifiManager.startScan();
                    Thread.sleep(3000); // 等待3秒让扫描完成

                    // 获取扫描结果
                    scanResults = wifiManager.getScanResults();

                    // 检查目标WiFi是否已出现
                    for (ScanResult result : scanResults) {
                        // Exact, case-sensitive match against the parsed SSID.
                        if (result.SSID != null && result.SSID.equals(targetSSID)) {
                            targetFound = true;
                            Log.d(TAG, "提前发现目标WiFi: " + targetSSID + ", 耗时: " + (System.currentTimeMillis() - startTime) + "ms");
                            break;
                        }
                    }

                    // 如果找到目标WiFi，跳出循环
                    if (targetFound) break;
                }

                // 如果60秒后还没找到，使用最后一次扫描结果
                if (scanResults == null) {
                    scanResults = new ArrayList<>();
                }

                // 3. 解析并保存WiFi列表（信号强度由大到小排序）
                List<String> wifiSSIDs = scanResults.stream()
                        .filter(result -> result.SSID != null && !result.SSID.isEmpty())
                        .map(result -> result.SSID)
                        .distinct()
                        .sorted((ssid1, ssid2) -> {
                            // Each comparison looks both names up again in the latest scan
                            // results; a name no longer present gets -100 and sorts last.
                            int level1 = getSignalLevel(wifiManager, ssid1);
                            int level2 = getSignalLevel(wifiManager, ssid2);
                            return Integer.compare(level2, level1);
                        })
                        .collect(Collectors.toList());

                // Dismisses the progress dialog first on both paths, so it never stays open after
                // the thread ends.
                runOnUiThread(() -> {
                    dialog.dismiss();
                    // With no visible networks there is nothing to offer, so no configuration
                    // screen opens.
                    if (wifiSSIDs.isEmpty()) {
                        Toast.makeText(MainActivity.this, R.string.toast_no_wifi_found, Toast.LENGTH_LONG).show();
                        return;
                    }

                    // 日志：输出所有WiFi列表
                    Log.d("WiFi_SCAN", "===== WiFi列表 =====");
                    Log.d("WiFi_SCAN", "期望的打印机热点: " + targetSSID);
                    Log.d("WiFi_SCAN", "扫描到的WiFi数量: " + wifiSSIDs.size());
                    for (int i = 0; i < wifiSSIDs.size(); i++) {
                        Log.d("WiFi_SCAN", "[" + i + "] " + wifiSSIDs.get(i));
                    }
                    Log.d("WiFi_SCAN", "====================");

                    // 检查是否找到目标打印机热点
                    boolean hotspotFind = false;
                    // Checks the final list again; after a timeout without the target, this path
                    // reports that the printer hotspot has not started.
                    for (String name : wifiSSIDs) {
                        if (name.equals(targetSSID)) {
                            hotspotFind = true;
                            break;
                        }
                    }
                    if (!hotspotFind) {
                        ToastUtils.showErrorToast(this, getString(R.string.toast_hotspot_not_started));
                        return;
                    }

                    // 启动WiFi配置界面
                    Intent intent = new Intent(MainActivity.this, WifiConfigActivity.class);
                    intent.putExtra("printer_ssid", targetSSID);
                    intent.putExtra("printer_password", targetPassword);
                    intent.putExtra("origin_ssid", originSSID);
                    intent.putStringArrayListExtra("wifi_list", new ArrayList<>(wifiSSIDs));
                    startActivity(intent);
                });

            } catch (Exception e) {
                // Any failure, including an interrupted sleep, closes the dialog and shows the
                // exception message.
                Log.e(TAG, "扫描WiFi失败", e);
                runOnUiThread(() -> {
                    dialog.dismiss();
                    Toast.makeText(MainActivity.this, getString(R.string.error_scan_wifi_failed, e.getMessage()), Toast.LENGTH_LONG).show();
                });
            }
        }).start();
    }

    /**
     * 辅助方法：根据SSID获取最新信号强度
     */
    private int getSignalLevel(WifiManager wifiManager, String ssid) {
        // The first result with that SSID wins, so when several access points share a name, the
        // level comes from whichever is listed first, not the strongest.
        List<ScanResult> results = wifiManager.getScanResults();
        for (ScanResult result : results) {
            if (result.SSID.equals(ssid)) {
                return result.level;
            }
        }
        return -100; // 默认最低信号
    }

    // ==================== 底部导航切换 Fragment ====================
    private void switchFragment(int menuId) {
        // A cache hit reuses the existing fragment and its state.
        Fragment targetFragment = fragmentMap.get(menuId); // 先从缓存中获取

        // 如果缓存中没有，才创建新的，并放入缓存
        if (targetFragment == null) {
            // Only the four known menu ids create a fragment; any other id leaves it null, so
            // nothing is cached and the method returns below.
            if (menuId == R.id.nav_home) targetFragment = new HomeFragment();
            else if (menuId == R.id.nav_shortcut) targetFragment = new ShortcutFragment();
            else if (menuId == R.id.nav_print) {
                Log.d(TAG, "切换到打印页面");
                targetFragment = new PrintFragment();
            }
            else if (menuId == R.id.nav_profile) targetFragment = new ProfileFragment();

            if (targetFragment != null) fragmentMap.put(menuId, targetFragment);
        }

        if (targetFragment == null) return;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Fragments are hidden rather than removed, so tabs keep their views and state while
        // switching.
        if (currentFragment != null) ft.hide(currentFragment);

        // The first visit adds the fragment under its menu id as a string tag; later visits just
        // show it.
        if (!targetFragment.isAdded()) ft.add(R.id.fl_container, targetFragment, String.valueOf(menuId));
        else ft.show(targetFragment);

        // commit is scheduled, not immediate, but currentFragment is updated now so the next
        // switch hides the right fragment.
        ft.commit();
        currentFragment = targetFragment;
    }

    /**
     * 初始化存储等权限
     */
    private void initPermission() {
        // Android 11及以上：申请文件管理权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and above without all-files access, opens the settings screen; its result
            // returns under code 1024.
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getApplication().getPackageName()));
                startActivityForResult(intent, 1024);
            }
        }

        // Runs on API 24 and above, since the check is strictly greater than M; if any entry is
        // missing, the whole array is requested again.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (!checkPermissionAllGranted(PERMISSIONS_STORAGE)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQ_PERMISSIONS);
            }
        }
    }

    // 检查权限是否全部授予
    private boolean checkPermissionAllGranted(String[] permissions) {
        // Returns false at the first permission not granted; an empty array returns true.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 初始化日志系统
     */
    private void initLogSystem() {
        // Logs go to a folder under the external storage root, created if missing before ZLog is
        // pointed at it.
        String logPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SPRT_LOGS/";
        File logDir = new File(logPath);
        if (!logDir.exists()) logDir.mkdirs();
        ZLog.Init(logPath);

        // The preference "printerlog" at 0, the default, turns saving logs to file on; any other
        // value turns it off.
        int printerLog = PrefUtils.getInt(mContext, "printerlog", 0);
        if (printerLog == 0) {
            ZLog.openSaveToFile();
        } else {
            ZLog.closeSaveToFile();
        }
    }

    /**
     * 初始化USB广播接收器
     */
    private void initUsbReceiver() {
        // Pairs with the unregister in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(mUsbAttachReceiver, intentFilter);
    }

    private void showDisconnectConfirm() {
        // The message includes currentPrinterName, which is "" when no name is known.
        new AlertDialog.Builder(this)
                .setTitle(R.string.disconnect)
                .setMessage(getString(R.string.disconnect) + " " + currentPrinterName + " ?")
                .setPositiveButton(R.string.disconnect, (dialog, which) -> disconnectPrinter())
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    public void disconnectPrinter() {
        // Closes and clears the shared printer if one exists; with none, only the state reset
        // below runs.
        if (PrinterInstance.mPrinter != null) {
            PrinterInstance.mPrinter.closeConnection();
            PrinterInstance.mPrinter = null;
        }

        // 清空打印机状态
        PrinterState.clear();

        // 刷新HomeFragment的配置卡片状态
        refreshHomeFragment();

        // Resets every shared flag and the top bar after the home fragment is refreshed; a toast
        // shows on every call.
        updateConnectionStatus(false, null);
        Toast.makeText(mContext, R.string.toast_disconnected_manual, Toast.LENGTH_SHORT).show();
    }

    public void updateConnectionStatus(boolean connected, String printerName) {
        // The same flag is copied into four places, so updating it only through this method keeps
        // them in step.
        isPrinterConnected = connected;
        SettingActivity.isConnected = connected;
        SimpleConnectActivity.isConnected = isPrinterConnected;
        PrinterState.isConnected = connected;
        this.currentPrinterName = printerName != null ? printerName : "";

        // The model is queried only when connected with a non-empty name; connected with a null or
        // empty name sets the flags true but shows the offline UI.
        if (connected && !currentPrinterName.isEmpty()) {
            queryPrinterCapabilities();
        }

        // Posted to the main thread so background connection code can call this; on the main
        // thread it runs at once.
        runOnUiThread(() -> {
            if (connected && !currentPrinterName.isEmpty()) {
                rlConnectionStatus.setVisibility(View.VISIBLE);
                tvConnectionStatus.setText(getString(R.string.connected_to) + currentPrinterName);
                vRedDot.setVisibility(View.GONE);
                ivPrinter.setColorFilter(getResources().getColor(android.R.color.holo_green_dark));
                setTitleState(mContext.getResources().getString(R.string.on_line));
            } else {
                setTitleState(mContext.getResources().getString(R.string.off_line));
                rlConnectionStatus.setVisibility(View.GONE);
                vRedDot.setVisibility(View.VISIBLE);
                ivPrinter.clearColorFilter();
            }
        });
    }

    // ======================== 打印机型号查询 ========================
    private void queryPrinterCapabilities() {
        // The blocking read runs on a worker thread; results are applied on the main thread, and a
        // null or empty model changes nothing.
        new Thread(() -> {
            String model = doQueryPrinterModel(3000);
            Log.d("queryPrinterCapabilities", "model=" + model);
            runOnUiThread(() -> {
                if (model != null && !model.isEmpty()) {
                    parseModelInterface(model);
                    PrinterState.isConnected = true;
                    PrinterState.modelName = model;
                    refreshHomeFragment();
                }
            });
        }).start();
    }

    private String doQueryPrinterModel(int timeoutMs) {
        // With no printer instance, this returns null and sends nothing.
        if (PrinterInstance.mPrinter == null) return null;
        try {
            // Sends a fixed three-byte query, then waits 200 ms before reading; the 3000 ms
            // deadline starts after that wait.
            byte[] cmd = {0x1D, 0x49, 0x43};
            PrinterInstance.mPrinter.sendBytesData(cmd);
            Thread.sleep(200);

            java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[128];
            long deadline = System.currentTimeMillis() + timeoutMs;
            // Reads in 128-byte chunks until the deadline; a chunk shorter than the buffer ends
            // the reply, while a full chunk means more may follow. For example, a 20-byte reply is
            // read once and the loop stops.
            while (System.currentTimeMillis() < deadline) {
                int len = PrinterInstance.mPrinter.read(buf);
                if (len > 0) {
                    baos.write(buf, 0, len);
                    if (len < buf.length) break;
                }
                // Also waits 50 ms after an empty read, so an idle printer is polled until the
                // deadline.
                Thread.sleep(50);
            }
            byte[] data = baos.toByteArray();
            if (data.length > 0) {
                String raw = new String(data, java.nio.charset.StandardCharsets.UTF_8);
                // Decodes as UTF-8, trims, then strips bytes 0x00 to 0x1F; for example,
                // "_ABC-WB\r\n" becomes "_ABC-WB". The result can be "", which the caller ignores.
                return raw.trim().replaceAll("[\\x00-\\x1F]", "");
            }
        } catch (Exception e) {
            // Any send or read failure is logged and gives null.
            Log.e(TAG, "查询型号失败", e);
        }
        return null;
    }

    private void parseModelInterface(String model) {
        // Uppercases and drops one leading underscore, so "_abc-wb" becomes "ABC-WB".
        String upper = model.trim().toUpperCase();
        if (upper.startsWith("_")) {
            upper = upper.substring(1);
        }
        int dashIdx = upper.indexOf('-');
        // A missing dash, a dash first or a dash last means no interface letters; for example,
        // "ABC-" sets all three flags false.
        if (dashIdx <= 0 || dashIdx >= upper.length() - 1) {
            PrinterState.hasWifi = false;
            PrinterState.hasEthernet = false;
            PrinterState.hasBluetooth = false;
            return;
        }
        // Everything after the first dash is searched for the letters, in any order; "ABC-WB"
        // gives Wi-Fi and Bluetooth but no Ethernet.
        String suffix = upper.substring(dashIdx + 1);
        PrinterState.hasWifi = suffix.contains("W");
        PrinterState.hasEthernet = suffix.contains("E");
        PrinterState.hasBluetooth = suffix.contains("B");
    }

    /**
     * 刷新HomeFragment的配置卡片状态
     */
    private void refreshHomeFragment() {
        // Does nothing until the home tab has been created; the nav_home entry is only ever a
        // HomeFragment.
        HomeFragment homeFragment = (HomeFragment) fragmentMap.get(R.id.nav_home);
        if (homeFragment != null) {
            homeFragment.refreshConfigCards();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering, such as the receiver not being registered, is
        // swallowed.
        try { unregisterReceiver(mUsbAttachReceiver); } catch (Exception e) {}
    }

    /**
     * 需求项数据类
     */
    private static class RequirementItem {
        /**
         * Name and description are shown as given; the mobile data name may carry a no-SIM note.
         */
        String name;          // 需求名称
        String desc;          // 描述
        /**
         * For the mobile data row this is true when data is off or there is no SIM.
         */
        boolean isGranted;    // 是否已满足
        /**
         * Identifies the row's kind; only REQ_MOBILE_DATA changes the labels in the dialog.
         */
        int requestCode;      // 请求码
        /**
         * Run on the main thread from the row's action button, just before the dialog closes.
         */
        Runnable action;      // 点击动作

        RequirementItem(String name, String desc, boolean isGranted, int requestCode, Runnable action) {
            this.name = name;
            this.desc = desc;
            this.isGranted = isGranted;
            this.requestCode = requestCode;
            this.action = action;
        }
    }
}
