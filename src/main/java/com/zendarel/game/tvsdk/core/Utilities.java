/*
 * Static helpers that read device facts through Android and java.net: the screen size in pixels as
 * width x height, and the first non-loopback IPv4 address on any network interface.
 */
package com.zendarel.game.tvsdk.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public final class Utilities {

    /**
     * 屏幕分辨率, 如 1920x1080
     */
    public static String getClientScreen(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * 本机局域网IPv4地址
     */
    public static String getLocalIpAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Returns the first match in interface order, skipping loopback and IPv6
                    // addresses; if none is found or the enumeration throws, the result is an
                    // empty string.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }
}
