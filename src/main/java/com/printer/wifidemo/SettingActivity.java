/*
 * Holds one static connection flag and sets no layout of its own.
 */
package com.printer.wifidemo;

/**
 * 设置页面：只保留共享的连接状态
 */
public class SettingActivity extends BaseActivity {
    public static boolean isConnected = false;
}
