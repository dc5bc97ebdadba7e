/*
 * Installs APK files and checks installed packages and file digests. installApk picks a path from
 * an install mode: the normal path opens the system installer through installAppNormal. The silent
 * path broadcasts the caller's state id and then asks a service to install through autoInstall.
 * Mode 1 does nothing. md5 streams a file into a hex digest that validateFile compares with an
 * expected string, so a downloaded package can be checked before it is handed to either install
 * path.
 */
package com.zendarel.game.tvsdk.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public final class AppUtils {
    public static String installUrl;
    public static String filePath;

    public static final String GAME_HALL_PACKAGE_NAME = "com.cmgame.gamehalltv";
    /**
     * Action and extra of the broadcast sent just before a silent install, carrying the caller's
     * state id.
     */
    public static final String ACTION_STATE_CHANGED_INSTALLING = "android.intent.action.STATE_CHANGED.INSTALLING";
    public static final String EXTRA_STATE_ID = "android.intent.extra.STATE_ID";

    /**
     * 自动安装apk
     *
     * @param installPath
     */
    public static void autoInstall(Context context, String installPath) {
        File mFile = new File(installPath);
        // Only a regular file is sent; a missing path or a directory is skipped without any result
        // reported to the caller.
        if (mFile.isFile()) {
            // The install is requested by starting a service with this action and the package URI,
            // so this method returns before any install happens.
            Intent startIntent = new Intent("com.android.SilenceInstall.Start");
            startIntent.setDataAndType(Uri.fromFile(mFile), "application/vnd.android.package-archive");
            context.startService(startIntent);
        }
    }

    /**
     * 安装apk
     * @param context
     * @param installPath
     */
    public static void installApk(Context context, String installPath, boolean canNormalInstall, String stateid) {
        try {
            // The mode is read from shared static state in NetManager at call time;
            // canNormalInstall only gates modes 0 and unknown, while mode 2 ignores it.
            switch (NetManager.installMode) {
                case 0: // 常规安装
                    if (canNormalInstall) {
                        AppUtils.installAppNormal(context, installPath);
                    }
                    break;
                case 1:
                    break;
                case 2: // 静默与普通
                    // On this one device model mode 2 falls back to the normal installer and sends
                    // no broadcast.
                    if ("B760HV2".equalsIgnoreCase(android.os.Build.MODEL)) { // 该型号盒子特殊处理
                        AppUtils.installAppNormal(context, installPath);
                    } else {
                        // The broadcast goes out before the silent install request, so listeners
                        // get the state id first.
                        Intent intent = new Intent(ACTION_STATE_CHANGED_INSTALLING);
                        intent.putExtra(EXTRA_STATE_ID, stateid);
                        context.sendBroadcast(intent);
                        // 其他盒子静默安装
                        AppUtils.autoInstall(context, installPath);
                    }
                    break;
                default:
                    if (canNormalInstall) {
                        AppUtils.installAppNormal(context, installPath);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 安装apk
     * @param context
     * @param installPath
     */
    public static void installApk(Context context, String installPath, int installMode, String stateid) {
        try {
            // Same dispatch as the other overload, but the mode comes from the argument and modes
            // 0 and unknown always open the normal installer.
            switch (installMode) {
                case 0: // 常规安装
                    AppUtils.installAppNormal(context, installPath);
                    break;
                case 1:
                    break;
                case 2: // 静默与普通
                    if ("B760HV2".equalsIgnoreCase(android.os.Build.MODEL)) { // 该型号盒子特殊处理
                        AppUtils.installAppNormal(context, installPath);
                    } else {
                        Intent intent = new Intent(ACTION_STATE_CHANGED_INSTALLING);
                        intent.putExtra(EXTRA_STATE_ID, stateid);
                        context.sendBroadcast(intent);
                        // 其他盒子静默安装
                        AppUtils.autoInstall(context, installPath);
                    }
                    break;
                default:
                    AppUtils.installAppNormal(context, installPath);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 普通安装
     * @param context
     * @param installPath
     */
    public static void installAppNormal(Context context, String installPath) {
        File file = new File(installPath);
        // exists() is also true for a directory, unlike the isFile() check in autoInstall.
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            // NEW_TASK is required to start an activity from a context that may not be an
            // Activity, such as an application or service context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        }
    }

    /**
     * 判断文件
     * @param apkPackageName
     *            安装包里包名
     * @param context
     * @return
     */
    public static boolean checkApkExist(Context context, String apkPackageName) {
        // A null or empty name or a null context gives false without querying the package manager.
        if (apkPackageName == null || apkPackageName.isEmpty() || context == null)
            return false;

        return isAppInstalled(context, apkPackageName);
    }

    /**
     * 校验是否安装该应用
     * @param context
     * @param packagename
     * @return
     */
    public static boolean isAppInstalled(Context context, String packagename) {

        boolean flag = false;
        try {
            // getPackageInfo throws when the package is not installed, so reaching the next line
            // is the only way flag becomes true.
            context.getPackageManager().getPackageInfo(packagename, 0);
            flag = true;
        } catch (Exception e) {
        }

        return flag;
    }

    /**
     * 检查文件md5
     * @param md5  正确的md5字符串
     * @param updateFile 需要计算的文件
     * @return
     */
    public static boolean validateFile(String md5, File updateFile) {
        boolean result = false;
        // A null file or an empty expected digest gives false at once.
        if (!TextUtils.isEmpty(md5) && updateFile != null) {
            String calculatedDigest = md5(updateFile);
            // Case is ignored because md5 yields lowercase hex, so an uppercase expected value
            // still matches; the empty string from a failed read never equals a non-empty expected
            // value.
            result = calculatedDigest.equalsIgnoreCase(md5);
        } else {
            Log.e("", "MD5 string empty or updateFile null");
        }

        return result;
    }

    /**
     * 计算文件的MD5值
     */
    public static String md5(File file) {
        String value = "";
        // A null, missing or non-file path returns the empty string.
        if (file == null || !file.isFile()) {
            return value;
        }
        if (!file.exists()) {
            return value;
        }
        FileInputStream in = null;
        // Reading 8 KB at a time means the file never has to fit in memory.
        byte buffer[] = new byte[8192];
        int len;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer)) != -1) {
                md5.update(buffer, 0, len);
            }
            byte[] bytes = md5.digest();
            for (byte b : bytes) {
                // Masking with 0xFF maps the signed byte to 0 to 255: byte -1 becomes 255, "ff";
                // byte 10 becomes "a", padded to "0a". Every digest is therefore 32 hex
                // characters.
                String str = Integer.toHexString(b & 0xFF);
                if (str.length() == 1) {
                    str = "0" + str;
                }
                value += str;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }
}
