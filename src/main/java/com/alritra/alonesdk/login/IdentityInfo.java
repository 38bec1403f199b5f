/*
 * Plain holder of a login identity in public fields (type, snsType, indentity and two string
 * maps); toString prints all but snsType and writes a null map as an empty value.
 */
package com.alritra.alonesdk.login;

import java.util.HashMap;

public class IdentityInfo {
    public String type;
    public String snsType;
    public String indentity;
    public HashMap<String, String> ids;
    public HashMap<String, String> extras;

    @Override
    public String toString() {
        return "IdentityInfo{" +
                "type='" + type + '\'' +
                ", indentity='" + indentity + '\'' +
                ", ids=" + (ids == null ? "" : ids.toString()) +
                ", extras=" + (extras == null ? "" : extras.toString()) +
                '}';
    }
}
