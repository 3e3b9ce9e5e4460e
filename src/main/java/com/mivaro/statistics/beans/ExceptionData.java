/*
 * Mutable socket-failure record: address, code, exception name, message, name and time as strings,
 * on top of the session and timing fields BaseData holds.
 */
package com.mivaro.statistics.beans;

/**
 * A socket failure: where, what and when.
 */
public class ExceptionData extends BaseData {
    private String address;
    private String code;
    private String exceptionName;
    private String message;
    private String name;
    /**
     * A string time, kept apart from the long start and end stamps inherited from BaseData.
     */
    private String time;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getExceptionName() {
        return exceptionName;
    }

    public void setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
