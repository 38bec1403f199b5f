/*
 * Names the keys and values of the SDK's log events. The top-level constants are parameter keys
 * attached to an event. The nested interfaces hold event names grouped by init, login and pay
 * flows, plus fixed values for tips and interface types. Every field is implicitly public static
 * final and every value is a compile-time constant, so callers inline the string, and a changed
 * value takes effect only in code recompiled against it. Most event names read sdk_c_ followed by
 * the constant's name in lower case without its SDK_ prefix, so one flow's records share a stem.
 */
package com.alritra.alonesdk.internal.log.gasdk;

/**
 * Used only as a holder of constants; it declares no methods.
 */
public interface SDKLogEventKey {
    //公共参数
    String SDK_SESSION_ID = "sdk_session_id";               //一次游戏启动的会话ID，每次启动APP生成
    String SDK_DEFAULT_CODE = "defualt_params";             //日志自定义公共参数字段
    String SDK_CODE_LINE = "sdk_code_line";                 //代码行
    String SDK_ERROR_CODE = "sdk_error_code";               //错误码
    String SDK_ERROR_MSG = "sdk_error_msg";                 //错误信息
    String SDK_INTERFACE_TYPE = "sdk_interface_type";       //接口类型
    /**
     * The two constants below are the values defined for this key.
     */
    String SDK_EVENT_TYPE = "sdk_event_type";               //事件类型：normal 或 abnormal
    String SDK_EVENT_TYPE_ABNORMAL = "abnormal";
    String SDK_EVENT_TYPE_NORMAL = "normal";
    String SDK_EVENT_TIPS = "sdk_event_tips";               //补充说明,如登陆（正式登陆、静默登陆）
    /**
     * GASDKMnanger sets this as a common parameter using a string literal equal to this value, not
     * this constant, so a change here does not reach that call; the framework name comes from
     * SDKParamsBuilder.getSdkFramework.
     */
    String SDK_C_FRAMEWORK = "sdk_c_framework";             //sdk C 框架
    String SDK_C_SCENE = "sdk_c_scene";                     //当前调用SDK的场景

    String SDK_USER_ID = "sdk_user_id";                     //当前登录用户ID

    //登陆相关的日志参数
    String SDK_BIND_TYPE = "sdk_bind_type";                 //绑定类型
    /**
     * SDKParamsBuilder appends the latest id set through setLoginTrackId to every builder it
     * makes, or an empty string before any id is set.
     */
    String SDK_LOGIN_TRACK_ID = "sdk_login_track_id";       //登陆链路追踪ID，一次登陆的ID
    String SDK_LOGIN_TYPE = "sdk_login_type";               //登陆方式
    String SDK_LOGIN_CHANNEL_TYPE = "sdk_login_channel_type";//渠道类型
    String SDK_USER_ID_PATH = "sdk_user_id_path";            //返回的sdk用户userId 的路径
    /**
     * Logged under sdk_send_sms_code_purpose, so search records by that string rather than by the
     * constant's name.
     */
    String SDK_CODE_TYPE = "sdk_send_sms_code_purpose";     //短信验证码场景
    String SDK_CHECK_TYPE = "sdk_check_type";               //检查方法
    /**
     * These keep a channel's own code and message apart from SDK_ERROR_CODE and SDK_ERROR_MSG.
     */
    String SDK_CHANNEL_ERROR_CODE = "sdk_channel_error_code";//渠道返回的错误码
    String SDK_CHANNEL_ERROR_MSG = "sdk_channel_error_msg";  //渠道返回错误信息

    //支付相关的日志参数
    String SDK_ORDER_TRACK_ID = "sdk_order_track_id";       //支付链路追踪ID，一次支付流程的ID
    String SDK_PAY_TYPE = "sdk_pay_type";                   //支付类型
    String SDK_GAME_ORDER_ID = "sdk_game_order_id";         //游戏内部订单号
    String SDK_BILLING_POINT = "sdk_billing_point";         //请求的计费点信息
    String SDK_ORDER_ID = "sdk_order_id";                   //订单号
    String SDK_PAY_STATUS = "sdk_pay_status";               //支付状态成功或失败
    String SDK_ORDER_STATUS = "sdk_order_status";           //订单状态，成功/失败

    //GASDK的基础日志字段
    String SDK_SP1_DATA = "sdk_sp1_data";                   //保存本地SP1的数据
    String SDK_SP2_DATA = "sdk_sp2_data";                   //保存本地SP2的数据

    String SDK_PRODUCT_ID = "sdk_product_id";//订单对应商品的subject
    String SDK_PRODUCT_COUNT = "sdk_product_count";//订单对应商品的数量
    String SDK_PRODUCT_PRICE = "sdk_product_price";//订单对应商品的单价
    /**
     * Unlike most parameter keys, this value carries the sdk_c_ prefix used by event names, so a
     * filter on sdk_c_ matches it too.
     */
    String SDK_VERIFY = "sdk_c_verify";                      //是否通过验证
    String SDK_CHANNEL_ORDER_ID = "sdk_channel_order_id";   //渠道订单号，例如谷歌订单号
    String SDK_SUCC_PRICE = "sdk_succ_price";               //支付成功后的价格
    String SDK_SUCC_CUURENCY = "sdk_succ_currency";         //支付成功后的币种
    String SDK_SUCC_PRICE_AMOUNT = "sdk_succ_price_amount"; //支付成功后的价格金额
    String SDK_CHANNEL_PURCHASE_TIME = "sdk_channel_purchase_time"; //渠道购买时间
    String SDK_CHANNEL_PRODUCT_INFO = "sdk_channel_product_info";   //渠道商品信息
    String SDK_CHANNEL_ORDER_INFO = "sdk_channel_order_info";       //订单详情
    String SDK_CHANNEL_PURCHASE_TOKEN = "sdk_channel_purchase_token";//购买token
    String SDK_INIT_DURATION_TIME = "sdk_init_duration_time";       //初始化耗时

    /**
     * sdk 初始化相关的日志点
     */
    interface InitEventKey {
        /**
         * Only a start and an end name, with no succ or fail variant such as the login and pay
         * groups have.
         */
        String SDK_INIT_START = "sdk_c_init_start"; //SDK初始化开始
        String SDK_INIT_END = "sdk_c_init_end";     //SDK初始化结束
    }

    /**
     * sdk 登陆相关的日志点
     */
    interface LoginEventKey {
        /**
         * Steps come as start, succ and fail triples sharing one stem. The by_token, by_sdkserver
         * and by_channel forms carry triples of their own. A filter on sdk_c_login_ matches all of
         * the plain, by_token, by_sdkserver and by_channel triples, so match the full value to
         * tell them apart.
         */
        String SDK_LOGIN_START = "sdk_c_login_start";                                   // 开始 登陆
        String SDK_LOGIN_SUCC = "sdk_c_login_succ";                                     // 登陆成功
        String SDK_LOGIN_FAIL = "sdk_c_login_fail";                                     // 登陆失败
        String SDK_LOGIN_BY_TOKEN_START = "sdk_c_login_by_token_start";                 // 开始 登陆(快速登录)
        String SDK_LOGIN_BY_TOKEN_SUCC = "sdk_c_login_by_token_succ";                   // 登陆(快速登录)成功
        String SDK_LOGIN_BY_TOKEN_FAIL = "sdk_c_login_by_token_fail";                   // 登陆失败(快速登录)
        String SDK_LOGIN_BY_SDKSERVER_START = "sdk_c_login_by_sdkserver_start";         // 开始 sdkserver系统登陆
        String SDK_LOGIN_BY_SDKSERVER_SUCC = "sdk_c_login_by_sdkserver_succ";           // sdkserver系统登陆成功
        String SDK_LOGIN_BY_SDKSERVER_FAIL = "sdk_c_login_by_sdkserver_fail";           // sdkserver系统登陆失败
        String SDK_LOGIN_BY_CHANNEL_START = "sdk_c_login_by_channel_start";             // 开始不同渠道登陆
        String SDK_LOGIN_BY_CHANNEL_SUCC = "sdk_c_login_by_channel_succ";               // 不同渠道登陆成功
        String SDK_LOGIN_BY_CHANNEL_FAIL = "sdk_c_login_by_channel_fail";               // 不同渠道登陆失败
        String SDK_GET_CHANNEL_INFO_START = "sdk_c_get_channel_info_start";             // 开始获取渠道账号信息
        String SDK_GET_CHANNEL_INFO_SUCC = "sdk_c_get_channel_info_succ";               // 获取渠道账号信息成功
        String SDK_GET_CHANNEL_INFO_FAIL = "sdk_c_get_channel_info_fail";               // 获取渠道账号信息失败
        /**
         * The only login name with no start, succ or fail suffix.
         */
        String SDK_LOGOUT = "sdk_c_logout";                                             // 登出
        String SDK_CHECK_SNSINFO_START = "sdk_c_check_snsinfo_start";                   // 向渠道请求校验账户信息合法性 开始
        String SDK_CHECK_SNSINFO_SUCC = "sdk_c_check_snsinfo_succ";                     // 向渠道请求校验账户信息合法性 成功
        String SDK_CHECK_SNSINFO_FAIL = "sdk_c_check_snsinfo_fail";                     // 向渠道请求校验账户信息合法性 失败
        String SDK_CHECK_SNSINFO_BY_SDKSERVER_START = "sdk_c_check_snsinfo_by_sdkserver_start"; // 向SDKSERVER请求校验账户信息合法性 开始
        String SDK_CHECK_SNSINFO_BY_SDKSERVER_SUCC = "sdk_c_check_snsinfo_by_sdkserver_succ";   // 向SDKSERVER请求校验账户信息合法性 成功
        String SDK_CHECK_SNSINFO_BY_SDKSERVER_FAIL = "sdk_c_check_snsinfo_by_sdkserver_fail";   // 向SDKSERVER请求校验账户信息合法性 失败
        String SDK_SEND_SMS_CODE_START = "sdk_c_send_sms_code_start";                   // 发送短信验证码 开始
        String SDK_SEND_SMS_CODE_SUCC = "sdk_c_send_sms_code_succ";                     // 发送短信验证码 成功
        String SDK_SEND_SMS_CODE_FAIL = "sdk_c_send_sms_code_fail";                     // 发送短信验证码 失败
        String SDK_SEND_SMS_CODE_BY_SDKSERVER_START = "sdk_c_send_sms_code_by_sdkserver_start"; // 与SDKSERVER请求发送短信验证码 开始
        String SDK_SEND_SMS_CODE_BY_SDKSERVER_SUCC = "sdk_c_send_sms_code_by_sdkserver_succ";   // 与SDKSERVER请求发送短信验证码 成功
        String SDK_SEND_SMS_CODE_BY_SDKSERVER_FAIL = "sdk_c_send_sms_code_by_sdkserver_fail";   // 与SDKSERVER请求发送短信验证码 失败
        String SDK_CHECK_SMS_CODE_START = "sdk_c_check_sms_code_start";                 // 请求检查短信验证码 开始
        String SDK_CHECK_SMS_CODE_SUCC = "sdk_c_check_sms_code_succ";                   // 请求检查短信验证码 成功
        String SDK_CHECK_SMS_CODE_FAIL = "sdk_c_check_sms_code_fail";                   // 请求检查短信验证码 失败
        String SDK_CHECK_SMS_CODE_BY_SDKSERVER_START = "sdk_c_check_sms_code_by_sdkserver_start"; // 与SDKSERVER请求校验短信验证码 开始
        String SDK_CHECK_SMS_CODE_BY_SDKSERVER_SUCC = "sdk_c_check_sms_code_by_sdkserver_succ";   // 与SDKSERVER请求校验短信验证码 成功
        String SDK_CHECK_SMS_CODE_BY_SDKSERVER_FAIL = "sdk_c_check_sms_code_by_sdkserver_fail";   // 与SDKSERVER请求校验短信验证码 失败
        /**
         * A filter on sdk_c_bind_ also matches the by_sdkserver triple below, so match the full
         * value to keep the two apart.
         */
        String SDK_BIND_START = "sdk_c_bind_start";                                                 // 发起账号绑定 开始
        String SDK_BIND_SUCC = "sdk_c_bind_succ";                                                   // 发起账号绑定 成功
        String SDK_BIND_FAIL = "sdk_c_bind_fail";                                                   // 发起账号绑定 失败
        String SDK_BIND_BY_SDKSERVER_START = "sdk_c_bind_by_sdkserver_start";                       // SDKSERVER执行账号绑定 开始
        String SDK_BIND_BY_SDKSERVER_SUCC = "sdk_c_bind_by_sdkserver_succ";                         // SDKSERVER执行账号绑定 成功
        String SDK_BIND_BY_SDKSERVER_FAIL = "sdk_c_bind_by_sdkserver_fail";                         // SDKSERVER执行账号绑定 失败
    }

    /**
     * sdk 支付相关的日志点
     */
    interface PayEventKey {
        /**
         * Mostly start, succ and fail triples. SDK_SAVE_SP1 and SDK_SAVE_SP2 stand alone, and two
         * GOOGLE_PAY names below have values that do not follow their constant names.
         */
        String SDK_ORDER_START = "sdk_c_order_start";                                               // 发起下单 开始
        String SDK_ORDER_SUCC = "sdk_c_order_succ";                                                 // 发起下单 成功
        String SDK_ORDER_FAIL = "sdk_c_order_fail";                                                 // 发起下单 失败
        String SDK_PAY_START = "sdk_c_pay_start";                                                   // 发起支付 开始
        String SDK_PAY_SUCC = "sdk_c_pay_succ";                                                     // 发起支付 成功
        String SDK_PAY_FAIL = "sdk_c_pay_fail";                                                     // 发起支付 失败

        String SDK_CONSUME_BILL_START = "sdk_c_consume_bill_start";                                 // 消耗计费点信息 开始
        String SDK_CONSUME_BILL_SUCC = "sdk_c_consume_bill_succ";                                   // 消耗计费点信息 成功
        String SDK_CONSUME_BILL_FAIL = "sdk_c_consume_bill_fail";                                   // 消耗计费点信息 失败

        String SDK_GET_BILLING_POINT_START = "sdk_c_get_billing_point_start";                       // 获取计费点信息 开始
        String SDK_GET_BILLING_POINT_SUCC = "sdk_c_get_billing_point_succ";                         // 获取计费点信息 成功
        String SDK_GET_BILLING_POINT_FAIL = "sdk_c_get_billing_point_fail";                         // 获取计费点信息 失败

        String SDK_GET_BILLING_POINT_BY_CHANNEL_START = "sdk_c_get_billing_point_by_channel_start";   // 不同渠道获取计费点信息 开始
        String SDK_GET_BILLING_POINT_BY_CHANNEL_FAIL = "sdk_c_get_billing_point_by_channel_fail";    // 不同渠道获取计费点信息 失败
        /**
         * Its value is the success name of the by_channel billing-point trio just above, not a
         * google_pay name, so records show sdk_c_get_billing_point_by_channel_succ.
         */
        String SDK_GOOGLE_PAY_QUERY_SKUDETAILS_SUCC = "sdk_c_get_billing_point_by_channel_succ";     // 谷歌支付: 不同渠道获取计费点信息 成功

        String SDK_GOOGLE_PAY_QUERY_ALL_SKUDETAILS_START = "sdk_c_google_pay_query_all_skudetails_start";   // 谷歌支付：查询所有计费点信息 开始
        String SDK_GOOGLE_PAY_QUERY_ALL_SKUDETAILS_SUCC = "sdk_c_google_pay_query_all_skudetails_succ";     // 谷歌支付：查询所有计费点信息 成功
        String SDK_GOOGLE_PAY_QUERY_ALL_SKUDETAILS_FAIL = "sdk_c_google_pay_query_all_skudetails_fail";     // 谷歌支付：查询所有计费点信息 失败
        /**
         * Unlike the other event names in these groups, this value has no sdk_c_ prefix, so a
         * filter on that prefix misses it.
         */
        String SDK_GOOGLE_PAY_QUERY_SKUDETAILS_BEGIN_FAIL = "sdk_google_pay_query_skudetails_begin_fail";   // 谷歌支付: 发起查询计费点信息 失败

        String SDK_CHECK_PURCHASED_LIST_START = "sdk_c_check_purchased_list_start";     // 查询已购列表 开始
        String SDK_CHECK_PURCHASED_LIST_SUCC = "sdk_c_check_purchased_list_succ";       // 查询已购列表 成功
        String SDK_CHECK_PURCHASED_LIST_FAIL = "sdk_c_check_purchased_list_fail";       // 查询已购列表 失败

        String SDK_CHARGE_START = "sdk_c_charge_start";                                 // 执行计费过程 开始
        String SDK_CHARGE_SUCC = "sdk_c_charge_succ";                                   // 执行计费过程 成功
        String SDK_CHARGE_FAIL = "sdk_c_charge_fail";                                   // 执行计费过程 失败

        /**
         * This triple shares the sdk_c_charge_ prefix with the plain charge triple and the
         * charge_callback triple, so match the full value to separate them.
         */
        String SDK_CHARGE_BY_SDKSERVER_START = "sdk_c_charge_by_sdkserver_start";       // 在 SDKSERVER执行计费过程 开始
        String SDK_CHARGE_BY_SDKSERVER_SUCC = "sdk_c_charge_by_sdkserver_succ";         // 在 SDKSERVER执行计费过程成功
        String SDK_CHARGE_BY_SDKSERVER_FAIL = "sdk_c_charge_by_sdkserver_fail";         // 在 SDKSERVER执行计费过程失败

        String SDK_CHARGE_CALLBACK_START = "sdk_c_charge_callback_start";               // 计费回调 开始
        String SDK_CHARGE_CALLBACK_SUCC = "sdk_c_charge_callback_succ";                 // 计费回调 成功
        String SDK_CHARGE_CALLBACK_FAIL = "sdk_c_charge_callback_fail";                 // 计费回调 失败

        String SDK_CHECK_PAY_TYPE_START = "sdk_c_check_pay_type_start";                 // 检查支付类型 开始
        String SDK_CHECK_PAY_TYPE_SUCC = "sdk_c_check_pay_type_succ";                   // 检查支付类型 成功
        String SDK_CHECK_PAY_TYPE_FAIL = "sdk_c_check_pay_type_fail";                   // 检查支付类型 失败

        String SDK_REQUEST_CHANNEL_PAY_START = "sdk_c_request_channel_pay_start";       // 请求不同渠道支付 开始
        String SDK_REQUEST_CHANNEL_PAY_SUCC = "sdk_c_request_channel_pay_succ";         // 请求不同渠道支付 成功
        String SDK_REQUEST_CHANNEL_PAY_FAIL = "sdk_c_request_channel_pay_fail";         // 请求不同渠道支付 失败

        String SDK_GOOGLE_PAY_CONNECT_START = "sdk_c_google_pay_connect_start";         // 谷歌支付：连接谷歌计费服务 开始
        String SDK_GOOGLE_PAY_CONNECT_SUCC = "sdk_c_google_pay_connect_succ";           // 谷歌支付：连接谷歌计费服务 成功
        String SDK_GOOGLE_PAY_CONNECT_FAIL = "sdk_c_google_pay_connect_fail";           // 谷歌支付：连接谷歌计费服务 失败

        /**
         * The three diamond-consume triples differ only in the request_ and check_ parts of the
         * stem. sdk_c_diamond_consume_ alone matches just the middle triple.
         */
        String SDK_REQUEST_DIAMOND_CONSUME_START = "sdk_c_request_diamond_consume_start";   // 请求钻石消耗 开始
        String SDK_REQUEST_DIAMOND_CONSUME_SUCC = "sdk_c_request_diamond_consume_succ";     // 请求钻石消耗 成功
        String SDK_REQUEST_DIAMOND_CONSUME_FAIL = "sdk_c_request_diamond_consume_fail";     // 请求钻石消耗 失败

        String SDK_DIAMOND_CONSUME_START = "sdk_c_diamond_consume_start";                   // 钻石消耗 开始
        String SDK_DIAMOND_CONSUME_SUCC = "sdk_c_diamond_consume_succ";                     // 钻石消耗 成功
        String SDK_DIAMOND_CONSUME_FAIL = "sdk_c_diamond_consume_fail";                     // 钻石消耗 失败

        String SDK_CHECK_DIAMOND_CONSUME_START = "sdk_c_check_diamond_consume_start";       // 检查钻石消耗 开始
        String SDK_CHECK_DIAMOND_CONSUME_SUCC = "sdk_c_check_diamond_consume_succ";         // 检查钻石消耗 成功
        String SDK_CHECK_DIAMOND_CONSUME_FAIL = "sdk_c_check_diamond_consume_fail";         // 检查钻石消耗 失败

        /**
         * Single events with no succ or fail form.
         */
        String SDK_SAVE_SP1 = "sdk_c_save_sp1";                                            // 保存SP1的数据
        String SDK_SAVE_SP2 = "sdk_c_save_sp2";                                            // 保存SP2的数据

        String SDK_CHECK_PAY_STATUS_START = "sdk_c_check_pay_status_start";                 // 查询支付状态 开始
        String SDK_CHECK_PAY_STATUS_SUCC = "sdk_c_check_pay_status_succ";                   // 查询支付状态 成功
        String SDK_CHECK_PAY_STATUS_FAIL = "sdk_c_check_pay_status_fail";                   // 查询支付状态 失败

        String SDK_NOTICE_PAY_STATUS_START = "sdk_c_notice_pay_status_start";               // 通知支付状态 开始
        String SDK_NOTICE_PAY_STATUS_SUCC = "sdk_c_notice_pay_status_succ";                 // 通知支付状态 成功
        String SDK_NOTICE_PAY_STATUS_FAIL = "sdk_c_notice_pay_status_fail";                 // 通知支付状态 失败
    }

    /**
     * 特定的描述标签
     */
    interface TipsKey {
        /**
         * Values for the SDK_EVENT_TIPS note, whose comment names formal and silent login; look
         * the second one up by its value, silence_login.
         */
        String FORMAL_LOGIN = "formal_login";   //正式登陆
        String SILENTCE_LOGIN = "silence_login";//静默登陆
    }

    /**
     * 接口类型
     */
    interface InterfaceType {
        /**
         * Each value is its constant's name in lower case, so a logged value leads straight back
         * to its constant. The numeric suffixes are part of each value.
         */
        String INIT_PARAMS_1 = "init_params_1";
        String INIT_PARAMS_2 = "init_params_2";
        String INIT_PARAMS_3 = "init_params_3";


        /**
         * Pay and consume each come in check_user and no_check_user variants: two numbered values
         * for check_user and three for no_check_user.
         */
        String PAY_CHECK_USER_1 = "pay_check_user_1";
        String PAY_CHECK_USER_2 = "pay_check_user_2";

        String PAY_NO_CHECK_USER_1 = "pay_no_check_user_1";
        String PAY_NO_CHECK_USER_2 = "pay_no_check_user_2";
        String PAY_NO_CHECK_USER_3 = "pay_no_check_user_3";

        String CONSUME_CHECK_USER_1 = "consume_check_user_1";
        String CONSUME_CHECK_USER_2 = "consume_check_user_2";

        String CONSUME_NO_CHECK_USER_1 = "consume_no_check_user_1";
        String CONSUME_NO_CHECK_USER_2 = "consume_no_check_user_2";
        String CONSUME_NO_CHECK_USER_3 = "consume_no_check_user_3";
    }

}
