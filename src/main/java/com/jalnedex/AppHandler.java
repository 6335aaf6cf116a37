/*
 * Bridges game-side static calls to Android services. The constructor stores the context and a
 * command handler in static fields, so it must run before any static method; AppActivity builds it
 * in onCreate. Clipboard, dial, exit-dialog and event-report calls are wrapped in Messages and run
 * by AppCmdHandler on the thread that built it. The getters read AppData, Common or AppUtil
 * directly. The ad and module flags are saved to and read from private SharedPreferences, each in
 * its own preferences file.
 */
package com.jalnedex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalnedex.util.AppData;
import com.jalnedex.util.AppUtil;
import com.jalnedex.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AppHandler {
    private static final int COMMAND_COPY_TO_CLIPBOARD = 1003;
    private static final int COMMAND_DIAL = 1004;
    private static final int COMMAND_PRESS_BACK = 1005;
    private static final int COMMAND_SEND_EVENT = 1008;

    /**
     * Static and overwritten by each new instance, so every static method uses the context and
     * handler of the last one built.
     */
    private static Context mContext = null;
    private static Handler mHandler = null;
    private static final String AD_FLAG_KEY = "adf";
    private static final String MODULE_FLAG_KEY = "mdf";

    public AppHandler(Context context) {
        mContext = context;

        // The no-argument Handler binds to the constructing thread's looper, and every queued
        // command then runs there.
        mHandler = new AppCmdHandler();
    }

    /**
     * Posts one analytics event as form fields: app id, channel, version and device id from
     * AppData, plus the device model, dataType 1 and the event name. Any exception, including a
     * network failure, is logged and dropped, and the response is ignored. The call blocks, so it
     * is only called from a worker thread.
     */
    private void sendEventToServer(String subEventName) {
        try {
            int appId = AppData.getInstance().getAid();
            int ch = AppData.getInstance().getCh();
            int appVersion = AppData.getInstance().getVer();
            String did = AppData.getInstance().getDid();
            String deviceModel = android.os.Build.MODEL;

            List<NameValuePair> paramList= new ArrayList<NameValuePair>();
            paramList.add(new BasicNameValuePair("aid", "" + appId));
            paramList.add(new BasicNameValuePair("ch", "" + ch));
            paramList.add(new BasicNameValuePair("ver", "" + appVersion));
            paramList.add(new BasicNameValuePair("imei", did));
            paramList.add(new BasicNameValuePair("model", deviceModel));
            paramList.add(new BasicNameValuePair("dataType", "" + 1));
            paramList.add(new BasicNameValuePair("data", subEventName));
            NetUtil.getHttpRespByPost(Common.getNoticeAddr(), paramList);
        } catch (Exception e) {
            Log.e("sendEventToServer", e.toString());
        }
    }

    public boolean pressBack(Context context) {
        // Confirm finishes LoginActivity and the game activity, then kills the process; cancel has
        // no listener and just dismisses the dialog.
        new AlertDialog.Builder(context).setTitle("退出").setMessage("确定退出游戏？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                LoginActivity.finishActivity();
                AppActivity.sharedInstance.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }).setNegativeButton ("取消",  null).show();
        // The dialog is asynchronous, so this returns false at once, whatever the user later
        // chooses.
        return false;
    }

    public static void dial(String phoneNumber) {
        // Only queues the number; AppUtil.dial runs later on the handler's thread.
        Message localMessage = new Message();
        Bundle localBundle = new Bundle();
        localBundle.putString("content", phoneNumber);
        localMessage.setData(localBundle);
        localMessage.what = COMMAND_DIAL;
        mHandler.sendMessage(localMessage);
    }

    public static void copyToClipboard(String text) {
        Message localMessage = new Message();
        Bundle localBundle = new Bundle();
        localBundle.putString("content", text);
        localMessage.setData(localBundle);
        localMessage.what = COMMAND_COPY_TO_CLIPBOARD;
        mHandler.sendMessage(localMessage);
    }

    public static void onPressBack() {
        // Carries no data; the handler opens the exit dialog with the stored context, which must
        // be an Activity for the dialog to show.
        Message localMessage = new Message();
        localMessage.what = COMMAND_PRESS_BACK;
        mHandler.sendMessage(localMessage);
    }

    public static String getImei() {
        return AppData.getInstance().getDid();
    }

    public static int getGameVerCode() {
        return AppData.getInstance().getVer();
    }

    public static int getModuleFlag() {
        return Common.getModuleFlag();
    }

    public static int getGameStoreType() {
        return Common.STORE_TYPE;
    }

    public static int getGameId() {
        return Common.APP_ID;
    }

    public static int getExitType() {
        return Common.EXIT_TYPE;
    }

    public static String getGameVer() {
        return AppData.getInstance().getVerName();
    }

    public static String getMAC() {
        return AppUtil.getMAC(mContext);
    }

    public static String getSIMInfo() {
        return AppUtil.getSIMInfo(mContext);
    }

    public static String getImsi() {
        return AppUtil.getImsi(mContext);
    }

    public static void sendEvent(String subEventName) {
        Message localMessage = new Message();
        Bundle localBundle = new Bundle();
        localBundle.putString("content", subEventName);
        localMessage.setData(localBundle);
        localMessage.what = COMMAND_SEND_EVENT;
        mHandler.sendMessage(localMessage);
    }

    public static boolean isNetWorkOK() {
        return NetUtil.isNetworkConnected(mContext);
    }

    public static boolean isWifiNetWork() {
        return NetUtil.isWifiConnected(mContext);
    }

    public static void doVibrate(int duration) {
        AppUtil.doVibrate(mContext, duration);
    }

    /***
     * 获取本地广告标志
     * @param context
     * @return
     */
    public static int getLocalAdFlag(Context context){
        // -1 marks "no saved flag": it is returned when the key is missing or reading fails, and
        // the caller only uses values above 0.
        int type=-1;
        try {
            // Reads the file named from APP_ID alone; with APP_ID 43 that is game43, not the file
            // the module flag uses.
            type=context.getSharedPreferences("game"+Common.APP_ID,Context.MODE_PRIVATE).getInt(AD_FLAG_KEY,-1);
            Log.d("AppHandler","getLocalFlag:"+type);
        } catch (Exception e) {
            Log.e("AppHandler", e.toString());
        }
        return type;
    }

    public static void setLocalAdFlag(Context context,int nowFlag){
        try {
            // Writes only a positive flag that differs from the one loaded at startup: with
            // AD_LOCAL_FLAG -1, nowFlag 1 is saved while 0 or -1 is skipped. Common.AD_LOCAL_FLAG
            // itself is not updated, so the comparison keeps using the startup value.
            if(nowFlag>0&&Common.AD_LOCAL_FLAG!=nowFlag){
                SharedPreferences sharedPreferences=context.getSharedPreferences("game"+Common.APP_ID
                        ,Context.MODE_PRIVATE);
                Log.d("AppHandler","setLocalAdFlag intFlag:"+Common.AD_LOCAL_FLAG+",nowFlag:"+nowFlag);
                SharedPreferences.Editor editor=sharedPreferences.edit();
                editor.putInt(AD_FLAG_KEY, nowFlag);
                // commit writes synchronously, so the caller's thread waits for the disk write.
                editor.commit();
            }
        } catch (Exception e) {
            Log.e("AppHandler", e.toString());
        }
    }

    public static int getLocalModuleFlag(Context context) {
        int type = -1;
        try {
            // The module flag lives in a file named from the platform and app ids, game_5_43 with
            // the current values.
            type = context.getSharedPreferences("game_" + Common.PLAFORM_ID + "_" + Common.APP_ID ,
                    Context.MODE_PRIVATE).getInt(MODULE_FLAG_KEY,-1);
            Log.d("AppHandler", "getLocalFlag:"+type);
        } catch (Exception e) {
            Log.e("AppHandler", e.toString());
        }
        return type;
    }

    public static void setLocalModuleFlag() {
        try {
            // Uses the static context, so an AppHandler must already have been built;
            // Common.MODULE_FLAG is saved as it stands, even while it is still -1.
            SharedPreferences sharedPreferences=mContext.getSharedPreferences("game_" + Common.PLAFORM_ID+
                    "_" + Common.APP_ID, Context.MODE_PRIVATE);
            Log.d("AppHandler","setLocalAdFlag intFlag:"+Common.MODULE_FLAG);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(MODULE_FLAG_KEY, Common.MODULE_FLAG);
            editor.commit();
        } catch (Exception e) {
            Log.e("AppHandler", e.toString());
        }
    }

    private class AppCmdHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COMMAND_COPY_TO_CLIPBOARD:
                    // bundle is declared in this case and reused by the later cases, which share
                    // the switch's scope.
                    Bundle bundle = msg.getData();
                    String copyStr = bundle.getString("content");
                    AppUtil.copyStr(mContext, copyStr);
                    break;

                case COMMAND_DIAL:
                    bundle = msg.getData();
                    String phoneNumber = bundle.getString("content");
                    AppUtil.dial(mContext, phoneNumber);
                    break;

                case COMMAND_PRESS_BACK:
                    pressBack(mContext);
                    break;

                case COMMAND_SEND_EVENT:
                    bundle = msg.getData();
                    String eventMsg = bundle.getString("content");
                    // The post blocks, so it runs on a new thread, off the handler's thread.
                    new Thread(new Runnable() {
                        public void run() {
                            sendEventToServer(eventMsg);
                        }
                    }).start();
                    break;
            }
        }
    }
}
