/*
 * Initializes app-wide services when the process starts and reports crashes. onCreate keeps the
 * application as a static context. Only in the process named after the package does it install
 * itself as the default uncaught-exception handler, start HMSAgent and UMConfigure, load AppData
 * and copy positive saved ad and module flags into Common. On a crash, uncaughtException posts a
 * report from a new thread, waits, and then kills the process.
 */
package com.jalnedex;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.huawei.android.hms.agent.HMSAgent;
import com.umeng.commonsdk.UMConfigure;
import com.jalnedex.util.AppData;
import com.jalnedex.util.AppUtil;
import com.jalnedex.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GameApplication extends Application
        implements Thread.UncaughtExceptionHandler  {
    private static Application sInstance;
    private static Context cxt;

    public static Application getContext() {
        return sInstance;
    }

    /**
     * True only when a running process has this pid and a name equal to the package name, ignoring
     * case; a process with a suffixed name such as package:push gets false, so onCreate skips the
     * setup there.
     */
    private boolean isProcessExsit(Context context) {
        boolean ret = false;
        String processName = context.getPackageName();
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            Log.i("isProcessExsit", "GameApplication onCreate pid:" + appProcess.pid + " process:" + appProcess.processName);

            if (appProcess.pid == pid && appProcess.processName.equalsIgnoreCase(processName)) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    @Override
    public void onCreate(){
        super.onCreate();
        sInstance = this;
        cxt = this;

        if (isProcessExsit(this)) {
            Thread.setDefaultUncaughtExceptionHandler(this);
            HMSAgent.init(this);
            UMConfigure.init(this, 1, "");
            // AppData is loaded here, before any activity calls the AppHandler getters that read
            // it.
            AppData.getInstance().initData(Common.APP_ID, Common.PLAFORM_ID, this);

            int localFlag = AppHandler.getLocalAdFlag(this);
            // Only a positive saved flag replaces the -1 in Common, so a missing key leaves the
            // default in effect.
            if (localFlag > 0) {
                Log.d("GameApplication", "getLocalAdFlag:" + localFlag);
                Common.AD_LOCAL_FLAG = localFlag;
            }

            int localModuleFlag = AppHandler.getLocalModuleFlag(this);
            if (localModuleFlag > 0) {
                Log.d("GameApplication", "getLocalModuleFlag:" + localModuleFlag);
                Common.MODULE_FLAG = localModuleFlag;
            }

            Log.e("GameApplication", "##GameApplication init");
        }

    }

    /**
     * Runs on the thread that crashed. The report posts the platform id, version code, IMEI,
     * model, dataType 2 and the exception text to the exception address; any failure there is only
     * printed.
     */
    public void uncaughtException(Thread thread, Throwable ex) {
        new Thread(new Runnable() {
            public void run() {
                Log.e("EXCEPITON_HANDLER", "currentThread:" + Thread.currentThread() + "---thread:" + thread.getId() + "---ex:" + ex.toString());
                try {
                    int platformId = Common.PLAFORM_ID;
                    int appVersion = AppUtil.getVersionCode(cxt);
                    String deviceIMEI = AppUtil.getImei(cxt);
                    String deviceModel = android.os.Build.MODEL;

                    List<NameValuePair> paramList= new ArrayList<NameValuePair>();
                    paramList.add(new BasicNameValuePair("platform", "" + platformId));
                    paramList.add(new BasicNameValuePair("ver", "" + appVersion));
                    paramList.add(new BasicNameValuePair("imei", deviceIMEI));
                    paramList.add(new BasicNameValuePair("model", deviceModel));
                    paramList.add(new BasicNameValuePair("dataType", "" + 2));
                    paramList.add(new BasicNameValuePair("data", ex.toString()));

                    NetUtil.getHttpRespByPost(Common.getExceptionAddr(), paramList);
                } catch (Exception e1){
                    e1.printStackTrace();
                }
            }
        }).start();

        // give the report thread time to send before the process is killed
        SystemClock.sleep(2000);
        // The process is killed whether or not the report finished, and no earlier default handler
        // is called.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
