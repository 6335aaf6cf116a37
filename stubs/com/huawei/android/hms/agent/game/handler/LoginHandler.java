// Stand-in for HMS Agent's game sign-in callback: retCode 0 means signed in.
package com.huawei.android.hms.agent.game.handler;

import com.huawei.android.hms.agent.game.GameUserData;

public interface LoginHandler {
    void onResult(int retCode, GameUserData userData);
}
