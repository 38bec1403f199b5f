/*
 * Bridges a Unity game to native Android services: the Activity-level SDKs (Facebook wrapper, the
 * account and payment SDK, AFSdk, Firebase Analytics), device info, vibration, notifications and
 * system share sheets. init must run first, because mainActivity, facebookSdk and
 * firebaseAnalytics stay null until it does and most other methods use them. Login, binding,
 * payment and product queries call the SDK asynchronously and report back to Unity through
 * JavaToUnity or UnitySendMessage on the "Launcher" object. lastLoginType is the shared session
 * state: it is written after a successful login and read to log that account out before the next
 * login or on a cancel. shareID and fansId are one-shot values that are cleared when read.
 */
package com.welvozo.android.overseas.texas.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.alritra.alonesdk.AloneConfig;
import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.Callback;
import com.alritra.alonesdk.Response;
import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.alonesdk.pay.PayReq;
import com.alritra.gamesdk.util.SDKLog;
import com.unity3d.player.UnityPlayer;
import com.welvozo.android.overseas.texas.Util.LocalCacheUtil;
import com.welvozo.android.overseas.texas.Util.LogUtil;
import com.welvozo.android.overseas.texas.notify.NotificationUtil;
import com.welvozo.android.overseas.texas.notify.NotifyObject;
import com.welvozo.android.overseas.texas.sdk.AFSdk;
import com.welvozo.android.overseas.texas.sdk.BuglySdk;
import com.welvozo.android.overseas.texas.sdk.FBSdk;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so the whole process shares a single Activity and a single set of SDK
 * handles, and the most recent init call wins.
 */
public class TexasAndroidManager {
	private static String TAG = "TexasAndroidManager";
	/**
	 * Public so other code can store a pending share id; getShareID hands it out once and then
	 * resets it to "".
	 */
	public static String shareID = "";
	public static String fansId = "";

	private static Activity mainActivity;
	private static FirebaseAnalytics firebaseAnalytics;
	public static FBSdk facebookSdk;
	public static boolean isBind = false;
	/**
	 * An empty string means no login has succeeded yet; loginOnly sets it only after a successful
	 * login.
	 */
	private static String lastLoginType = "";

	/**
	 * Call from the Activity's onCreate with its savedInstanceState. The SDK log flags are set
	 * before getActInjector().onCreate so that they already apply during that call.
	 */
	public static void init(Activity activity, Bundle savedInstanceState) {
		mainActivity = activity;
		LocalCacheUtil.init(mainActivity);
		facebookSdk = new FBSdk();
		facebookSdk.Init(TexasAndroidManager.mainActivity);

		AloneConfig configs = AloneSdk.getConfigs();
		configs.setLogEnable(LogUtil.canShowLog());
		configs.setBiLogEnable(LogUtil.canShowLog());
		AloneSdk.getActInjector().onCreate(mainActivity, savedInstanceState);
		AFSdk.init(mainActivity);
		firebaseAnalytics = FirebaseAnalytics.getInstance(mainActivity);
	}

	public static void loginout(String loginType) {
		AloneSdk.getAloneApi().logoutAccount(loginType);
	}

	/**
	 * Logs out the last recorded login type, if there is one, then hides Unity's loading view.
	 * Exceptions are printed rather than rethrown, so they do not escape the SDK callback that
	 * called this.
	 */
	private static void onLoginCancel() {
		try {
			if(lastLoginType.length() > 0) {
				loginout(lastLoginType);
			}
			JavaToUnity.hideLoading();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the outer action code reaches Unity, not loginResponse.code; msg is dropped.
	 */
	private static void onLoginFailure(int code, String msg) {
		try {
			JavaToUnity.loginFailCallback(code);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void onLoginSuccess(LoginInfo loginInfo, boolean isBind) {
		JavaToUnity.loginCallback(loginInfo, isBind);
	}

	private static void loginOnly(IdentityInfo identity) {
		loginOnly(identity, false);
	}

	/**
	 * Branches on the action code and loginResponse.code together. With action 0, response 0 is a
	 * success and anything else a failure. If either value is 1, it is a failure. Otherwise only
	 * action 2 counts as a cancel. For example, action 2 with response 4 cancels, while action 3
	 * with response 0 does nothing.
	 */
	private static void loginOnly(final IdentityInfo identityInfo, final boolean isBind) {
		AloneSdk.getAloneApi().loginByIdentity(identityInfo, new Callback<LoginInfo>() {

			@Override
			public void call(int code, Response<LoginInfo> loginResponse) {
				LogUtil.d(TAG, "loginResponse.code : " + loginResponse.code);
				if (code == 0) {
					if (loginResponse.code == 0) {
						onLoginSuccess(loginResponse.data, isBind);
						// Recorded only on success, so a failed attempt leaves the previous type
						// in place for the next logout.
						lastLoginType = identityInfo.type;
					} else {
						onLoginFailure(code, loginResponse.msg);
					}
				} else if (code != 1 && loginResponse.code != 1) {
					if (code == 2) { // cancel
						onLoginCancel();
					}
				} else {
					LogUtil.d(TAG, "login failed : code=" + loginResponse.code
							+ "\tinfo=" + loginResponse.msg);
					onLoginFailure(code, loginResponse.msg);
				}
			}
		});
	}
	/**
	 * Logs out any previous account first, then asks the SDK for an identity of the given type.
	 * Only action 0 with response code 3 continues to loginOnly. lastLoginType is not cleared
	 * here, so a later cancel logs the same type out again.
	 */
	public static void loginByType(String type) {

		if(lastLoginType.length() > 0) {
			AloneSdk.getAloneApi().logoutAccount(lastLoginType);
		}

		AloneSdk.getAloneApi().getIdentity(type, null, new Callback<IdentityInfo>() {

			@Override
			public void call(int code, Response<IdentityInfo> response) {
				if (code == 0 && response.code == 3) {
					final IdentityInfo identityInfo = response.data;
					LogUtil.d(TAG, "getIdentity ok, info=" + response.data.toString());
					loginOnly(identityInfo);
				} else {
					LogUtil.d(TAG, "getIdentity failed : action=" + code
							+ "\tcode=" + response.code
							+ "\tmsg=" + response.msg);
					// Action 1 with response code 4 is handled as a cancel. Every other failure is
					// only logged, and Unity gets no callback.
					if (code == 1 && response.code == 4) {
						onLoginCancel();
					}
				}
			}
		});
	}

	/**
	 * Logs in again with the newly bound identity and passes isBind=true, so Unity's loginCallback
	 * can tell a bind apart from a plain login.
	 */
	private static void onBindSuccess(final String type, final IdentityInfo info) {
		LogUtil.d(TAG, "onUpgradeAccountSuccess--------------");

		loginOnly(info, true);
	}

	private static void onBindFailed(String failResError, String type) {
		LogUtil.d(TAG, "onUpgradeAccountFailed--------------");
	}

	private static void onBindCancel() {
	}

	/**
	 * Runs getIdentity, then checkIdentity, then either loginOnly or bindSns. An identity that is
	 * already registered is logged in with isBind=true instead of being bound. Otherwise it is
	 * bound to publicUserId, and a successful bind leads to the same login. Any checkIdentity
	 * result other than action 0 with response code 5 stops the flow silently.
	 */
	public static void bindThirdSdk(final String publicUserId, final String publicUserType) {
		LogUtil.d(TAG, "bindThirdSdk, userId:" + publicUserId
				+ "; bindType:" + publicUserType);
		AloneSdk.getAloneApi().getIdentity(publicUserType, null, new Callback<IdentityInfo>() {

			@Override
			public void call(int code, Response<IdentityInfo> response) {
				if (code == 0 && response.code == 3) {
					LogUtil.d(TAG, "getIdentity ok, info=" + response.data.toString());

					// The ids map can be missing, so it is created here to make the put below
					// succeed.
					if(response.data.ids == null) {
						response.data.ids = new HashMap<String, String>();
					}
					// Adds the syncSnsHeadImage flag to the identity before it is checked or
					// bound, so both later calls carry it.
					response.data.ids.put("syncSnsHeadImage", "true");

					final IdentityInfo identityInfo = response.data;
					AloneSdk.getAloneApi().checkIdentity(identityInfo, new Callback<Boolean>() {
						@Override
						public void call(int code, Response<Boolean> response) {
							if (code == 0 && response.code == 5) {
								Boolean isRegisted = response.data;
								LogUtil.d(TAG, "bindThirdSdk, isRegisted:" + isRegisted);
								if(isRegisted) {
									loginOnly(identityInfo, true);
								} else {
									AloneSdk.getAloneApi().bindSns(publicUserId, identityInfo, new Callback<LoginInfo>() {
										@Override
										public void call(int code, Response<LoginInfo> response) {
											if (code == 0 && response.code == 17) {
												LogUtil.d(TAG, "bindSns ok, info:" + response.data.toString());


												onBindSuccess(publicUserType, identityInfo);
											}

											// These are separate if statements, not else-if
											// branches. Action 2 with response code 18 therefore
											// runs both onBindFailed and onBindCancel.
											if (code == 1 || response.code == 18) {
												LogUtil.d(TAG, "bindSns failed : action=" + code+ "\tcode=" + response.code + "\tmsg=" + response.msg);
												onBindFailed(response.msg, publicUserType);
											}

											if (code == 2) {
												onBindCancel();
											}
										}
									});
								}
							}
						}
					});


				} else {
					LogUtil.d(TAG, "getIdentity failed : action=" + code
							+ "\tcode=" + response.code
							+ "\tmsg=" + response.msg);
					if (code == 1 && response.code == 4) {
						onLoginCancel();
					}
				}
			}
		});
	}

	public static void bindFacebook(final String publicUserId) {
		bindThirdSdk(publicUserId, "facebook");
	}

	public static String getServerUrl() {
		return AloneSdk.getConfigs().getServer();
	}

	/**
	 * Read-and-clear: a second call returns "" until shareID is set again.
	 */
	public static String getShareID() {
		String result = shareID;
		shareID = "";
		return result;
	}

	/**
	 * Same read-and-clear rule as getShareID, applied to fansId.
	 */
	public static String getFansId() {
		String result = fansId;
		fansId = "";
		return result;
	}

	public static String getDeviceID() {
		return Configs.device().getOriginalDeviceId();
	}

	public static String getSystemModel() {
		return Build.MODEL;
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static void facebookInvite(String inviteTitle, String inviteMessage) {
		facebookSdk.FacebookInvite(inviteTitle, inviteMessage);
	}

	public static void shareGetChips(String shareTitle, String shareMessage, String shareUrl, String contentUrl) {
		facebookSdk.FreeChipShare(shareTitle, shareMessage, shareUrl, contentUrl);
	}

	/**
	 * The order id is the current epoch-millisecond count as text, and the user id comes from the
	 * SDK's current login status.
	 */
	public static void pay(String prodId, String prodName, String prodCount) {
		String userId = AloneLoginStatus.get().getUid();
		PayReq payReq = PayReq.newBuilder()
				.withCpOrderId(String.valueOf(System.currentTimeMillis()))
				.withProdCount(prodCount)   // 商品数量
				.withProdId(prodId)     // 商品id
				.withProductName(prodName)  // 商品名称
				.withUserId(userId)
				.withGameId("9999")
				.withPayType("googleiab")
				.withExtras(null)
				.build();
		AloneSdk.getAloneApi().pay(payReq, new Callback<String>() {
			@Override
			public void call(int code, Response<String> response) {
				LogUtil.d(TAG, "pay; code :" + code);
				LogUtil.d(TAG, "pay; response.data :" + response.data);
				LogUtil.d(TAG, "pay; response.code :" + response.code);

				// The result string sent to Unity is "0" for action 0 with response 23, "2" for
				// action 1 or 2 with response 25, and "1" otherwise. For example, action 2 with
				// response 24 gives "1".
				String resultString = "1";
				if (code == 0 && response.code == 23) {
					resultString = "0";
				} else if ((code == 1 || code == 2) && response.code != 24 && response.code == 25) {
					resultString = "2";
				}
				LogUtil.d(TAG, "Java ; payResult; code :" + code);
				UnityPlayer.UnitySendMessage("Launcher", "payResult",resultString);
			}
		});
	}
	/**
	 * Durations are in milliseconds: 15 here, 1000 in longVibrator.
	 */
	public static void shortVibrator() {
		Vibrator vibrator = (Vibrator) mainActivity.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(15);
	}

	public static void longVibrator() {
		Vibrator vibrator = (Vibrator) mainActivity.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(1000);
	}

	public static void clearPushInfo() {
		NotificationUtil.clearAllNotifyMsg(mainActivity);
	}

	/**
	 * Sends a JSON action to the googleplay extension. Only action 0 with response code 0 forwards
	 * response.data to Unity's getProductsCallback. Any other result sends nothing to Unity.
	 */
	public static void getProductDetail() {
		AloneSdk.getAloneApi().thirdExtendWithCallback("googleplay", "{\"action\": \"ACTION_GET_SKU_DETAILS_LIST\"}", new Callback<String>() {
			@Override
			public void call(int code, Response<String> response) {
				String responseResult = response.msg;
				LogUtil.d(TAG, "getProductDetail； code :" + code);
				LogUtil.d(TAG, "getProductDetail； response.data :" + response.data);
				LogUtil.d(TAG, "getProductDetail； response.code :" + response.code);
				LogUtil.d(TAG, "getProductDetail； response.msg :" + response.msg);

				if (code == 0 && response.code == 0) {
					SDKLog.i("=====" + code + response.data);
					UnityPlayer.UnitySendMessage("Launcher", "getProductsCallback", response.data);
				} else if (code == 1 && response.code != 35 && response.code != 36) {
					// other failures are not reported to Unity
					int errorCode = response.code;
				}
			}
		});
	}

	/**
	 * The key is stored as both key and param, and only one trigger time is added to times.
	 */
	public static void addLocalPush(int delaySecond, String title, String subText, String content, String key, String sound) {
		SDKLog.e("addLocalPush", "pushId:" + key);

		// delaySecond is multiplied as a long; for example 60 gives a trigger time 60000 ms from now.
		long timeStamp = System.currentTimeMillis() + delaySecond*1000L;
		NotifyObject notifyObject = new NotifyObject();
		notifyObject.title = title;
		notifyObject.key = key;
		notifyObject.subText = subText;
		notifyObject.content = content;
		notifyObject.param = key;
		notifyObject.sound = sound;
		notifyObject.activityClass = mainActivity.getClass();
		notifyObject.times.add(timeStamp);

		NotificationUtil.addAlarm(mainActivity, notifyObject);
	}

	/**
	 * Needs init first, because it reads mainActivity.
	 */
	public static boolean notificationsEnabled() {
		return NotificationManagerCompat.from(mainActivity.getApplicationContext()).areNotificationsEnabled();
	}

	/**
	 * 跳转到该应用的系统设置
	 */
	public static void jumpToAppInfo() {
		// Opens the system settings page for this app's package, which is passed in a package:
		// URI.
		Intent localIntent = new Intent();
		localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
		localIntent.setData(Uri.fromParts("package", mainActivity.getApplication().getPackageName(), null));
		mainActivity.startActivity(localIntent);
	}

	/**
	 * Clears the stored shareID and pushes sid straight to Unity, so a later getShareID does not
	 * deliver the same share a second time.
	 */
	public static void openFromShare(String sid) {
		TexasAndroidManager.shareID = "";
		UnityPlayer.UnitySendMessage("Launcher", "openFromShare", sid);
	}

	/**
	 * Same pattern as openFromShare, applied to fansId.
	 */
	public static void openFromFans(String fid) {
		TexasAndroidManager.fansId = "";
		UnityPlayer.UnitySendMessage("Launcher", "openFromFans", fid);
	}

	/**
	 * Skips null or empty arguments. Every logged event gets currency "USD" alongside the value.
	 */
	public static void traceFirebaseEvent(String event, String value) {
		boolean isInvalid = (event == null || value == null || event.isEmpty() || value.isEmpty());
		if(!isInvalid) {
			Bundle bundle = new Bundle();
			bundle.putString("eventValue", value);
			bundle.putString("currency", "USD");
			firebaseAnalytics.logEvent(event, bundle);
		}
	}

	/**
	 * If the "server" key is missing, a JSONException is caught and printed, and the configured
	 * server is left unchanged.
	 */
	private static void updateSDKServer(JSONObject jsonObject) {
		try {
			String server = jsonObject.getString("server");
			LogUtil.d(TAG, "updateSDKServer:" + server);
			AloneSdk.getConfigs().updateServer(server);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The JSON is parsed before the switch, so malformed JSON reaches neither branch, bugly
	 * included. Bugly gets the raw string, and unknown message names are ignored.
	 */
	public static void onUnityMsg(String msgName, String json) {
		try {
			LogUtil.d(TAG, "onUnityMsg==>" + msgName + ",\n" + json);
			JSONObject jsobj = new JSONObject(json);
			switch (msgName) {
				case "bugly_error_msg":
					BuglySdk.ReportException(json);
					break;
				case "SDKServerUpdate":
					updateSDKServer(jsobj);
					break;
				default:

					break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void sendMsg2Unity(String methodName, JsonObject params) {
		// The payload is "methodName;json", so ("login", {"a":1}) becomes login;{"a":1}, and the
		// receiver must split at the first ';'.
		UnityPlayer.UnitySendMessage("Launcher", "OnNativeMsg", methodName + ";" + params.toString());
	}

	/**
	 * Only stored and returned here; this class does nothing else with it.
	 */
	private static String _interceptUrl = "";

	public static void setInterceptUrl(String url) {
		_interceptUrl = url;
	}

	public static String getInterceptUrl() {
		return _interceptUrl;
	}


	/**
	 * Returns -1 before init. Bytes become MiB through two integer divisions, so 4294967296 gives
	 * 4096. The cast to int happens after dividing.
	 */
	public static int getTotalMemory() {
		int totalMb = -1;

		Activity context = mainActivity;
		if (context != null) {
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
			manager.getMemoryInfo(memInfo);
			totalMb = (int) (memInfo.totalMem / 1024 / 1024);
			LogUtil.d("getTotalMemory", "memoryInfo.totalMem: " + memInfo.totalMem);
		}

		return totalMb;
	}

	/**
	 * Same conversion as getTotalMemory, using available memory instead of total.
	 */
	public static int getRemainMemory() {
		int remainMb = -1;

		Activity context = mainActivity;
		if (context != null) {
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
			manager.getMemoryInfo(memInfo);
			remainMb = (int) (memInfo.availMem / 1024 / 1024);
			LogUtil.d("getRemainMemory", " memoryInfo.availMem: " + memInfo.availMem);
		}

		return remainMb;
	}

	public static void sharePNGImage(String filePath) {
		File fileToShare = new File(filePath);

		Uri uriToImage = null;

		try {
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
				uriToImage = FileProvider.getUriForFile(mainActivity, "com.welvozo.android.overseas.texas.fileprovider", fileToShare);
			} else{
				uriToImage = Uri.fromFile(fileToShare);
			}
		} catch (IllegalArgumentException e)
		{
			System.out.println("Can not get the Uri for file: " + fileToShare.toString());

		}

		System.out.println(uriToImage);

		Intent shareIntent = new Intent();
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("image/png");
		shareIntent.putExtra(Intent.EXTRA_STREAM, uriToImage);

		Intent chooserIntent = Intent.createChooser(shareIntent, "Share to...");
		mainActivity.startActivity(chooserIntent);
	}

	/**
	 * Same URI handling as sharePNGImage, with the text added as EXTRA_TEXT.
	 */
	public static void sharePNGImageWithText(String filePath, String text) {
		File fileToShare = new File(filePath);

		Uri uriToImage = null;

		try {
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
				uriToImage = FileProvider.getUriForFile(mainActivity, "com.welvozo.android.overseas.texas.fileprovider", fileToShare);
			} else{
				uriToImage = Uri.fromFile(fileToShare);
			}
		} catch (IllegalArgumentException e)
		{
			System.out.println("Can not get the Uri for file: " + fileToShare.toString());
		}

		System.out.println(uriToImage);

		Intent shareIntent = new Intent();
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("image/png");
		shareIntent.putExtra(Intent.EXTRA_STREAM, uriToImage);
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);

		Intent chooserIntent = Intent.createChooser(shareIntent, "Share to...");
		mainActivity.startActivity(chooserIntent);
	}

	/**
	 * No URI permission flags are set, because only text is shared.
	 */
	public static void shareText(String text) {
		Intent shareIntent = new Intent();

		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);

		Intent chooserIntent = Intent.createChooser(shareIntent, "Share to...");
		mainActivity.startActivity(chooserIntent);
	}

	public static void facebookShareLink(String url){
		facebookSdk.facebookShareLink(url);
	}

	public static void facebookSharePhoto(String filePath, String message){
		// decodeFile returns null for a missing or undecodable file, and that null is passed on to
		// the wrapper.
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		facebookSdk.facebookSharePhoto(bitmap, message);
	}
}
