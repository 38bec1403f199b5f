package com.alritra.gamesdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The folder of the account database shared by the apps of one publisher.
 */
public final class SDKBufDir {
    /**
     * Built with the platform separator, e.g. ".alritra/account" on Android.
     */
    private static final String ACCOUNT_DIR = ".alritra" + File.separator + "account";

    private SDKBufDir() {
    }

    /**
     * The folder .alritra/account on external storage; every app using this class gets the same
     * path.
     */
    public static String GetAccountDBFile(Context context) {
        return new File(Environment.getExternalStorageDirectory(), ACCOUNT_DIR).getAbsolutePath();
    }

    /** The folder of one app id. */
    public static String GetAccountDBFile(Context context, String appId) {
        return new File(GetAccountDBFile(context), appId).getAbsolutePath();
    }
}
