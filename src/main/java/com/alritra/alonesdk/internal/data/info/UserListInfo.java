package com.alritra.alonesdk.internal.data.info;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of getUserInfo: the accounts tied to a token.
 */
public class UserListInfo implements Serializable {
    /**
     * Java serialization of this object also needs the list's own class to be Serializable.
     */
    public List<ServerUserInfo> userList;
}
