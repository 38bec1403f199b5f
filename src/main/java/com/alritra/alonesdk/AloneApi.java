package com.alritra.alonesdk;

import android.content.Context;

import com.alritra.alonesdk.internal.data.info.AvatarInfo;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.info.UserListInfo;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.alonesdk.pay.PayReq;

import java.util.HashMap;

/**
 * Entry point of the SDK for language, login, user info, permissions, pay and third-party
 * extensions. Most results come back through a Callback rather than a return value, so callers
 * must not assume completion when the call returns.
 */
public interface AloneApi {

    // 设置基础回调
    void setGlobalCallback(Callback<String> callback);

    // 切换语言
    void setLocaleLanguage(Context context, String language, Callback<String> callback);

    // 获取语言
    void getLocaleLanguage(Context context, Callback<String> callback);

    // Login

    /**
     * 获取缓存存储的所有用户的登录数据
     *
     * @param isOnlyLogin 是否仅最后一次使用帐号
     * @param callback    返回登录数据
     */
    void getLoginData(boolean isOnlyLogin, Callback<String> callback);

    /**
     * @param isOnlyLogin 仅获取最后一个账号
     * @return 账号字符串
     */
    String getLoginDataSync(boolean isOnlyLogin);

    /**
     * @param tag      要删除的帐号（tag或者uid）
     * @param callback
     */
    void removeLoginData(String tag, Callback<Void> callback);

    /**
     * 根据身份信息获取相应的回调
     *
     * @param type      身份类型
     * @param extra     第三方额外信息
     * @param callback
     */
    void getIdentity(String type, HashMap<String, String> extra,
                     Callback<IdentityInfo> callback);

    /**
     * 校验回调
     *
     * @param identityInfo
     * @param callback
     */
    void checkIdentity(IdentityInfo identityInfo, Callback<Boolean> callback);

    /**
     * 通过账户密码 登录
     * @param identityInfo  identityInfo
     * @param callback      callback
     */
    void loginByIdentity(IdentityInfo identityInfo, Callback<LoginInfo> callback);

    /**
     * 通过tag 登录
     * @param tagInfo
     * @param callback
     */
    void loginByToken(TokenInfo tagInfo, Callback<LoginInfo> callback);

    /**
     * 切换登录
     * @param tag      唯一标识
     * @param callback 返回登录数据
     */
    void switchAccount(String tag, Callback<LoginInfo> callback);

    /**
     * 注销账号
     */
    void logoutAccount(String type);

    /**
     * 三方信息绑定
     */
    void bindSns(String uid, IdentityInfo identityInfo,
                 Callback<LoginInfo> callback);

    // 三方信息切换

    /**
     * 切换登录
     *
     * @param identityType
     * @param callback       返回登录数据
     */
    void switchThirdAccount(String identityType, HashMap<String, String> extra,
                            Callback<LoginInfo> callback);

    /**
     * 获取三分平台信息
     *
     * @param type     facebook,google
     * @param callback 回调
     */
    void getSnsUserInfo(String type, Callback<HashMap<String, String>> callback);

    // UserInfo

    void refreshUserInfo(Callback<UserListInfo> callback);

    /**
     * Sets the avatar to the image at url; the updated login data comes back through
     * the callback.
     */
    void setAvatar(String url, Callback<LoginInfo> callback);

    /**
     * Uploads the image at filePath as the avatar; the result is reported as login data.
     */
    void uploadAvatar(String filePath, Callback<LoginInfo> callback);

    /**
     * Updates the user info fields and the language (lang) of the logged-in account.
     */
    void setUserInfo(String lang, HashMap<String, String> userInfo, Callback<LoginInfo> callback);

    /**
     * Same update as setUserInfo but without a login; the callback receives AvatarInfo instead of
     * LoginInfo.
     */
    void setUserInfoWithoutLogin(String lang, HashMap<String, String> userInfo, Callback<AvatarInfo> callback);

    // Permission
    boolean checkPermissions(Context context, String[] permissions, String tip);

    // Pay 支付
    void pay(PayReq payReq, Callback<String> callback);

    // 账号扣减
    void consume(PayReq payReq, Callback<String> callback);

    // 退出游戏
    void exitGame(String type);

    /**
     * Passes an action to the third-party channel named by type, with extra as its payload; no
     * result is returned.
     */
    void thirdExtend(String type, String extra);

    /**
     * Same as thirdExtend with a callback; callers elsewhere pass null here when they do not need
     * the result.
     */
    void thirdExtendWithCallback(String type, String extra, Callback<String> callback);

}
