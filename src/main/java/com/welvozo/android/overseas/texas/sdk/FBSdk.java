/*
 * One FBSdk instance owns a callback manager shared by a share dialog and a game request dialog,
 * and Init must run before any other method. Invites report under the fixed name "FacebookInvite".
 * The share dialog's callback reports under the value shareName holds when the result arrives, and
 * each share method sets that value just before showing. deleteGameRequest reads the Activity's
 * current Intent, which MainActivity replaces when a new Intent arrives.
 */
package com.welvozo.android.overseas.texas.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.JsonObject;
import com.welvozo.android.overseas.texas.common.TexasAndroidManager;
import com.welvozo.android.overseas.texas.define.ShareType;

/**
 * Facebook shares and invites. Unity hears how each ended through
 * TexasAndroidManager.sendMsg2Unity: the share or invite name with {"result": "success", "cancel"
 * or "error"}. The host Activity hands its results to onActivityResult.
 */
public class FBSdk {

    private Activity activity;
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private GameRequestDialog requestDialog;
    // the share that the dialog shows now
    private String shareName = "";

    public void Init(Activity act) {
        activity = act;
        // One callback manager serves both dialogs, so onActivityResult passes on results from
        // either.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(act);
        // A null name makes this callback read shareName when its result arrives.
        shareDialog.registerCallback(callbackManager, new Ended<Sharer.Result>(null));
        requestDialog = new GameRequestDialog(act);
        requestDialog.registerCallback(callbackManager, new Ended<GameRequestDialog.Result>("FacebookInvite"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dialog results reach the callbacks only through this call, so the host Activity must
        // forward its results here.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void FacebookInvite(String title, String message) {
        requestDialog.show(new GameRequestContent.Builder().setTitle(title).setMessage(message).build());
    }

    public void FreeChipShare(String shareTitle, String shareMessage, String shareUrl, String contentUrl) {
        // ShareType.SHARE_GET_CHIPS is the name under which Unity hears this share's result.
        shareName = ShareType.SHARE_GET_CHIPS;
        // The title and description go with an image URL and the link the post opens.
        shareDialog.show(new ShareLinkContent.Builder()
                .setContentTitle(shareTitle)
                .setContentDescription(shareMessage)
                .setImageUrl(Uri.parse(shareUrl))
                .setContentUrl(Uri.parse(contentUrl))
                .build());
    }

    public void facebookShareLink(String url) {
        shareName = "FacebookShareLink";
        shareDialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build());
    }

    /**
     * A photo that could not be decoded (null) ends the share with an error at once.
     */
    public void facebookSharePhoto(Bitmap bitmap, String message) {
        shareName = "FacebookSharePhoto";
        if (bitmap == null) {
            // shareName is set first, so the error goes to Unity as FacebookSharePhoto.
            ended(shareName, "error");
            return;
        }
        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).setCaption(message).build();
        shareDialog.show(new SharePhotoContent.Builder().addPhoto(photo).build());
    }

    /**
     * Deletes the game requests that the link which opened the game carries (request_ids), once
     * the player has logged in.
     */
    public void deleteGameRequest() {
        Uri link = activity.getIntent().getData();
        String ids = link == null ? null : link.getQueryParameter("request_ids");
        if (ids == null) return;
        // request_ids is a comma-separated list, and each id gets its own asynchronous DELETE with
        // the current access token. Example: request_ids=111,222 sends two requests, one for 111
        // and one for 222.
        for (String id : ids.split(",")) {
            // Responses are not checked.
            new GraphRequest(AccessToken.getCurrentAccessToken(), id, null, HttpMethod.DELETE).executeAsync();
        }
    }

    /**
     * Example: ended("FacebookSharePhoto", "error") sends that name to Unity with
     * {"result":"error"}.
     */
    private static void ended(String name, String result) {
        JsonObject params = new JsonObject();
        params.addProperty("result", result);
        TexasAndroidManager.sendMsg2Unity(name, params);
    }

    /**
     * Ended is an inner class, so name() can read the enclosing instance's shareName when no fixed
     * name was given.
     */
    private class Ended<T> implements FacebookCallback<T> {
        private final String name;

        Ended(String name) {
            this.name = name;
        }

        private String name() {
            return name != null ? name : shareName;
        }

        @Override
        public void onSuccess(T result) {
            ended(name(), "success");
        }

        @Override
        public void onCancel() {
            ended(name(), "cancel");
        }

        @Override
        public void onError(FacebookException error) {
            ended(name(), "error");
        }
    }
}
