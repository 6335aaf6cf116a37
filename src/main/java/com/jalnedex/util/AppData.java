/*
 * Keeps one lazily created instance holding the app id, channel, version code, version name and
 * device id. initData takes the first two from its arguments and reads the rest through AppUtil
 * and the package manager. Until initData runs, the ints read 0 and the strings are empty.
 */
package com.jalnedex.util;

import android.content.Context;
import android.util.Log;

/**
 * Filled once by GameApplication at start; the events and the login send these values.
 */
public class AppData {
    private static AppData appData = null;

    private int aid;
    private int ch;
    private int ver;
    private String verName = "";
    private String did = "";

    public static AppData getInstance() {
        if (appData == null) {
            appData = new AppData();
        }

        return appData;
    }

    public void initData(int appId, int platformId, Context context) {
        aid = appId;
        // The channel is the platform id.
        ch = platformId;
        ver = AppUtil.getVersionCode(context);
        did = AppUtil.getImei(context);
        // If this lookup fails, verName keeps its previous value (empty on the first call), while
        // ver has already fallen back to 0 inside AppUtil.
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e("AppData", e.toString());
        }
    }

    public int getAid() {
        return aid;
    }

    public int getCh() {
        return ch;
    }

    public int getVer() {
        return ver;
    }

    public String getVerName() {
        return verName;
    }

    public String getDid() {
        return did;
    }
}
