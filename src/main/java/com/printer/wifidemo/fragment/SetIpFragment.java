/*
 * Lets the user find printers and give one a new IP address, gateway and mask. A search tap clears
 * the shared device list, shows a progress dialog and asks EasyConfig, on the host activity's
 * executor, to report printers to a main-thread handler, which adds each new raw result string to
 * the list the adapter shows. Tapping a row's button takes the trailing text of that row as the
 * MAC and opens a dialog prefilled with any pending IP, the Wi-Fi gateway and a default mask, plus
 * the host's scanned IPs in numeric order. Confirming or picking an IP runs the set call on the
 * executor and reports its state code by toast.
 */
package com.printer.wifidemo.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.printer.sdk.easyconfig.EasyConfig;
import com.printer.sdk.easyconfig.exception.ParameterErrorException;
import com.printer.wifidemo.PrinterConfigActivity;
import com.printer.wifidemo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * 设置IP Fragment
 * 搜索打印机并设置IP地址
 */
public class SetIpFragment extends Fragment {

    private Button btnSearch;
    private RecyclerView recyclerView;
    private ProgressDialog dialog;
    private ProgressDialog searchDialog;
    /**
     * Created in onCreateView and used from executor threads for both the search and the set call.
     */
    private EasyConfig ec;
    /**
     * The same list instance is handed to DeviceAdapter, so each change here must be followed by
     * notifyDataSetChanged on the main thread.
     */
    private List<DeviceInfo> deviceList = new ArrayList<>();
    private DeviceAdapter adapter;
    private String targetMac = "";
    /**
     * Empty means nothing to prefill; the next manual-set dialog reads and clears it.
     */
    private String pendingIp = "";

    /**
     * Bound to the main looper, so list and toast updates from scan results run on the UI thread
     * whichever thread sends the messages.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Runs for every message, so the search button comes back as soon as the first result
            // or the no-data notice arrives.
            btnSearch.setEnabled(true); // 恢复按钮状态

            switch (msg.what) {
                case 10010: // 收到设备数据
                    // obj is cast to String; two reports with identical text count as one device,
                    // since rawData is compared by exact equality.
                    String retData = (String) msg.obj;
                    boolean isDuplicate = false;
                    for (DeviceInfo info : deviceList) {
                        if (info.rawData.equals(retData)) {
                            isDuplicate = true;
                            break;
                        }
                    }
                    if (!isDuplicate) {
                        deviceList.add(new DeviceInfo(retData));
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 10011: // 没有更多数据
                    Toast.makeText(getContext(), getString(R.string.no_printer_found), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    public SetIpFragment() {
        // Required empty public constructor
    }

    /**
     * 设置目标IP，打开手动设置弹窗时预填
     */
    public void setTargetIp(String ip) {
        // Only stored here; it prefills at most one dialog, because showManualSetDialog clears it
        // after use.
        this.pendingIp = ip;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_ip, container, false);
        initViews(view);
        // Built from the host activity after the views exist; search and set both rely on it being
        // non-null.
        ec = new EasyConfig(getActivity());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps the dialogs from outliving the view; nulling dialog also makes a
        // late set result return early.
        if (searchDialog != null && searchDialog.isShowing()) {
            searchDialog.dismiss();
            searchDialog = null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void initViews(View view) {
        btnSearch = view.findViewById(R.id.btnSearch);
        recyclerView = view.findViewById(R.id.recyclerView);

        btnSearch.setOnClickListener(v -> searchDevices());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The mac handed in comes from extractMac and may be empty; doSetIp rejects an empty mac
        // with a toast.
        adapter = new DeviceAdapter(deviceList, (mac, rawData) -> {
            targetMac = mac;
            showManualSetDialog(mac);
        });

        recyclerView.setAdapter(adapter);
    }

    private void searchDevices() {
        btnSearch.setEnabled(false); // 防止重复点击
        // Clearing first keeps results of an earlier search from mixing with new ones; the adapter
        // sees the same list object.
        deviceList.clear();
        adapter.notifyDataSetChanged();

        // 显示搜索弹窗
        searchDialog = new ProgressDialog(getContext());
        searchDialog.setMessage(getString(R.string.set_ip_search_printer));
        // The user cannot cancel it; it closes only through the delayed task below or
        // onDestroyView.
        searchDialog.setCancelable(false);
        searchDialog.show();

        // 4秒后自动关闭搜索弹窗
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // The check is needed because onDestroyView may already have dismissed and nulled it
            // before the 4000 ms delay ends.
            if (searchDialog != null && searchDialog.isShowing()) {
                searchDialog.dismiss();
            }
        }, 4000);

        // 通过宿主Activity的线程池执行扫描
        if (getActivity() instanceof PrinterConfigActivity) {
            ((PrinterConfigActivity) getActivity()).executor.execute(() -> {
                try {
                    // Runs off the main thread; results come back as messages to handler rather
                    // than as a return value.
                    ec.getPrinterMACs(handler, 500);
                } catch (ParameterErrorException e) {
                    e.printStackTrace();
                    // showToast hops to the UI thread because this catch runs on the executor
                    // thread.
                    showToast(getString(R.string.param_error));
                }
            });
        }
    }

    private void showManualSetDialog(String mac) {
        // Returns without a dialog when the fragment has no context, since the builder and
        // inflater below need one.
        if (getContext() == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View dialogView = inflater.inflate(R.layout.dialog_set_ip, null);
        builder.setView(dialogView);
        builder.setTitle(R.string.set_ip_manual_title);

        AlertDialog alertDialog = builder.create();

        EditText etDialogIp = dialogView.findViewById(R.id.etDialogIp);
        // 仅在有待设置IP时填充
        if (!TextUtils.isEmpty(pendingIp)) {
            etDialogIp.setText(pendingIp);
            // Cleared after use so later dialogs open with an empty IP field.
            pendingIp = "";
        }
        EditText etDialogGateway = dialogView.findViewById(R.id.etDialogGateway);
        EditText etDialogMask = dialogView.findViewById(R.id.etDialogMask);
        Button btnDialogConfirm = dialogView.findViewById(R.id.btnDialogConfirm);
        TextView tvEmptyTip = dialogView.findViewById(R.id.tvEmptyTip);
        RecyclerView rvDialogIps = dialogView.findViewById(R.id.rvDialogIps);

        // 预填当前网关和掩码
        etDialogGateway.setText(getCurrentGateway());
        // Fixed default mask; the user may edit it before confirming.
        etDialogMask.setText("255.255.255.0");

        // 获取已扫描IP列表
        Set<String> scannedIps = null;
        if (getActivity() instanceof PrinterConfigActivity) {
            scannedIps = ((PrinterConfigActivity) getActivity()).getScannedIpSet();
        }
        List<String> ipList = new ArrayList<>();
        if (scannedIps != null && !scannedIps.isEmpty()) {
            ipList.addAll(scannedIps);
            Collections.sort(ipList, (a, b) -> {
                int[] ip1 = parseIp(a);
                int[] ip2 = parseIp(b);
                for (int i = 0; i < 4; i++) {
                    if (ip1[i] != ip2[i]) return ip1[i] - ip2[i];
                }
                return 0;
            });
            tvEmptyTip.setVisibility(View.GONE);
            rvDialogIps.setVisibility(View.VISIBLE);
        } else {
            // With no scanned IPs only the tip shows; ipList stays empty, so the adapter below
            // gets no rows.
            tvEmptyTip.setVisibility(View.VISIBLE);
            rvDialogIps.setVisibility(View.GONE);
        }

        rvDialogIps.setLayoutManager(new LinearLayoutManager(getContext()));
        // Picking a listed IP sets it at once, with whatever gateway and mask the fields hold at
        // that moment; the empty-IP check of the confirm button is not applied here.
        DialogIpAdapter dialogIpAdapter = new DialogIpAdapter(ipList, ip -> {
            etDialogIp.setText(ip);
            String gatewayIp = etDialogGateway.getText().toString().trim();
            String maskIp = etDialogMask.getText().toString().trim();
            doSetIp(mac, ip, gatewayIp, maskIp, alertDialog);
        });
        rvDialogIps.setAdapter(dialogIpAdapter);

        btnDialogConfirm.setOnClickListener(v -> {
            String targetIp = etDialogIp.getText().toString().trim();
            String gatewayIp = etDialogGateway.getText().toString().trim();
            String maskIp = etDialogMask.getText().toString().trim();

            if (TextUtils.isEmpty(targetIp)) {
                Toast.makeText(getContext(), R.string.set_ip_enter_target, Toast.LENGTH_SHORT).show();
                return;
            }
            doSetIp(mac, targetIp, gatewayIp, maskIp, alertDialog);
        });

        alertDialog.show();

        // 设置弹窗宽度为85%
        Window window = alertDialog.getWindow();
        // Width is set after show(); for example a 1080-pixel-wide screen gives (int)(1080 * 0.85)
        // = 918 pixels, while the height wraps the content.
        if (window != null) {
            android.util.DisplayMetrics metrics = getResources().getDisplayMetrics();
            int dialogWidth = (int) (metrics.widthPixels * 0.85);
            window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Shows a progress dialog, closes the input dialog, then runs the set call on the host's
     * executor and maps its state to a toast: 0 is success, -2 timeout, any other value failure.
     * Gateway and mask are passed through unchecked, even when empty.
     */
    private void doSetIp(String mac, String targetIp, String gatewayIp, String maskIp, AlertDialog dialogToDismiss) {
        if (TextUtils.isEmpty(mac)) {
            Toast.makeText(getContext(), R.string.set_ip_mac_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        // Kept in the field so onDestroyView can dismiss it and the result callback can tell
        // whether it was cleared.
        dialog = new ProgressDialog(getContext());
        dialog.setMessage(getString(R.string.set_ip_setting));
        dialog.show();

        if (dialogToDismiss != null && dialogToDismiss.isShowing()) {
            dialogToDismiss.dismiss();
        }

        if (getActivity() instanceof PrinterConfigActivity) {
            ((PrinterConfigActivity) getActivity()).executor.execute(() -> {
                // Blocking call on the executor thread, given 3000 as its last argument; state is
                // read only after it returns.
                int state = ec.setPrinterIPMAC(mac, targetIp, gatewayIp, maskIp, 3000);
                // If the fragment's view is destroyed or the fragment is detached before the result
                // shows, the result is dropped and the progress dialog is left to onDestroyView.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        // Checked again on the UI thread because the fragment may lose its view or
                        // activity between posting and running.
                        if (dialog == null || getActivity() == null) return;
                        dialog.dismiss();
                        Log.e("SetIpFragment", "设置结果：" + state);
                        if (state == 0) {
                            Toast.makeText(getContext(), getActivity().getString(R.string.set_ip_success), Toast.LENGTH_SHORT).show();
                        } else if (state == -2) {
                            Toast.makeText(getContext(), getActivity().getString(R.string.set_ip_timeout), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), getActivity().getString(R.string.set_ip_failed), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }

    /**
     * Reads the gateway from the Wi-Fi DHCP info and formats the int as dotted text; a missing
     * context, manager or DHCP info yields an empty string, which leaves the gateway field blank.
     */
    private String getCurrentGateway() {
        if (getContext() == null) return "";
        WifiManager wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) return "";
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo != null) {
            return Formatter.formatIpAddress(dhcpInfo.gateway);
        }
        return "";
    }

    /**
     * Expects at least four dot-separated decimal parts and reads only the first four; fewer parts
     * throw ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException.
     */
    private int[] parseIp(String ip) {
        String[] parts = ip.split("\\.");
        int[] result = new int[4];
        for (int i = 0; i < 4; i++) {
            result[i] = Integer.parseInt(parts[i]);
        }
        return result;
    }

    /**
     * Returns the last 17 characters, so a 30-character string yields characters 13 through 29;
     * any string shorter than 17 gives an empty string.
     */
    private static String extractMac(String text) {
        if (text.length() >= 17) {
            return text.substring(text.length() - 17);
        }
        return "";
    }

    /**
     * Can be called from a worker thread: it posts the toast to the UI thread and does nothing
     * once the fragment is detached.
     */
    private void showToast(final String msg) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show());
    }

    // ========== 扫描结果列表Adapter ==========

    static class DeviceInfo {
        /**
         * Full result text as received; it is shown as-is and used for both the duplicate check
         * and MAC extraction.
         */
        String rawData;

        DeviceInfo(String rawData) {
            this.rawData = rawData;
        }
    }

    private static class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.VH> {

        /**
         * Holds the fragment's deviceList itself rather than a copy, so the fragment's edits show
         * after notifyDataSetChanged.
         */
        private List<DeviceInfo> list;
        private OnManualSetClickListener listener;

        interface OnManualSetClickListener {
            void onManualSet(String mac, String rawData);
        }

        DeviceAdapter(List<DeviceInfo> list, OnManualSetClickListener listener) {
            this.list = list;
            this.listener = listener;
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_device, parent, false);
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            DeviceInfo info = list.get(position);
            holder.tvInfo.setText(info.rawData);

            holder.btnManualSet.setOnClickListener(v -> {
                // The MAC is taken at click time from the text of the row that was bound.
                String mac = extractMac(info.rawData);
                if (listener != null) {
                    listener.onManualSet(mac, info.rawData);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class VH extends RecyclerView.ViewHolder {
            TextView tvInfo;
            Button btnManualSet;

            VH(@NonNull View itemView) {
                super(itemView);
                tvInfo = itemView.findViewById(R.id.tvInfo);
                btnManualSet = itemView.findViewById(R.id.btnManualSet);
            }
        }
    }

    // ========== Dialog内IP列表Adapter ==========

    static class DialogIpAdapter extends RecyclerView.Adapter<DialogIpAdapter.VH> {
        /**
         * Holds the sorted ipList built by the dialog; the list is not changed after the adapter
         * is created.
         */
        private List<String> list;
        private OnDialogIpClickListener listener;

        interface OnDialogIpClickListener {
            void onSetIp(String ip);
        }

        DialogIpAdapter(List<String> list, OnDialogIpClickListener listener) {
            this.list = list;
            this.listener = listener;
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_dialog_ip, parent, false);
            return new VH(v);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            // The IP is captured per row, so each button sets the address shown beside it.
            String ip = list.get(position);
            holder.tvIp.setText(ip);
            holder.btnSetIp.setOnClickListener(v -> {
                if (listener != null) listener.onSetIp(ip);
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        static class VH extends RecyclerView.ViewHolder {
            TextView tvIp;
            Button btnSetIp;

            VH(View v) {
                super(v);
                tvIp = v.findViewById(R.id.tvIp);
                btnSetIp = v.findViewById(R.id.btnSetIp);
            }
        }
    }
}
