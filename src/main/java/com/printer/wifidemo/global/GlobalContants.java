/*
 * Holds a connection flag and a device name as plain static fields.
 */
package com.printer.wifidemo.global;

/**
 * 全局状态
 */
public class GlobalContants {
    public static boolean ISCONNECTED = false;
    public static String DEVICENAME;
}
