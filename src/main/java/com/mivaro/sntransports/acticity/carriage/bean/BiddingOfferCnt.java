/*
 * Holds five boxed Long counters with plain getters and setters and no logic; because they are
 * Long rather than long, any of them may be null when unset, and unboxing a null one throws
 * NullPointerException.
 */
package com.mivaro.sntransports.acticity.carriage.bean;

public class BiddingOfferCnt {

    private Long cnt;
    private Long jjz;
    private Long wzb;
    private Long yqx;
    private Long yzb;

    public Long getCnt() {
        return cnt;
    }

    public void setCnt(Long cnt) {
        this.cnt = cnt;
    }

    public Long getJjz() {
        return jjz;
    }

    public void setJjz(Long jjz) {
        this.jjz = jjz;
    }

    public Long getYzb() {
        return yzb;
    }

    public void setYzb(Long yzb) {
        this.yzb = yzb;
    }

    public Long getWzb() {
        return wzb;
    }

    public void setWzb(Long wzb) {
        this.wzb = wzb;
    }

    public Long getYqx() {
        return yqx;
    }

    public void setYqx(Long yqx) {
        this.yqx = yqx;
    }
}
