/*
 * Routes ad commands from static entry points to one instance. Each static show or close call
 * first checks that Common.getAdFlag() resolves to 1, then posts a message to a shared static
 * handler. AdHandler then runs the matching instance method on the thread that created that
 * handler. initBannerAndInterstitial must run first, since it stores the context, adds the bottom
 * banner container to the activity and creates the handler; any static call that passes the flag
 * check before then dereferences a null handler. With the default ad flag of 2 the static calls
 * post nothing.
 */
package com.jalnedex;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class AdManager{
    private Context ctx;
    private FrameLayout bannerContainer;
    private static AdManager adsManager = null;
    public static final String TAG = "ADManager";

    private static final int SHOW_BANNER = 1009;
    private static final int SHOW_INTERSTITIAL = 1010;
    private static final int CLOSE_BANNER = 1011;
    private static final int SHOW_NATIVEAD = 1013;

    public static AdManager getInstance() {
        if (adsManager == null) {
            adsManager = new AdManager();
        }

        return adsManager;
    }

    /**
     * Static, so one handler serves every instance; each initBannerAndInterstitial call replaces
     * it, and messages then go to whichever instance made the last call.
     */
    private static Handler handler = null;

    /**
     * 显示Banner广告
     */
    public static void showBannerStatic() {
        if (Common.getAdFlag() == 1) {
            Message msg = new Message();
            msg.what = SHOW_BANNER;
            handler.sendMessage(msg);
        }
    }

    /**
     * 显示插屏广告
     */
    public static void showInsertStatic() {
        if (Common.getAdFlag() == 1) {
            Message msg = new Message();
            msg.what = SHOW_INTERSTITIAL;
            handler.sendMessage(msg);
        }
    }

    public static void showNativeStatic() {
        if (Common.getAdFlag() == 1) {
            Message msg = new Message();
            msg.what = SHOW_NATIVEAD;
            handler.sendMessage(msg);
        }
    }

    /**
     * 关闭广告
     */
    public static void closeBannerStatic() {
        if (Common.getAdFlag() == 1) {
            Message msg = new Message();
            msg.what = CLOSE_BANNER;
            handler.sendMessage(msg);
        }
    }

    public void initBannerAndInterstitial(Context context){
        ctx = context;
        initBannar(context);
        initInsert(context);
        // Created last with the no-argument constructor, so it binds to the calling thread's
        // looper, which must exist; called from the activity's main thread, all ad work runs
        // there.
        handler = new AdHandler();
    }

    public void initBannar(Context context){
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The context must be an Activity or the cast below fails; the empty container is laid
        // over the existing content, wrap-sized and pinned bottom-center.
        bannerContainer = new FrameLayout(context);
        ((Activity)context).addContentView(bannerContainer, layoutParams);
    }

    public void initInsert(Context context){

    }

    public void closeBanner() {
        Log.d(TAG, "on close banner");
        if(bannerContainer != null) {
            // INVISIBLE still keeps the container's layout space, unlike GONE.
            bannerContainer.setVisibility(View.INVISIBLE);
        }
    }

    public void showBannar(Context context) {
        Log.d(TAG, "on show banner");
        if(bannerContainer == null) {
            Log.d(TAG, "on show banner bannerContainer is null");
        } else {

            Log.d(TAG, "on show banner end");
        }
    }

    public void showInsert(Context context){
        Log.d(TAG, "on show insert");
    }

    //不同密度的处理
    private int changeDensity(Context context,int number) {
        float density = context.getResources().getDisplayMetrics().density;
        // Scales by half the screen density and rounds to nearest: density 3.0 and number 100 give
        // 300/2 + 0.5 = 150.5, truncated to 150.
        return (int)((density * number)/2 + 0.5f);
    }

    public void onDestroy(){

    }

    private class AdHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_BANNER:
                    showBannar(ctx);
                    break;
                case SHOW_INTERSTITIAL:
                    showInsert(ctx);
                    break;
                case CLOSE_BANNER:
                    closeBanner();
                    break;
                // Native ad requests reuse the interstitial path.
                case SHOW_NATIVEAD:
                    showInsert(ctx);
                    break;
            }
        }
    }
}
