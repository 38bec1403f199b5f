package com.alritra.gamecenter.android.thirdSDK.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.alritra.alonesdk.internal.event.invoker.SdkInvoker;
import com.alritra.gamecenter.android.thirdSDK.FacebookSDK;
import com.alritra.gamecenter.android.thirdSDK.SDK;
import com.alritra.gamecenter.android.thirdSDK.GooglePlaySDK;
import com.alritra.gamecenter.android.thirdSDK.TyGuestSDK;
import com.alritra.gamesdk.R;
import com.alritra.gamesdk.util.SDKLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates the third-party SDKs, drives their app and activity start, and keeps the app context
 * and the one SdkInvoker.
 */
public class ThirdSDKManager {
    private static final ThirdSDKManager INS = new ThirdSDKManager();

    private final List<SDK> sdks = new ArrayList<>();
    private final SdkInvoker invoker = new SdkInvoker();
    private boolean invokerStarted;
    private Context context;

    private ThirdSDKManager() {
    }

    public static ThirdSDKManager get() {
        return INS;
    }

    public synchronized void onAttachBaseContext(Context base, Application app) {
        // Keeps the Application when given, so the stored context is not tied to one activity.
        context = app != null ? app : base;
        // Creates the SDKs only on the first attach; later attaches still reach every SDK.
        if (sdks.isEmpty()) {
            sdks.add(new FacebookSDK());
            sdks.add(new GooglePlaySDK());
            sdks.add(new TyGuestSDK());
        }
        for (SDK sdk : sdks) {
            sdk.onAttachBaseContext(base, app);
        }
    }

    /** Each SDK registers itself here; the invoker subscribes to the lifecycle events once. */
    public synchronized void init(Application app) {
        // The SDKs register before the invoker starts, so it sees them on its first run.
        for (SDK sdk : sdks) {
            sdk.onApplicationCreate(app);
        }
        // invoker.init() runs only once, however often init is called.
        if (!invokerStarted) {
            invokerStarted = true;
            invoker.init();
        }
    }

    public synchronized void onActCreate(Activity activity) {
        for (SDK sdk : sdks) {
            sdk.onActivityCreate(activity);
        }
    }

    public synchronized void onConfigurationChanged(Configuration newConfig) {
        for (SDK sdk : sdks) {
            sdk.onConfigurationChanged(newConfig);
        }
    }

    /** The SDKs stay registered for the next activity; their own release runs on ON_ACT_DESTROY. */
    public void onDestory() {
        SDKLog.i("ThirdSDKManager onDestory");
    }

    public SdkInvoker getInvoker() {
        return invoker;
    }

    public Context getContext() {
        return context;
    }

    /** The login type name for tracking, from alritra_third_properties; the type itself if unmapped. */
    public String getSdkLoginType(String type) {
        return mapped(R.string.alritra_third_properties, type);
    }

    /** The backend's pay type, from alritra_pay_properties; the type itself if unmapped. */
    public String getBackendPayType(String type) {
        return mapped(R.string.alritra_pay_properties, type);
    }

    /** A string resource by name; "" if there is none. */
    public static String getString(String resName) {
        // Fails if called before onAttachBaseContext, while the context is still null.
        Context ctx = get().getContext();
        int id = ctx.getResources().getIdentifier(resName, "string", ctx.getPackageName());
        // getIdentifier gives 0 for an unknown name.
        return id == 0 ? "" : ctx.getString(id);
    }

    private String mapped(int propertiesId, String type) {
        // A null type maps to "", never null.
        if (type == null) {
            return "";
        }
        // Without a context yet, nothing is mapped.
        String properties = context == null ? "" : context.getString(propertiesId);
        if (!TextUtils.isEmpty(properties)) {
            try {
                // The properties are a JSON object from type to name; e.g. {"a":"b"} maps "a" to
                // "b" and leaves "c" as "c".
                return new JSONObject(properties).optString(type, type);
            } catch (JSONException e) {
                // Malformed properties are logged and the type passes through unchanged.
                SDKLog.e("bad properties : " + properties);
            }
        }
        return type;
    }
}
