package com.printer.wifidemo;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙设备列表：已配对设备，以及扫描发现的设备
 * 选中后以 EXTRA_DEVICE_ADDRESS / EXTRA_DEVICE_NAME 返回 RESULT_OK
 */
public class BluetoothDeviceList extends BaseActivity {

    public static final String EXTRA_DEVICE_ADDRESS = "device_address";
    public static final String EXTRA_DEVICE_NAME = "device_name";

    private BluetoothAdapter mBtAdapter;
    private ArrayAdapter<String> mDevicesAdapter;
    private final List<BluetoothDevice> mDevices = new ArrayList<>();
    private ProgressBar progressBar;
    private boolean receiverRegistered = false;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                addDevice(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                progressBar.setVisibility(View.GONE);
                setTitle(R.string.select_device);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list);
        setResult(RESULT_CANCELED);

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter == null) {
            Toast.makeText(this, R.string.error_bt_not_supported, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (!mBtAdapter.isEnabled()) {
            Toast.makeText(this, R.string.bt_not_enabled, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        progressBar = findViewById(R.id.progress_bar);
        mDevicesAdapter = new ArrayAdapter<>(this, R.layout.device_item, R.id.tv_device_name);
        ListView listView = findViewById(R.id.paired_devices);
        listView.setAdapter(mDevicesAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> returnDevice(mDevices.get(position)));

        Button scanButton = findViewById(R.id.button_scan);
        scanButton.setOnClickListener(v -> doDiscovery());

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mReceiver, filter);
        receiverRegistered = true;

        for (BluetoothDevice device : mBtAdapter.getBondedDevices()) {
            addDevice(device);
        }
        if (mDevices.isEmpty()) {
            Toast.makeText(this, R.string.none_paired, Toast.LENGTH_SHORT).show();
        }
    }

    private void addDevice(BluetoothDevice device) {
        if (device == null || mDevices.contains(device)) {
            return;
        }
        mDevices.add(device);
        String name = device.getName() != null ? device.getName() : getString(R.string.unknown_device);
        mDevicesAdapter.add(name + "\n" + device.getAddress());
    }

    private void doDiscovery() {
        progressBar.setVisibility(View.VISIBLE);
        setTitle(R.string.scanning);
        if (mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }
        mBtAdapter.startDiscovery();
    }

    private void returnDevice(BluetoothDevice device) {
        mBtAdapter.cancelDiscovery();
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DEVICE_ADDRESS, device.getAddress());
        intent.putExtra(EXTRA_DEVICE_NAME, device.getName());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
        }
        if (receiverRegistered) {
            unregisterReceiver(mReceiver);
        }
    }
}
