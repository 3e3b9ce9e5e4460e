/*
 * Holds a message-query reply with three lists: notices, exception messages and platform messages.
 * There are no setters, so the lists can only be filled by reflection-based mapping.
 */
package com.mivaro.sntransports.json;

import com.mivaro.sntransports.bean.ExceptionMessage;
import com.mivaro.sntransports.bean.Notice;
import com.mivaro.sntransports.bean.PlatformMessage;

import java.util.List;

/**
 * Reply of the message query (ServerConfig.URL_NOTICE): notices, exception and platform messages.
 */
public class JsonInformation {
    private List<Notice> messageList;
    private List<ExceptionMessage> exceptionList;
    /**
     * Null until filled, like the other two lists.
     */
    private List<PlatformMessage> platFormList;

    public List<Notice> getMessageList() {
        return messageList;
    }

    public List<ExceptionMessage> getExceptionList() {
        return exceptionList;
    }

    public List<PlatformMessage> getPlatFormList() {
        return platFormList;
    }
}
