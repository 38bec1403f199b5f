/*
 * Plain holder for a login result: public fields, mostly strings. The field names serve as JSON
 * keys for Gson, except avatar. The local account records copy a subset of these fields through
 * their fromLoginInfo factories.
 */
package com.alritra.alonesdk.internal.data.info;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class LoginInfo implements Serializable {
    public String userName;
    public String changePwdCount;
    public String userEmail;
    public String connectTimeOut;
    public String mobile;
    public String log_report;
    public String userId;
    public String exception_report;
    public String userType;
    public String token;
    public String authorCode;
    public String heartBeat;
    public String appId;
    public String userPwd;
    public String isCreate;
    public String snsId;
    public String snsName;
    public String snsPic;
    /**
     * An int rather than a String, so when it is never set it reads 0, while the String fields
     * read null.
     */
    public int snsSex;
    /**
     * Gson binds this field to the JSON key purl. Both local record classes copy it into picUrl.
     */
    @SerializedName("purl")
    public String avatar;
    /**
     * Holds entries of the same type that AloneLoginData.fromServerUserInfo and
     * LocalLoginData.fromServerUserInfo turn into stored records.
     */
    public List<ServerUserInfo> userList;
    public String originalJson;
    public JSONObject tcpsrv;

    @Override
    public String toString() {
        return "LoginInfo{" +
                "userName='" + userName + '\'' +
                ", changePwdCount='" + changePwdCount + '\'' +
                ", userEmail='" + userEmail + '\'' +
                ", connectTimeOut='" + connectTimeOut + '\'' +
                ", mobile='" + mobile + '\'' +
                ", log_report='" + log_report + '\'' +
                ", userId='" + userId + '\'' +
                ", exception_report='" + exception_report + '\'' +
                ", userType='" + userType + '\'' +
                ", token='" + token + '\'' +
                ", authorCode='" + authorCode + '\'' +
                ", heartBeat='" + heartBeat + '\'' +
                ", appId='" + appId + '\'' +
                ", userPwd='" + userPwd + '\'' +
                ", isCreate='" + isCreate + '\'' +
                ", snsId='" + snsId + '\'' +
                ", snsName='" + snsName + '\'' +
                ", snsPic='" + snsPic + '\'' +
                ", snsSex=" + snsSex +
                ", userList='" + userList + '\'' +
                ", originalJson'" + originalJson + '\'' +
                '}';
    }
}
