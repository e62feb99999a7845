/*
 * Shows printers found by a network search and lets the user turn DHCP on or off for each one. The
 * refresh button clears the list and runs EasyConfig.getPrinterMACs on the host activity's
 * executor, which reports back through a main-looper Handler. Message 10010 carries one device
 * string, and 10011 means none were found. Each new string is stored with the first IPv4-looking
 * address in it and shown in a RecyclerView. Its buttons open a confirmation dialog, and
 * confirming sends a fixed hex command to that address on TCP port 9100 through the shared
 * AsyncSocketManager.
 */
package com.printer.wifidemo.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.printer.sdk.easyconfig.EasyConfig;
import com.printer.sdk.easyconfig.exception.ParameterErrorException;
import com.printer.wifidemo.PrinterConfigActivity;
import com.printer.wifidemo.R;
import com.printer.wifidemo.utils.AsyncSocketManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DhcpFragment extends Fragment {

    private RecyclerView recyclerView;
    private DhcpAdapter adapter;
    /**
     * Shared by reference with the adapter, so clearing or adding here followed by
     * notifyDataSetChanged updates the list on screen.
     */
    private List<DeviceItem> deviceList = new ArrayList<>();
    private Button btnRefresh;
    private EasyConfig ec;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dhcp, container, false);

        initViews(view);

        // Created after initViews; searchDevices only reads it on a later click.
        ec = new EasyConfig(getContext());

        return view;
    }

    private void initViews(View view) {
        btnRefresh = view.findViewById(R.id.btnRefresh);
        recyclerView = view.findViewById(R.id.recyclerView);

        btnRefresh.setOnClickListener(v -> searchDevices());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DhcpAdapter(deviceList, new DhcpAdapter.OnDhcpClickListener() {
            @Override
            public void onOpenDhcp(String ip) {
                showDhcpDialog(ip, true);
            }
            @Override
            public void onCloseDhcp(String ip) {
                showDhcpDialog(ip, false);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Bound to the main looper, so the list and views are updated on the UI thread whatever thread
     * sends the messages.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Any message re-enables refresh, so the first result ends the disabled state.
            btnRefresh.setEnabled(true);
            if (msg.what == 10010) {
                String rawData = (String) msg.obj;

                // 避免重复
                boolean isExist = false;
                for (DeviceItem item : deviceList) {
                    // Only an exact match of the raw string counts as a duplicate.
                    if (item.rawData.equals(rawData)) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    // 提取IP地址
                    String ip = extractIp(rawData);
                    deviceList.add(new DeviceItem(rawData, ip));
                    adapter.notifyDataSetChanged();
                }
            } else if (msg.what == 10011) {
                Toast.makeText(getContext(), "未发现打印机", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 点击刷新按钮
     */
    private void searchDevices() {
        // Disabled until the handler gets a message, so no second search starts while the first is
        // waiting for its first reply.
        btnRefresh.setEnabled(false);
        deviceList.clear();
        adapter.notifyDataSetChanged();

        // 搜索打印机
        if (getActivity() instanceof PrinterConfigActivity) {
            ((PrinterConfigActivity) getActivity()).executor.execute(() -> {
                try {
                    // Runs on the host activity's executor, and results come back only as handler
                    // messages; outside PrinterConfigActivity no search runs.
                    ec.getPrinterMACs(handler, 100);
                } catch (ParameterErrorException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * 显示开启或关闭DHCP确认对话框
     */
    private void showDhcpDialog(String ip, boolean open) {
        String title = open ? "开启DHCP" : "关闭DHCP";
        String msg = "确定要" + (open ? "开启" : "关闭") + "打印机 " + ip + " 的DHCP服务吗？";
        // Only the positive button sends the command; cancelling leaves the printer untouched.
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(open ? "开启" : "关闭", (dialog, which) -> {
                    // 发送DHCP指令
                    sendDhcpCommand(ip, open);
                })
                .setNegativeButton("取消", null)
                .show();
    }
    
    /**
     * 发送 DHCP 指令
     */
    private void sendDhcpCommand(String ip, boolean open) {
        // The two commands differ in a single byte, which selects on or off.
        String dhcpCmdHex = open
                ? "1b091b64011b15"  // 开启DHCP
                : "1b091b64001b15"; // 关闭DHCP

        AsyncSocketManager mgr = AsyncSocketManager.getInstance();
        mgr.setmContext(getContext());
        // Any earlier connection is closed before the new callback is set, so the command goes to
        // the chosen ip.
        mgr.closeConnection();
        mgr.setConnectionCallback(new AsyncSocketManager.ConnectionCallback() {
            @Override
            public void onConnected() {
                // The command is sent from onConnected, after the connection to ip is established.
                mgr.sendHexData(dhcpCmdHex);
                // Toasts are posted with runOnUiThread, so they appear on the UI thread whichever
                // thread runs the callback.
                getActivity().runOnUiThread(() ->
                        Toast.makeText(getContext(), "指令已发送", Toast.LENGTH_SHORT).show()
                );
            }
            @Override
            public void onFailure(IOException e) {
                getActivity().runOnUiThread(() ->
                        Toast.makeText(getContext(), "连接失败", Toast.LENGTH_SHORT).show()
                );
            }
        });
        mgr.connect(ip, 9100); // 9100是打印机常用TCP接口
    }
    
    /**
     * 从数据中提取IP地址
     */
    private String extractIp(String data) {
        // Takes the first dotted group of four 1–3 digit numbers; the digits are not
        // range-checked, and no match gives an empty ip.
        Pattern pattern = Pattern.compile("(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})");
        Matcher matcher = pattern.matcher(data);
        if (matcher.find()) {
            return matcher.group(1);
        } else {
            return "";
        }
    }

    /**
     * DHCP设备数据实体类
     */
    static class DeviceItem {
        String rawData;
        String ip;
        DeviceItem(String rawData, String ip) {
            this.rawData = rawData;
            this.ip = ip;
        }
    }

    /**
     * 适配器
     */
    private static class DhcpAdapter extends RecyclerView.Adapter<DhcpAdapter.VH> {

        interface OnDhcpClickListener {
            void onOpenDhcp(String ip);
            void onCloseDhcp(String ip);
        }

        private List<DeviceItem> list;
        private OnDhcpClickListener listener;

        DhcpAdapter(List<DeviceItem> list, OnDhcpClickListener listener) {
            this.list = list;
            this.listener = listener;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_dhcp, parent, false);
            return new VH(v);
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            DeviceItem item = list.get(position);
            holder.tvInfo.setText(item.rawData);

            // Listeners are reset on every bind and capture the current item, so a recycled row
            // acts on the device it now shows.
            holder.btnOpen.setOnClickListener(v -> {
                if (listener != null) listener.onOpenDhcp(item.ip);
            });
            holder.btnClose.setOnClickListener(v -> {
                if (listener != null) listener.onCloseDhcp(item.ip);
            });
        }

        @Override
        public int getItemCount() { return list.size(); }

        static class VH extends RecyclerView.ViewHolder {
            TextView tvInfo;
            Button btnOpen, btnClose;

            VH(View itemView) {
                super(itemView);
                tvInfo = itemView.findViewById(R.id.tvInfo);
                btnOpen = itemView.findViewById(R.id.btnOpen);
                btnClose = itemView.findViewById(R.id.btnClose);
            }
        }
    }
}
