/*
 * Holds the event ids used by the SDK's BI logging, as string constants grouped by flow: startup
 * and login view, identity and login, Google Play billing steps, and push messages. LogManager
 * takes such an id as eventId and writes it into the event-id slot of each record; its JSON forms
 * parse it with Integer.valueOf, so there the value has to be a decimal number.
 */
package com.alritra.alonesdk.internal.log;

/**
 * Interface fields are implicitly public static final, so the modifiers on each constant add
 * nothing; code can read them as LogEvents.NAME or by implementing the interface.
 */
public interface LogEvents {
    //sdk初始化完成
    public static final String SDK_INITED = "1";
    //展示登入界面
    public static final String SDK_PRE_LOGIN_VIEW = "2";
    //点击 GUEST 游客登入
    public static final String SDK_LOGIN_BEGIN = "3";
    //获取身份
    public static final String SDK_GET_IDENTITY_START = "10";
    /**
     * Identity lookup uses three consecutive codes for begin, success and error (10, 11, 12), and
     * the login flow below repeats that pattern with 13 to 15.
     */
    public static final String SDK_GET_IDENTITY_SUCCESS = "11";
    public static final String SDK_GET_IDENTITY_ERROR = "12";

    public static final String SDK_LOGIN_START = "13";
    public static final String SDK_LOGIN_SUCCESS = "14";
    public static final String SDK_LOGIN_ERROR = "15";
    
    //谷歌支付
    public static final String SDK_GOOGLE_PAY_CONNECT_BEGIN = "200";
    public static final String SDK_GOOGLE_PAY_CONNECT_SUCCESS = "201";
    public static final String SDK_GOOGLE_PAY_CONNECT_FAILED = "202";
    public static final String SDK_GOOGLE_PAY_GET_SKULIST_BEGIN = "203";
    public static final String SDK_GOOGLE_PAY_GET_SKULIST_SUCCESS = "204";
    public static final String SDK_GOOGLE_PAY_GET_SKULIST_FAILED = "205";
    /**
     * These three names are spelled GOOGGLE and must be referenced exactly as written; their codes
     * 206 to 208 continue the triple pattern.
     */
    public static final String SDK_GOOGGLE_PAY_PROJECT_BEGIN = "206";
    public static final String SDK_GOOGGLE_PAY_PROJECT_SUCCESS = "207";
    public static final String SDK_GOOGGLE_PAY_PROJECT_FAILED = "208";
    public static final String SDK_GOOGLE_PAY_QUERY_SKUDETAILS_BEGIN = "209";
    public static final String SDK_GOOGLE_PAY_QUERY_SKUDETAILS_SUCCESS = "210";
    public static final String SDK_GOOGLE_PAY_QUERY_SKUDETAILS_FAILED = "211";
    public static final String SDK_GOOGLE_PAY_NEW_PAY_BEGIN = "212";
    public static final String SDK_GOOGLE_PAY_NEW_PAY_FINISH = "213";
    public static final String SDK_GOOGLE_PAY_NEW_PAY_UNKNOWN = "214";
    public static final String SDK_GOOGLE_PAY_NEW_QUERY_PURCHASE_BEGIN = "215";
    public static final String SDK_GOOGLE_PAY_NEW_QUERY_PURCHASE_SUCCESS = "216";
    public static final String SDK_GOOGLE_PAY_NEW_QUERY_PURCHASE_FAILED = "217";
    public static final String SDK_GOOGLE_PAY_NEW_ORDER_BEGIN = "218";
    public static final String SDK_GOOGLE_PAY_NEW_ORDER_FINISH = "219";
    public static final String SDK_GOOGLE_PAY_NEW_ORDER_FAILED = "220";
    public static final String SDK_GOOGLE_PAY_NEW_CONSUME_BEGIN = "221";
    public static final String SDK_GOOGLE_PAY_NEW_CONSUME_FINISH = "222";
    public static final String SDK_GOOGLE_PAY_NEW_CONSUME_FAILED = "223";
    public static final String SDK_GOOGLE_PAY_NEW_CALLBACK_BEGIN = "224";
    public static final String SDK_GOOGLE_PAY_NEW_CALLBACK_FINISH = "225";
    public static final String SDK_GOOGLE_PAY_NEW_CALLBACK_FAILED = "226";
    /**
     * Codes 227 to 231 are single codes for separate failure cases rather than triples.
     */
    public static final String SDK_GOOGLE_PAY_NEW_QUERY_SKUDETAILS_BEGIN_FAILED = "227";
    public static final String SDK_GOOGLE_PAY_NEW_NO_GOOGLE_BILLING_POINT = "228";
    public static final String SDK_GOOGLE_PAY_NEW_NO_PAYREQ = "229";
    public static final String SDK_GOOGLE_PAY_NEW_NETWORK_ERROR = "230";
    public static final String SDK_GOOGLE_PAY_NEW_EXCEPTION_ERROR = "231";
    /**
     * Codes 232 to 234 are three outcomes of the purchase connection: success, failure and
     * disconnection.
     */
    public static final String SDK_GOOGLE_PAY_PURCHASE_CONNECT_SUCCESS = "232";
    public static final String SDK_GOOGLE_PAY_PURCHASE_CONNECT_FAILED = "233";
    public static final String SDK_GOOGLE_PAY_PURCHASE_CONNECT_DISCONNECTION = "234";
    public static final String SDK_GOOGLE_PAY_NEW_CALL_QUERY_SKUDETAILS_BEGIN = "235";
    public static final String SDK_GOOGLE_PAY_NEW_CALL_QUERY_SKUDETAILS_SUCCESS = "236";
    public static final String SDK_GOOGLE_PAY_NEW_CALL_QUERY_SKUDETAILS_FAILED = "237";
    public static final String SDK_GOOGLE_PAY_NEW_ORDER_AND_DELIVERY_BEGIN = "238";
    public static final String SDK_GOOGLE_PAY_NEW_ORDER_AND_DELIVERY_SUCCESS = "239";
    public static final String SDK_GOOGLE_PAY_NEW_ORDER_AND_DELIVERY_FAILED = "240";
    /**
     * Codes 241 to 243 are distinct, so a record shows which of the three SPCACHE events fired.
     */
    public static final String SDK_GOOGLE_PAY_SAVE_SPCACHE1 = "241";
    public static final String SDK_GOOGLE_PAY_SAVE_SPCACHE2 = "242";
    public static final String SDK_GOOGLE_PAY_SAVE_SPCACHE3 = "243";
    public static final String SDK_GOOGLE_PAY_NEW_CALL_QUERY_SIGN_RESULT = "244";


    /**
     * 255 stands apart from the 200 to 244 run, leaving 245 to 254 unused.
     */
    public static final String SDK_GOOGLE_PAY_CALLBACE= "255";

    /**
     * 国外push start
     */
    public static final String hall_instant_push_receive = "hall_instant_push_receive";//收到push
    public static final String hall_instant_push_del = "hall_instant_push_del";//删除点击
    public static final String hall_instant_push_click = "hall_instant_push_click";//弹框点击
    /**
     * 600 to 604 are the numeric push codes; the first three pair one-to-one with the text ids
     * above (receive, delete, click).
     */
    public static final String SDK_PUSH_RECEIVE="600";//收到push
    public static final String SDK_PUSH_DEL="601";//删除点击
    public static final String SDK_PUSH_CLICK="602";//弹框点击
    public static final String SDK_PUSH_ENTER="603";//点击按钮进入app
    public static final String SDK_PUSH_TOKEN="604";//拿到token，登陆成功上传bi
    /**
     * 国外push end
     */
}
