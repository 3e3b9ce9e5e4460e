/*
 * Wraps a robot template response: the template as a raw string, a success flag that reads false
 * when absent, and a RobotMsgTemplate object. Only templateObj has a setter, so it is the one
 * field code can replace after parsing.
 */
package com.mivaro.mobile.yunxin.common.bean.robot;

import java.io.Serializable;

/** Bean of the IM client (fields as its callers and Gson use them). */
public class RobotServiceMsgTemplate implements Serializable {
    private static final long serialVersionUID = 1L;
    private com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate templateObj;
    private String template;
    private boolean success;
    public com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate getTemplateObj() { return templateObj; }
    public String getTemplate() { return template; }
    public void setTemplateObj(com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate templateObj) { this.templateObj = templateObj; }
    public boolean isSuccess() { return success; }
}
