package com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean;

import com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean.BaseGroupEntity;

/**
 * Answer of the SMS code service.
 */
public class SmsCodeEntity extends BaseGroupEntity {

}
