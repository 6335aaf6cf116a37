package com.jalnedex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * The launcher activity. It starts the game and stays behind it until the exit dialog finishes it.
 */
public class LoginActivity extends Activity {

    private static LoginActivity sharedInstance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedInstance = this;
        Log.i("LoginActivity", "onCreate");

        startActivity(new Intent(this, AppActivity.class));
    }

    public static void finishActivity() {
        if (sharedInstance != null) {
            sharedInstance.finish();
        }
    }
}
