// Stand-in for Umeng's common SDK, whose version is not served: it logs the call and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static void init(Context context, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "init deviceType:" + deviceType);
    }
}
