/*
 * Holds the coupon list answer on top of BaseGroupEntity: a city id string and the coupon
 * activities to show. The getter returns the stored list itself, so it may be null, and changes
 * made through it change this entity.
 */
package com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean;

import com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean.BaseGroupEntity;
import java.util.List;

/**
 * Answer of the group coupon list service.
 */
public class CouponListEntity extends BaseGroupEntity {

    private String cityId;
    private List<CouponActInfoEntity> actInfoList;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public List<CouponActInfoEntity> getActInfoList() {
        return actInfoList;
    }

    public void setActInfoList(List<CouponActInfoEntity> actInfoList) {
        this.actInfoList = actInfoList;
    }
}
