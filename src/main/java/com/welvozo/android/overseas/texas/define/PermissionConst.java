/*
 * Holds one public integer constant, 100, for other classes to reference.
 */
package com.welvozo.android.overseas.texas.define;

public class PermissionConst {

    public final static int AFSDKPERMISSIONCALLBACK = 100;

}
