/*
 * Builds one printer settings screen whose visible card (general, Bluetooth, Wi-Fi or Ethernet)
 * comes from the CONFIG_TYPE intent extra. Spinner listeners turn each selection into an int
 * field, where -1 means leave the setting unchanged. The Set buttons read those fields and the
 * text boxes, then send byte commands to the shared printer on a worker thread, framed by the same
 * opening and closing pair and spaced by short sleeps. When a save succeeds, onConfigSuccess
 * closes the connection and opens SimpleConnectActivity to reconnect. onActivityResult then picks
 * up the printer instance again for later commands.
 */
package com.printer.wifidemo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.printer.sdk.PrinterInstance;
import com.printer.sdk.utils.XLog;
import com.printer.wifidemo.bean.PrinterState;

import java.io.IOException;
import java.io.InputStream;

/**
 * 设备配置页 - Wi-Fi / 蓝牙打印机通用
 * 包含：通用参数、蓝牙附加设置、Wi-Fi 参数配置、以太网参数配置模块
 */
public class DeviceConfigActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Tag for every XLog line written by this screen.
     */
    private static final String TAG = "DeviceConfigActivity";
    /**
     * Request code passed to startActivityForResult in onConfigSuccess; onActivityResult only
     * handles results that carry this code.
     */
    private static final int REQUEST_RECONNECT = 1001;

    private Context mContext;
    /**
     * Copied from the static PrinterInstance.mPrinter in onCreate and again after a successful
     * reconnect; it can be null, which isPrinterReady checks before any send.
     */
    private PrinterInstance mPrinter;

    // ========== 根据配置类型显示不同内容 ==========
    private String configType;  // GENERAL, BLUETOOTH, WIFI, ETHERNET

    // UI 组件引用
    private TextView tvTitle, tvTypeHint;
    /**
     * Set by initViews; applyConfigVisibility switches these cards between GONE and VISIBLE.
     */
    private LinearLayout cardGeneral, cardBt, cardWifi;

    // Spinner 引用
    private Spinner spOderset, spBaud, spBuzzer, spPrintDensity, spPrintSpeed, spPrintWidth;
    private Spinner spLanguage, spCodePage, spFont, spPaperSensor, spPrintDirection;
    /**
     * Its click starts onSetGeneralClick, which turns the -1 or index values of the general
     * spinners into commands.
     */
    private Button btnSetGeneral;
    
    // 蓝牙设置
    private Spinner spBtNameSet, spBtPasswordSet, spBtPasswordEnableGeneral;
    private EditText etBtNameSet, etBtPasswordSet;
    /**
     * Its click starts onSetBtClick, which sends the Bluetooth name or password only when the
     * matching spinner is past position 0 and its text box is not empty.
     */
    private Button btnSetBt;
    
    // 以太网设置
    private EditText etEthIp, etEthMask, etEthGw;
    private Spinner spEthDhcp;
    private Button btnSetEthernet;
    /**
     * Looked up near the end of the Ethernet block in initViews, then hidden or shown by
     * applyConfigVisibility.
     */
    private LinearLayout cardEthernet;
    
    // Wi-Fi 设置
    private EditText etWifiSsid, etWifiPassword;
    private Spinner spWifiDhcp;
    private EditText etWifiIp, etWifiMask, etWifiGw;
    /**
     * Its click starts onSetWifiClick, which reads the SSID, password, DHCP choice and address
     * boxes.
     */
    private Button btnSetWifi;

    // 底部操作
    private Button btnDefaultSet, btnPrintTest, btnTspl40x30PrintTest, btnTspl75x130PrintTest,
            btnCpcl76x130PrintTest, btnSelfCheckPrint;

    // 设置蓝牙参数保存变量
    int mBtPasswordEnableGeneral = -1;
    
    // Wi-Fi 和以太网 IP 保存变量
    private String savedWifiIp = "";
    /**
     * Together with savedWifiIp, these keep the Wi-Fi address text that was cleared when DHCP was
     * picked, so a later switch back to the static item restores it.
     */
    private String savedWifiMask = "";
    private String savedWifiGw = "";
    /**
     * Same role as the Wi-Fi copies, used by the Ethernet DHCP listener.
     */
    private String savedEthIp = "";
    private String savedEthMask = "";
    private String savedEthGw = "";

    // 通用设置变量
    int mLanguage = -1;
    /**
     * Each of these ints, and mLanguage above, stays -1 until its spinner picks a real item;
     * onSetGeneralClick sends a setting only when its value is 0 or more.
     */
    int mCodePage = -1;
    int mFont = -1;
    int mPaperSensor = -1;
    int mPrintDirection = -1;
    int mOrderSet = -1;
    int mBaud = -1;
    int mBuzzer = -1;
    int mPrintDensity = -1;
    int mPrintSpeed = -1;
    int mPrintWidth = -1;

    // 蓝牙设置变量
    int mBtNameSet = -1;
    /**
     * Set to position - 1 by its spinner, so position 0 gives -1 and skips sending the password in
     * onSetBtClick.
     */
    int mBtPasswordSet = -1;

    /**
     * Reads the configuration type, takes the shared printer, wires the views and shows the
     * matching card; initViews must run before applyConfigVisibility, because the cards it hides
     * are only assigned there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_config);
        
        // 获取配置类型
        configType = getIntent().getStringExtra("CONFIG_TYPE");
        // The switch in applyConfigVisibility works on this String, and a switch on a null String
        // throws, so the default has to be set first.
        if (configType == null) {
            configType = "GENERAL";  // 默认显示通用设置
        }
        mContext = DeviceConfigActivity.this;
        mPrinter = PrinterInstance.mPrinter;
        
        XLog.d(TAG, "onCreate: configType=" + configType);
        
        initViews();
        applyConfigVisibility();
        
        // 返回按钮
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
    }

    /**
     * Finds every view and attaches listeners; the fields and Set buttons it wires are only read
     * later, when a button is clicked.
     */
    private void initViews() {
        // 基础控件
        tvTitle = findViewById(R.id.tvTitle);
        tvTypeHint = findViewById(R.id.tvTypeHint);
        
        // 卡片
        cardGeneral = findViewById(R.id.card_general);
        cardBt = findViewById(R.id.card_bt);
        cardWifi = findViewById(R.id.card_wifi);
        
        // 通用设置 Spinner
        spOderset = findViewById(R.id.orderset);
        spBaud = findViewById(R.id.baud);
        spBuzzer = findViewById(R.id.buzzer);
        spPrintDensity = findViewById(R.id.printDensity);
        spPrintSpeed = findViewById(R.id.printSpeed);
        spPrintWidth = findViewById(R.id.printWidth);
        btnSetGeneral = findViewById(R.id.btn_set_general);
        
        // 蓝牙设置
        spBtNameSet = findViewById(R.id.sp_bt_name_set);
        spBtPasswordSet = findViewById(R.id.sp_bt_password_set);
        etBtNameSet = findViewById(R.id.et_bt_name_set);
        etBtPasswordSet = findViewById(R.id.et_bt_password_set);
        btnSetBt = findViewById(R.id.btn_set_bt);
        
        // Wi-Fi 设置
        etWifiSsid = findViewById(R.id.et_wifi_ssid);
        etWifiPassword = findViewById(R.id.et_wifi_password);
        spWifiDhcp = findViewById(R.id.sp_wifi_dhcp);
        etWifiIp = findViewById(R.id.et_wifi_ip);
        etWifiMask = findViewById(R.id.et_wifi_mask);
        etWifiGw = findViewById(R.id.et_wifi_gw);
        btnSetWifi = findViewById(R.id.btn_set_wifi);
        
        // 底部操作
        btnDefaultSet = findViewById(R.id.btn_default_set);
        btnPrintTest = findViewById(R.id.btn_print_test);
        btnTspl40x30PrintTest = findViewById(R.id.btn_tspl_40x30_print_test);
        btnTspl75x130PrintTest = findViewById(R.id.btn_tspl_75x130_print_test);
        btnCpcl76x130PrintTest = findViewById(R.id.btn_cpcl_76x130_print_test);
        btnSelfCheckPrint = findViewById(R.id.btn_selfcheck_print);
        
        // 通用设置扩展项
        spLanguage = findViewById(R.id.sp_language);
        spCodePage = findViewById(R.id.sp_codepage);
        spFont = findViewById(R.id.sp_font);
        spPaperSensor = findViewById(R.id.sp_paper_sensor);
        spPrintDirection = findViewById(R.id.sp_print_direction);
        
        // 以太网设置
        etEthIp = findViewById(R.id.et_eth_ip);
        etEthMask = findViewById(R.id.et_eth_mask);
        etEthGw = findViewById(R.id.et_eth_gw);
        spEthDhcp = findViewById(R.id.sp_eth_dhcp);
        btnSetEthernet = findViewById(R.id.btn_set_ethernet);
        cardEthernet = findViewById(R.id.card_ethernet);
        // The Ethernet button gets its listener only when the layout provides it, unlike the other
        // buttons, which are used without a null check.
        if (btnSetEthernet != null) {
            btnSetEthernet.setOnClickListener(v -> onSetEthernetClick());
        }
        
        // 设置 Ethernet DHCP 选择监听器
        spEthDhcp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 counts as DHCP, and any other position counts as a static address.
                boolean isDhcp = (position == 0);
                if (isDhcp) {
                    // 保存当前 IP 输入，清空并禁用输入框
                    savedEthIp = etEthIp.getText().toString().trim();
                    savedEthMask = etEthMask.getText().toString().trim();
                    savedEthGw = etEthGw.getText().toString().trim();
                    etEthIp.setText("");
                    etEthMask.setText("");
                    etEthGw.setText("");
                    etEthIp.setEnabled(false);
                    etEthMask.setEnabled(false);
                    etEthGw.setEnabled(false);
                } else {
                    // 恢复之前保存的 IP 输入，启用输入框
                    etEthIp.setText(savedEthIp);
                    etEthMask.setText(savedEthMask);
                    etEthGw.setText(savedEthGw);
                    etEthIp.setEnabled(true);
                    etEthMask.setEnabled(true);
                    etEthGw.setEnabled(true);
                }
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        
        // 设置 Wi-Fi DHCP 选择监听器
        spWifiDhcp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same save, clear and restore logic as Ethernet; onSetWifiClick, however, treats
                // only position 1 as static.
                boolean isDhcp = (position == 0);
                if (isDhcp) {
                    // 保存当前 IP 输入，清空并禁用输入框
                    savedWifiIp = etWifiIp.getText().toString().trim();
                    savedWifiMask = etWifiMask.getText().toString().trim();
                    savedWifiGw = etWifiGw.getText().toString().trim();
                    etWifiIp.setText("");
                    etWifiMask.setText("");
                    etWifiGw.setText("");
                    etWifiIp.setEnabled(false);
                    etWifiMask.setEnabled(false);
                    etWifiGw.setEnabled(false);
                } else {
                    // 恢复之前保存的 IP 输入，启用输入框
                    etWifiIp.setText(savedWifiIp);
                    etWifiMask.setText(savedWifiMask);
                    etWifiGw.setText(savedWifiGw);
                    etWifiIp.setEnabled(true);
                    etWifiMask.setEnabled(true);
                    etWifiGw.setEnabled(true);
                }
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // These six spinners share the activity's own onItemSelected, which tells them apart by
        // the parent reference.
        spOderset.setOnItemSelectedListener(this);
        spBaud.setOnItemSelectedListener(this);
        spBuzzer.setOnItemSelectedListener(this);
        spPrintDensity.setOnItemSelectedListener(this);
        spPrintSpeed.setOnItemSelectedListener(this);
        spPrintWidth.setOnItemSelectedListener(this);

        // 设置蓝牙名称选择监听器
        spBtNameSet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 gives -1 and clears and disables the name box; position 1 gives 0 and
                // enables it, so onSetBtClick can send the name.
                mBtNameSet = position - 1;
                boolean isAdd = (position > 0);
                etBtNameSet.setEnabled(isAdd);
                if (!isAdd) {
                    etBtNameSet.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // 设置蓝牙密码选择监听器
        spBtPasswordSet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same mapping as the name spinner: position 0 disables and clears the box and
                // makes onSetBtClick skip the password.
                mBtPasswordSet = position - 1;
                boolean isAdd = (position > 0);
                etBtPasswordSet.setEnabled(isAdd);
                if (!isAdd) {
                    etBtPasswordSet.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // 设置语言监听器
        spLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The mapping skips 3: positions 1 to 3 give 0 to 2, position 4 gives 4, and
                // position 0 gives -1 so no language command is sent.
                if (position == 0) mLanguage = -1;
                else if (position == 1) mLanguage = 0;
                else if (position == 2) mLanguage = 1;
                else if (position == 3) mLanguage = 2;
                else if (position == 4) mLanguage = 4;

                // 只有选择第二项（位置1）时,才启用码页选择
                if (position == 1) {
                    // The code page spinner is enabled only while position 1 is chosen; any other
                    // choice resets it to position 0 and sets mCodePage to -1, so no code page
                    // command is sent.
                    spCodePage.setEnabled(true);
                } else {
                    spCodePage.setEnabled(false);
                    spCodePage.setSelection(0);
                    mCodePage = -1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // 设置码页监听器
        spCodePage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 gives -1; position 3, for example, gives 2, which onSetGeneralClick
                // sends as 1B 74 02.
                mCodePage = position - 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // 设置字体监听器
        spFont.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both branches give position - 1, so position 0 becomes -1 and position 1 becomes
                // 0.
                mFont = (position == 0) ? -1 : position - 1;  // position=1对应设置码 0
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // 设置纸张传感器监听器
        spPaperSensor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mPaperSensor = position - 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // 设置打印方向监听器
        spPrintDirection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mPrintDirection = position - 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // 设置发送按钮
        btnSetGeneral.setOnClickListener(v -> onSetGeneralClick());

        // This spinner is looked up here rather than with the other Bluetooth views; position 0
        // gives -1, which skips the password-enable command in onSetBtClick.
        spBtPasswordEnableGeneral = findViewById(R.id.sp_bt_password_enable_general);
        spBtPasswordEnableGeneral.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mBtPasswordEnableGeneral = position - 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        btnSetBt.setOnClickListener(v -> onSetBtClick());

        // Wi-Fi 设置按钮
        btnSetWifi.setOnClickListener(v -> onSetWifiClick());

        // 底部操作按钮
        btnDefaultSet.setOnClickListener(v -> onDefaultSetClick());
        btnPrintTest.setOnClickListener(v -> onPrintTestClick());
        btnTspl40x30PrintTest.setOnClickListener(v -> onTspl40x30Click());
        btnTspl75x130PrintTest.setOnClickListener(v -> onTspl75x130Click());
        btnCpcl76x130PrintTest.setOnClickListener(v -> onCpcl76x130Click());
        btnSelfCheckPrint.setOnClickListener(v -> onSelfCheckClick());
    }

    /**
     * 根据配置类型显示不同的卡片
     */
    private void applyConfigVisibility() {
        // 默认隐藏卡片
        cardGeneral.setVisibility(View.GONE);
        // cardBt is not hidden here, so outside the BLUETOOTH case its visibility is whatever the
        // layout declares.
        cardWifi.setVisibility(View.GONE);
        cardEthernet.setVisibility(View.GONE);
        
        // 根据类型显示对应的卡片和更新提示
        switch (configType) {
            case "BLUETOOTH":
                // 蓝牙模式：只显示蓝牙设置
                cardBt.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.config_title_bluetooth);
                tvTypeHint.setText(R.string.config_hint_bluetooth);
                tvTypeHint.setBackgroundColor(0xFFE3F2FD);  // 淡蓝色背景
                tvTypeHint.setTextColor(0xFF1565C0);
                break;
            case "WIFI":
                // Wi-Fi 模式：只显示 Wi-Fi 设置
                cardWifi.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.config_title_wifi);
                tvTypeHint.setText(R.string.config_hint_wifi);
                tvTypeHint.setBackgroundColor(0xFFE8F5E9);  // 淡绿色背景
                tvTypeHint.setTextColor(0xFF2E7D32);
                break;
            case "ETHERNET":
                // 以太网模式：只显示以太网设置
                cardEthernet.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.config_title_ethernet);
                tvTypeHint.setText(R.string.config_hint_ethernet);
                tvTypeHint.setBackgroundColor(0xFFE8F5E9);  // 淡绿色背景（同 Wi-Fi）
                tvTypeHint.setTextColor(0xFF2E7D32);
                break;
            case "GENERAL":
                // 通用模式：只显示通用参数
                cardGeneral.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.config_title_general);
                tvTypeHint.setText(R.string.config_hint_general);
                tvTypeHint.setBackgroundColor(0xFFFFF3E0);  // 淡橙色背景
                tvTypeHint.setTextColor(0xFFEF6C00);
                break;
            // A type that matches no case still shows the general card, but with an empty title
            // and the hint left as the layout sets it.
            default:
                // 未知类型：显示通用参数卡片，标题留空
                cardGeneral.setVisibility(View.VISIBLE);
                tvTitle.setText("");
                break;
        }
    }


    /**
     * 发送通用设置
     */
    private void onSetGeneralClick() {
        // Runs on the UI thread: it checks the connection, shows a non-cancelable dialog, and
        // hands all sends to a worker thread so the sleeps in sendCmd do not block the UI.
        if (!isPrinterReady()) return;

        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage(getString(R.string.saving_settings));
        dialog.setCancelable(false);
        dialog.show();

        XLog.d(TAG, "========== 开始保存通用参数 ==========");

        // Each command goes through sendCmd, which waits 200 ms after each one, so with all eleven
        // settings chosen the batch takes about 13 sends, or 2.6 s.
        new Thread(() -> {
            try {
                // 1. 发送起始指令
                sendCmd(new byte[]{0x1B, 0x09});

                // 2. 逐条发送各项配置
                if (mBaud >= 0) {
                    sendCmd(new byte[]{});
                }

                if (mBuzzer >= 0) {
                    // The value comes from the shared onItemSelected as position - 1, e.g.
                    // position 3 gives mBuzzer 2 and the bytes 1B 1F 02.
                    sendCmd(new byte[]{0x1B, 0x1F, (byte) mBuzzer});
                }

                if (mPrintDensity >= 0) {
                    sendCmd(new byte[]{0x1B, (byte) 0xFD, (byte) mPrintDensity});
                }

                if (mPrintSpeed >= 0) {
                    sendCmd(new byte[]{0x1B, 0x1E, (byte) mPrintSpeed});
                }

                if (mPrintWidth >= 0) {
                    sendCmd(new byte[]{0x1B, 0x20, (byte) mPrintWidth});
                }

                if (mOrderSet >= 0) {
                    // mOrderSet is already the translated code, e.g. spinner position 2 gives
                    // index 1, which maps to 3, so the bytes sent are 1B 18 03.
                    sendCmd(new byte[]{0x1B, 0x18, (byte) mOrderSet});
                }

                if (mLanguage >= 0) {
                    sendCmd(new byte[]{0x1B, 0x16, (byte) mLanguage});
                }

                if (mCodePage >= 0) {
                    sendCmd(new byte[]{0x1B, 0x74, (byte) mCodePage});
                }

                if (mFont >= 0) {
                    sendCmd(new byte[]{0x1B, 0x21, (byte) mFont});
                }

                if (mPaperSensor >= 0) {
                    sendCmd(new byte[]{0x1B, 0x28, (byte) mPaperSensor});
                }

                if (mPrintDirection >= 0) {
                    sendCmd(new byte[]{0x1B, 0x63, (byte) mPrintDirection});
                }

                // 3. 发送结束指令
                sendCmd(new byte[]{0x1B, 0x15});

                // The dialog is dismissed on the UI thread, then onConfigSuccess starts the
                // disconnect and reconnect flow.
                runOnUiThread(() -> {
                    dialog.dismiss();
                    onConfigSuccess(getString(R.string.msg_config_saved));
                });

            } catch (Exception e) {
                // Any exception, including one from sendBytesData, skips the remaining commands
                // and the closing pair; the toast text is "" + message, so a null message shows as
                // "null".
                XLog.e(TAG, "通用设置失败: " + e.getMessage());
                runOnUiThread(() -> {
                    dialog.dismiss();
                    Toast.makeText(mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                });
            }
        }).start();
    }

    /**
     * 发送蓝牙设置
     */
    private void onSetBtClick() {
        // Same dialog and worker-thread pattern as the general save, with Bluetooth-specific
        // commands between the opening and closing pair.
        if (!isPrinterReady()) return;
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage(getString(R.string.saving_settings));
        dialog.setCancelable(false);
        dialog.show();

        // The text is read on the UI thread before the worker starts, and the worker lambda
        // captures these local copies.
        String btName = etBtNameSet.getText().toString().trim();
        String btPassword = etBtPasswordSet.getText().toString().trim();
        
        new Thread(() -> {
            try {
                // 发送起始指令
                sendCmd(new byte[]{0x1B, 0x09});
                
                // 设置蓝牙密码使能
                if (mBtPasswordEnableGeneral >= 0) {
                    // Sends 1B 27 followed by position - 1 of spBtPasswordEnableGeneral, e.g.
                    // position 2 sends 1B 27 01.
                    byte[] cmd = {0x1B, 0x27, (byte) mBtPasswordEnableGeneral};
                    sendCmd(cmd);
                    XLog.d(TAG, "发送蓝牙密码使能: " + mBtPasswordEnableGeneral);
                }
                
                // 设置蓝牙名称
                if (mBtNameSet >= 0 && !btName.isEmpty()) {
                    // A name is sent only when the name spinner is past position 0 and the trimmed
                    // box is not empty; an empty box quietly skips it.
                    setBluetoothName(btName);
                }
                
                // 设置蓝牙密码
                if (mBtPasswordSet >= 0 && !btPassword.isEmpty()) {
                    setBluetoothPassword(btPassword);
                }
                
                // 发送结束指令
                sendCmd(new byte[]{0x1B, 0x15});

                runOnUiThread(() -> {
                    dialog.dismiss();
                    onConfigSuccess(getString(R.string.msg_bt_config_saved));
                });
                
            } catch (Exception e) {
                XLog.e(TAG, "" + e.getMessage());
                runOnUiThread(() -> {
                    dialog.dismiss();
                    Toast.makeText(mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                });
            }
        }).start();
    }

    /**
     * 发送 Wi-Fi 设置
     */
    private void onSetWifiClick() {
        // The trimmed SSID, password, DHCP choice and address text are captured on the UI thread;
        // the check and the sends then happen on the worker thread.
        if (!isPrinterReady()) return;
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage(getString(R.string.saving_settings));
        dialog.setCancelable(false);
        dialog.show();

        String ssid = etWifiSsid.getText().toString().trim();
        String password = etWifiPassword.getText().toString().trim();
        // Only position 1 counts as static, so any other position, including position 0, sends the
        // DHCP form in setWifiIP.
        boolean isStaticIp = (spWifiDhcp.getSelectedItemPosition() == 1);
        String ip = etWifiIp.getText().toString().trim();
        String mask = etWifiMask.getText().toString().trim();
        String gw = etWifiGw.getText().toString().trim();
        
        new Thread(() -> {
            try {
                // 校验静态 IP 格式
                if (isStaticIp) {
                    // On a bad address the worker dismisses the dialog, shows the format error and
                    // returns before any byte is sent, not even the opening command.
                    if (!validateIP(ip) || !validateIP(mask) || !validateIP(gw)) {
                        runOnUiThread(() -> {
                            dialog.dismiss();
                            Toast.makeText(mContext, R.string.error_ip_format, Toast.LENGTH_SHORT).show();
                        });
                        return;
                    }
                }
                
                // 发送起始指令
                sendCmd(new byte[]{0x1B, 0x09});
                
                // 设置 AP（SSID 和密码）
                if (!ssid.isEmpty()) {
                    // An empty SSID skips the access point command, but the IP command is still
                    // sent.
                    setWifiAP(ssid, password);
                }
                
                // 设置 IP 地址
                if (isStaticIp) {
                    setWifiIP(true, ip, mask, gw);
                } else {
                    setWifiIP(false, null, null, null);
                }
                
                // 发送结束指令
                sendCmd(new byte[]{0x1B, 0x15});

                runOnUiThread(() -> {
                    dialog.dismiss();
                    onConfigSuccess(getString(R.string.msg_wifi_config_saved));
                });
                
            } catch (Exception e) {
                XLog.e(TAG, "" + e.getMessage());
                runOnUiThread(() -> {
                    dialog.dismiss();
                    Toast.makeText(mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                });
            }
        }).start();
    }

    /**
     * 发送以太网设置
     */
    private void onSetEthernetClick() {
        // Same pattern as the Wi-Fi save, but only position 0 of the Ethernet spinner counts as
        // DHCP, and any other position needs all three addresses to pass validateIP.
        if (!isPrinterReady()) return;
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage(getString(R.string.saving_settings));
        dialog.setCancelable(false);
        dialog.show();

        boolean isDhcp = (spEthDhcp.getSelectedItemPosition() == 0);
        String ip = etEthIp.getText().toString().trim();
        String mask = etEthMask.getText().toString().trim();
        String gw = etEthGw.getText().toString().trim();
        
        new Thread(() -> {
            try {
                // 校验静态 IP 格式
                if (!isDhcp) {
                    // The check runs before the opening command, so a rejected address leaves the
                    // printer untouched.
                    if (!validateIP(ip) || !validateIP(mask) || !validateIP(gw)) {
                        runOnUiThread(() -> {
                            dialog.dismiss();
                            Toast.makeText(mContext, R.string.error_ip_format, Toast.LENGTH_SHORT).show();
                        });
                        return;
                    }
                }
                
                // 发送起始指令
                sendCmd(new byte[]{0x1B, 0x09});
                
                // 设置以太网 IP 地址
                setEthernetIP(isDhcp, ip, mask, gw);
                
                // 发送结束指令
                sendCmd(new byte[]{0x1B, 0x15});

                runOnUiThread(() -> {
                    dialog.dismiss();
                    onConfigSuccess(getString(R.string.msg_eth_config_saved));
                });
                
            } catch (Exception e) {
                XLog.e(TAG, "以太网设置失败: " + e.getMessage());
                runOnUiThread(() -> {
                    dialog.dismiss();
                    Toast.makeText(mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                });
            }
        }).start();
    }

    /**
     * 设置蓝牙名称
     */
    private void setBluetoothName(String name) throws Exception {
        // Frame is 1B 13, one length byte, then the UTF-8 name; e.g. "POS" gives 1B 13 03 50 4F
        // 53. It is sent directly, not through sendCmd, so it is not logged, and it waits 300 ms
        // afterwards.
        byte[] nameBytes = name.getBytes("UTF-8");
        byte[] cmd = new byte[3 + nameBytes.length];
        cmd[0] = 0x1B;
        cmd[1] = 0x13;
        // The length is cast to a byte, so only its low 8 bits are kept: 200 is stored as 0xC8 and
        // 260 as 0x04.
        cmd[2] = (byte) nameBytes.length;
        System.arraycopy(nameBytes, 0, cmd, 3, nameBytes.length);
        mPrinter.sendBytesData(cmd);
        sleep(300);
    }

    /**
     * 设置蓝牙密码
     */
    private void setBluetoothPassword(String password) throws Exception {
        // Same length-prefixed layout as setBluetoothName, but with second byte 0x10, the UTF-8
        // password as payload and the same 300 ms wait.
        byte[] pwdBytes = password.getBytes("UTF-8");
        byte[] cmd = new byte[3 + pwdBytes.length];
        cmd[0] = 0x1B;
        cmd[1] = 0x10;
        cmd[2] = (byte) pwdBytes.length;
        System.arraycopy(pwdBytes, 0, cmd, 3, pwdBytes.length);
        mPrinter.sendBytesData(cmd);
        sleep(300);
    }

    /**
     * 设置 Wi-Fi AP（SSID 和密码）
     */
    private void setWifiAP(String ssid, String password) throws Exception {
        // The payload is SSID, comma, password and a carriage return; e.g. "Lab" and "pw" give
        // "Lab,pw\r", 7 bytes, so the frame is 10 bytes with cmd[2] = 7.
        String apString = ssid + "," + password + "\r";
        byte[] apBytes = apString.getBytes("UTF-8");
        byte[] cmd = new byte[3 + apBytes.length];
        cmd[0] = 0x1B;
        cmd[1] = 0x45;
        cmd[2] = (byte) apBytes.length;
        System.arraycopy(apBytes, 0, cmd, 3, apBytes.length);
        mPrinter.sendBytesData(cmd);
        // The Wi-Fi commands wait 500 ms, longer than the 200 ms in sendCmd.
        sleep(500);
    }

    /**
     * 设置 Wi-Fi IP 地址
     */
    private void setWifiIP(boolean isStatic, String ip, String mask, String gw) throws Exception {
        if (isStatic) {
            String ipString = "static," + ip + "," + mask + "," + gw;
            byte[] ipBytes = ipString.getBytes("UTF-8");
            byte[] cmd = new byte[4 + ipBytes.length];
            cmd[0] = 0x1B;
            cmd[1] = 0x42;
            cmd[2] = 0x01;
            cmd[3] = (byte) ipBytes.length;
            System.arraycopy(ipBytes, 0, cmd, 4, ipBytes.length);
            mPrinter.sendBytesData(cmd);
        } else {
            // The DHCP form is a fixed 3-byte command with no address payload; the 500 ms wait
            // below follows either form.
            byte[] cmd = {0x1B, 0x64, 0x01};
            mPrinter.sendBytesData(cmd);
        }
        sleep(500);
    }

    /**
     * 设置以太网 IP 地址
     */
    private void setEthernetIP(boolean isDhcp, String ip, String mask, String gw) throws Exception {
        // The fixed 15-byte frame is 2 header bytes, a mode byte (1 for DHCP, 0 for static), then
        // IP, mask and gateway as 4 raw bytes each at offsets 3, 7 and 11.
        byte[] cmd = new byte[15];
        cmd[0] = 0x1B;
        cmd[1] = 0x32;
        cmd[2] = isDhcp ? (byte) 0x01 : (byte) 0x00;
        
        if (!isDhcp) {
            // 静态 IP：填充 4 字节 IP、4 字节掩码、4 字节网关
            byte[] ipBytes = ipToBytes(ip);
            byte[] maskBytes = ipToBytes(mask);
            byte[] gwBytes = ipToBytes(gw);
            System.arraycopy(ipBytes, 0, cmd, 3, 4);
            System.arraycopy(maskBytes, 0, cmd, 7, 4);
            System.arraycopy(gwBytes, 0, cmd, 11, 4);
        } else {
            // DHCP 模式：参数位填充 0
            for (int i = 3; i < 15; i++) {
                cmd[i] = 0x00;
            }
        }
        
        mPrinter.sendBytesData(cmd);
        sleep(500);
    }

    /**
     * 将 IP 字符串转换为字节数组
     */
    private byte[] ipToBytes(String ip) {
        // Splits on literal dots and casts each part to a byte, so 192 becomes -64 (bit pattern
        // 0xC0); fewer than four parts throws ArrayIndexOutOfBoundsException, and a part that is
        // not a number throws NumberFormatException.
        String[] parts = ip.split("\\.");
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i]);
        }
        return bytes;
    }

    /**
     * 发送默认恢复出厂设置
     */
    private void onDefaultSetClick() {
        // Sends on a worker thread and then shows a long toast; this path does not call
        // onConfigSuccess, so no reconnect follows.
        if (!isPrinterReady()) return;

        new Thread(() -> {
            byte[] cmd = {};
            mPrinter.sendBytesData(cmd);

            runOnUiThread(() -> {
                Toast.makeText(mContext, R.string.msg_default_restored, Toast.LENGTH_LONG).show();
            });
        }).start();
    }

    /**
     * 发送自检打印指令
     */
    private void onSelfCheckClick() {
        if (!isPrinterReady()) return;

        new Thread(() -> {
            // The fixed 7-byte sequence goes straight to sendBytesData, without sendCmd logging or
            // a wait.
            byte[] cmd = {0x1D, 0x28, 0x41, 0x02, 0x00, 0x00, 0x02};
            mPrinter.sendBytesData(cmd);

            runOnUiThread(() -> {
                // The self-check also ends in onConfigSuccess, so it closes the connection and
                // starts the reconnect screen like a saved setting.
                onConfigSuccess(getString(R.string.msg_self_check_printed));
            });
        }).start();
    }

    /**
     * 打印测试页
     */
    private void onPrintTestClick() {
        // Test pages are streamed from assets on a worker thread with no dialog and no success
        // message.
        if (!isPrinterReady()) return;

        new Thread(() -> {
            sendAssetFile("en_escpos.bin");
        }).start();
    }

    /**
     * TSPL 40×30mm 打印测试
     */
    private void onTspl40x30Click() {
        if (!isPrinterReady()) return;
        // The three label test buttons differ only in the asset name sent.
        new Thread(() -> sendAssetFile("tspl_40x30.bin")).start();
    }

    /**
     * TSPL 75×130mm 打印测试
     */
    private void onTspl75x130Click() {
        if (!isPrinterReady()) return;
        new Thread(() -> sendAssetFile("tspl_75x130.bin")).start();
    }

    /**
     * CPCL 76×130mm 打印测试
     */
    private void onCpcl76x130Click() {
        if (!isPrinterReady()) return;
        new Thread(() -> sendAssetFile("cpcl_76x130.bin")).start();
    }

    /**
     * 从 assets 读取文件并发送给打印机
     */
    private void sendAssetFile(String fileName) {
        // The buffer is sized by is.available() and filled by one read call, and the whole array
        // is passed to sendBytesData in one call.
        try {
            InputStream is = getAssets().open(fileName);
            byte[] data = new byte[is.available()];
            is.read(data);
            is.close();
            mPrinter.sendBytesData(data);
        } catch (IOException e) {
            // A missing or unreadable asset is only logged; nothing is sent and no message
            // appears.
            XLog.e(TAG, "[文件] 读取失败: " + e.getMessage());
        }
    }

    /**
     * 配置成功后显示提示并准备重连
     */
    private void onConfigSuccess(String message) {
        // 显示配置成功提示
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        
        // 记录日志：配置已保存，准备启动重连流程
        XLog.d(TAG, "[配置成功] 准备启动重连");
        
        // 创建进度提示框：保存完成后提示用户正在重启重连
        final ProgressDialog rebootDialog = new ProgressDialog(mContext);
        // Called on the UI thread from the save and self-check paths; it shows a toast and a
        // non-cancelable dialog, then the worker below waits, disconnects and opens the reconnect
        // screen.
        rebootDialog.setMessage(getString(R.string.msg_saving_settings));
        rebootDialog.setCancelable(false);
        rebootDialog.show();

        // 使用后台线程处理等待和重连逻辑，避免阻塞 UI 线程
        new Thread(() -> {
            // The 3000 ms sleep runs off the UI thread, so the toast and dialog stay visible
            // without freezing the screen.
            try {
                // 等待 3 秒,让用户看到"保存成功"提示
                Thread.sleep(3000);

                runOnUiThread(() -> {
                    rebootDialog.setMessage(getString(R.string.msg_printer_rebooting));
                });

                // 主动断开打印机连接
                if (PrinterInstance.mPrinter != null) {
                    // The connection is closed through the static PrinterInstance.mPrinter, not
                    // the local copy; mPrinter in this class keeps pointing at the closed instance
                    // until onActivityResult reads the static field again.
                    PrinterInstance.mPrinter.closeConnection();
                    // 更新连接状态
                    if (MainActivity.mainActivity != null) {
                        // MainActivity.mainActivity is a static reference, checked for null first,
                        // so its status shows as disconnected.
                        MainActivity.mainActivity.updateConnectionStatus(false, null);
                    }
                }

                // 短暂等待后自动启动重连
                Thread.sleep(3);

                runOnUiThread(() -> {
                    rebootDialog.dismiss();

                    // 启动重连:复用 SimpleConnectActivity 界面
                    Intent intent = new Intent(mContext, SimpleConnectActivity.class);
                    // SimpleConnectActivity gets the last connection type, address and device name
                    // kept in PrinterState, plus an auto_reconnect flag.
                    intent.putExtra("auto_reconnect", true);
                    intent.putExtra("reconnect_type", PrinterState.lastConnectType);
                    intent.putExtra("reconnect_address", PrinterState.lastAddress);
                    intent.putExtra("reconnect_name", PrinterState.lastDeviceName);
                    // The result comes back to onActivityResult under REQUEST_RECONNECT.
                    startActivityForResult(intent, REQUEST_RECONNECT);
                });

            } catch (InterruptedException e) {
                // If the worker is interrupted, the dialog is dismissed and the reconnect screen
                // is not opened.
                e.printStackTrace();
                runOnUiThread(() -> rebootDialog.dismiss());
            }
        }).start();
    }

    /**
     * 处理 Activity 结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_RECONNECT) {
            // RESULT_OK shows the success toast and reads PrinterInstance.mPrinter again; any
            // other result code only shows the failure toast and keeps the old reference.
            if (resultCode == RESULT_OK) {
                // 重连成功
                Toast.makeText(mContext, R.string.msg_reconnect_success, Toast.LENGTH_SHORT).show();
                // 重新获取 mPrinter 引用
                mPrinter = PrinterInstance.mPrinter;
            } else {
                // 重连失败
                Toast.makeText(mContext, R.string.msg_reconnect_failed, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 校验 IP 地址格式
     */
    private boolean validateIP(String ip) {
        // Delegates to the static check in SimpleConnectActivity, so both screens accept the same
        // address formats.
        return SimpleConnectActivity.validateIP(ip);
    }

    /**
     * 检查打印机连接状态,未连接则提示
     */
    private boolean isPrinterReady() {
        // Needs both a non-null local printer and the static SettingActivity.isConnected flag; if
        // either fails, the user sees a toast and the caller returns before any dialog or thread.
        if (mPrinter == null || !SettingActivity.isConnected) {
            Toast.makeText(this, R.string.error_printer_not_connected, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 发送指令到打印机并等待处理完成
     *
     * @param cmd 打印机指令字节数组
     */
    private void sendCmd(byte[] cmd) {
        // 记录日志：输出即将发送的指令内容
        XLog.d(TAG, "" + bytesToHex(cmd));
        // Logs the bytes as hex before sending, then waits 200 ms; since it blocks, it is only
        // called from worker threads.
        mPrinter.sendBytesData(cmd);
        // 等待打印机处理指令
        sleep(200);
    }

    /**
     * 线程休眠指定毫秒数
     *
     * @param ms 休眠时间(毫秒)
     */
    private void sleep(long ms) {
        // An interrupt is swallowed, so the command sequence carries on instead of stopping.
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * 将字节数组转换为十六进制字符串用于日志输出
     *
     * @param bytes 字节数组
     * @return 十六进制字符串
     */
    private String bytesToHex(byte[] bytes) {
        // Each byte is formatted as two upper-case hex digits and a space, and the trailing space
        // is trimmed: {0x1B, 0x09} gives "1B 09" and an empty array gives "".
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X ", b));
        }
        return sb.toString().trim();
    }

    /**
     * Shared handler for the six general spinners registered in initViews; each value is position
     * - 1, so position 0 always gives -1, meaning not sent.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int index = position - 1;
        if (parent == spOderset) {
            // The order-set choices map to codes 0, 3, 4 and 5 for positions 1 to 4; position 0,
            // or any position past 4, gives -1.
            if (index == 0) mOrderSet = 0;
            else if (index == 1) mOrderSet = 3;
            else if (index == 2) mOrderSet = 4;
            else if (index == 3) mOrderSet = 5;
            else mOrderSet = -1;
        } else if (parent == spBaud) {
            mBaud = index;
        } else if (parent == spBuzzer) {
            mBuzzer = index;
        } else if (parent == spPrintDensity) {
            mPrintDensity = index;
        } else if (parent == spPrintSpeed) {
            mPrintSpeed = index;
        } else if (parent == spPrintWidth) {
            mPrintWidth = index;
        }
    }

    /**
     * Nothing is reset when a spinner loses its selection, so the previous value stays.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
