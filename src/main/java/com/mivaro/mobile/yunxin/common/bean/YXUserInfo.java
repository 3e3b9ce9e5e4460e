/*
 * Holds one user's profile fields as mostly public strings. They are filled either from a UserInfo
 * object or from a string map with fixed snake_case keys. Fields outside those sources, such as
 * ebuyNumber, signature, yxNickName and isLocal, are set separately. isEffective treats a profile
 * as usable only when custNum has text.
 */
package com.mivaro.mobile.yunxin.common.bean;

import android.text.TextUtils;

import com.mivaro.service.ebuy.service.user.model.UserInfo;

import java.util.HashMap;

/**
 * 云信用户信息
 *
 */
public class YXUserInfo {
    /*suning user info publish properties*/
    public String userName, partName, nickName, headImageUrl, mobileNum, email, custNum, custLevelNum, logonId, logonIdTM, gender;
    /*cloud accounts selfdefine nickname */
    public String yxNickName = "";
    /*suning accounts */
    public String ebuyNumber;
    private String signature;//个性签名
    public String isAutoNick;
    public boolean isLocal = false;
    public boolean payMember = false;

    /**
     * Copies eleven profile fields directly and dereferences info, so a null argument throws
     * NullPointerException. yxNickName, ebuyNumber, signature, isAutoNick, isLocal and payMember
     * are left unchanged.
     */
    public void copyFromYGUserInfo(UserInfo info) {
        userName = info.userName;
        partName = info.partName;
        nickName = info.nickName;
        headImageUrl = info.headImageUrl;
        email = info.email;
        mobileNum = info.mobileNum;
        logonId = info.logonId;
        logonIdTM = info.logonIdTM;
        custNum = info.custNum;
        custLevelNum = info.custLevelNum;
        gender = info.gender;
    }

    /**
     * Overwrites the mapped fields on every call, so a missing key sets its field to null rather
     * than keeping the old value. Fields with no key here, such as ebuyNumber, keep their values.
     */
    public void copyFromMapUserInfo(HashMap<String, String> userInfo) {
        if (null == userInfo) {
            return;
        }
        userName = userInfo.get("user_name");
        partName = userInfo.get("part_name");
        nickName = userInfo.get("nick_name");
        headImageUrl = userInfo.get("head_image_url");
        email = userInfo.get("email");
        mobileNum = userInfo.get("mobile_num");
        logonId = userInfo.get("login_id");
        logonIdTM = userInfo.get("login_id_tm");
        // The customer number is read from the user_id key, and the logon fields from login_id and
        // login_id_tm.
        custNum = userInfo.get("user_id");
        custLevelNum = userInfo.get("user_level_num");
        gender = userInfo.get("user_gender");
        // parseBoolean returns true only for "true" in any letter case. A missing key or any other
        // text gives false.
        payMember = Boolean.parseBoolean(userInfo.get("pay_member"));
    }

    public String getEbuyNumber() {
        return ebuyNumber;
    }

    public void setEbuyNumber(String ebuyNumber) {
        this.ebuyNumber = ebuyNumber;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * True when custNum is neither null nor empty. For example, a map with no user_id gives false.
     */
    public boolean isEffective(){
        return !TextUtils.isEmpty(custNum);
    }

    @Override
    public String toString() {
        return "YXUserInfo{" +
                "userName='" + userName + '\'' +
                ", partName='" + partName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", yxNickName='" + yxNickName + '\'' +
                ", headImageUrl='" + headImageUrl + '\'' +
                ", mobileNum='" + mobileNum + '\'' +
                ", email='" + email + '\'' +
                ", custNum='" + custNum + '\'' +
                ", custLevelNum='" + custLevelNum + '\'' +
                ", logonId='" + logonId + '\'' +
                ", logonIdTM='" + logonIdTM + '\'' +
                ", gender='" + gender + '\'' +
                ", ebuyNumber='" + ebuyNumber + '\'' +
                ", signature='" + signature + '\'' +
                ", isAutoNick='" + isAutoNick + '\'' +
                ", isLocal=" + isLocal +
                '}';
    }
}
