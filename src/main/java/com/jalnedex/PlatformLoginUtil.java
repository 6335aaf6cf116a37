/*
 * Keeps one lazily created instance whose login() asks HMS to sign in and, only on result code 0
 * with user data, starts a worker thread for the server post. The post carries the app id,
 * channel, version code and device id from AppData, then the player's id and display name, to
 * Common.getLoginAddr(). The reply's adf and mdf fields overwrite Common.AD_FLAG and
 * Common.MODULE_FLAG first, and only then does AppHandler store them. Both the result code and the
 * reply or failure are logged under one tag, which Start.awaitLogs counts.
 */
package com.jalnedex;

import android.app.Activity;
import android.util.Log;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.game.GameUserData;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.jalnedex.util.AppData;
import com.jalnedex.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Signs the player in through HMS, posts the player to the login address, and hands the reply's
 * ad and module flags to Common, storing them for the next start.
 */
public class PlatformLoginUtil {
    /**
     * Set on the first getInstance call and kept in this static field, so later calls get the same
     * object.
     */
    private static PlatformLoginUtil loginUtil = null;

    public static PlatformLoginUtil getInstance() {
        if (loginUtil == null) {
            loginUtil = new PlatformLoginUtil();
        }

        return loginUtil;
    }

    public void login(final Activity activity) {
        // The handler gets the sign-in result; a nonzero code or null user data ends the flow
        // after the log line, so no post is made and the flags keep their values.
        HMSAgent.Game.login(new LoginHandler() {
            @Override
            public void onResult(int retCode, GameUserData userData) {
                Log.i("PlatformLoginUtil", "login rst:" + retCode);
                if (retCode == 0 && userData != null) {
                    sendUserToServer(activity, userData);
                }
            }
        }, 1);
    }

    /**
     * Runs on a new thread. A failed post or an unreadable reply is logged and changes no flag.
     */
    private void sendUserToServer(final Activity activity, final GameUserData userData) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    List<NameValuePair> paramList = new ArrayList<NameValuePair>();
                    // The ints become strings through concatenation, e.g. aid 43 gives "43";
                    // NetUtil joins the pairs in this order, so the body starts
                    // aid=43&ch=5&ver=105&imei=, which AppTest checks.
                    paramList.add(new BasicNameValuePair("aid", "" + AppData.getInstance().getAid()));
                    paramList.add(new BasicNameValuePair("ch", "" + AppData.getInstance().getCh()));
                    paramList.add(new BasicNameValuePair("ver", "" + AppData.getInstance().getVer()));
                    paramList.add(new BasicNameValuePair("imei", AppData.getInstance().getDid()));
                    paramList.add(new BasicNameValuePair("playerId", userData.getPlayerId()));
                    paramList.add(new BasicNameValuePair("playerName", userData.getDisplayName()));

                    // Blocks this worker thread until the reply or a timeout. A body that is not
                    // JSON throws, so the flags change only after a parsable reply:
                    // {"adf":1,"mdf":3} gives 1 and 3, while {} gives -1 for both.
                    JSONObject reply = new JSONObject(NetUtil.getHttpRespByPost(Common.getLoginAddr(), paramList));
                    Common.AD_FLAG = reply.optInt("adf", -1);
                    Common.MODULE_FLAG = reply.optInt("mdf", -1);
                    // Per AppTest, only a positive flag that differs from the stored one is kept,
                    // so a -1 from a missing adf is not stored.
                    AppHandler.setLocalAdFlag(activity, Common.AD_FLAG);
                    AppHandler.setLocalModuleFlag();
                    Log.i("PlatformLoginUtil", "login reply:" + reply);
                } catch (Exception e) {
                    // Network, JSON and any other exception all end here, and the log is the
                    // second line under this tag.
                    Log.e("PlatformLoginUtil", e.toString());
                }
            }
        }).start();
    }
}
