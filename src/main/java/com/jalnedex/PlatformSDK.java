/*
 * Each construction replaces the one static context shared by all instances.
 */
package com.jalnedex;

import android.content.Context;

public class PlatformSDK {
    private static Context mContext = null;

    public PlatformSDK(Context context) {
        mContext = context;
    }
}
