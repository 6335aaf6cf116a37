package com.jalnedex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric as Android does (README). Not named like a test, so a plain
 * mvn test runs it only through the tests, which launch the app with launch().
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    static Activity login;

    private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activity, intent).setup();
        System.out.println(activity.getSimpleName() + " created and resumed");
        return controller;
    }

    /**
     * The manifest's launch intent starts LoginActivity; the intent that it starts brings
     * AppActivity to resumed.
     */
    @SuppressWarnings("unchecked")
    static ActivityController<AppActivity> launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        login = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).get();
        return (ActivityController<AppActivity>) start(shadowOf(login).getNextStartedActivity());
    }

    /** Waits up to ten seconds for count lines under tag, which posts log from their own threads. */
    static void awaitLogs(String tag, int count) throws InterruptedException {
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag(tag).size() < count; i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void run() throws Exception {
        launch();
        // The login posts on its own thread; wait for its reply or its failure to be logged.
        awaitLogs("PlatformLoginUtil", 2);
        System.out.println("ad flag " + Common.getAdFlag() + ", module flag " + Common.getModuleFlag());
    }
}
