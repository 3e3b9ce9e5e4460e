/*
 * Holds one coupon activity as strings, moved between screens as a Parcelable and, on the detail
 * page, sent on as JSON. State codes 0, 1 and 2 drive the isCanCoupon, hasGetCoupon and
 * hasNoCoupon checks, and getCouponName turns the numeric couponType code into a display label.
 * The nine-argument constructor leaves fields such as appCode, the verify times and cityId null
 * until a setter or a parcel fills them. writeToParcel and the Parcel constructor must keep one
 * field order.
 */
package com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class CouponActInfoEntity implements Parcelable {
    /**
     * Values compared against couponState; any other value, null included, still counts as
     * claimable in isCanCoupon.
     */
    public static final String COUPON_STATE_CAN_GET = "0";// 活动有效，可以领取
    public static final String COUPON_STATE_HAVE_GET = "1";// 已领取，无法重复领取
    public static final String COUPON_STATE_FINISHED = "2";// 已结束，无法领取

    /**
     * Posted by the detail page to fetch the remaining counts for this activity.
     */
    private String activityId;
    private String activityName;
    //活动密钥
    private String activitySecretKey;
    private String couponType;
    /**
     * Shown unchanged as the coupon's value on the detail page.
     */
    private String couponValue;
    private String couponRuleName;
    /**
     * Shown as the coupon type line on the detail page.
     */
    private String promotionLabel;
    private String couponStartTime;
    private String couponEndTime;
    //渠道参数
    private String appCode;
    //动态券延迟获取时间
    private String dynamicDistanceTimeDelay;
    //动态券限制时间
    private String dynamicTime;
    //优惠券规则id
    private String couponRuleId;
    //活动发起方
    private String activityInitiator;
    //公司代码
    private String companyCode;
    //分享者的所在公司名称
    private String companyName;
    //活动结束时间
    private String verifyEndTime;
    //活动开始时间
    private String verifyStartTime;
    //城市id
    private String cityId;

    public String getAppCode() {
        return appCode;
    }

    /**
     * The detail page overwrites this with the configured app code right before serialising, so an
     * earlier value is replaced.
     */
    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getDynamicDistanceTimeDelay() {
        return dynamicDistanceTimeDelay;
    }

    public void setDynamicDistanceTimeDelay(String dynamicDistanceTimeDelay) {
        this.dynamicDistanceTimeDelay = dynamicDistanceTimeDelay;
    }

    public String getDynamicTime() {
        return dynamicTime;
    }

    public void setDynamicTime(String dynamicTime) {
        this.dynamicTime = dynamicTime;
    }

    public String getCouponRuleId() {
        return couponRuleId;
    }

    public void setCouponRuleId(String couponRuleId) {
        this.couponRuleId = couponRuleId;
    }

    public String getActivityInitiator() {
        return activityInitiator;
    }

    public void setActivityInitiator(String activityInitiator) {
        this.activityInitiator = activityInitiator;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * The detail page shows the verify start and end times as the coupon's period, not
     * couponStartTime and couponEndTime.
     */
    public String getVerifyEndTime() {
        return verifyEndTime;
    }

    public void setVerifyEndTime(String verifyEndTime) {
        this.verifyEndTime = verifyEndTime;
    }

    public String getVerifyStartTime() {
        return verifyStartTime;
    }

    public void setVerifyStartTime(String verifyStartTime) {
        this.verifyStartTime = verifyStartTime;
    }

    // 0 可以领取 1 已经领取 2已经结束
    private String couponState;

    /**
     * Leaves the other eleven fields null; they are set later through setters or restored from a
     * parcel.
     */
    public CouponActInfoEntity(String activityId,
                               String activityName,
                               String couponType,
                               String couponValue,
                               String couponRuleName,
                               String promotionLabel,
                               String couponStartTime,
                               String couponEndTime,
                               String couponState) {
        this.activityId = activityId;
        this.activityName = activityName;
        this.couponType = couponType;
        this.couponValue = couponValue;
        this.couponRuleName = couponRuleName;
        this.promotionLabel = promotionLabel;
        this.couponStartTime = couponStartTime;
        this.couponEndTime = couponEndTime;
        this.couponState = couponState;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivitySecretKey() {
        return activitySecretKey;
    }

    public void setActivitySecretKey(String activitySecretKey) {
        this.activitySecretKey = activitySecretKey;
    }

    /**
     * Returns the display label from getCouponName rather than the stored couponType code, so
     * callers never get the raw code from this getter.
     */
    public String getCouponType() {
        return getCouponName();
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public String getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(String couponValue) {
        this.couponValue = couponValue;
    }

    public String getCouponRuleName() {
        return couponRuleName;
    }

    public void setCouponRuleName(String couponRuleName) {
        this.couponRuleName = couponRuleName;
    }

    public String getPromotionLabel() {
        return promotionLabel;
    }

    public void setPromotionLabel(String promotionLabel) {
        this.promotionLabel = promotionLabel;
    }

    public String getCouponStartTime() {
        return couponStartTime;
    }

    public void setCouponStartTime(String couponStartTime) {
        this.couponStartTime = couponStartTime;
    }

    public String getCouponEndTime() {
        return couponEndTime;
    }

    public void setCouponEndTime(String couponEndTime) {
        this.couponEndTime = couponEndTime;
    }

    public String getCouponState() {
        return couponState;
    }

    public void setCouponState(String couponState) {
        this.couponState = couponState;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /**
     * True unless couponState is exactly 1 or 2, so state 0, null and unknown codes all count as
     * claimable.
     */
    public boolean isCanCoupon() {
        return !COUPON_STATE_HAVE_GET.equals(couponState) && !COUPON_STATE_FINISHED.equals(couponState);
    }

    public boolean hasGetCoupon() {
        return COUPON_STATE_HAVE_GET.equals(couponState);
    }

    /**
     * hasGetCoupon and hasNoCoupon each test a single state, so for a null or unknown state both
     * are false while isCanCoupon is true.
     */
    public boolean hasNoCoupon() {
        return COUPON_STATE_FINISHED.equals(couponState);
    }

    /**
     * Maps couponType through a chain of exact string matches. Null or empty gives an empty label,
     * code 10002 also gives an empty label, and any other non-empty code not listed falls back to
     * the same label as 10004.
     */
    public String getCouponName() {
        String couponName = "";

        if (!TextUtils.isEmpty(couponType)) {
            if ("10001".equals(couponType)) {
                couponName = "云券";
            } else if ("10002".equals(couponType)) {
                couponName = "";
            } else if ("10003".equals(couponType)) {
                couponName = "店铺云券";
            } else if ("10004".equals(couponType)) {
                couponName = "易券";
            } else if ("10005".equals(couponType)) {
                couponName = "限品类易券";
            } else if ("10006".equals(couponType)) {
                couponName = "店铺易券";
            } else if ("10007".equals(couponType)) {
                couponName = "易付宝通用券";
            } else if ("10008".equals(couponType)) {
                couponName = "易付宝专用券";
            } else if ("10009".equals(couponType)) {
                couponName = "无敌券";
            } else if ("10010".equals(couponType)) {
                couponName = "免运费券";
            } else if ("10011".equals(couponType)) {
                couponName = "店铺免运费券";
            } else if ("10012".equals(couponType)) {
                couponName = "SIM卡券";
            } else if ("10013".equals(couponType)) {
                couponName = "自营无敌券";
            } else {
                // Reached only by unlisted non-empty codes, since the isEmpty check above keeps an
                // empty couponType out.
                couponName = "易券";
            }
        }

        return couponName;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all twenty fields as strings, nulls included. This order is the read order in the
     * Parcel constructor, so a new field must go at the same position in both, or every later
     * field is read into the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.activityId);
        dest.writeString(this.activityName);
        dest.writeString(this.activitySecretKey);
        dest.writeString(this.couponType);
        dest.writeString(this.couponValue);
        dest.writeString(this.couponRuleName);
        dest.writeString(this.promotionLabel);
        dest.writeString(this.couponStartTime);
        dest.writeString(this.couponEndTime);
        dest.writeString(this.appCode);
        dest.writeString(this.couponState);
        dest.writeString(this.dynamicDistanceTimeDelay);
        dest.writeString(this.dynamicTime);
        dest.writeString(this.couponRuleId);
        dest.writeString(this.activityInitiator);
        dest.writeString(this.companyCode);
        dest.writeString(this.companyName);
        dest.writeString(this.verifyEndTime);
        dest.writeString(this.verifyStartTime);
        dest.writeString(this.cityId);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; CREATOR uses this to
     * rebuild instances, as for getParcelableExtra on the detail page.
     */
    protected CouponActInfoEntity(Parcel in) {
        this.activityId = in.readString();
        this.activityName = in.readString();
        this.activitySecretKey = in.readString();
        this.couponType = in.readString();
        this.couponValue = in.readString();
        this.couponRuleName = in.readString();
        this.promotionLabel = in.readString();
        this.couponStartTime = in.readString();
        this.couponEndTime = in.readString();
        this.appCode = in.readString();
        this.couponState = in.readString();
        this.dynamicDistanceTimeDelay = in.readString();
        this.dynamicTime = in.readString();
        this.couponRuleId = in.readString();
        this.activityInitiator = in.readString();
        this.companyCode = in.readString();
        this.companyName = in.readString();
        this.verifyEndTime = in.readString();
        this.verifyStartTime = in.readString();
        this.cityId = in.readString();
    }

    /**
     * Parcelable needs this public static CREATOR to rebuild single objects and arrays from a
     * parcel; because it is static, Gson leaves it out of the JSON built on the detail page.
     */
    public static final Creator<CouponActInfoEntity> CREATOR = new Creator<CouponActInfoEntity>() {
        @Override
        public CouponActInfoEntity createFromParcel(Parcel source) {
            return new CouponActInfoEntity(source);
        }

        @Override
        public CouponActInfoEntity[] newArray(int size) {
            return new CouponActInfoEntity[size];
        }
    };
}
