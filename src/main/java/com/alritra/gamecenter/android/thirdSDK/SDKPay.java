/*
 * A pay channel can pay from a game request or from a server order, and can report its pay details
 * for a pay type as a map.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.pay.PayResult;
import com.alritra.alonesdk.pay.PayReq;

import java.util.HashMap;

import rx.Observable;

/**
 * A pay channel.
 */
public interface SDKPay extends SDK {
    Observable<PayResult> pay(String payType, PayReq payReq);

    Observable<PayResult> pay(String payType, OrderInfo orderInfo);

    Observable<HashMap<String, String>> getPayInfo(String payType);
}
