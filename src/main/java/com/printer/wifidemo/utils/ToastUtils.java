package com.printer.wifidemo.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast工具类，支持在屏幕中央显示不同颜色的Toast
 */
public class ToastUtils {
    
    /**
     * 在屏幕中央显示Toast
     * @param context Context
     * @param message 消息内容
     * @param backgroundColor 背景颜色
     */
    public static void showCenteredToast(Context context, String message, int backgroundColor) {
        // A null context or message shows nothing.
        if (context == null || message == null) {
            return;
        }
        
        // 创建Toast
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        
        // 创建自定义视图
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(Color.WHITE);
        // Text size is in sp, while padding, corner radius and elevation are raw pixels, so they
        // look smaller on denser screens.
        textView.setTextSize(18);
        textView.setPadding(64, 32, 64, 32);
        
        // 设置背景
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(16);
        textView.setBackground(background);
        
        // 设置阴影效果
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textView.setElevation(8);
        }
        
        // The custom view replaces the default toast look, so the message is set on the TextView
        // as well as in makeText.
        toast.setView(textView);
        toast.show();
    }
    
    /**
     * 显示成功消息（绿色背景）
     * @param context Context
     * @param message 消息内容
     */
    public static void showSuccessToast(Context context, String message) {
        // Each helper below differs only in the background color it passes.
        showCenteredToast(context, message, Color.parseColor("#388E3C")); // 绿色
    }
    
    /**
     * 显示错误消息（红色背景）
     * @param context Context
     * @param message 消息内容
     */
    public static void showErrorToast(Context context, String message) {
        showCenteredToast(context, message, Color.parseColor("#D32F2F")); // 红色
    }
    
    /**
     * 显示警告消息（橙色背景）
     * @param context Context
     * @param message 消息内容
     */
    public static void showWarningToast(Context context, String message) {
        showCenteredToast(context, message, Color.parseColor("#F57C00")); // 橙色
    }
    
    /**
     * 显示信息消息（蓝色背景）
     * @param context Context
     * @param message 消息内容
     */
    public static void showInfoToast(Context context, String message) {
        showCenteredToast(context, message, Color.parseColor("#1976D2")); // 蓝色
    }
}
