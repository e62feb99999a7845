/*
 * Holds printer connection details in static fields shared across the app.
 */
package com.printer.wifidemo.bean;

/**
 * 打印机状态管理类
 * 用于在整个应用中共享打印机连接状态
 */
public class PrinterState {
    public static boolean isConnected = false;
    public static String modelName = "";
    public static boolean hasWifi = false;      // 是否有WIFI接口
    public static boolean hasEthernet = false;  // 是否有以太网接口
    public static boolean hasBluetooth = false; // 是否有蓝牙接口
    public static String lastConnectType = "";  // 最后连接类型
    public static String lastAddress = "";      // 最后连接地址
    public static String lastDeviceName = "";   // 最后连接设备名称

    /**
     * 清除打印机连接状态
     */
    public static void clear() {
        // Resets the connection flag, the model name and the interface flags; the last connect
        // type, address and device name are kept.
        isConnected = false;
        modelName = "";
        hasWifi = false;
        hasEthernet = false;
        hasBluetooth = false;
    }
}
