/*
 * Keeps one public string constant that other classes can reference.
 */
package com.welvozo.android.overseas.texas.define;

public class ShareType {
    // 分享赠送免费金币
    public final static String SHARE_GET_CHIPS = "ShareGetChips";
}
