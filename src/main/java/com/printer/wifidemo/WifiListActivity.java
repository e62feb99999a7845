/*
 * Shows the nearby Wi-Fi networks and returns the one the user taps to the calling screen as a
 * result extra. onCreate reads the printer SSID, builds the views and prompts for Wi-Fi if it is
 * off. It then checks location permission, and scanning starts either at once or from the
 * permission callback. startScan registers a fresh receiver, clears the list and asks WifiManager
 * to scan. When the scan-results broadcast arrives, updateWifiList rebuilds wifiList, which the
 * adapter reads directly for every row.
 */
package com.printer.wifidemo;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * WiFi列表页面
 */
public class WifiListActivity extends AppCompatActivity {
    private static final String TAG = "WifiListActivity";
    /**
     * Ties requestPermissions to onRequestPermissionsResult; only a callback carrying this code
     * can start a scan there.
     */
    private static final int REQ_LOCATION_PERMISSION = 200;
    
    private WifiManager wifiManager;
    private ListView listView;
    private WifiAdapter adapter;
    /**
     * Shared by updateWifiList, the click handler and WifiAdapter without copying, so every change
     * must be followed by adapter.notifyDataSetChanged().
     */
    private List<ScanResult> wifiList = new ArrayList<>();
    /**
     * Holds at most one live receiver; registerWifiReceiver replaces it and onDestroy releases it.
     */
    private BroadcastReceiver wifiReceiver;
    /**
     * Null when the extra is absent, and then no network is filtered out.
     */
    private String printerSSID;
    private TextView tvEmpty;
    private TextView tvHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_list);
        
        // 获取打印机SSID（用于过滤）
        printerSSID = getIntent().getStringExtra("printer_ssid");
        
        // Order matters: initView creates the adapter and text views that startScan touches, and
        // wifiManager must be set before checkPermissionAndScan can reach startScan.
        initView();
        initWifiManager();
        checkPermissionAndScan();
    }

    private void initView() {
        // 返回按钮
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        
        // 列表视图
        listView = findViewById(R.id.lv_wifi);
        tvEmpty = findViewById(R.id.tv_empty);
        tvHint = findViewById(R.id.tv_hint);
        
        // 刷新按钮
        findViewById(R.id.btn_refresh).setOnClickListener(v -> {
            checkPermissionAndScan();
        });
        
        adapter = new WifiAdapter();
        listView.setAdapter(adapter);
        
        // 点击WiFi项
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Checks the position against the current list size before reading, since wifiList is
            // cleared and rebuilt on every scan.
            if (position < wifiList.size()) {
                ScanResult result = wifiList.get(position);
                
                // 返回选中的SSID
                Intent intent = new Intent();
                // RESULT_OK is set only here, so leaving through the back button finishes without
                // a selection.
                intent.putExtra("selected_ssid", result.SSID);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initWifiManager() {
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // From Android 10 the user is shown the Wi-Fi settings panel, and on older versions the
        // app switches Wi-Fi on itself; onCreate goes on to the permission check without waiting
        // for either.
        if (!wifiManager.isWifiEnabled()) {
            // 提示用户开启WiFi
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                Intent panelIntent = new Intent(android.provider.Settings.Panel.ACTION_WIFI);
                startActivity(panelIntent);
            } else {
                wifiManager.setWifiEnabled(true);
            }
        }
    }

    private void checkPermissionAndScan() {
        // Only fine location is checked, but both fine and coarse are requested, and the callback
        // scans only when every requested permission was granted.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) 
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, 
                new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                }, REQ_LOCATION_PERMISSION);
        } else {
            startScan();
        }
    }

    private void startScan() {
        // 注册广播
        registerWifiReceiver();
        
        // 显示正在扫描
        tvEmpty.setText(R.string.msg_scanning_wifi);
        tvEmpty.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        tvHint.setText(R.string.msg_scanning_wifi);
        
        // 开始扫描
        wifiList.clear();
        // Empties the visible rows until the next broadcast delivers fresh results.
        adapter.notifyDataSetChanged();
        
        boolean success = wifiManager.startScan();
        if (!success) {
            // Only the message changes; the receiver stays registered, so a later results
            // broadcast can still fill the list.
            tvEmpty.setText(R.string.error_scan_failed);
        }
    }

    private void registerWifiReceiver() {
        // Drops the previous receiver so repeated refreshes do not stack receivers; any error from
        // unregistering is ignored.
        if (wifiReceiver != null) {
            try {
                unregisterReceiver(wifiReceiver);
            } catch (Exception e) {
                // 忽略
            }
        }
        
        wifiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                    updateWifiList();
                }
            }
        };
        
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        registerReceiver(wifiReceiver, filter);
    }

    private void updateWifiList() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) 
                != PackageManager.PERMISSION_GRANTED) {
            // Without fine location the previous list and texts are left as they are.
            return;
        }
        
        List<ScanResult> results = wifiManager.getScanResults();
        wifiList.clear();
        
        // 获取当前打印机前缀（去除引号）
        String prefix = "";
        if (printerSSID != null) {
            // Quotes are stripped before matching. For example, a stored "\"Printer-01\"" becomes
            // Printer-01, and then both Printer-01 and Printer-01-5G are skipped below.
            prefix = printerSSID.replace("\"", "");
        }
        
        // 过滤并去重
        for (ScanResult result : results) {
            // Results without an SSID never enter wifiList, which lets the duplicate check call
            // equals on every stored SSID.
            if (result.SSID == null || result.SSID.isEmpty()) continue;
            
            // 过滤掉打印机WiFi
            if (!prefix.isEmpty() && 
                (result.SSID.equals(prefix) || result.SSID.startsWith(prefix))) {
                continue;
            }
            
            // 去重：避免相同SSID显示多次
            boolean exists = false;
            // Linear search that keeps the first result seen for each SSID in scan order; sorting
            // happens only afterwards.
            for (ScanResult existing : wifiList) {
                if (existing.SSID.equals(result.SSID)) {
                    exists = true;
                    break;
                }
            }
            
            if (!exists) {
                wifiList.add(result);
            }
        }
        
        // 按信号强度排序
        wifiList.sort((a, b) -> Integer.compare(b.level, a.level));
        
        adapter.notifyDataSetChanged();
        
        if (wifiList.isEmpty()) {
            tvEmpty.setText(R.string.toast_no_wifi_found);
            tvEmpty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            tvHint.setText(R.string.toast_no_wifi_found);
        } else {
            tvEmpty.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // The count sits between two string resources, for example prefix + 5 + suffix.
            tvHint.setText(getString(R.string.search_found_prefix) + wifiList.size() + getString(R.string.search_found_suffix));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQ_LOCATION_PERMISSION) {
            boolean allGranted = true;
            // Any denied entry, fine or coarse, cancels the scan and shows a toast instead.
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                startScan();
            } else {
                Toast.makeText(this, R.string.error_location_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wifiReceiver != null) {
            try {
                // Errors are ignored because the receiver may already be unregistered.
                unregisterReceiver(wifiReceiver);
            } catch (Exception e) {
                // 忽略
            }
        }
    }

    // WiFi列表适配器
    private class WifiAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Count and items always follow whatever the activity last stored in wifiList.
            return wifiList.size();
        }

        @Override
        public Object getItem(int position) {
            return wifiList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids are not stable across rescans.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row keeps its ViewHolder in the tag, which saves repeating findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(WifiListActivity.this)
                    .inflate(R.layout.item_wifi, parent, false);
                holder = new ViewHolder();
                holder.tvName = convertView.findViewById(R.id.tv_wifi_name);
                holder.tvSignal = convertView.findViewById(R.id.tv_wifi_signal);
                holder.ivLock = convertView.findViewById(R.id.iv_lock);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            ScanResult result = wifiList.get(position);
            holder.tvName.setText(result.SSID);
            
            // 信号强度
            int level = WifiManager.calculateSignalLevel(result.level, 4);
            String[] levels = {getString(R.string.signal_weak), 
                             getString(R.string.signal_medium), 
                             getString(R.string.signal_strong), 
                             getString(R.string.signal_excellent)};
            holder.tvSignal.setText(levels[level]);
            
            // 是否加密
            boolean isOpen = !result.capabilities.contains("WPA") && 
                             !result.capabilities.contains("WEP") &&
                             !result.capabilities.contains("PSK");
            holder.ivLock.setVisibility(isOpen ? View.INVISIBLE : View.VISIBLE);
            
            return convertView;
        }

        class ViewHolder {
            TextView tvName;
            TextView tvSignal;
            ImageView ivLock;
        }
    }
}
