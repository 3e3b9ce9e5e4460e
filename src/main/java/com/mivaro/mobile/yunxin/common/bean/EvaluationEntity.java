/*
 * Serializable evaluation record that ties a message id, company and chat to a grade string, plus
 * the unsatisfied reasons and a free-text description. The five OPTION_VALUE constants are the
 * grade strings. Nothing here checks that opinion holds one of them.
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/** The user's evaluation of a chat: the grade ("5" very satisfied down to "1" very unsatisfied), reasons and remarks. */
public class EvaluationEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Leaves every field null; they are filled through the setters.
     */
    public EvaluationEntity() {
    }

    /** An evaluation of the chat; opinion "5" is the best of the five grades. */
    public EvaluationEntity(String msgId, String companyId, String chatId, String opinion) {
        // unsatisfy and desp are not set here and stay null until their setters run.
        this.msgId = msgId;
        this.companyId = companyId;
        this.chatId = chatId;
        this.opinion = opinion;
    }
    private String msgId;
    private String companyId;
    private String chatId;
    private String opinion;
    private String unsatisfy;
    private String desp;
    /**
     * Grades are Strings, so compare them with equals, e.g.
     * OPTION_VALUE_VERY_MANYI.equals(getOpinion()), which also returns false rather than throwing
     * when opinion is null.
     */
    public static final String OPTION_VALUE_VERY_MANYI = "5";
    public static final String OPTION_VALUE_MANYI = "4";
    public static final String OPTION_VALUE_YIBAN = "3";
    public static final String OPTION_VALUE_FMANYI = "2";
    public static final String OPTION_VALUE_VERY_FMANYI = "1";
    public void setMsgId(String msgId) { this.msgId = msgId; }
    public String getCompanyId() { return companyId; }
    public String getChatId() { return chatId; }
    public String getOpinion() { return opinion; }
    public String getUnsatisfy() { return unsatisfy; }
    public String getDesp() { return desp; }
    public void setOpinion(String opinion) { this.opinion = opinion; }
    public void setUnsatisfy(String unsatisfy) { this.unsatisfy = unsatisfy; }
    public void setDesp(String desp) { this.desp = desp; }
    public void setCompanyId(String companyId) { this.companyId = companyId; }
    public void setChatId(String chatId) { this.chatId = chatId; }
}
