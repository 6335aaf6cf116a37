/*
 * Holds the game's static configuration and its runtime ad and module flags. Server addresses come
 * in test and release pairs, and DDZ_CODE_MODE picks one as an array index. getAdFlag and
 * getModuleFlag resolve a flag from a server value, then a value saved on the device, then a
 * built-in default, in that order of preference.
 */
package com.jalnedex;

import android.util.Log;

public class Common {
    public static final String PLATFORM_APP_ID = "YOUR_PLATFORM_APP_ID";

    public static final String PLATFORM_CP_ID = "YOUR_PLATFORM_CP_ID";

    public static final String BANNER_ID = "YOUR_BANNER_ID";
    public static final String INTERSTITIAL_ID = "YOUR_INTERSTITIAL_ID";
    public static final String NATIVE_ID = "YOUR_NATIVE_ID";
    public static final String PLATFORM_AD_ID = "YOUR_PLATFORM_AD_ID";

    public static final String SPLASH_AD_DESC = "休闲游戏首选";
    public static final String SPLASH_ID = "YOUR_SPLASH_ID";

    private static final String LOGIN_ADDRESS_RELEASE = "http://game.studio.example/yf/get_hw_user_info";
    private static final String LOGIN_ADDRESS_TEST = "http://test.studio.example/yf/get_hw_user_info";

    private static final String NOTICE_ADDRESS_RELEASE = "http://game.studio.example/yf/get_notice";
    private static final String NOTICE_ADDRESS_TEST = "http://test.studio.example/yf/get_notice";

    private static final String EXCEPTION_HANDLE_ADDRESS_RELEASE = "http://game.studio.example/yf/event";
    private static final String EXCEPTION_HANDLE_ADDRESS_TEST = "http://test.studio.example/yf/event";

    public static int APP_ID = 43;

    public static int PLAFORM_ID = 5;

    public static int STORE_TYPE = 1;

    public static int EXIT_TYPE = 2;

    /**
     * Fallbacks when no positive flag is known; AdManager only posts ad messages when getAdFlag
     * returns 1, so the default 2 keeps ads off.
     */
    public static int DEFAULT_AD_FLAG = 2;
    public static int DEFAULT_MODULE_FLAG = 1;

    /**
     * -1 means unset: GameApplication copies positive saved values into AD_LOCAL_FLAG and
     * MODULE_FLAG at startup, and both resolvers below treat values of 0 or below as absent.
     */
    public static int AD_LOCAL_FLAG = -1;
    public static int AD_FLAG = -1;
    public static int MODULE_FLAG = -1;

    public static String textException = "";
    public static int DDZ_CODE_MODE = 1;
    public static int DEBUG_MODE = 0;

    public static int getCodeMode() {
        return DDZ_CODE_MODE;
    }

    public static int getDebugMode() {
        return DEBUG_MODE;
    }

    /**
     * Index 0 is the test address and index 1 the release one; DDZ_CODE_MODE must stay 0 or 1, or
     * the getters throw ArrayIndexOutOfBoundsException.
     */
    private static final String[] LOGIN_ADDR = {
            LOGIN_ADDRESS_TEST,
            LOGIN_ADDRESS_RELEASE
    };

    private static final String[] NOTICE_ADDR = {
            NOTICE_ADDRESS_TEST,
            NOTICE_ADDRESS_RELEASE
    };

    private static final String[] EXCEPTION_ADDR = {
            EXCEPTION_HANDLE_ADDRESS_TEST,
            EXCEPTION_HANDLE_ADDRESS_RELEASE
    };

    public static String getLoginAddr() {
        return LOGIN_ADDR[getCodeMode()];
    }

    public static String getNoticeAddr() {
        return NOTICE_ADDR[getCodeMode()];
    }

    public static String getExceptionAddr() {
        return EXCEPTION_ADDR[getCodeMode()];
    }

    public static void setTextException(String text) {
        textException = text;
    }

    public static String getTextException() {
        return textException;
    }

    public static int getAdFlag() {
        int resAdFlag;

        // Example: AD_FLAG -1 and AD_LOCAL_FLAG 1 give 1; both at -1 give the default 2.
        if (AD_FLAG > 0) {
            Log.d("GameCommon", "adFlag:" + AD_FLAG);
            resAdFlag = AD_FLAG;
        } else if (AD_LOCAL_FLAG > 0) {
            resAdFlag = AD_LOCAL_FLAG;
        } else {
            resAdFlag = DEFAULT_AD_FLAG;
        }

        return resAdFlag;
    }

    public static int getModuleFlag() {
        // MODULE_FLAG 3 gives 3; -1 or 0 give the default 1.
        return MODULE_FLAG > 0 ? MODULE_FLAG : DEFAULT_MODULE_FLAG;
    }
}
