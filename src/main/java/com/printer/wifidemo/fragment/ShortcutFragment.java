/*
 * Three shortcut cards. Two start PrinterConfigActivity and PrinterSearchActivity without any
 * checks. The third opens DeviceConfigActivity for WiFi setup, and only over a Bluetooth
 * connection.
 */
package com.printer.wifidemo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.printer.wifidemo.DeviceConfigActivity;
import com.printer.wifidemo.PrinterConfigActivity;
import com.printer.wifidemo.PrinterSearchActivity;
import com.printer.wifidemo.R;
import com.printer.wifidemo.bean.PrinterState;
import com.printer.wifidemo.utils.ToastUtils;

/**
 * 快捷入口：IP工具、打印机热点配网、蓝牙配网
 */
public class ShortcutFragment extends Fragment {

    public ShortcutFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shortcut, container, false);

        // IP工具（跨网段配置）
        view.findViewById(R.id.card_cross_network).setOnClickListener(v ->
                startActivity(new Intent(getContext(), PrinterConfigActivity.class)));

        // 搜索打印机热点配网
        view.findViewById(R.id.card_wifi_network).setOnClickListener(v ->
                startActivity(new Intent(getContext(), PrinterSearchActivity.class)));

        // 通过蓝牙连接配置打印机的WiFi
        view.findViewById(R.id.card_bluetooth_network).setOnClickListener(v -> {
            // Passes only when connected and the last link type is exactly "BLUETOOTH". Calling
            // equals on the literal makes a null lastConnectType fail the check instead of
            // throwing.
            if (!PrinterState.isConnected || !"BLUETOOTH".equals(PrinterState.lastConnectType)) {
                ToastUtils.showWarningToast(getContext(), getString(R.string.toast_use_bluetooth_for_network));
                return;
            }
            Intent intent = new Intent(getContext(), DeviceConfigActivity.class);
            // Uses the same CONFIG_TYPE key and "WIFI" value as the WiFi button in
            // InterfaceSelectActivity, so DeviceConfigActivity receives the same request.
            intent.putExtra("CONFIG_TYPE", "WIFI");
            startActivity(intent);
        });
        return view;
    }
}
