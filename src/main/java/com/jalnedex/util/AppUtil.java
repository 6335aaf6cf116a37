/*
 * Static helpers that fetch an Android system service from the given context, then read device,
 * SIM, Wi-Fi and package details or drive the vibrator, clipboard and dialer. getImei, getImsi and
 * getVersionCode catch and log any failure, returning an empty string or 0 in its place.
 * getSIMInfo, getMAC and the three actions have no catch, so an exception from the service reaches
 * the caller.
 */
package com.jalnedex.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;

public class AppUtil {

    private static TelephonyManager getTelephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Never null: without the permission, or from Android 10 on, the device gives no id and an
     * empty string is returned, so the posts that carry it still go.
     */
    public static String getImei(Context context) {
        String imei = null;
        try {
            imei = getTelephony(context).getDeviceId();
        } catch (Exception e) {
            Log.e("AppUtil", e.toString());
        }
        return imei == null ? "" : imei;
    }

    public static String getImsi(Context context) {
        // Same pattern as getImei: a null subscriber id or any exception, such as a
        // SecurityException without the phone-state permission, gives an empty string.
        String imsi = null;
        try {
            imsi = getTelephony(context).getSubscriberId();
        } catch (Exception e) {
            Log.e("AppUtil", e.toString());
        }
        return imsi == null ? "" : imsi;
    }

    /**
     * The SIM's operator code, MCC + MNC.
     */
    public static String getSIMInfo(Context context) {
        return getTelephony(context).getSimOperator();
    }

    public static String getMAC(Context context) {
        // Unlike the other helpers, this one takes the Wi-Fi service from the application context
        // rather than the context as given.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            // Any exception here, such as NameNotFoundException, leaves the result at 0.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log.e("AppUtil", e.toString());
        }
        return versionCode;
    }

    public static void doVibrate(Context context, int duration) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The duration is in milliseconds, e.g. 50 gives a 50 ms vibration; the call needs the
        // VIBRATE permission.
        vibrator.vibrate(duration);
    }

    public static void copyStr(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // This replaces whatever the clipboard held; "content" is only the clip's label, and the
        // text is what gets pasted.
        clipboard.setPrimaryClip(ClipData.newPlainText("content", text));
    }

    /**
     * Opens the dialer with the number filled in; no call is placed.
     */
    public static void dial(Context context, String phoneNumber) {
        // The number goes into the URI unescaped, e.g. 10086 gives tel:10086.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        context.startActivity(intent);
    }
}
