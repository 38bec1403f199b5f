package com.alritra.gamesdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.Callback;
import com.alritra.alonesdk.Response;
import com.alritra.gamesdk.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's texts in the app's language, and the language the account server is told.
 */
public final class LanguageUtil {
    private static final String PREFS = "alritra_sdk";
    private static final String KEY_LANGUAGE = "local_language";
    /**
     * The texts getLanguageContent sends; an id added here is sent under its entry name.
     */
    private static final int[] TEXTS = {R.string.pay_success, R.string.pay_failed, R.string.pay_cancel,
            R.string.exchange_success, R.string.exchange_failed, R.string.image_press_error,
            R.string.id_cannot_null, R.string.id_not_match};

    private LanguageUtil() {
    }

    /** The SDK's texts from the string resources of the current locale, as a JSON object by name. */
    public static String getLanguageContent(Context ctx) {
        JSONObject texts = new JSONObject();
        try {
            for (int id : TEXTS) {
                // Keys are resource entry names, e.g. "pay_success", so renaming a resource
                // changes the key.
                texts.put(ctx.getResources().getResourceEntryName(id), ctx.getString(id));
            }
        } catch (JSONException e) {
            SDKLog.e("language content", e);
        }
        return texts.toString();
    }

    public static HashMap<String, String> jsonToMap(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        HashMap<String, String> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Only top-level keys are read; other values are turned into their string form.
            map.put(key, object.getString(key));
        }
        return map;
    }

    /** The app's locale, e.g. "en_US". */
    public static String getCurrentLocale(Context ctx) {
        // getLocales needs API 24.
        return ctx.getResources().getConfiguration().getLocales().get(0).toString();
    }

    /** The language last stored by setLocalLanguage, else the app's locale. */
    public static String getLocaleLanguage(Context ctx) {
        String language = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, "");
        // An empty stored value counts as unset.
        return TextUtils.isEmpty(language) ? getCurrentLocale(ctx) : language;
    }

    public static void setLocalLanguage(Context ctx, String language) {
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_LANGUAGE, language).apply();
    }

    /**
     * Switches the app's resources to the language ("en", "zh_CN", …), stores it and reloads the
     * SDK's texts; the callback gets (0, 0, language), or (1, 1) for an empty language.
     */
    public static void updateLocale(Context ctx, String language, Callback<String> callback) {
        if (TextUtils.isEmpty(language)) {
            if (callback != null) {
                // Nothing is switched or stored for an empty language.
                callback.call(1, Response.fromData(1, "language is empty", language));
            }
            return;
        }
        Resources res = ctx.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        // Language tags need '-', so "zh_CN" is read as "zh-CN".
        config.setLocale(Locale.forLanguageTag(language.replace('_', '-')));
        // Must come before the reload below, which reads strings in the new language.
        res.updateConfiguration(config, res.getDisplayMetrics());
        // Stores the language as given, e.g. "zh_CN", for getLocaleLanguage.
        setLocalLanguage(ctx, language);
        try {
            AloneSdk.getConfigs().setLangContent(jsonToMap(getLanguageContent(ctx)));
        } catch (JSONException e) {
            SDKLog.e("language content", e);
        }
        if (callback != null) {
            callback.call(0, Response.fromData(0, language));
        }
    }
}
