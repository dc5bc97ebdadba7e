/*
 * Keeps static network and device settings for the SDK: init stores the context, channel and log
 * server address, and later calls depend on them. getDEVICE_ID reads the Android ID through the
 * stored context, so init must run first. getUA and getLocalMacAddress build identifying strings
 * from the build fields and network interfaces. requestLogData posts a JSON string to the stored
 * log address on one shared OkHttp client and returns at once, leaving the response or failure to
 * the caller's callback, which OkHttp runs on its own thread.
 */
package com.zendarel.game.tvsdk.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.net.NetworkInterface;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class NetManager {
    public static Context mContext;
    public static int installMode = 0;// 0常规安装 1不安装 2静默安装
    public static String IP;

    private static String channel;
    private static String logUrl;

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 应用启动时调用
     * @param context
     * @param channel 渠道号
     * @param logUrl  日志服务器地址
     */
    public static void init(Context context, String channel, String logUrl) {
        NetManager.mContext = context;
        NetManager.channel = channel;
        NetManager.logUrl = logUrl;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getDEVICE_ID() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getUA() {
        return "Android/" + Build.VERSION.RELEASE + " (" + Build.BRAND + "; " + Build.MODEL + "; " + Build.PRODUCT + ")";
    }

    /**
     * 有线或无线网卡的MAC地址
     */
    public static String getLocalMacAddress() {
        for (String name : new String[]{"eth0", "wlan0"}) {
            try {
                NetworkInterface ni = NetworkInterface.getByName(name);
                byte[] mac = ni == null ? null : ni.getHardwareAddress();
                if (mac != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // Each byte becomes two lowercase hex digits, and a colon goes before
                        // every byte but the first, so bytes 0A 1B give "0a:1b".
                        sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Empty when neither eth0 nor wlan0 exists or has a hardware address; an exception on one
        // name is printed and the next name is tried.
        return "";
    }

    /**
     * 上传日志
     */
    public static void requestLogData(String json, Callback callback) {
        Request request = new Request.Builder().url(logUrl).post(RequestBody.create(JSON, json)).build();
        client.newCall(request).enqueue(callback);
    }
}
