/*
 * Wraps the Facebook login SDK so that a login request becomes an Observable of IdentityInfo, and
 * sends tracking events when a login starts, succeeds or fails. Subscribing to getIdentity stores
 * the subscriber and the login context in static fields and builds the permission list. It then
 * either reuses a current unexpired access token or opens the Facebook login flow with the
 * activity saved by onActivityCreate. The callback registered in onActivityCreate reads those
 * static fields later, so results only arrive if the host forwards activity results through
 * onActivityResult. getToken hands the resulting identity to AloneLoginReqManager for the server
 * exchange.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Base64;

import com.calrivik.log.ebarton.EventType;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.exception.LoginError;
import com.alritra.alonesdk.internal.log.gasdk.GASDKMnanger;
import com.alritra.alonesdk.internal.log.gasdk.SDKParamsBuilder;
import com.alritra.alonesdk.internal.login.AloneLoginReqManager;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.SDKLog;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class Facebook {

    /**
     * Created again on every onActivityCreate call; onActivityResult feeds it so the registered
     * login callback can fire.
     */
    private CallbackManager callbackManager;

    private Activity act;
    /**
     * Key in the extras map whose value is a comma-separated list of extra read permissions to
     * request.
     */
    private String FACEBOOK_EXT_PERMISSION = "fb_extra_permissions";

    /**
     * These static fields hold the context of the most recent getIdentity subscription and are
     * shared by all instances. A newer subscription overwrites them, so callbacks always report to
     * the latest subscriber and track id.
     */
    private static Subscriber<? super IdentityInfo> loginSub;
    private static String loginType;
    private static HashMap<String, String> loginExtras;
    private static String loginTrackId;
    private static String interfaceType;
    /**
     * Rebuilt by loginStartEvent for each attempt and sent as sdk_event_tips; it stays null until
     * the first login start.
     */
    private static JSONObject loginJsonObject;

    public void onActivityCreate(Activity act) {
        this.act = act;
        callbackManager = CallbackManager.Factory.create();
        //打印KeyHash
        try {
            // Logs a Base64 SHA digest of each signing certificate. Any failure here is only
            // logged, so callback registration below still happens.
            PackageInfo info = act.getPackageManager().getPackageInfo(act.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                SDKLog.i("KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            SDKLog.e(e.getMessage(),e);
        }

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AccessToken accessToken = loginResult.getAccessToken();
                        TYLogin(accessToken);
                    }

                    @Override
                    public void onCancel() {
                        // Cancel reports an error but does not log out, so any stored session is
                        // left untouched.
                        SDKLog.i("facebook login cancel");
                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_channel_fail", SDKParamsBuilder.newInstance()
                                .append("sdk_login_type", ThirdSDKManager.get().getSdkLoginType(loginType))
                                .append("sdk_login_channel_type", loginType)
                                .append("sdk_login_track_id", loginTrackId)
                                .append("sdk_interface_type", interfaceType)
                                .append("sdk_channel_error_msg", "facebook login cancel")
                                .append("sdk_channel_error_code", "defualt_params")
                                .append("sdk_event_tips", loginJsonObject != null ? loginJsonObject.toString() : "")
                                .append("sdk_event_type", "abnormal"));

                        if (loginSub != null) {
                            loginSub.onError(new LoginError("login cancel"));
                        }
                    }

                    @Override
                    public void onError(FacebookException error) {
                        SDKLog.i("facebook login failed");

                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_channel_fail", SDKParamsBuilder.newInstance()
                                .append("sdk_login_type", ThirdSDKManager.get().getSdkLoginType(loginType))
                                .append("sdk_login_channel_type", loginType)
                                .append("sdk_login_track_id", loginTrackId)
                                .append("sdk_interface_type", interfaceType)
                                .append("sdk_channel_error_msg", error.getMessage())
                                .append("sdk_channel_error_code", "defualt_params")
                                .append("sdk_event_tips", loginJsonObject != null ? loginJsonObject.toString() : "")
                                .append("sdk_event_type", "abnormal"));


                        // Logging out before reporting clears the current access token, so the
                        // next getIdentity goes through the login flow instead of reusing it.
                        logoutAccount();
                        if (loginSub != null) {
                            loginSub.onError(new LoginError("login failed"));
                            SDKLog.e(error.getMessage(),error);
                        }
                    }
                }
        );
    }

    /**
     * Sends the success event, then builds the IdentityInfo from the token's user id, token string
     * and granted permissions. It emits that value to the stored subscriber, if there is one.
     */
    private void TYLogin(AccessToken token) {
        SDKLog.i("facebook login success");

        String permissionsStr = "";
        try {
            Set<String> permissions = token.getPermissions();
            if (permissions != null) {
                // Strips the brackets and spaces from the set's text, for example "[email,
                // public_profile]" becomes "email,public_profile".
                permissionsStr = permissions.toString().substring(1, permissions.toString().length() - 1);
                permissionsStr = permissionsStr.replace(" ", ""); // =======fb_extra_perm参数值不能有空格哟
                // Any exception in this block is only logged and the login goes on, with
                // permissionsStr keeping whatever was set before the exception.
                loginJsonObject.put("permissions", permissions.toString());
            }
        } catch (Exception e) {
            SDKLog.e("====> " + e.getMessage());
        }

        SDKLog.e("====> " + permissionsStr);

        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_channel_succ", SDKParamsBuilder.newInstance()
                .append("sdk_login_type", ThirdSDKManager.get().getSdkLoginType(loginType))
                .append("sdk_login_channel_type", loginType)
                .append("sdk_login_track_id", loginTrackId)
                .append("sdk_interface_type", interfaceType)
                .append("sdk_event_tips", loginJsonObject != null ? loginJsonObject.toString() : "")
                .append("sdk_event_type", "normal"));


        // Emits a single value; nothing is sent if no subscriber was stored.
        if (loginSub != null) {
            IdentityInfo identifyInfo = new IdentityInfo();
            identifyInfo.type = loginType;
            identifyInfo.extras = loginExtras;
            identifyInfo.snsType="fb";
            identifyInfo.indentity=token.getUserId();

            HashMap<String,String> identityIds =new HashMap();
            identityIds.put("snsToken",token.getToken());
            identityIds.put("fb_extra_perm",permissionsStr);

            identifyInfo.ids = identityIds;
            loginSub.onNext(identifyInfo);
        }
    }

    public Observable<Result<TokenInfo>> getToken(IdentityInfo info, HashMap<String, String> headers) {

        return AloneLoginReqManager.get().getToken4Sns(info, headers);
    }

    public void logoutAccount() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Nothing runs until the result is subscribed to, and each subscription overwrites the shared
     * static state. extras must be non-null because it is read directly.
     */
    public Observable<IdentityInfo> getIdentity(final String type, final HashMap<String, String> extras) {
        return Observable.create(new Observable.OnSubscribe<IdentityInfo>() {
            @Override
            public void call(Subscriber<? super IdentityInfo> subscriber) {

                loginType = type;
                loginExtras = extras;
                loginSub = subscriber;

                List<String> permissions = new ArrayList<String>();

                // Missing or empty tracking keys are sent as "".
                loginTrackId = !TextUtils.isEmpty(extras.get("sdk_login_track_id")) ? extras.get("sdk_login_track_id") : "";
                interfaceType = !TextUtils.isEmpty(extras.get("sdk_interface_type")) ? extras.get("sdk_interface_type") : "";


                // If "email,user_friends" is given, the list becomes [email, user_friends,
                // public_profile]. A list that already has gaming_profile is left as it is. An
                // empty value, or a missing key, gives just [public_profile].
                if (extras.containsKey(FACEBOOK_EXT_PERMISSION)) {
                    SDKLog.d("fb_extra_permissions:" + extras.get(FACEBOOK_EXT_PERMISSION));

                    String fbPermissons = extras.get(FACEBOOK_EXT_PERMISSION);

                    if (!TextUtils.isEmpty(fbPermissons)) {
                        permissions.addAll(Arrays.asList(fbPermissons.split(",")));
                    }

                    if (!(permissions.contains("public_profile") || permissions.contains("gaming_profile"))) {
                        permissions.add("public_profile");
                    }
                } else {
                    permissions.add("public_profile");
                }

                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                // When a valid token exists, the requested permissions are only recorded in the
                // start event and are not compared with the token's grants.
                if (accessToken != null && !accessToken.isExpired()) {
                    loginStartEvent(permissions.toString(), "accessToken");
                    TYLogin(accessToken);
                } else {
                    loginStartEvent(permissions.toString(), "logInWithReadPermissions");
                    LoginManager.getInstance().logInWithReadPermissions(act, permissions);
                }
            }
        });
    }

    /**
     * Replaces loginJsonObject so later success or failure events carry this attempt's permissions
     * and start type.
     */
    private void loginStartEvent(String permissions, String type) {
        loginJsonObject = new JSONObject();
        try {
            loginJsonObject.put("permissions", permissions);
            loginJsonObject.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_channel_start", SDKParamsBuilder.newInstance()
                .append("sdk_login_channel_type", loginType)
                .append("sdk_login_type", ThirdSDKManager.get().getSdkLoginType(loginType))
                .append("sdk_login_track_id", loginTrackId)
                .append("sdk_interface_type", interfaceType)
                .append("sdk_event_tips", loginJsonObject != null ? loginJsonObject.toString() : "")
                .append("sdk_event_type", "normal"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the login, share and message request codes are passed on. The null check covers
        // results that arrive before onActivityCreate has created the manager.
        if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode() ||
                requestCode == CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode() ||
                requestCode == CallbackManagerImpl.RequestCodeOffset.Message.toRequestCode()) {
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Only logs; the registered callback and the shared login state stay in place.
     */
    public void onDestroy() {
        SDKLog.i("----onDestroy---");
    }
}
