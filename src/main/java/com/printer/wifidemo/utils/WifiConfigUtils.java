/*
 * Stateless network helpers that check whether the active network is cellular, whether mobile data
 * is switched on, build a settings Intent, read the connected SSID, scan nearby networks and parse
 * Wi-Fi details from scanned QR text. Where the API differs, each method chooses its platform call
 * by Build.VERSION, and the methods share no state besides the log tag.
 */
package com.printer.wifidemo.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class WifiConfigUtils {
    private static final String TAG = "WifiConfigUtils";

    // 检查移动数据状态
    public static boolean isMobileDataEnabled(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // From M on only the active network counts: cellular without VPN gives true, cellular
        // under a VPN gives false, and no active network falls through to false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (capabilities != null) {
                boolean hasCellular = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                boolean isNotVpn = !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                return hasCellular && isNotVpn;
            }
        } else {
            // Before M, a connected mobile network counts even when it is not the active one.
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return netInfo != null && netInfo.isConnected();
        }
        return false;
    }

    // 检查移动数据设置状态
    public static boolean isMobileDataSettingEnabled(Context context) {
        try {
            // On O and later the telephony service answers, while earlier releases read the global
            // mobile_data setting, where a missing value counts as off. Any exception, such as a
            // missing permission, is logged and reported as false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                TelephonyManager telMgr = (TelephonyManager)
                        context.getSystemService(Context.TELEPHONY_SERVICE);
                return telMgr.isDataEnabled();
            } else {
                int dataEnabled = Settings.Global.getInt(
                        context.getContentResolver(),
                        "mobile_data",
                        0
                );
                return dataEnabled == 1;
            }
        } catch (Exception e) {
            Log.e(TAG, "检查移动数据设置失败", e);
            return false;
        }
    }

    // 获取移动数据设置Intent
    public static Intent getMobileDataSettingsIntent() {
        // Starts with the data roaming screen, which is replaced by the wireless settings screen
        // on N and later.
        Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
        // 对于API 24及以上，使用WirelessSettings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        }
        return intent;
    }

    /**
     * 获取当前WiFi的SSID
     */
    public static String getCurrentWifiSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().
            getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Returned as WifiInfo gives it, which for a UTF-8 name is wrapped in double quotes.
        return wifiInfo.getSSID();
    }

    /**
     * 扫描附近的WiFi列表
     */
    public static List<ScanResult> scanWifiList(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().
            getSystemService(Context.WIFI_SERVICE);

        // 启动扫描
        boolean scanStarted = wifiManager.startScan();
        if (!scanStarted) {
            Log.e(TAG, "启动扫描失败");
            // A refused scan yields an empty list rather than earlier results.
            return new ArrayList<>();
        }

        // 等待扫描完成（简化处理，实际应用中应使用BroadcastReceiver）
        try {
            // Blocks the calling thread for one second before the results are read.
            Thread.sleep(1000); // 等待1秒钟
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        List<ScanResult> scanResults = wifiManager.getScanResults();
        List<ScanResult> uniqueResults = new ArrayList<>();

        // 去除重复的WiFi名称
        List<String> seenSSIDs = new ArrayList<>();
        for (ScanResult result : scanResults) {
            // Keeps the first result seen for each SSID and skips null or empty names.
            if (result.SSID != null && !result.SSID.isEmpty() && !seenSSIDs.contains(result.SSID)) {
                uniqueResults.add(result);
                seenSSIDs.add(result.SSID);
            }
        }

        // 按照信号强度排序
        uniqueResults.sort((r1, r2) -> Integer.compare(r2.level, r1.level));

        return uniqueResults;
    }

    /**
     * 解析二维码中的Wi-Fi配置信息
     */
    public static String[] parseQRCode(String result) {
        // Always holds two entries, SSID then password; an entry stays null when the text does not
        // supply it.
        String[] ssidAndPwd = new String[2];

        if (result == null || result.isEmpty()) {
            return ssidAndPwd;
        }

        // The URL form needs both markers; text with only one of them falls through to the
        // separator forms.
        if (result.contains("SSID=") && result.contains("password=")) {
            try {
                // The offsets skip the marker lengths, 5 and 9. For example,
                // "SSID=Home&password=a%20b" gives Home and "a b"; if decoding throws, the raw
                // substrings remain.
                int ssidStart = result.indexOf("SSID=") + 5;
                int ssidEnd = result.indexOf("&", ssidStart);
                if (ssidEnd == -1) ssidEnd = result.length();
                ssidAndPwd[0] = result.substring(ssidStart, ssidEnd);

                int pwdStart = result.indexOf("password=") + 9;
                int pwdEnd = result.indexOf("&", pwdStart);
                if (pwdEnd == -1) pwdEnd = result.length();
                ssidAndPwd[1] = result.substring(pwdStart, pwdEnd);

                ssidAndPwd[0] = URLDecoder.decode(ssidAndPwd[0], "UTF-8");
                ssidAndPwd[1] = URLDecoder.decode(ssidAndPwd[1], "UTF-8");
            } catch (Exception e) {
                Log.e(TAG, "解析URL格式失败", e);
            }
        } else if (result.contains("|")) {
            // split drops trailing empty strings, so "Home|" leaves the password null and a lone
            // "|" leaves both entries null.
            String[] parts = result.split("\\|");
            if (parts.length >= 1) ssidAndPwd[0] = parts[0].trim();
            if (parts.length >= 2) ssidAndPwd[1] = parts[1].trim();
        } else if (result.contains("&")) {
            String[] parts = result.split("&");
            if (parts.length >= 1) ssidAndPwd[0] = parts[0].trim();
            if (parts.length >= 2) ssidAndPwd[1] = parts[1].trim();
        } else {
            // Text without any separator is taken entirely as the SSID, with an empty password.
            ssidAndPwd[0] = result.trim();
            ssidAndPwd[1] = "";
        }

        return ssidAndPwd;
    }
}
