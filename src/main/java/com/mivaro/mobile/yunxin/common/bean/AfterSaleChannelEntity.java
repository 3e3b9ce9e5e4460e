package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/** The after-sale channel list shown as an entry in the chat's message list. */
public class AfterSaleChannelEntity extends MsgEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
