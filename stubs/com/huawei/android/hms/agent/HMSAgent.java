// Stand-in for Huawei's HMS Agent (sign-in and game service), which is not rebuilt: it logs each
// call, connects at once and signs in one local player.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.GameUserData;
import com.huawei.android.hms.agent.game.handler.LoginHandler;

public final class HMSAgent {
    private static final String TAG = "HMSAgent";

    public static void init(Application app) {
        Log.i(TAG, "init");
    }

    public static void connect(Activity activity, ConnectHandler callback) {
        Log.i(TAG, "connect");
        callback.onConnect(0);
    }

    public static void checkUpdate(Activity activity) {
        Log.i(TAG, "checkUpdate");
    }

    public static final class Game {
        public static void login(LoginHandler handler, int forceLogin) {
            Log.i(TAG, "Game.login");
            handler.onResult(0, new GameUserData("local-player", "Player"));
        }

        public static void showFloatWindow(Activity activity) {
            Log.i(TAG, "Game.showFloatWindow");
        }

        public static void hideFloatWindow(Activity activity) {
            Log.i(TAG, "Game.hideFloatWindow");
        }
    }
}
