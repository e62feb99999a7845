/*
 * Finds printers on the local network and gives each one an address from a previously stored set,
 * showing one row per printer with its outcome. A tap on start clears the list and runs a job on
 * the activity's executor. The discovery call reports printers through a main-thread handler that
 * appends rows; the job waits two seconds, reads and sorts the stored address set, and pairs row i
 * with address i before configuring each row in turn. Each configuration result is posted back to
 * the UI thread to update its row, and rows that did not succeed offer a retry that reruns the
 * same step for that row alone.
 */
package com.printer.wifidemo.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
 * 一键配置 Fragment
 * 功能：搜索局域网内的打印机，并为每台分配一个空闲IP
 */
public class EasyConfigFragment extends Fragment {

    private Button btnStart;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView tvStatus;
    
    private EasyConfig ec;
    /**
     * Shared by the handler, which appends on the main thread, and the executor job, which reads
     * its size and items; the adapter holds this same list object, so each change is followed by a
     * notify call.
     */
    private List<ResultItem> resultList = Collections.synchronizedList(new ArrayList<>());
    private ResultAdapter adapter;
    private ProgressDialog dialog;
    
    // 网关信息
    private String gateway;
    /**
     * The gateway is read from the WiFi DHCP info once per view creation, while the netmask is
     * fixed at a /24 mask for every printer.
     */
    private String netmask;
    
    // 搜索Handler
    private Handler searchHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only messages whose what is 10010 are handled; their obj is taken as the printer's
            // text, shown as is and later cut for its MAC.
            if (msg.what == 10010) {
                String macInfo = (String) msg.obj;
                // 添加发现的打印机
                resultList.add(new ResultItem(macInfo, "等待配置", false));
                // A new row starts as not successful, so it shows in red with a retry button until
                // configure updates it.
                adapter.notifyDataSetChanged();
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_easy_config, container, false);
        initViews(view);
        initData();
        return view;
    }

    private void initViews(View view) {
        btnStart = view.findViewById(R.id.btnStart);
        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progressBar);
        tvStatus = view.findViewById(R.id.tvStatus);

        // 开始按钮点击事件
        btnStart.setOnClickListener(v -> startEasyConfig());

        // 初始化RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter reports the tapped row's position, and the retry runs configure for that
        // position on the executor.
        adapter = new ResultAdapter(resultList, position -> {
            // 点击重试按钮
            retryConfig(position);
        });
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        // 获取网关和子网掩码
        WifiManager wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
        // formatIpAddress turns the int gateway from DHCP into dotted form; it is not re-read when
        // start is tapped again.
        gateway = Formatter.formatIpAddress(wifiManager.getDhcpInfo().gateway);
        netmask = "255.255.255.0";
        ec = new EasyConfig(getContext());
    }

    /**
     * 开始一键配置
     */
    private void startEasyConfig() {
        // The button stays disabled until resetUI runs, at the end of the job, on the
        // missing-address path or after an exception, so a second run cannot start over the first.
        btnStart.setEnabled(false);
        resultList.clear();
        adapter.notifyDataSetChanged();
        tvStatus.setText("正在搜索打印机...");
        tvStatus.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        // 在后台线程中搜索打印机
        if (getActivity() != null && getActivity() instanceof PrinterConfigActivity) {
            ((PrinterConfigActivity) getActivity()).executor.execute(() -> {
                // Rows arrive through searchHandler on the main thread while this thread sleeps,
                // and the two-second pause is the only wait before the row count is taken.
                try {
                    // 搜索打印机MAC地址
                    ec.getPrinterMACs(searchHandler, 80);
                    
                    // 等待搜索完成
                    Thread.sleep(2000);
                    
                    // 获取已存储的IP地址
                    Set<String> ipSet = PrefUtils.getIpSet(getContext(), null);
                    // With no stored address set nothing can be paired, so the job ends with a
                    // toast and the UI restored, leaving the found rows in their waiting state.
                    if (ipSet == null || ipSet.isEmpty()) {
                        showToast("请先扫描可用IP");
                        resetUI();
                        return;
                    }
                    
                    // 转换为列表
                    List<String> ipList = new ArrayList<>(ipSet);
                    Collections.sort(ipList);
                    
                    // The count is taken once, so rows the handler adds after this line are not
                    // configured by the loop below.
                    int totalPrinters = resultList.size();
                    
                    showToast("发现 " + totalPrinters + " 台打印机和 " + ipList.size() + " 个可用IP");

                    // 已扫描的空闲IP，按顺序分给每台打印机
                    for (int i = 0; i < totalPrinters; i++) {
                        // Row i gets the i-th sorted address; with 3 printers and 2 addresses, row
                        // 2 gets null and configure marks it as having no address without
                        // contacting it.
                        resultList.get(i).ip = i < ipList.size() ? ipList.get(i) : null;
                        // Rows are configured in sequence on this executor thread, each one
                        // posting its own row update to the UI thread.
                        configure(i);
                    }

                    // Its UI post is queued after every row update posted by configure, so the
                    // rows refresh before the button comes back.
                    resetUI();
                    
                } catch (Exception e) {
                    // Any failure, including an interrupted sleep, is shown as a toast with its
                    // message and the UI is restored.
                    e.printStackTrace();
                    showToast("发生错误: " + e.getMessage());
                    resetUI();
                }
            });
        }
    }

    /**
     * Reuses the address the row already holds; a row that got no address gets the no-address
     * status again.
     */
    private void retryConfig(int position) {
        // 重试配置
        Toast.makeText(getContext(), "重新配置...", Toast.LENGTH_SHORT).show();
        ((PrinterConfigActivity) getActivity()).executor.execute(() -> configure(position));
    }

    /**
     * Sends the row's address with the page's gateway and netmask to the printer's MAC (the last
     * 17 characters of its text) and shows the outcome in the row. Runs on the executor.
     */
    private void configure(int position) {
        // State -1 stands for a row without an address, so no call is made; the status text for
        // that case comes from the null address, not from the state.
        ResultItem item = resultList.get(position);
        // Example: a row text of 25 characters yields substring(8), its final 17 characters, as
        // the MAC.
        int state = item.ip == null ? -1 : ec.setPrinterIPMAC(
                item.deviceInfo.substring(item.deviceInfo.length() - 17), item.ip, gateway, netmask, 3000);
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // Fields are written on the UI thread before notifyItemChanged rebinds the row;
                // only state 0 counts as success, so -2 and every other value keep the red status
                // and retry button.
                item.isSuccess = state == 0;
                item.status = item.ip == null ? getString(R.string.toast_no_ip_addr)
                        : getString(state == 0 ? R.string.set_ip_success : state == -2 ? R.string.set_ip_timeout : R.string.set_ip_failed) + " " + item.ip;
                adapter.notifyItemChanged(position);
            });
        }
    }

    /**
     * Called on every exit path of the start job; it does nothing once the fragment has no
     * activity.
     */
    private void resetUI() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                btnStart.setEnabled(true);
                progressBar.setVisibility(View.GONE);
                tvStatus.setVisibility(View.GONE);
            });
        }
    }

    /**
     * Posts the toast to the UI thread so the executor job can call it; dropped when the fragment
     * has no activity.
     */
    private void showToast(String message) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            });
        }
    }

    /**
     * 结果项
     */
    static class ResultItem {
        String deviceInfo;  // MAC地址等信息
        String status;      // 配置状态
        boolean isSuccess;  // 是否成功
        /**
         * Set by the start job before configure and read again on retry; null means no address was
         * left for this row.
         */
        String ip;          // 分配的空闲IP

        ResultItem(String deviceInfo, String status, boolean isSuccess) {
            this.deviceInfo = deviceInfo;
            this.status = status;
            this.isSuccess = isSuccess;
        }
    }

    /**
     * 结果列表适配器
     */
    private static class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.VH> {
        /**
         * The same list object as the fragment's resultList, so the fragment's edits appear here
         * after a notify.
         */
        private List<ResultItem> list;
        private OnRetryListener listener;

        interface OnRetryListener {
            void onRetry(int position);
        }

        ResultAdapter(List<ResultItem> list, OnRetryListener listener) {
            this.list = list;
            this.listener = listener;
        }

        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_result, parent, false);
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            ResultItem item = list.get(position);
            holder.tvInfo.setText(item.deviceInfo);
            holder.tvStatus.setText(item.status);
            
            // 根据状态设置颜色
            if (item.isSuccess) {
                holder.tvStatus.setTextColor(0xFF4CAF50);  // 绿色
            } else {
                holder.tvStatus.setTextColor(0xFFF44336);  // 红色
            }
            
            // 失败时显示重试按钮
            holder.btnRetry.setVisibility(item.isSuccess ? View.GONE : View.VISIBLE);
            // The position captured at bind time is what onRetry receives and configure uses to
            // look up the row.
            holder.btnRetry.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onRetry(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        static class VH extends RecyclerView.ViewHolder {
            TextView tvInfo;
            TextView tvStatus;
            Button btnRetry;

            VH(View itemView) {
                super(itemView);
                tvInfo = itemView.findViewById(R.id.tvInfo);
                tvStatus = itemView.findViewById(R.id.tvStatus);
                btnRetry = itemView.findViewById(R.id.btnRetry);
            }
        }
    }
}
