package com.printer.wifidemo;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 所有页面的基类
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Shows the printer's on-line / off-line text in the screen's header, if the screen has one.
     */
    public void setTitleState(String state) {
        TextView tvState = findViewById(R.id.tv_headerview_connected);
        if (tvState != null) {
            tvState.setText(state);
        }
    }
}
