/*
 * Realm record of one account in the legacy layout, keyed by user id, with coins, juan and an
 * isOldData flag. Both factories stamp the current time as decimal epoch milliseconds in text, set
 * coins and juan to empty strings and mark the record as not old. Compared with AloneLoginData,
 * this record keeps no social value, auto flag, type or package name. Objects from the factories
 * stay unmanaged until a caller writes them to Realm.
 */
package com.alritra.alonesdk.internal.data.local.legacy;

import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.ServerUserInfo;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class LocalLoginData extends RealmObject {
    /**
     * Primary key taken from the user id, so one Realm holds at most one record per id.
     */
    @PrimaryKey
    private String id;
    private String name;
    private String pwd;
    private String token;
    private String phone;
    private String time;
    private String picUrl;
    /**
     * The factories fill coins and juan with empty strings, never null; only their setters can
     * store other values.
     */
    private String coins;
    private String juan;
    /**
     * Set to false by the constructor and by both factories; within this class only setOldData can
     * make it true.
     */
    private boolean isOldData;

    /**
     * Copies id, token, name, phone, avatar and password from the login result, which must not be
     * null. Unlike AloneLoginData.fromLoginInfo, it stores no social id.
     */
    public static LocalLoginData fromLoginInfo(LoginInfo loginInfo){
        LocalLoginData localLoginData=new LocalLoginData();
        localLoginData.setId(loginInfo.userId);
        localLoginData.setToken(loginInfo.token);
        localLoginData.setName(loginInfo.userName);
        localLoginData.setCoins("");
        localLoginData.setJuan("");
        localLoginData.setOldData(false);
        localLoginData.setPhone(loginInfo.mobile);
        localLoginData.setPicUrl(loginInfo.avatar);
        localLoginData.setPwd(loginInfo.userPwd);
        localLoginData.setTime(System.currentTimeMillis()+"");
        return localLoginData;
    }

    /**
     * Sets the same fields as fromLoginInfo, but takes the values from a server account entry and
     * always stores an empty password.
     */
    public static LocalLoginData fromServerUserInfo(ServerUserInfo serverUserInfo){
        LocalLoginData localLoginData=new LocalLoginData();
        localLoginData.setId(serverUserInfo.id);
        localLoginData.setTime(System.currentTimeMillis()+"");
        localLoginData.setPwd("");
        localLoginData.setPicUrl(serverUserInfo.purl);
        localLoginData.setPhone(serverUserInfo.mobile);
        localLoginData.setCoins("");
        localLoginData.setJuan("");
        localLoginData.setName(serverUserInfo.userName);
        localLoginData.setToken(serverUserInfo.token);
        localLoginData.setOldData(false);
        return localLoginData;
    }

    /**
     * Realm needs this public no-argument constructor. It also clears isOldData, so a record
     * starts as not old even when built without a factory.
     */
    public LocalLoginData(){
        setOldData(false);
    }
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

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public String getJuan() {
        return juan;
    }

    public void setJuan(String juan) {
        this.juan = juan;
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

    public boolean isOldData() {
        return isOldData;
    }

    public void setOldData(boolean oldData) {
        isOldData = oldData;
    }
}
