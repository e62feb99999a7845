/*
 * Lets the user pick a range of final address octets on the current WiFi subnet, runs the scan on
 * the activity's executor, and lists its results sorted numerically. The first three octets are
 * filled from the gateway and locked, and the fourth octet's start and end are typed in. Starting
 * disables the button and shows the progress bar, and a main-thread handler restores both when the
 * message that ends the scan arrives. The handler then reads the stored address set, sorts it into
 * the list the adapter shows, and hands the set to the activity; tapping Use on a row passes that
 * address to the activity.
 */
package com.printer.wifidemo.fragment;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.printer.sdk.easyconfig.EasyConfig;
import com.printer.sdk.easyconfig.utils.PrefUtils;
import com.printer.wifidemo.PrinterConfigActivity;
import com.printer.wifidemo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * 扫描IP Fragment
 * 功能：手动输入IP网段范围，扫描局域网内空闲（无设备应答）的IP
 */
public class ScanIpFragment extends Fragment {

    /**
     * The first three fields are filled and locked from the gateway, and only etStart4 and etEnd4
     * are parsed as numbers.
     */
    private EditText etStart1, etStart2, etStart3, etStart4;
    private EditText etEnd4;
    private Button btnScan;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    
    private EasyConfig ec;
    /**
     * Shared with the adapter by reference; cleared when a scan starts and refilled when it ends.
     */
    private List<String> ipList = new ArrayList<>();
    private IpListAdapter adapter;
    
    // 扫描结果Handler
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The 10013 message ends a scan. The button and progress bar are restored whether or
            // not anything was found; a scan that ends after the fragment has left its activity
            // is dropped.
            if (msg.what == 10013 && isAdded()) {
                // 扫描完成
                btnScan.setEnabled(true);
                progressBar.setVisibility(View.GONE);
                
                // 获取扫描结果
                Set<String> result = PrefUtils.getIpSet(getContext(), null);
                // An empty or absent set gives a toast, leaves the list as startScan cleared it,
                // and does not update the activity.
                if (result == null || result.isEmpty()) {
                    Toast.makeText(getContext(), getString(R.string.none_found), Toast.LENGTH_SHORT).show();
                } else {
                    // 更新列表
                    ipList.clear();
                    List<String> sortedIps = new ArrayList<>(result);
                    // 按IP各段数值排序
                    Collections.sort(sortedIps, (o1, o2) -> {
                        int[] ip1 = parseIp(o1);
                        int[] ip2 = parseIp(o2);
                        for (int i = 0; i < 4; i++) {
                            // The first differing octet decides; identical addresses return 0.
                            if (ip1[i] != ip2[i]) return ip1[i] - ip2[i];
                        }
                        return 0;
                    });
                    ipList.addAll(sortedIps);
                    // The activity receives the stored set itself, not this sorted list.
                    adapter.notifyDataSetChanged();
                    
                    // 扫描完成后更新到Activity
                    if (getActivity() != null && getActivity() instanceof PrinterConfigActivity) {
                        ((PrinterConfigActivity) getActivity()).setScannedIpSet(result);
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_ip, container, false);
        initViews(view);
        initData();
        return view;
    }

    private void initViews(View view) {
        etStart1 = view.findViewById(R.id.etStart1);
        etStart2 = view.findViewById(R.id.etStart2);
        etStart3 = view.findViewById(R.id.etStart3);
        etStart4 = view.findViewById(R.id.etStart4);
        etEnd4 = view.findViewById(R.id.etEnd4);
        btnScan = view.findViewById(R.id.btnScan);
        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progressBar);

        // 开始扫描按钮
        btnScan.setOnClickListener(v -> startScan());

        // 初始化RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Use on a row hands its address to the activity; when hosted by any other activity the
        // tap does nothing.
        adapter = new IpListAdapter(ipList, ip -> {
            // 点击"使用"按钮，跳转到配置页面
            if (getActivity() instanceof PrinterConfigActivity) {
                ((PrinterConfigActivity) getActivity()).selectIpAndGoToConfig(ip);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * refreshNetworkSegment touches the views, so initData must run after initViews.
     */
    private void initData() {
        ec = new EasyConfig(getContext());
        
        // 获取当前WiFi网关IP作为默认值
        refreshNetworkSegment();
    }

    @Override
    public void onResume() {
        // Runs on every resume, so enabling WiFi while away re-enables scanning (unless a scan is
        // still running). It also overwrites the first three octets from the current gateway.
        super.onResume();
        // Fragment恢复时刷新网段信息
        refreshNetworkSegment();
    }

    /**
     * 刷新网络网段信息
     */
    private void refreshNetworkSegment() {
        // Runs from onCreateView and onResume, when the fragment is attached and getContext is
        // non-null.
        WifiManager wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
        // With WiFi off, the button is disabled and the octet fields keep whatever they held.
        if (!wifiManager.isWifiEnabled()) {
            Toast.makeText(getContext(), "请先开启WiFi", Toast.LENGTH_SHORT).show();
            btnScan.setEnabled(false);
            return;
        }
        
        // The progress bar shows while a scan runs; the button stays off until its 10013 arrives.
        btnScan.setEnabled(progressBar.getVisibility() != View.VISIBLE);
        String gateway = Formatter.formatIpAddress(wifiManager.getDhcpInfo().gateway);
        String[] parts = gateway.split("\\.");
        // A gateway that does not split into four parts leaves the first three fields unchanged
        // and editable.
        if (parts.length == 4) {
            etStart1.setText(parts[0]);
            etStart2.setText(parts[1]);
            etStart3.setText(parts[2]);
            // 禁用前三段编辑，只使用第四段
            etStart1.setEnabled(false);
            etStart2.setEnabled(false);
            etStart3.setEnabled(false);
        }
    }

    /**
     * 开始扫描
     */
    private void startScan() {
        // 验证输入
        String ip = etStart1.getText().toString() + "." + etStart2.getText().toString() + "." +
                    etStart3.getText().toString() + "." + etStart4.getText().toString();
        
        // Both fourth-octet fields must parse as integers; empty or non-numeric text shows the
        // range hint and stops.
        int end4;
        int start4;
        try {
            end4 = Integer.parseInt(etEnd4.getText().toString());
            start4 = Integer.parseInt(etStart4.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(getContext(), getString(R.string.scan_ip_range), Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Only the order is checked: the start must be strictly below the end, so 10 to 10 is
        // refused and 1 to 254 passes.
        if (TextUtils.isEmpty(ip) || start4 >= end4) {
            Toast.makeText(getContext(), getString(R.string.scan_ip_range), Toast.LENGTH_SHORT).show();
            return;
        }

        // 开始扫描
        btnScan.setEnabled(false);
        // The visible progress bar is also what refreshNetworkSegment reads to keep the button off
        // during a scan.
        progressBar.setVisibility(View.VISIBLE);
        ipList.clear();
        adapter.notifyDataSetChanged();
        
        // 在后台线程中扫描
        if (getActivity() != null && getActivity() instanceof PrinterConfigActivity) {
            ((PrinterConfigActivity) getActivity()).executor.execute(() -> {
                // Only the two fourth-octet numbers reach the scan call, together with the handler
                // as the target for its messages.
                ec.PingAll(handler, start4, end4);
            });
        }
    }

    /**
     * 解析IP地址为数组
     */
    private int[] parseIp(String ip) {
        // Expects at least four dot-separated integers; fewer parts throw
        // ArrayIndexOutOfBoundsException and non-digit text throws NumberFormatException.
        String[] parts = ip.split("\\.");
        int[] result = new int[4];
        for (int i = 0; i < 4; i++) {
            result[i] = Integer.parseInt(parts[i]);
        }
        return result;
    }

    /**
     * IP列表Adapter
     */
    private static class IpListAdapter extends RecyclerView.Adapter<IpListAdapter.VH> {
        /**
         * The same list object as the fragment's ipList, so its clear and addAll show here after a
         * notify.
         */
        private List<String> list;
        private OnIpClickListener listener;

        interface OnIpClickListener {
            void onUseIp(String ip);
        }

        IpListAdapter(List<String> list, OnIpClickListener listener) {
            this.list = list;
            this.listener = listener;
        }

        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_ip_list, parent, false);
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            String ip = list.get(position);
            holder.tvIp.setText(ip);
            // Captures the address string rather than the position, so the click passes the value
            // shown in this row.
            holder.btnUse.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onUseIp(ip);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        static class VH extends RecyclerView.ViewHolder {
            TextView tvIp;
            Button btnUse;

            VH(View itemView) {
                super(itemView);
                tvIp = itemView.findViewById(R.id.tvIp);
                btnUse = itemView.findViewById(R.id.btnUse);
            }
        }
    }
}
