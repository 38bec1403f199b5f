package com.alritra.alonesdk.internal.data.info;

import java.io.Serializable;

/**
 * Answer of the avatar and user info updates.
 */
public class AvatarInfo implements Serializable {
    /**
     * Picture url from the answer; it has the same field name as in ServerUserInfo.
     */
    public String purl;
}
