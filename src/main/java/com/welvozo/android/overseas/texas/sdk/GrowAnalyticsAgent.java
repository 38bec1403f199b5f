package com.welvozo.android.overseas.texas.sdk;

import com.alritra.alonesdk.internal.log.gasdk.GASDKMnanger;

/**
 * Game analytics: tags every later event with the logged-in user id.
 */
public class GrowAnalyticsAgent {

    public static void setUserId(String userId) {
        GASDKMnanger.getInstance().setUserId(userId);
    }
}
