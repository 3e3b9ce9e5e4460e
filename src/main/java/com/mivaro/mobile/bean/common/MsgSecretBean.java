/*
 * Holds the eight string fields of a pop-up message reply, filled through setters by the network
 * task, and lets the object travel between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor handle the fields in the same fixed order. CREATOR is what Android uses
 * to rebuild instances from a Parcel.
 */
package com.mivaro.mobile.bean.common;

import android.os.Parcel;
import android.os.Parcelable;

/**小秘短信查询，弹窗bean*/
public class MsgSecretBean implements Parcelable {

    private String reqSystem ;//接口系统
    private String activityNo ;//小秘业务活动标识
    private String pageType ;//页面类型
    private String pageUrl ;//url
    private String content ;//弹卡内容
    private String impUrl ;//弹卡样式图片地址
    private String pageRouting ;//跳转路由
    private String loseTime ;//弹卡失效时间

    public String getReqSystem() {
        return reqSystem;
    }

    public void setReqSystem(String reqSystem) {
        this.reqSystem = reqSystem;
    }

    public String getActivityNo() {
        return activityNo;
    }

    public void setActivityNo(String activityNo) {
        this.activityNo = activityNo;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImpUrl() {
        return impUrl;
    }

    public void setImpUrl(String impUrl) {
        this.impUrl = impUrl;
    }

    public String getPageRouting() {
        return pageRouting;
    }

    public void setPageRouting(String pageRouting) {
        this.pageRouting = pageRouting;
    }

    public String getLoseTime() {
        return loseTime;
    }

    public void setLoseTime(String loseTime) {
        this.loseTime = loseTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.reqSystem);
        dest.writeString(this.activityNo);
        dest.writeString(this.pageType);
        dest.writeString(this.pageUrl);
        dest.writeString(this.content);
        dest.writeString(this.impUrl);
        dest.writeString(this.pageRouting);
        dest.writeString(this.loseTime);
    }

    /**
     * Empty constructor used when the bean is filled field by field.
     */
    public MsgSecretBean() {
    }

    protected MsgSecretBean(Parcel in) {
        this.reqSystem = in.readString();
        this.activityNo = in.readString();
        this.pageType = in.readString();
        this.pageUrl = in.readString();
        this.content = in.readString();
        this.impUrl = in.readString();
        this.pageRouting = in.readString();
        this.loseTime = in.readString();
    }

    /**
     * Required by Parcelable; newArray only allocates an empty array of the given size.
     */
    public static final Creator<MsgSecretBean> CREATOR = new Creator<MsgSecretBean>() {
        @Override
        public MsgSecretBean createFromParcel(Parcel source) {
            return new MsgSecretBean(source);
        }

        @Override
        public MsgSecretBean[] newArray(int size) {
            return new MsgSecretBean[size];
        }
    };
}
