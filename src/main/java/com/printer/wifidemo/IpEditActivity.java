/*
 * Builds a dotted address from four input boxes and hands it back through setResult. Both the
 * cancel button and the back icon finish with RESULT_CANCELED and no data.
 */
package com.printer.wifidemo;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * WiFi打印机IP输入页面
 * 收到 "wifiname"（可为空），确认时以 "ip_address" 返回 RESULT_OK
 */
public class IpEditActivity extends BaseActivity {

    /**
     * The four octet fields in left-to-right order, which is the order confirm joins them in.
     */
    private EditText[] ipEdits;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ip_edit);

        String wifiName = getIntent().getStringExtra("wifiname");
        TextView tvWifiName = findViewById(R.id.tv_wifi_name);
        tvWifiName.setText(wifiName != null ? wifiName : getString(R.string.wifi_current_not_connected));

        ipEdits = new EditText[]{
                findViewById(R.id.ip_edit_1),
                findViewById(R.id.ip_edit_2),
                findViewById(R.id.ip_edit_3),
                findViewById(R.id.ip_edit_4)
        };

        findViewById(R.id.btn_confirm).setOnClickListener(v -> confirm());
        findViewById(R.id.btn_cancel).setOnClickListener(v -> cancel());
        findViewById(R.id.iv_back).setOnClickListener(v -> cancel());
    }

    private void confirm() {
        StringBuilder ip = new StringBuilder();
        for (EditText edit : ipEdits) {
            if (ip.length() > 0) {
                ip.append('.');
            }
            ip.append(edit.getText().toString().trim());
        }
        // On a rejected address the screen stays open with a toast and no result is set.
        if (!SimpleConnectActivity.validateIP(ip.toString())) {
            Toast.makeText(this, R.string.error_ip_format, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra("ip_address", ip.toString());
        setResult(RESULT_OK, data);
        finish();
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
