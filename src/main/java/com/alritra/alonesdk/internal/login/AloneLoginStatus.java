/*
 * Holds the one logged-in account and its login type for the process; login and logout set both
 * fields together under the lock, and reads use the volatile fields without it.
 */
package com.alritra.alonesdk.internal.login;

import com.alritra.alonesdk.internal.data.info.LoginInfo;

/**
 * The account logged in now; empty after a logout.
 */
public class AloneLoginStatus {
    private static final AloneLoginStatus INS = new AloneLoginStatus();
    private volatile LoginInfo loginInfo;
    private volatile String type;

    private AloneLoginStatus() {
    }

    public static AloneLoginStatus get() {
        return INS;
    }

    public synchronized void login(LoginInfo info, String loginType) {
        loginInfo = info;
        type = loginType;
    }

    public synchronized void logout() {
        loginInfo = null;
        type = null;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        // The field is read once into a local, so a logout between the check and the use cannot
        // lead to a null dereference.
        LoginInfo info = loginInfo;
        return info == null ? null : info.userId;
    }

    public String getAuthCode() {
        LoginInfo info = loginInfo;
        return info == null ? null : info.authorCode;
    }
}
