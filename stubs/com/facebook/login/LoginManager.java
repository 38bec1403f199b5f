package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's login manager, which cannot be had: a login opens the Facebook
 * login activity for a result, and that result, back through the Activity and the CallbackManager,
 * signs the user in (OK with the extras of {@link #success}), fails ("error" extra) or else
 * cancels. A sign-in sets the current AccessToken with the requested permissions; a log-out clears it.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private Set<String> requested = new HashSet<>();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The login activity's answer for a user who signed in with a token that lasts expiresInSeconds. */
    public static Intent success(String userId, String token, long expiresInSeconds) {
        return new Intent().putExtra("user_id", userId).putExtra("access_token", token)
                .putExtra("expires_in", expiresInSeconds);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        int requestCode = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
        ((CallbackManagerImpl) callbackManager).registerCallback(requestCode, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("access_token")) {
                AccessToken token = new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"),
                        requested, new Date(System.currentTimeMillis() + 1000 * data.getLongExtra("expires_in", 0)));
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            } else if (data != null && data.hasExtra("error")) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        requested = new HashSet<>(permissions);
        activity.startActivityForResult(new Intent("com.facebook.login.LOGIN")
                        .putStringArrayListExtra("permissions", new ArrayList<>(permissions)),
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    public void logOut() {
        // Only the token is cleared here; the SDK also clears the current Profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
