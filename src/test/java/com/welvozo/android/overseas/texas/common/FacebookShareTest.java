/*
 * Starts Facebook invites and shares through TexasAndroidManager, then answers the Facebook
 * activity with a result by hand. Each answer reaches the game Activity, which reports the outcome
 * to Unity as an OnNativeMsg. Its argument is the call name and a JSON result joined by ';'. The
 * content handed to the dialog is read back from FacebookDialogBase.SHOWN to check what was
 * shared.
 */
package com.welvozo.android.overseas.texas.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.unity3d.player.UnityPlayer;
import com.welvozo.android.overseas.texas.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Facebook shares and invites: the Facebook activity's result comes back through the game
 * Activity and Unity hears how each ended (OnNativeMsg).
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest {
    private MainActivity act;

    @Before
    public void start() {
        // SENT is shared, so it is emptied before each test, and again before each later call, so
        // that unity() reads the newest OnNativeMsg.
        UnityPlayer.SENT.clear();
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Answers the Facebook activity that was opened last and returns what it showed. */
    private Object finish(int result, Intent data) {
        ShadowActivity.IntentForResult opened = shadowOf(act).getNextStartedActivityForResult();
        // The result goes back with the request code of the started activity, so it reaches the
        // matching Facebook callback.
        shadowOf(act).receiveResult(opened.intent, result, data);
        // The last entry of SHOWN is the content most recently given to a dialog.
        return FacebookDialogBase.SHOWN.get(FacebookDialogBase.SHOWN.size() - 1);
    }

    @Test
    public void inviteAndSharesReportHowTheyEnded() {
        TexasAndroidManager.facebookInvite("Poker night", "Join my table");
        // RESULT_OK with no data counts as success.
        GameRequestContent invite = (GameRequestContent) finish(Activity.RESULT_OK, null);
        assertEquals("Join my table", invite.message);
        assertEquals("FacebookInvite;{\"result\":\"success\"}", TexasAndroidManagerTest.unity("OnNativeMsg"));

        UnityPlayer.SENT.clear();
        TexasAndroidManager.shareGetChips("Free chips", "Get 1000 chips", "http://127.0.0.1:1/chips.png", "http://127.0.0.1:1/join");
        // RESULT_CANCELED without data is reported as cancel, and the shared link is the last
        // argument of the call.
        ShareLinkContent chips = (ShareLinkContent) finish(Activity.RESULT_CANCELED, null);
        assertEquals(Uri.parse("http://127.0.0.1:1/join"), chips.contentUrl);
        assertEquals("ShareGetChips;{\"result\":\"cancel\"}", TexasAndroidManagerTest.unity("OnNativeMsg"));

        UnityPlayer.SENT.clear();
        TexasAndroidManager.facebookShareLink("http://127.0.0.1:1/table");
        // The same cancel code with an error extra is reported as error instead.
        ShareLinkContent link = (ShareLinkContent) finish(Activity.RESULT_CANCELED, new Intent().putExtra("error", "no network"));
        assertEquals(Uri.parse("http://127.0.0.1:1/table"), link.contentUrl);
        assertEquals("FacebookShareLink;{\"result\":\"error\"}", TexasAndroidManagerTest.unity("OnNativeMsg"));
    }

    @Test
    public void sharePhotoSendsTheDecodedImage() throws Exception {
        // Writes a real 4 by 4 PNG to the files directory so the share can decode it from its
        // path.
        File png = new File(act.getFilesDir(), "win.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TexasAndroidManager.facebookSharePhoto(png.getPath(), "Royal flush");
        SharePhotoContent photo = (SharePhotoContent) finish(Activity.RESULT_OK, null);
        assertEquals("Royal flush", photo.photos.get(0).caption);
        // A width of 4 shows the bitmap was decoded from the written file.
        assertEquals(4, photo.photos.get(0).bitmap.getWidth());
        assertEquals("FacebookSharePhoto;{\"result\":\"success\"}", TexasAndroidManagerTest.unity("OnNativeMsg"));
    }
}
