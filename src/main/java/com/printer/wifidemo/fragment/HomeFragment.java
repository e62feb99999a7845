/*
 * Shows the home screen's entry cards. The three configuration cards open one shared configuration
 * screen that differs only by a type extra, the print-test card opens its own screen, the settings
 * card opens interface selection, and three more cards only show an info toast. The configuration
 * and print-test cards first check the shared PrinterState flags and show a toast instead of
 * navigating when no printer is connected or the needed interface is missing. The inflated view is
 * cached in a field and returned again on later onCreateView calls, and onResume dims the
 * configuration cards to match the same flags.
 */
package com.printer.wifidemo.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.printer.wifidemo.DeviceConfigActivity;
import com.printer.wifidemo.InterfaceSelectActivity;
import com.printer.wifidemo.PrintTestActivity;
import com.printer.wifidemo.R;
import com.printer.wifidemo.bean.PrinterState;
import com.printer.wifidemo.utils.ToastUtils;

/**
 * 主页，展示各配置方式及其他功能入口
 */
public class HomeFragment extends Fragment {
    // 方式卡片
    private CardView cardWifiConfig;
    private CardView cardEthernetConfig;
    private CardView cardGeneralConfig;

    /**
     * Keys for the two strings that newInstance puts into the arguments bundle and onCreate reads
     * back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Kept after the view is destroyed, so the next onCreateView returns the same view with its
     * listeners already set.
     */
    private View rootView;
    /**
     * Becomes true on first inflation and is never set back to false in this class.
     */
    private boolean isViewCreated = false;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no arguments were set, both parameter fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates the layout and wires its listeners; later calls reuse rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            initView(rootView);
            isViewCreated = true;
        } else {
            // A view can have only one parent, so the cached view is detached from its old
            // container first; returning it still attached would make adding it throw.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initView(View view) {
        // The three configuration cards may be absent from the layout, hence the null checks
        // before wiring them.
        cardWifiConfig = view.findViewById(R.id.card_wifi_config);
        cardEthernetConfig = view.findViewById(R.id.card_ethernet_config);
        cardGeneralConfig = view.findViewById(R.id.card_general_config);

        // 设置宫格卡片点击事件
        if (cardWifiConfig != null) {
            // Connection is checked before WiFi support, so an unconnected printer always gets the
            // connect-first toast.
            cardWifiConfig.setOnClickListener(v -> {
                // 检查是否已连接打印机
                if (!PrinterState.isConnected) {
                    ToastUtils.showErrorToast(getContext(), getString(R.string.toast_connect_printer_first));
                    return;
                }
                // 检查是否支持WIFI配置
                if (!PrinterState.hasWifi) {
                    // Uses a centered toast with an explicit orange, while the Ethernet case uses
                    // the warning toast.
                    ToastUtils.showCenteredToast(getContext(), getString(R.string.toast_wifi_not_supported), Color.parseColor("#F57C00"));
                    return;
                }
                // 跳转到统一配置页面
                Intent intent = new Intent(getContext(), DeviceConfigActivity.class);
                // The three configuration cards open the same activity and differ only in this
                // CONFIG_TYPE value and their support check.
                intent.putExtra("CONFIG_TYPE", "WIFI");
                startActivity(intent);
            });
        }
        if (cardEthernetConfig != null) {
            cardEthernetConfig.setOnClickListener(v -> {
                // 检查是否已连接打印机
                if (!PrinterState.isConnected) {
                    ToastUtils.showErrorToast(getContext(), getString(R.string.toast_connect_printer_first));
                    return;
                }
                // 检查是否支持以太网配置
                if (!PrinterState.hasEthernet) {
                    ToastUtils.showWarningToast(getContext(), getString(R.string.toast_ethernet_not_supported));
                    return;
                }
                // 跳转到统一配置页面
                Intent intent = new Intent(getContext(), DeviceConfigActivity.class);
                intent.putExtra("CONFIG_TYPE", "ETHERNET");
                startActivity(intent);
            });
        }
        if (cardGeneralConfig != null) {
            // General configuration needs only a connection, with no interface check.
            cardGeneralConfig.setOnClickListener(v -> {
                // 检查是否已连接打印机
                if (!PrinterState.isConnected) {
                    ToastUtils.showErrorToast(getContext(), getString(R.string.toast_connect_printer_first));
                    return;
                }
                // 跳转到统一配置页面
                Intent intent = new Intent(getContext(), DeviceConfigActivity.class);
                intent.putExtra("CONFIG_TYPE", "GENERAL");
                startActivity(intent);
            });
        }

        // 打印测试
        view.findViewById(R.id.card_print_test).setOnClickListener(v -> {
            // 检查是否已连接打印机
            if (!PrinterState.isConnected) {
                ToastUtils.showErrorToast(getContext(), getString(R.string.toast_connect_printer_first));
                return;
            }
            // Print testing needs a connection but no interface support check.
            Intent intent = new Intent(getContext(), PrintTestActivity.class);
            startActivity(intent);
        });

        // 设置
        view.findViewById(R.id.card_setting).setOnClickListener(v -> {
            // Opens interface selection with no connection check, so it is reachable before a
            // printer is connected.
            Intent intent = new Intent(getActivity(), InterfaceSelectActivity.class);
            startActivity(intent);
        });

        // 通讯
        view.findViewById(R.id.card_communication).setOnClickListener(v -> 
            ToastUtils.showInfoToast(getContext(), "通讯功能"));

        // 其他
        view.findViewById(R.id.card_other).setOnClickListener(v -> 
            ToastUtils.showInfoToast(getContext(), "其他功能"));

        // 高级
        view.findViewById(R.id.card_advanced).setOnClickListener(v -> 
            ToastUtils.showInfoToast(getContext(), "高级功能"));
    }

    /**
     * 刷新配置方式卡片状态
     */
    public void refreshConfigCards() {
        // Returns when the fragment is not attached; cards not found in the layout stay null and
        // are skipped.
        if (getContext() == null) return;
        // 已连接打印机不支持的配置方式（未连接时全部）半透明显示
        if (cardWifiConfig != null) cardWifiConfig.setAlpha(PrinterState.isConnected && PrinterState.hasWifi ? 1f : 0.4f);
        // Alpha mirrors the click checks: 1 when a tap would navigate, 0.4 otherwise; for example,
        // connected without Ethernet dims only the Ethernet card.
        if (cardEthernetConfig != null) cardEthernetConfig.setAlpha(PrinterState.isConnected && PrinterState.hasEthernet ? 1f : 0.4f);
        if (cardGeneralConfig != null) cardGeneralConfig.setAlpha(PrinterState.isConnected ? 1f : 0.4f);
    }

    @Override
    public void onResume() {
        // Refreshing on each resume picks up PrinterState changes made while this screen was not
        // shown.
        super.onResume();
        // Fragment显示时刷新卡片状态
        refreshConfigCards();
    }

    @Override
    public void onDestroyView() {
        // rootView is kept, so the next onCreateView returns the same view rather than inflating
        // again.
        super.onDestroyView();
    }
}
