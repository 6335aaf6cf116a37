/*
 * Robolectric tests that launch the app as the launcher would, then check the game view, banner,
 * login flags, lifecycle, exit dialog, device helpers and the posts. A loopback HttpServer,
 * reached through the http proxy properties, records each post's path and body in a queue. It
 * answers the login path with loginReply and every other path with "ok". setUp resets the queue,
 * reply, flags and connectOk before each test because they are static and outlive it. Posts run on
 * their own threads, so tests wait for them with received() or Start.awaitLogs and run main-looper
 * work with idle().
 */
package com.jalnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Created by the first setUp and kept for all later tests, since the field is static.
     */
    private static HttpServer server;
    /**
     * The server's handler thread adds to this queue and received() waits on it, so the blocking
     * queue carries posts between the two threads.
     */
    private static final BlockingQueue<String> posts = new LinkedBlockingQueue<>();
    /** What the server answers to the login; an unreadable reply changes no flag. */
    private static String loginReply = "";

    private final Application app = RuntimeEnvironment.getApplication();

    /** The app's posts go through the proxy settings to this server on loopback. */
    @Before
    public void setUp() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port, which getAddress() reports back below.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                posts.add(path + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                // Only a path ending in /get_hw_user_info, such as /yf/get_hw_user_info, gets
                // loginReply.
                byte[] reply = (path.endsWith("/get_hw_user_info") ? loginReply : "ok").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            });
            server.start();
        }
        // Plain-http HttpURLConnection requests follow these properties, so posts to any host
        // arrive here and their path still parses out. The port is set on every run because one
        // test points it elsewhere.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        // Clearing keeps posts left from an earlier test from satisfying this test's received().
        posts.clear();
        loginReply = "";
        // All three set to -1 makes Common fall back to its defaults, which
        // flagRulesAndAdsOnlyWithFlagOne checks as 2 and 1.
        Common.AD_FLAG = Common.AD_LOCAL_FLAG = Common.MODULE_FLAG = -1;
        AppActivity.connectOk = false;
    }

    private static String received(String path) throws InterruptedException {
        // Takes posts in arrival order and drops those to other paths, such as an event post that
        // comes before the login. Each poll waits up to 10 seconds, so a post that never comes
        // fails after the queue stays empty that long.
        for (String post; (post = posts.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (post.startsWith(path + " ")) {
                // Returns only the body, after the path and the separating space.
                return post.substring(path.length() + 1);
            }
        }
        throw new AssertionError("no post to " + path);
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static void idle() {
        // Robolectric's main looper does not run queued work on its own, so the tests call this
        // after actions whose effects show only once it runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ViewGroup content(AppActivity game) {
        // Child 0 is the game view and child 1 the banner, as the launch test checks.
        return game.findViewById(android.R.id.content);
    }

    @Test
    public void launchShowsTheGameViewAndBannerAndConnects() throws Exception {
        AppActivity game = Start.launch().get();

        // GameApplication sets itself as the process's default uncaught-exception handler, which
        // crashReportPostsTheException relies on.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof GameApplication);
        assertEquals(game, AppActivity.sharedInstance);
        View glView = content(game).getChildAt(0);
        assertTrue(glView instanceof Cocos2dxGLSurfaceView);
        // The game view must have requested sticky immersive mode.
        assertTrue((glView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
        FrameLayout.LayoutParams banner = (FrameLayout.LayoutParams) content(game).getChildAt(1).getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, banner.gravity);
        assertTrue(AppActivity.connectOk);
    }

    @Test
    public void loginHandsOnAndStoresTheFlagsThatShowAds() throws Exception {
        // This is set before launch, because the login post starts during the launch.
        loginReply = "{\"adf\":1,\"mdf\":3}";
        AppActivity game = Start.launch().get();

        // startsWith leaves out the player id and name given by the HMS stub; the 43, 5 and 105
        // are the values AppData was filled with.
        assertTrue(received("/yf/get_hw_user_info").startsWith("aid=43&ch=5&ver=105&imei=" + AppHandler.getImei() + "&playerId="));
        // Two lines under this tag, the result code and then the reply or failure, mean the worker
        // thread is done with the flags.
        Start.awaitLogs("PlatformLoginUtil", 2);
        assertEquals(1, Common.getAdFlag());
        assertEquals(3, Common.getModuleFlag());

        AdManager.showBannerStatic();
        idle();
        assertTrue(logs("ADManager").contains("on show banner end"));
        View banner = content(game).getChildAt(1);
        AdManager.closeBannerStatic();
        idle();
        // With ad flag 1, closing hides the banner as INVISIBLE, so it keeps its place in the
        // layout.
        assertEquals(View.INVISIBLE, banner.getVisibility());

        // The next start reads the stored flags.
        Common.AD_FLAG = Common.MODULE_FLAG = -1;
        // The flags were reset to -1 just before, so the 1 and 3 read next can only come from
        // storage.
        app.onCreate();
        assertEquals(1, Common.getAdFlag());
        assertEquals(3, Common.getModuleFlag());
    }

    @Test
    public void flagRulesAndAdsOnlyWithFlagOne() throws Exception {
        // With no flags set, the ad default is 2 and the module default is 1; a local ad flag
        // outranks the default, and the server's flag outranks both, e.g. 3 then 1.
        assertEquals(2, Common.getAdFlag());
        assertEquals(1, Common.getModuleFlag());
        Common.AD_LOCAL_FLAG = 3;
        assertEquals(3, Common.getAdFlag());
        Common.AD_FLAG = 1;
        assertEquals(1, Common.getAdFlag());

        // Only a positive flag that differs from the one loaded at start is stored.
        AppHandler.setLocalAdFlag(app, 0);
        AppHandler.setLocalAdFlag(app, 3);
        // 0 is not positive and 3 equals the AD_LOCAL_FLAG set above, so neither is stored and the
        // stored flag still reads -1.
        assertEquals(-1, AppHandler.getLocalAdFlag(app));
        AppHandler.setLocalAdFlag(app, 2);
        assertEquals(2, AppHandler.getLocalAdFlag(app));

        AppActivity game = Start.launch().get();
        // With flag 2, closeBanner leaves the banner visible.
        Common.AD_FLAG = 2;
        AdManager.closeBannerStatic();
        idle();
        assertEquals(View.VISIBLE, content(game).getChildAt(1).getVisibility());
    }

    @Test
    public void backPauseResumeAndDestroy() throws Exception {
        ActivityController<AppActivity> controller = Start.launch();
        AppActivity game = controller.get();
        View glView = content(game).getChildAt(0);

        // The back key is consumed, with true returned, and it does not finish the activity.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(game.isFinishing());

        // The UI flags are cleared here so that the check after resume shows they were set again.
        glView.setSystemUiVisibility(0);
        controller.pause();
        // Each pause and resume reaches the analytics and HMS stubs, seen through their last log
        // line.
        assertEquals("onPause", last(logs("MobclickAgent")));
        assertEquals("Game.hideFloatWindow", last(logs("HMSAgent")));
        controller.resume();
        assertEquals("onResume", last(logs("MobclickAgent")));
        assertEquals("Game.showFloatWindow", last(logs("HMSAgent")));
        assertTrue((glView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);

        // Robolectric's default active network is connected, so the receiver logs true.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("network connected:true", last(logs("ConnectionChangeReceiver")));
        controller.pause().stop().destroy();
        // Once the activity is destroyed, the receiver is unregistered, so after clearing the logs
        // a screen-off broadcast leaves none.
        ShadowLog.clear();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertTrue(logs("ConnectionChangeReceiver").isEmpty());
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void exitDialogCancelsOrFinishesBothActivities() throws Exception {
        AppActivity game = Start.launch().get();

        AppHandler.onPressBack();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", shadowOf(dialog).getTitle());
        assertEquals("确定退出游戏？", shadowOf(dialog).getMessage());
        // The negative button only dismisses the dialog; the game keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());

        AppHandler.onPressBack();
        idle();
        // System.exit would end the test's JVM: stop it there.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // System.exit(0) becomes an exception that carries its status, checked in the
                // catch below.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // This line runs only if the positive button returned without calling System.exit.
            fail("the process did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // Both the launcher activity and the game are finishing, so the positive button finished
        // them before exiting.
        assertTrue(Start.login.isFinishing());
        assertTrue(game.isFinishing());
    }

    @Test
    public void dialCopyAndVibrate() throws Exception {
        AppActivity game = Start.launch().get();

        AppHandler.dial("10086");
        AppHandler.copyToClipboard("code 7");
        AppHandler.doVibrate(50);
        // Runs any main-looper work that these three calls queued.
        idle();

        // ACTION_DIAL only opens the dialer with the number; the shadow records the started
        // intent.
        Intent dial = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("code 7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The shadow records the requested duration in milliseconds.
        assertEquals(50, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void sendEventPostsTheEventAndDropsAFailedOne() throws Exception {
        Start.launch();

        AppHandler.sendEvent("win 3");
        idle();
        // The event body holds the same ids as the login, then the device model, dataType 1 and
        // the event text; form encoding turns the space in "win 3" into +.
        assertEquals("aid=43&ch=5&ver=105&imei=" + AppHandler.getImei() + "&model="
                + URLEncoder.encode(Build.MODEL, "UTF-8") + "&dataType=1&data=win+3", received("/yf/get_notice"));

        // While the server keeps it waiting, the post leaves the main thread free.
        ServerSocket silent = new ServerSocket(0);
        System.setProperty("http.proxyPort", "" + silent.getLocalPort());
        AppHandler.sendEvent("lost");
        idle();
        // No log yet, while the post is still waiting, shows that sendEvent returned and the main
        // looper went on.
        assertTrue(logs("sendEventToServer").isEmpty());
        // Closing the socket resets the waiting connection, so the post fails and is logged.
        silent.close();
        Start.awaitLogs("sendEventToServer", 1);
        // Exactly one line: the failed event is logged once and not sent again.
        assertEquals(1, logs("sendEventToServer").size());
    }

    @Test
    public void crashReportPostsTheException() throws Exception {
        ((GameApplication) app).uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        // The crash post sends platform instead of aid, with dataType 2 and the exception's
        // toString as data, so ':' becomes %3A; it goes to /yf/event, not /yf/get_notice.
        assertEquals("platform=5&ver=105&imei=" + AppHandler.getImei() + "&model="
                + URLEncoder.encode(Build.MODEL, "UTF-8") + "&dataType=2&data=java.lang.IllegalStateException%3A+boom", received("/yf/event"));
    }

    @Test
    public void deviceAndNetworkInfo() throws Exception {
        // The permission and the device values are set before app.onCreate runs again, so values
        // read at start see them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager telephony = shadowOf(app.getSystemService(TelephonyManager.class));
        telephony.setDeviceId("860000000000001");
        telephony.setSubscriberId("460001234567890");
        telephony.setSimOperator("46000");
        shadowOf(app.getSystemService(WifiManager.class).getConnectionInfo()).setMacAddress("02:1a:2b:3c:4d:5e");
        app.onCreate();
        Start.launch();

        assertEquals("860000000000001", AppHandler.getImei());
        assertEquals("460001234567890", AppHandler.getImsi());
        assertEquals("46000", AppHandler.getSIMInfo());
        assertEquals("02:1a:2b:3c:4d:5e", AppHandler.getMAC());
        assertEquals(105, AppHandler.getGameVerCode());
        assertEquals("2.8.9", AppHandler.getGameVer());

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Robolectric's default active network is a connected mobile one, so the network counts as
        // up but not as Wi-Fi.
        assertTrue(AppHandler.isNetWorkOK());
        assertFalse(AppHandler.isWifiNetWork());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(AppHandler.isWifiNetWork());
        // With no active network, the network check gives false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(AppHandler.isNetWorkOK());
    }
}
