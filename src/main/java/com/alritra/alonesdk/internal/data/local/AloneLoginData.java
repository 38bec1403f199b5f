/*
 * Realm record of one stored account, keyed by user id, built from either a login result or a
 * server account entry. Both factories stamp the current time, turn a null or empty social value
 * into an empty string and set auto to true. Neither sets type or pkName, which callers must fill
 * through their setters. Records made here are unmanaged until a caller writes them to Realm.
 */
package com.alritra.alonesdk.internal.data.local;

import android.text.TextUtils;

import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.ServerUserInfo;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class AloneLoginData extends RealmObject {
    /**
     * The user id is the Realm primary key, so one Realm holds at most one record per id.
     */
    @PrimaryKey
    private String id;
    private String name;
    private String pwd;
    private String token;
    private String phone;
    /**
     * Epoch milliseconds kept as decimal text, for example 1234 ms becomes "1234". Text comparison
     * does not order values of different lengths correctly, so parse the value before comparing.
     */
    private String time;
    private String picUrl;
    private String snsInfo;
    private boolean auto;
    private String type;
    private String pkName; // 应用的包名

    /**
     * Copies id, token, name, phone, avatar and password from the login result, which must not be
     * null.
     */
    public static AloneLoginData fromLoginInfo(LoginInfo loginInfo){
        AloneLoginData localLoginData=new AloneLoginData();
        localLoginData.setId(loginInfo.userId);
        localLoginData.setToken(loginInfo.token);

        localLoginData.setName(loginInfo.userName);
        localLoginData.setPhone(loginInfo.mobile);
        localLoginData.setPicUrl(loginInfo.avatar);
        localLoginData.setPwd(loginInfo.userPwd);
        String snsInfoData;
        // TextUtils.isEmpty treats null and "" alike. A null snsId is therefore stored as "", and
        // snsInfo from this factory is never null.
        if(!TextUtils.isEmpty(loginInfo.snsId)){
            snsInfoData=loginInfo.snsId;
        }else {
            snsInfoData="";
        }
        localLoginData.setSnsInfo(snsInfoData);
        localLoginData.setTime(System.currentTimeMillis()+"");
        localLoginData.setAuto(true);
        return localLoginData;
    }

    /**
     * Same pattern as fromLoginInfo, but the password is always stored as an empty string. snsInfo
     * comes from the entry's own snsInfo field.
     */
    public static AloneLoginData fromServerUserInfo(ServerUserInfo serverUserInfo){
        AloneLoginData localLoginData=new AloneLoginData();
        localLoginData.setId(serverUserInfo.id);
        localLoginData.setName(serverUserInfo.userName);
        localLoginData.setPhone(serverUserInfo.mobile);
        localLoginData.setTime(System.currentTimeMillis()+"");
        localLoginData.setPwd("");
        localLoginData.setPicUrl(serverUserInfo.purl);
        localLoginData.setToken(serverUserInfo.token);
        String snsInfoData;
        if(!TextUtils.isEmpty(serverUserInfo.snsInfo)){
            snsInfoData=serverUserInfo.snsInfo;
        }else {
            snsInfoData="";
        }
        localLoginData.setSnsInfo(snsInfoData);
        localLoginData.setAuto(true);
        return localLoginData;
    }

    /**
     * Realm needs a public no-argument constructor to create instances when it reads rows.
     */
    public AloneLoginData(){}
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getSnsInfo() {
        return snsInfo;
    }

    public void setSnsInfo(String snsInfo) {
        this.snsInfo = snsInfo;
    }

    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPkName() {
        return pkName;
    }

    public void setPkName(String pkName) {
        this.pkName = pkName;
    }
}
