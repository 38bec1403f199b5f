package com.alritra.alonesdk.internal.data.info;

import java.io.Serializable;

/**
 * One account in a server user list.
 */
public class ServerUserInfo implements Serializable {
    public String id;
    public String userName;
    public String mobile;
    public String purl;
    public String token;
    /**
     * Kept as one string, like snsInfo in AloneLoginDataWrapper.
     */
    public String snsInfo;
}
