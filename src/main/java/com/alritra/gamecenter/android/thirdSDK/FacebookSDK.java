/*
 * Connects the Facebook wrapper to the SDK registries under the key "facebook" for login, exit and
 * destroy, and to the lifecycle registry without a key. Every call is passed to one Facebook
 * instance created in onApplicationCreate, so the other methods depend on that call having run
 * first. Lifecycle hooks other than activity create, destroy and result do nothing.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.gamecenter.android.third.Facebook;
import com.alritra.gamecenter.android.thirdSDK.manager.DestroySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ExitSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;

import java.util.HashMap;

import rx.Observable;

public class FacebookSDK implements SDKLogin, SDKLife, SDKExit, SDKDestroy {
    private Facebook facebook;

    @Override
    public void onAttachBaseContext(Context base, Application app) {

    }

    @Override
    public void onApplicationCreate(Application app) {

        facebook = new Facebook();

        // The same instance is registered with four managers; three of them are keyed by
        // "facebook".
        LoginSDKs.get().regist("facebook", this);

        LifeSDKs.get().regist(this);

        ExitSDKs.get().regist("facebook", this);

        DestroySDKs.get().regist("facebook", this);


    }

    @Override
    public void onActivityCreate(Activity activity) {
        facebook.onActivityCreate(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        // Facebook.onDestroy only logs, so no login state is released here.
        facebook.onDestroy();
    }

    @Override
    public Observable<IdentityInfo> getIdentity(String loginType, HashMap<String, String> extras) {

        // Facebook.getIdentity reads extras without a null check, so a null map is replaced with
        // an empty one.
        if (extras == null) {
            extras = new HashMap<>();
        }

        return facebook.getIdentity(loginType, extras);
    }

    @Override
    public Observable<Result<TokenInfo>> getToken(IdentityInfo info, HashMap<String, String> headers) {

        return facebook.getToken(info, headers);
    }

    @Override
    public void onActivityResult(ActivityResult activityResult) {
        // A null result is ignored; non-null results are filtered by request code inside Facebook.
        if (activityResult != null) {
            facebook.onActivityResult(activityResult.requestCode, activityResult.resultCode, activityResult.data);
        }
    }

    @Override
    public void exitGame() {

    }

    @Override
    public void logoutAccount() {
        // Ends the Facebook session through LoginManager.
        facebook.logoutAccount();
    }
}
