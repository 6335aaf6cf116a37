/*
 * Hosts the Cocos2d-x game view and ties app services to the activity lifecycle. onCreate
 * publishes the instance through sharedInstance, starts the HMSAgent connection, builds the
 * command and platform handlers and the ad manager, registers a receiver for connectivity and
 * screen on or off broadcasts, and starts platform login. Immersive full-screen flags are applied
 * when the view is made and again on start and resume. MobclickAgent and the game float window
 * follow pause and resume, and the receiver is unregistered on destroy.
 */
package com.jalnedex;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.umeng.analytics.MobclickAgent;
import com.jalnedex.util.ConnectionChangeReceiver;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {

    public static AppActivity sharedInstance = null;

    /**
     * Set once the HMSAgent connection reports result 0; nothing here resets it afterwards.
     */
    public static boolean connectOk = false;
    private Cocos2dxGLSurfaceView glSurfaceView;

    private ConnectHandler connectHandler = new ConnectHandler(){
        @Override
        public void onConnect(int rst){
            Log.i("Game", "on connect rst:" + rst);
            // Any nonzero result retries the connection at once, with no limit or delay, so a
            // connection that keeps failing keeps reconnecting.
            if(rst != 0){
                connetHuaWei();
            } else {
                connectOk = true;
                checkUpdateHuaWei();
            }
        }
    };

    private void connetHuaWei(){
        HMSAgent.connect(this, connectHandler);
    }

    private void checkUpdateHuaWei(){
        HMSAgent.checkUpdate(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first; AppHandler's exit dialog finishes the game through this reference.
        sharedInstance = this;
        connetHuaWei();
        new AppHandler(this);
        new PlatformSDK(this);


        // Passed this activity because initBannar casts the context to Activity to add the banner
        // container.
        AdManager adManager = new AdManager();
        adManager.initBannerAndInterstitial(this);

        registerConnectionChangeReceiver();
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

        PlatformLoginUtil.getInstance().login(sharedInstance);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView(){
        System.out.println("onCreateViewBegin");
        glSurfaceView = new Cocos2dxGLSurfaceView(this);

        // Must follow the assignment above, since hideSystemUI dereferences glSurfaceView.
        hideSystemUI();
        // Requests an RGB 5-6-5 surface with no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        System.out.println("onCreateViewEnd");
        return glSurfaceView;
    }

    private void hideSystemUI() {
        System.out.println("hideSystemUI");

        // The immersive-sticky flag exists from API 19, so older devices keep the default system
        // bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            glSurfaceView.setSystemUiVisibility(
                    android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                            | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        Log.i("GAME", "onDestroy");

        // unregisterReceiver throws if the receiver is not registered; the catch keeps that from
        // escaping onDestroy.
        try {
            unregisterConnectionChangeReceiver();
        } catch (Exception e){
            Log.e("GAME", "onDestroy exception:" + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
        HMSAgent.Game.hideFloatWindow(this);

        Log.i("GAME", "onPause");
    }

    @Override
    public void onResume(){
        super.onResume();

        hideSystemUI();
        MobclickAgent.onResume(this);
        HMSAgent.Game.showFloatWindow(this);

        Log.i("GAME", "onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        hideSystemUI();

        Log.i("GAME", "onStart");
    }

    @Override
    protected void onStop(){
        super.onStop();
        Log.i("GAME", "onStop");
    }

    @Override
    public void onRestart(){
        super.onRestart();
        Log.i("GAME", "onRestart");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            Log.i("DDZ Activity", "key back");
            // Returning true consumes Back, so the system does not finish the activity; other keys
            // fall through to the default handling.
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    private ConnectionChangeReceiver mNetworkStateReceiver;

    private void registerConnectionChangeReceiver(){
        // Kept in a field so onDestroy can unregister the same instance.
        mNetworkStateReceiver = new ConnectionChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mNetworkStateReceiver, filter);
    }

    private void unregisterConnectionChangeReceiver() {
        if (mNetworkStateReceiver != null) {
            unregisterReceiver(mNetworkStateReceiver);
            mNetworkStateReceiver.clearAbortBroadcast();
        }
    }
}
