/*
 * Hosts the game on top of the Unity player Activity. The start, restart, resume, pause, stop and
 * destroy callbacks call the superclass first and then the SDK's Activity injector; onBackPressed
 * reverses that order. Activity results also reach the Facebook helper held by
 * TexasAndroidManager, and the answer to the attribution permission request reaches AFSdk.
 */
package com.welvozo.android.overseas.texas;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alritra.alonesdk.AloneSdk;
import com.unity3d.player.UnityPlayerActivity;
import com.welvozo.android.overseas.texas.Util.AssetsUtil;
import com.welvozo.android.overseas.texas.Util.UrlUtil;
import com.welvozo.android.overseas.texas.common.TexasAndroidManager;
import com.welvozo.android.overseas.texas.define.PermissionConst;
import com.welvozo.android.overseas.texas.sdk.AFSdk;

/**
 * The game Activity: starts TexasAndroidManager and forwards its lifecycle to the SDK. A deep link
 * texas://open?sid=SHARE_ID or ?fid=FANS_ID is kept for Unity at a cold start and sent to Unity
 * while the game runs.
 */
public class MainActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AssetsUtil receives the asset manager before TexasAndroidManager.init runs.
        AssetsUtil.init(getAssets());
        TexasAndroidManager.init(this, savedInstanceState);
        // At a cold start running is false, so link ids are only stored in TexasAndroidManager's
        // static fields for the game to read later.
        readLink(getIntent(), false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as the one in FBSdk.deleteGameRequest, see
        // the link that reopened the Activity instead of the first one.
        setIntent(intent);
        AloneSdk.getActInjector().onNewIntent(this, intent);
        readLink(intent, true);
    }

    private static void readLink(Intent intent, boolean running) {
        Uri data = intent.getData();
        if (data == null) return;
        UrlUtil.UrlEntity link = UrlUtil.parse(data.toString());
        String sid = link.getValue("sid");
        String fid = link.getValue("fid");
        if (sid.length() > 0) {
            if (running) TexasAndroidManager.openFromShare(sid); else TexasAndroidManager.shareID = sid;
        }
        if (fid.length() > 0) {
            if (running) TexasAndroidManager.openFromFans(fid); else TexasAndroidManager.fansId = fid;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AloneSdk.getActInjector().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AloneSdk.getActInjector().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AloneSdk.getActInjector().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AloneSdk.getActInjector().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AloneSdk.getActInjector().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AloneSdk.getActInjector().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK sees the result before the Facebook callback manager does.
        AloneSdk.getActInjector().onResult(this, requestCode, resultCode, data);
        TexasAndroidManager.facebookSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the attribution permission request is routed on; other request codes stop at the
        // superclass.
        if (requestCode == PermissionConst.AFSDKPERMISSIONCALLBACK) {
            AFSdk.onRequestPermissionsResult();
        }
    }

    @Override
    public void onBackPressed() {
        // The SDK is told first, before the superclass handles back, which may finish the
        // Activity.
        AloneSdk.getActInjector().onBackPressed(this);
        super.onBackPressed();
    }
}
