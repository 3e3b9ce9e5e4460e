/*
 * Carries one user's account, station, supplier, photo-address and review fields as strings, plus
 * two boolean switches and a day count, and moves them between screens as a Parcelable.
 * writeToParcel and the Parcel constructor must stay in lockstep: both handle all 36 fields in the
 * same order, the 33 strings first, then the two flags as single bytes, then the int. Adding,
 * removing or reordering a field in one of them without the other shifts every later value on
 * read. The accessors do no checking or conversion.
 */
package com.mivaro.sntransports.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The logged-in user as the login reply (JsonUser.user) carries it, and the registration data handed
 * between the registration screens.
 */
public class UserInfo implements Parcelable {
    /**
     * Every text field, including ones that look like switches or flags such as taskSwitch,
     * isValidDevice and isUpdatePwd, is kept as a String exactly as set; nothing in this class
     * parses or compares them.
     */
    private String userId;
    private String userName;
    private String userType;
    private String stationCode;
    private String stationName;
    private String token;
    private String lifnr;
    private String lifnrName;
    private String zexid;
    private String zexText;
    private String taskSwitch;
    private String phone;
    private String pwd;
    private String accountType;
    private String authenticationFlag;
    private String isValidDevice;
    private String isUpdatePwd;
    private String insertTime;
    private String updateTime;
    private String idNumber;
    private String ztmdNo;
    private String createUser;
    private String authorPhotoUrl;
    private String driverLicensesUrl1;
    private String driverLicensesUrl2;
    private String identityPhotoUrl1;
    private String identityPhotoUrl2;
    private String logisticsCenter;
    private String logisticsCenterName;
    private String qualiCertifUrl1;
    private String qualicertifurl2;
    private String qualiCertifUrl3;
    private String reviewStatus;
    /**
     * The only non-string fields; on a new instance they are false, false and 0, and they are
     * parcelled after all the strings.
     */
    private boolean licensePlate;
    private boolean cityTransferSwitch;
    private int passwordUpdateDay;

    /**
     * Leaves every string null, both flags false and passwordUpdateDay 0 until callers fill them
     * through the setters.
     */
    public UserInfo() {
    }

    /**
     * Rebuilds an instance by reading values back in exactly the order writeToParcel wrote them;
     * Parcel reads are positional, so field names play no part and one missing read misaligns
     * everything after it.
     */
    protected UserInfo(Parcel in) {
        // The 33 strings come first, userId through reviewStatus; a null string written is read
        // back as null.
        userId = in.readString();
        userName = in.readString();
        userType = in.readString();
        stationCode = in.readString();
        stationName = in.readString();
        token = in.readString();
        lifnr = in.readString();
        lifnrName = in.readString();
        zexid = in.readString();
        zexText = in.readString();
        taskSwitch = in.readString();
        phone = in.readString();
        pwd = in.readString();
        accountType = in.readString();
        authenticationFlag = in.readString();
        isValidDevice = in.readString();
        isUpdatePwd = in.readString();
        insertTime = in.readString();
        updateTime = in.readString();
        idNumber = in.readString();
        ztmdNo = in.readString();
        createUser = in.readString();
        authorPhotoUrl = in.readString();
        driverLicensesUrl1 = in.readString();
        driverLicensesUrl2 = in.readString();
        identityPhotoUrl1 = in.readString();
        identityPhotoUrl2 = in.readString();
        logisticsCenter = in.readString();
        logisticsCenterName = in.readString();
        qualiCertifUrl1 = in.readString();
        qualicertifurl2 = in.readString();
        qualiCertifUrl3 = in.readString();
        reviewStatus = in.readString();
        // Each flag travels as one byte, and any nonzero byte reads as true, matching the 1 or 0
        // writeToParcel emits.
        licensePlate = in.readByte() != 0;
        cityTransferSwitch = in.readByte() != 0;
        // The int is read last because it is written last; reading it before the two bytes would
        // misalign all three values.
        passwordUpdateDay = in.readInt();
    }

    /**
     * Writes the 36 fields in the fixed order the Parcel constructor reads them; the flags
     * argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(userType);
        dest.writeString(stationCode);
        dest.writeString(stationName);
        dest.writeString(token);
        dest.writeString(lifnr);
        dest.writeString(lifnrName);
        dest.writeString(zexid);
        dest.writeString(zexText);
        dest.writeString(taskSwitch);
        dest.writeString(phone);
        dest.writeString(pwd);
        dest.writeString(accountType);
        dest.writeString(authenticationFlag);
        dest.writeString(isValidDevice);
        dest.writeString(isUpdatePwd);
        dest.writeString(insertTime);
        dest.writeString(updateTime);
        dest.writeString(idNumber);
        dest.writeString(ztmdNo);
        dest.writeString(createUser);
        dest.writeString(authorPhotoUrl);
        dest.writeString(driverLicensesUrl1);
        dest.writeString(driverLicensesUrl2);
        dest.writeString(identityPhotoUrl1);
        dest.writeString(identityPhotoUrl2);
        dest.writeString(logisticsCenter);
        dest.writeString(logisticsCenterName);
        dest.writeString(qualiCertifUrl1);
        dest.writeString(qualicertifurl2);
        dest.writeString(qualiCertifUrl3);
        dest.writeString(reviewStatus);
        // true becomes byte 1 and false byte 0: licensePlate true and cityTransferSwitch false
        // write 1 then 0, which read back as true then false.
        dest.writeByte((byte) (licensePlate ? 1 : 0));
        dest.writeByte((byte) (cityTransferSwitch ? 1 : 0));
        dest.writeInt(passwordUpdateDay);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android recreate a UserInfo from a Parcel, for example when one is read out of an
     * Intent extra; newArray only allocates an array of the requested size, with every slot null.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    /**
     * The accessors from here on are plain get and set pairs with no validation; a null string is
     * stored and returned as is.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getStationCode() {
        return stationCode;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLifnr() {
        return lifnr;
    }

    public void setLifnr(String lifnr) {
        this.lifnr = lifnr;
    }

    public String getLifnrName() {
        return lifnrName;
    }

    public void setLifnrName(String lifnrName) {
        this.lifnrName = lifnrName;
    }

    public String getZexid() {
        return zexid;
    }

    public void setZexid(String zexid) {
        this.zexid = zexid;
    }

    public String getZexText() {
        return zexText;
    }

    public void setZexText(String zexText) {
        this.zexText = zexText;
    }

    public String getTaskSwitch() {
        return taskSwitch;
    }

    public void setTaskSwitch(String taskSwitch) {
        this.taskSwitch = taskSwitch;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Returns pwd exactly as it was set or unparcelled; no encoding or clearing happens in this
     * class.
     */
    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAuthenticationFlag() {
        return authenticationFlag;
    }

    public void setAuthenticationFlag(String authenticationFlag) {
        this.authenticationFlag = authenticationFlag;
    }

    public String getIsValidDevice() {
        return isValidDevice;
    }

    public void setIsValidDevice(String isValidDevice) {
        this.isValidDevice = isValidDevice;
    }

    public String getIsUpdatePwd() {
        return isUpdatePwd;
    }

    public void setIsUpdatePwd(String isUpdatePwd) {
        this.isUpdatePwd = isUpdatePwd;
    }

    public String getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getZtmdNo() {
        return ztmdNo;
    }

    public void setZtmdNo(String ztmdNo) {
        this.ztmdNo = ztmdNo;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getAuthorPhotoUrl() {
        return authorPhotoUrl;
    }

    public void setAuthorPhotoUrl(String authorPhotoUrl) {
        this.authorPhotoUrl = authorPhotoUrl;
    }

    public String getDriverLicensesUrl1() {
        return driverLicensesUrl1;
    }

    public void setDriverLicensesUrl1(String driverLicensesUrl1) {
        this.driverLicensesUrl1 = driverLicensesUrl1;
    }

    public String getDriverLicensesUrl2() {
        return driverLicensesUrl2;
    }

    public void setDriverLicensesUrl2(String driverLicensesUrl2) {
        this.driverLicensesUrl2 = driverLicensesUrl2;
    }

    public String getIdentityPhotoUrl1() {
        return identityPhotoUrl1;
    }

    public void setIdentityPhotoUrl1(String identityPhotoUrl1) {
        this.identityPhotoUrl1 = identityPhotoUrl1;
    }

    public String getIdentityPhotoUrl2() {
        return identityPhotoUrl2;
    }

    public void setIdentityPhotoUrl2(String identityPhotoUrl2) {
        this.identityPhotoUrl2 = identityPhotoUrl2;
    }

    public String getLogisticsCenter() {
        return logisticsCenter;
    }

    public void setLogisticsCenter(String logisticsCenter) {
        this.logisticsCenter = logisticsCenter;
    }

    public String getLogisticsCenterName() {
        return logisticsCenterName;
    }

    public void setLogisticsCenterName(String logisticsCenterName) {
        this.logisticsCenterName = logisticsCenterName;
    }

    public String getQualiCertifUrl1() {
        return qualiCertifUrl1;
    }

    public void setQualiCertifUrl1(String qualiCertifUrl1) {
        this.qualiCertifUrl1 = qualiCertifUrl1;
    }

    public String getQualicertifurl2() {
        return qualicertifurl2;
    }

    public void setQualicertifurl2(String qualicertifurl2) {
        this.qualicertifurl2 = qualicertifurl2;
    }

    public String getQualiCertifUrl3() {
        return qualiCertifUrl3;
    }

    public void setQualiCertifUrl3(String qualiCertifUrl3) {
        this.qualiCertifUrl3 = qualiCertifUrl3;
    }

    public String getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(String reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    /**
     * The boolean getters use the is prefix, so isLicensePlate returns the licensePlate field and
     * isCityTransferSwitch the cityTransferSwitch field.
     */
    public boolean isLicensePlate() {
        return licensePlate;
    }

    public void setLicensePlate(boolean licensePlate) {
        this.licensePlate = licensePlate;
    }

    public boolean isCityTransferSwitch() {
        return cityTransferSwitch;
    }

    public void setCityTransferSwitch(boolean cityTransferSwitch) {
        this.cityTransferSwitch = cityTransferSwitch;
    }

    /**
     * Returns the stored int unchanged; it is 0 on a new instance and after unparcelling a value
     * that was written as 0.
     */
    public int getPasswordUpdateDay() {
        return passwordUpdateDay;
    }

    public void setPasswordUpdateDay(int passwordUpdateDay) {
        this.passwordUpdateDay = passwordUpdateDay;
    }

}
