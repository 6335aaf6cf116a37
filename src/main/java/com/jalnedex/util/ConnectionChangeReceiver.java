/*
 * Logs every broadcast action it receives. For a connectivity change, it also logs whether a
 * network is now connected. It takes no other action.
 */
package com.jalnedex.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

/**
 * Registered by AppActivity for connectivity changes and screen on and off.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("ConnectionChangeReceiver", "action:" + action);
        // Screen on and off broadcasts stop after the action log line.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            Log.i("ConnectionChangeReceiver", "network connected:" + NetUtil.isNetworkConnected(context));
        }
    }
}
