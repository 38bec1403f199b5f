/*
 * Holds the SDK's integer result codes as interface constants, which Java makes implicitly public
 * static final, so callers get compile-time constants inlined into their own code. Codes 0 to 2
 * are generic outcomes, and most later codes come as a success and failure pair for one operation.
 */
package com.alritra.alonesdk;

/**
 * 类说明：返回值
 */
public interface RspCode {
    /**
     * 成功
     */
    int SUCCESS = 0;

    /**
     * 失败
     */
    int FAILED = 1;

    /**
     * 取消
     */
    int CANCEL = 2;

    //==================================================================================================================
    /**
     * 获取身份信息正确
     */
    int GET_IDENTITY_OK = 3;

    /**
     * 获取身份信息失败
     */
    int GET_IDENTITY_FAILED = 4;

    /**
     * 身份校验ok
     */
    int CHECK_IDENTITY_OK = 5;

    /**
     * 身份校验失败
     */
    int CHECK_IDENTITY_FAILED = 6;

    /**
     * 注册成功
     */
    int REGIST_OK = 7;

    /**
     * 注册失败
     */
    int REGIST_FAILED = 8;

    /**
     * 获取验证码ok
     */
    int GET_SMS_OK = 9;

    /**
     * 获取验证码失败
     */
    int GET_SMS_FAILED = 10;

    /**
     * 获取本地数据成功
     */
    int GET_DATA_OK = 11;

    /**
     * 获取本地数据失败
     */
    int GET_DATA_FAILED = 12;

    /**
     * 移除本地数据成功
     */
    int REMOVE_DATA_OK = 13;

    /**
     * 移除本地数据失败
     */
    int REMOVE_DATA_FAILED = 14;

    /**
     * 切换身份成功
     */
    int SWITCH_OK = 15;

    /**
     * 切换身份失败
     */
    int SWITCH_FAILED = 16;

    /**
     * 三方信息绑定成功
     */
    int BIND_SNS_OK = 17;
    /**
     * 三方信息绑定失败
     */
    int BIND_SNS_FAILED = 18;

    /**
     * 重置密码成功
     */
    int RESET_PWD_OK = 19;
    /**
     * 重置密码失败
     */
    int RESET_PWD_FAILED = 20;

    /**
     * 获取第三方用户信息成功
     */
    int GET_SNS_USERINFO_OK = 21;
    /**
     * 获取第三方用户信息失败
     */
    int GET_SNS_USERINFO_FAILED = 22;


    /**
     * 支付成功
     */
    int PAY_SUCCESS = 23;

    /**
     * 支付失败
     */
    int PAY_FAILED = 24;

    /**
     * 支付取消
     */
    int PAY_CANCEL = 25;

    /**
     * 账户扣款 成功
     */
    int CONSUME_SUCCESS = 26;

    /**
     * 账户扣款 失败
     */
    int CONSUME_FAILED = 27;

    /**
     * push消息回调
     */
    int PUSH_MSG_RECEIVED = 28;

    /**
     * 设置头像失败
     */
    int SET_AVATAR_FAILED = 29;

    /**
     * 设置头像成功
     */
    int SET_AVATAR_OK = 30;

    /**
     * SHATE_OK and SHATE_FAILED keep the success-then-failure order used by the pairs from 3 to
     * 22.
     */
    int SHATE_OK = 31;
    int SHATE_FAILED = 32;

    /**
     * Like SET_AVATAR_FAILED and SET_AVATAR_OK at 29 and 30, this pair puts the failure code
     * before the success code, so the parity of a code does not tell success from failure.
     */
    int SET_USER_INFO_FAILED = 33;
    int SET_USER_INFO_OK = 34;

    /**
     * Codes 35 to 39, 41 and 42 carry the GOOGLE_PAY prefix and cover Google Play billing
     * outcomes.
     */
    int GOOGLE_PAY_GET_BILLING_POINT_FAILED = 35;//获取Google结算点失败
    int GOOGLE_PAY_QUERY_SKU_FAILED = 36;
    int GOOGLE_PAY_ITEM_ALREADY_OWNED = 37;//您已拥有该商品
    int GOOGLE_PAY_QEURYSKU_SERVICE_CONNECT_FAILED = 38;//Sku 服务断开链接
    int GOOGLE_PAY_PURCHASE_SERVICE_CONNECT_FAILED = 39;//购买商品服务断开链接
    /**
     * TOKEN_EXPIRED_ERROR sits at 40, between the Google Play codes, and has no GOOGLE_PAY prefix.
     */
    int TOKEN_EXPIRED_ERROR = 40;
    int GOOGLE_PAY_PAYMENT_IN_PROGRESS = 41;//是否有商品未被消耗
    int GOOGLE_PAY_CHECK_SIGN_FAILED = 42; // 验签失败
    /**
     * FILL_PAY_SUCCESS is the highest value in this list.
     */
    int FILL_PAY_SUCCESS = 43;

    int BIND_ALREADY_BIND = 35;
}
