/*
 * Stores and reads key-value pairs in one private SharedPreferences file, using a Context that
 * init keeps in a static field. Setters write with apply, which updates memory at once and saves
 * to disk in the background. Getters return the given default when a key is absent. init must run
 * before any getter or setter.
 */
package com.welvozo.android.overseas.texas.Util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class LocalCacheUtil {

    private static String LOCAL_CACHE_KEY = "LOCAL_CACHE_KEY";

    /**
     * Holds the Activity passed to init; every accessor opens the preferences file through it.
     */
    private static Context context;

    public static void init(Activity context){
        LocalCacheUtil.context = context;
    }

    public static void setString(String key, String value){
        SharedPreferences.Editor editor = context.getSharedPreferences(LOCAL_CACHE_KEY, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }
    public static String getString(String key, String defStr){
        return context.getSharedPreferences(LOCAL_CACHE_KEY, Context.MODE_PRIVATE).getString(key, defStr);
    }
    public static void setInt(String key, int value){
        SharedPreferences.Editor editor = context.getSharedPreferences(LOCAL_CACHE_KEY, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }
    public static int getInt(String key, int defInt){
        return context.getSharedPreferences(LOCAL_CACHE_KEY, Context.MODE_PRIVATE).getInt(key, defInt);
    }
    public static void setBool(String key, boolean value){
        SharedPreferences.Editor editor = context.getSharedPreferences(LOCAL_CACHE_KEY, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
    /**
     * Reads the boolean written by setBool; the boolean default parameter selects this overload
     * instead of the int one.
     */
    public static boolean getInt(String key, boolean defValue){
        return context.getSharedPreferences(LOCAL_CACHE_KEY, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
