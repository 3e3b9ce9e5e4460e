package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/** Bean of the IM client (fields as its callers and Gson use them). */
public class RobotGuidanceEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
