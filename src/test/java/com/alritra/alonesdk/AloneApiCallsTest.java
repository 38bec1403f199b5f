/*
 * Checks AloneApi calls against StandInServer after a guest login made in start, confirming each
 * effect from the requests the server recorded or from user info read back from it. Each call goes
 * through AloneSdkTest.call, which waits for the callback and asserts its flag and code, so a
 * wrong code fails at the call itself. Channel SDK registries are given proxy recorders that write
 * each call as a string. The BI log test checks both the lines the server receives and the day's
 * log file. start runs the app injector, then the activity injector, then switches the configs to
 * the server URL, and only then logs in.
 */
package com.alritra.alonesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.alritra.alonesdk.AloneSdkTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.alritra.alonesdk.AloneSdkTest.Got;
import com.alritra.alonesdk.internal.data.info.AvatarInfo;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.ServerUserInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.info.UserListInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.log.LogManager;
import com.alritra.alonesdk.internal.login.AloneLoginReqManager;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.alonesdk.pay.PayReq;
import com.alritra.gamecenter.android.thirdSDK.SDKExit;
import com.alritra.gamecenter.android.thirdSDK.SDKExtend;
import com.alritra.gamecenter.android.thirdSDK.SDKExtendWithCallback;
import com.alritra.gamecenter.android.thirdSDK.manager.ExitSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendWithCallbackSDKs;
import com.alritra.gamesdk.util.LanguageUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import rx.observers.TestSubscriber;
import standin.StandInServer;

/** The AloneApi calls nothing in the tree calls, and the BI log, after a guest login. */
@RunWith(RobolectricTestRunner.class)
public class AloneApiCallsTest {
    private final AloneApi api = AloneSdk.getAloneApi();
    private Application app;
    private StandInServer server;
    private LoginInfo login;

    @Before
    public void start() {
        // The server is shared across tests, so it is brought back up and its received list
        // cleared here. Otherwise an index such as get(1) below could point at another test's
        // request.
        server = StandInServer.get();
        server.setDown(false);
        server.clearReceived();
        app = RuntimeEnvironment.getApplication();
        AloneSdk.getAppInjector().attachBaseContext(app.getBaseContext(), app);
        AloneSdk.getAppInjector().onCreate(app);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AloneSdk.getActInjector().onCreate(activity, null);
        // The guest identity and login requests below go to StandInServer.URL only after this
        // switch.
        AloneSdk.getConfigs().updateServer(StandInServer.URL);
        // getIdentity answers code 3 and loginByIdentity code 0. The resulting login supplies the
        // user id and token that every test uses.
        IdentityInfo identity = AloneSdkTest.<IdentityInfo>call(0, 3, cb -> api.getIdentity("tyGuest", null, cb)).data;
        login = AloneSdkTest.<LoginInfo>call(0, 0, cb -> api.loginByIdentity(identity, cb)).data;
    }

    private ServerUserInfo refreshed() {
        // Reads the user back from the server, so a test checks what was stored rather than what a
        // setter's callback echoed.
        return AloneSdkTest.<UserListInfo>call(0, 0, api::refreshUserInfo).data.userList.get(0);
    }

    /** An object of the interface whose calls are added to calls as "method arg0 arg1 …". */
    @SuppressWarnings("unchecked")
    private static <T> T recorder(Class<T> type, List<String> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) { // registries compare the SDKs they hold
                // equals is by identity, hashCode is the identity hash, and toString gives the
                // interface name. Without this branch these calls would be recorded and return
                // null like any other.
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            StringBuilder call = new StringBuilder(method.getName());
            // A method with no parameters gets null args and is recorded as its bare name, as
            // exitGame is below.
            for (Object arg : args == null ? new Object[0] : args) {
                call.append(' ').append(arg);
            }
            calls.add(call.toString());
            return null;
        });
    }

    @Test
    public void avatarByUrlAndByUploadedImageBecomeTheUsersPicture() throws Exception {
        String url = "https://pictures.test/" + login.userId + ".png";
        // setAvatar with a URL answers code 30, and the server's user then holds the same URL as
        // its picture.
        assertEquals(url, AloneSdkTest.<LoginInfo>call(0, 30, cb -> api.setAvatar(url, cb)).data.avatar);
        assertEquals(url, refreshed().purl);

        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device, a file that cannot be read decodes to null
        // A real 300×200 PNG is written, so with invalid image data disallowed the upload has an
        // image it can decode.
        File image = File.createTempFile("avatar", ".png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String purl = AloneSdkTest.<LoginInfo>call(0, 30, cb -> api.uploadAvatar(image.getPath(), cb)).data.avatar;
        // The uploaded image gets a URL under avatar/<userId>/ on the server, and that URL becomes
        // the user's picture.
        assertTrue(purl, purl.startsWith(StandInServer.URL + "avatar/" + login.userId + "/"));
        assertEquals(purl, refreshed().purl);
        // The second setUserAvatar request, after the URL one at index 0, is the upload and
        // carries non-empty data.
        assertFalse(server.received("open/v3/user/setUserAvatar").get(1).params.get("data").isEmpty());

        // A missing file fails with flag 1 and code 29. After logout, setAvatar answers flag 0
        // with code 29, and refreshUserInfo fails with code 1.
        AloneSdkTest.<LoginInfo>call(1, 29, cb -> api.uploadAvatar(image.getPath() + ".missing", cb));
        api.logoutAccount("tyGuest");
        AloneSdkTest.<LoginInfo>call(0, 29, cb -> api.setAvatar(url, cb));
        AloneSdkTest.<UserListInfo>call(1, 1, api::refreshUserInfo);
    }

    @Test
    public void userInfoChangesTheServersFieldsOfTheLoggedInUser() {
        HashMap<String, String> name = new HashMap<>();
        name.put("userName", "Ann" + login.userId);
        // setUserInfo answers code 34 with the logged-in user's id, and the new name is then read
        // back from the server.
        assertEquals(login.userId, AloneSdkTest.<LoginInfo>call(0, 34, cb -> api.setUserInfo("en", name, cb)).data.userId);
        assertEquals("Ann" + login.userId, refreshed().userName);

        HashMap<String, String> mobile = new HashMap<>();
        mobile.put("mobile", "555" + login.userId);
        // This call takes the token directly instead of relying on the login state, and the mobile
        // number still lands on the same user.
        AloneSdkTest.<AvatarInfo>call(0, 34, cb -> api.setUserInfoWithoutLogin(login.token, mobile, cb));
        assertEquals("555" + login.userId, refreshed().mobile);

        api.logoutAccount("tyGuest");
        // After logout, setUserInfo answers code 33 with flag 0.
        AloneSdkTest.<LoginInfo>call(0, 33, cb -> api.setUserInfo("en", name, cb));
    }

    @Test
    public void localeLanguageIsSetAndMatchedByTheServer() {
        // The default language reads as en both through the API and through LanguageUtil.
        assertEquals("en", AloneSdkTest.<String>call(0, 0, cb -> api.getLocaleLanguage(app, cb)).data);
        assertEquals("en", LanguageUtil.getLocaleLanguage(app));

        assertEquals("zh_CN", AloneSdkTest.<String>call(0, 0, cb -> api.setLocaleLanguage(app, "zh_CN", cb)).data);
        assertEquals("zh_CN", LanguageUtil.getCurrentLocale(app));
        assertEquals("zh_CN", AloneSdkTest.<String>call(0, 0, cb -> api.getLocaleLanguage(app, cb)).data);
        // An empty language fails with flag 1 and code 1.
        AloneSdkTest.<String>call(1, 1, cb -> api.setLocaleLanguage(app, "", cb));

        // Called with a null callback; afterwards getLocaleLanguage fails with code 1 until en is
        // set again.
        api.setLocaleLanguage(app, "fr_FR", null);
        AloneSdkTest.<String>call(1, 1, cb -> api.getLocaleLanguage(app, cb));
        AloneSdkTest.<String>call(0, 0, cb -> api.setLocaleLanguage(app, "en", cb)); // the later tests read English texts

        // getLanguageContent returns an Rx observable, so a TestSubscriber collects its item while
        // await polls for it.
        TestSubscriber<Result<Void>> pack = new TestSubscriber<>();
        AloneLoginReqManager.get().getLanguageContent("zh_CN").subscribe(pack);
        await(() -> !pack.getOnNextEvents().isEmpty());
        // The zh_CN pack is checked by one text it must contain.
        assertTrue(pack.getOnNextEvents().get(0).getInfo().contains("支付成功"));
    }

    @Test
    public void consumeIsRecordedOnceAgainstTheUser() {
        // The nanoTime suffix gives each run an order id the server has not seen before.
        PayReq req = PayReq.newBuilder().withUserId(login.userId).withProdId("gold100").withProdCount("2")
                .withCpOrderId("c" + System.nanoTime()).withPrice("1").withPayType("googleiab").build();
        // The first consume answers code 26 with data {} and sends the logged-in user's id. The
        // identical request then answers 27.
        assertEquals("{}", AloneSdkTest.<String>call(0, 26, cb -> api.consume(req, cb)).data);
        assertEquals(login.userId, server.received("open/v5/pay/consumeOnly").get(0).params.get("userId"));
        AloneSdkTest.<String>call(0, 27, cb -> api.consume(req, cb));

        PayReq other = PayReq.newBuilder().withUserId("1").withProdId("gold100").withCpOrderId("x").build();
        // A request naming user 1, with no price, count or pay type, fails with code 24.
        AloneSdkTest.<String>call(1, 24, cb -> api.consume(other, cb));
    }

    @Test
    public void aCopiedPayRequestKeepsItsFieldsAndLeavesTheOriginalAlone() {
        PayReq req = PayReq.newBuilder().withProdId("gold100").withProductName("Gold").withGameId("7").withPayType("googleiab").build();
        // newBuilder(req) starts from req's fields. Adding a price to the copy must leave
        // prodPrice absent from req's extras.
        PayReq copy = PayReq.newBuilder(req).withPrice("2").build();
        assertEquals("googleiab", copy.payType);
        assertEquals("Gold", copy.extras.get("prodName"));
        assertEquals("7", copy.extras.get("gameId"));
        assertEquals("Gold", req.extras.get("prodName"));
        assertNull(req.extras.get("prodPrice"));
    }

    @Test
    public void callsOfChannelSdksReachTheRegisteredOnesOnly() {
        List<String> calls = new ArrayList<>();
        // Recorders are registered under apiTest only, so the calls for noSuchType must leave
        // calls unchanged.
        ExitSDKs.get().regist("apiTest", recorder(SDKExit.class, calls));
        ExtendSDKs.get().regist("apiTest", recorder(SDKExtend.class, calls));
        api.exitGame("apiTest");
        api.thirdExtend("apiTest", "{\"action\":\"x\"}");
        api.exitGame("noSuchType");
        api.thirdExtend("noSuchType", "{}");
        // exitGame takes no arguments and is recorded bare. thirdExtend arrives as command with
        // the type and the JSON.
        assertEquals(List.of("exitGame", "command apiTest {\"action\":\"x\"}"), calls);

        // With no SDK registered for the type, switchThirdAccount fails with code 16 and
        // getSnsUserInfo with code 22.
        AloneSdkTest.<LoginInfo>call(1, 16, cb -> api.switchThirdAccount("noSuchType", null, cb));
        AloneSdkTest.<HashMap<String, String>>call(1, 22, cb -> api.getSnsUserInfo("noSuchType", cb));

        Got<String> global = new Got<>();
        api.setGlobalCallback(global);
        // Registering the global callback does not call it, so its flag stays null.
        assertNull(global.flag);

        String[] camera = {Manifest.permission.CAMERA};
        // checkPermissions gives false until CAMERA is granted on the application's shadow.
        assertFalse(api.checkPermissions(app, camera, "avatar"));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(api.checkPermissions(app, camera, "avatar"));
    }

    @Test
    public void loginAsksTheStoresForUnconsumedPurchases() {
        List<String> calls = new ArrayList<>();
        ExtendWithCallbackSDKs.get().regist("amazon", recorder(SDKExtendWithCallback.class, calls));
        AloneSdkTest.<LoginInfo>call(0, 0, cb -> api.loginByToken(new TokenInfo(login.token, "tyGuest", false), cb));
        // The purchase query can arrive after the login callback, so it is awaited separately. Its
        // last argument is recorded as null.
        await(() -> !calls.isEmpty());
        assertEquals("command amazon {\"action\": \"ACTION_AMAZON_QUERY_PURCHASE\"} null", calls.get(0));
    }

    /**
     * A missing or unreadable file reads as "", so await keeps polling instead of throwing.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    @Test
    public void biLogReachesTheServerAndTheLogFolder() throws Exception {
        // BI lines are sent to StandInServer only after this.
        AloneSdk.getConfigs().setBiLogServer(StandInServer.URL);
        AloneSdk.getBiLogger().report("1001", "a", "b\tc");
        await(() -> !server.received("api/bilog5/text").isEmpty());
        // The text endpoint gets tab-separated fields: index 5 is the event id and index 6 the
        // user id. Index 16 holds the value "b\tc", its tab turned into a comma and a newline
        // ending the line, so it reads "b,c\n".
        String[] line = server.received("api/bilog5/text").get(0).body.split("\t");
        assertEquals("1001", line[5]);
        assertEquals(login.userId, line[6]);
        assertEquals("b,c\n", line[16]);

        AloneSdk.getBiLogger().reportJson("1002", "x", "");
        AloneSdk.getBiLogger().reportJsonString("1003", "{\"typushid\":\"t1\"}");
        // The two reports are checked in a loop keyed by event_id, so their arrival order does not
        // matter.
        await(() -> server.received("api/bilog5/report").size() == 2);
        for (StandInServer.Received r : server.received("api/bilog5/report")) {
            JSONObject report = new JSONObject(r.body);
            assertEquals(Long.parseLong(login.userId), report.getLong("user_id"));
            JSONObject params = report.getJSONObject("event_params");
            if (report.getInt("event_id") == 1002) {
                assertEquals("x", params.getString("param0"));
                // The second parameter, passed as "", reads "0" on the server.
                assertEquals("0", params.getString("param1"));
            } else {
                assertEquals("101", report.getString("log_type"));
                assertEquals("t1", params.getString("typushid"));
            }
        }

        server.setDown(true); // offline: the first POST is refused, and its retry comes 10 s later
        AloneSdk.getBiLogger().report("1005", "again");
        // The pause lets the first attempt meet the down server before it comes back up.
        Thread.sleep(1000);
        server.setDown(false);
        // A second text line arriving means the retry got through once the server was up again.
        await(() -> server.received("api/bilog5/text").size() == 2);
        assertEquals("1005", server.received("api/bilog5/text").get(1).body.split("\t")[5]);

        AloneSdk.getBiLogger().write("1004", "w");
        // The day's file is named yyyyMMdd.log, with today's date, inside LogManager's folder.
        File log = new File(LogManager.get().getLogDir(), new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".log");
        // Waits until the file ends in a newline, so a half-written line is never read.
        await(() -> log.exists() && log.length() > 0 && read(log).endsWith("\n"));
        String written = read(log);
        // The written line holds the event id and then the user id between tabs, and ends with the
        // value and a newline.
        assertTrue(written, written.contains("\t1004\t" + login.userId + "\t") && written.endsWith("\tw\n"));
    }
}
