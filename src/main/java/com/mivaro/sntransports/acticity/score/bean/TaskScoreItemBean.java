/*
 * Plain holder of four strings with getters and setters and no logic.
 */
package com.mivaro.sntransports.acticity.score.bean;

/**
 * One scored item of a transport order (code is the item type).
 */
public class TaskScoreItemBean {
    private String code;
    private String typeName;
    /**
     * Kept as text, so any sorting or formatting by time needs parsing by the reader.
     */
    private String createTime;
    /**
     * A String, not a number, so any sum or comparison of scores needs parsing first.
     */
    private String score;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

}
