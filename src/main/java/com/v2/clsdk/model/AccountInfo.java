/*
 * Holds one signed-in account: the caller's account name and password plus the profile and token
 * fields copied from a cloud login or register result. Both parse overloads copy the same nine
 * fields and leave session id, user id and user type alone, so those three change only through
 * their setters. Any field can also be overwritten by its setter, and none is checked for null or
 * empty.
 */
package com.v2.clsdk.model;

import com.v2.clsdk.api.model.CloudLoginResult;
import com.v2.clsdk.api.model.CloudRegisterResult;

public class AccountInfo {

    private String mAccount; // 账号
    private String mPhoneNumber; // 手机号码
    private String mPassword; //密码

    private String mEmail;
    private String mUnifiedId;
    private String mToken;
    private String mShortToken;
    private String mHeMuToken;
    private String mUserName; // 用户名称

    private String mSessionId;

    private String userId;
    private String userType;

    /**
     * Copies email, mobile, unified id, the three tokens and username from the login result, while
     * account and password come from the arguments rather than the result. A null result is
     * ignored and leaves every field as it was. Calling again overwrites the earlier values.
     */
    public void parse(CloudLoginResult result, String account, String password){
        if(result != null){
            this.mAccount = account;
            this.mEmail = result.getEmail();
            this.mPhoneNumber = result.getMobile();
            this.mPassword = password;
            this.mUnifiedId = result.getUnifiedId();
            this.mToken = result.getToken();
            this.mShortToken = result.getShortToken();
            this.mUserName = result.getUsername();
            this.mHeMuToken = result.getHemuToken();
        }
    }

    /**
     * Same copy as the login overload, field for field, but from a register result; a null result
     * again changes nothing.
     */
    public void parse(CloudRegisterResult result, String account, String password){
        if(result != null){
            this.mAccount = account;
            this.mEmail = result.getEmail();
            this.mPhoneNumber = result.getMobile();
            this.mPassword = password;
            this.mUnifiedId = result.getUnifiedId();
            this.mToken = result.getToken();
            this.mShortToken = result.getShortToken();
            this.mUserName = result.getUsername();
            this.mHeMuToken = result.getHemuToken();
        }
    }

    public void setAccount(String account){
        this.mAccount = account;
    }

    public String getAccount(){
        return mAccount;
    }

    public void setEmail(String email){
        this.mEmail = email;
    }

    public String getEmail(){
        return mEmail;
    }

    public void setPhoneNumber(String phoneNumber){
        this.mPhoneNumber = phoneNumber;
    }

    public String getPhoneNumber(){
        return mPhoneNumber;
    }

    public void setPassword(String password){
        this.mPassword = password;
    }

    public String getPassword(){
        return mPassword;
    }

    public void setUnifiedId(String unifiedId){
        this.mUnifiedId = unifiedId;
    }

    public String getUnifiedId(){
        return mUnifiedId;
    }

    public void setToken(String token){
        this.mToken = token;
    }

    public String getToken(){
        return mToken;
    }

    public void setShortToken(String sToken){
        this.mShortToken = sToken;
    }

    public String getShortToken(){
        return mShortToken;
    }

    public String getHeMuToken(){
        return mHeMuToken;
    }

    public String getUserName(){
        return mUserName;
    }

    public void setUserName(String userName){
        this.mUserName = userName;
    }

    /**
     * Neither parse overload sets the session id, so it stays null until this is called.
     */
    public void setSessionId(String sessionId){
        this.mSessionId = sessionId;
    }

    public String getSessionId(){
        return mSessionId;
    }

    public String getUserType(){
        return userType;
    }

    public void setUserType(String userType){
        this.userType = userType;
    }

    /**
     * userId and userType are filled only by their setters, never by parse.
     */
    public void setUserId(String uid){
        this.userId = uid;
    }

    public String getUserId(){
        return userId;
    }

    public void setHeMuToken(String token){
        this.mHeMuToken = token;
    }

    @Override
    public String toString(){
        // Password, token, short token, HeMu token, session id, user id and user type are left out of this text.
        return String.format("[account=%s, email=%s, phoneNumber=%s, unifiedId=%s, userName=%s]"
                , mAccount, mEmail, mPhoneNumber, mUnifiedId, mUserName);
    }
}
