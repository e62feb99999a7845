/*
 * Shows the printer's model and supported interfaces from the static PrinterState fields. Its
 * buttons open DeviceConfigActivity with a CONFIG_TYPE extra of WIFI, ETHERNET, BLUETOOTH or
 * GENERAL. Every button goes through openConfig, which checks the connection flag before the
 * interface flag.
 */
package com.printer.wifidemo;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.printer.wifidemo.bean.PrinterState;
import com.printer.wifidemo.utils.ToastUtils;

/**
 * 接口选择：显示打印机型号及其支持的接口，进入对应的配置页面
 */
public class InterfaceSelectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interface_select);
        setTitle(R.string.title_select_interface);

        // Each supported interface adds its label, and the first two also add a trailing space.
        // Bluetooth comes last and adds none, and trim() later drops the space left when only WiFi
        // or Ethernet ends the list.
        StringBuilder interfaces = new StringBuilder();
        if (PrinterState.hasWifi) interfaces.append(getString(R.string.interface_wifi)).append(' ');
        if (PrinterState.hasEthernet) interfaces.append(getString(R.string.interface_ethernet)).append(' ');
        if (PrinterState.hasBluetooth) interfaces.append(getString(R.string.interface_bluetooth));
        TextView tvModelInfo = findViewById(R.id.tv_model_info);
        // A null model name shows as nothing after the prefix, and the interface list goes on a
        // second line.
        tvModelInfo.setText(getString(R.string.model_prefix) + (PrinterState.modelName != null ? PrinterState.modelName : "")
                + "\n" + getString(R.string.interface_prefix) + interfaces.toString().trim());

        findViewById(R.id.btn_wifi_config).setOnClickListener(v ->
                openConfig("WIFI", PrinterState.hasWifi, R.string.toast_wifi_not_supported));
        findViewById(R.id.btn_ethernet_config).setOnClickListener(v ->
                openConfig("ETHERNET", PrinterState.hasEthernet, R.string.toast_ethernet_not_supported));
        findViewById(R.id.btn_bluetooth_config).setOnClickListener(v ->
                openConfig("BLUETOOTH", PrinterState.hasBluetooth, R.string.toast_bluetooth_not_supported));
        // General settings need no interface support, so supported is always true here and message
        // id 0 is never looked up.
        findViewById(R.id.btn_general_config).setOnClickListener(v ->
                openConfig("GENERAL", true, 0));
    }

    // Gated like the home cards: a connection first, then the printer's support for the interface.
    private void openConfig(String type, boolean supported, int notSupportedMsg) {
        if (!PrinterState.isConnected) {
            ToastUtils.showErrorToast(this, getString(R.string.toast_connect_printer_first));
            return;
        }
        if (!supported) {
            ToastUtils.showWarningToast(this, getString(notSupportedMsg));
            return;
        }
        Intent intent = new Intent(this, DeviceConfigActivity.class);
        intent.putExtra("CONFIG_TYPE", type);
        startActivity(intent);
    }
}
