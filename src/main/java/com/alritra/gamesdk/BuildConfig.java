package com.alritra.gamesdk;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    @Deprecated
    public static final String APPLICATION_ID = "com.alritra.gamesdk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";

    public static final String sdkVersion="1.1.6_1130_release";
    public static final String LIBRARY_PACKAGE_NAME = "com.alritra.gamesdk";

    public static final String ty_appId="9999";
    public static final String ty_clientId="Android_5.1000_tyGuest,tyAccount.googleplay.0-hall9999.alritra.tu";
    public static final String ty_server_url="";
    public static final String ty_cloudId="1";
    public static final String ty_gameId="9999";

    public static final String ty_sdk_version="1.0.0";
    public static final String ty_appKey = "ty_appKey_stub";
    public static final String pkgName="com.eapoker.durak.international";
    public static final String versionName="5.100";
    public static final String versionCode ="5100";
    public static final String hall_version="5.1000";
    public static final String special_default="0-hall9999";
    public static final String platform="Android";
    public static final String buildType="Debug";
    public static final String buildNumber="12345";

    public static final String subGameName = "ddz";
    public static final String alritra_third_properties="";
    public static final String allSdks="amazon,googleplay,facebook,google,firebasepush,tyGuest";

    public static final String alritra_pay_properties="";
    public static final String PaySDKs="";
    public static final String client_default="tyGuest,tyAccount";
    public static final String main_channel_default="alritra";
    public static final String paychannel_default="googleplay";
    public static final String sub_channel_default="tu";

    public static final String defaultSDKs="amazon,googleplay,facebook,firebasepush,google";
    public static final String LoginSDK= "facebook,tyGuest";
    public static final String facebook_app_id="FACEBOOK_APP_ID";
    public static final String fb_login_protocol_scheme="fbFACEBOOK_APP_ID";
    public static final String app_name = "Amazon 101 okey";
    public static final String amazon_model = "sandbox";
    public static final String default_web_client_id = "";

}
