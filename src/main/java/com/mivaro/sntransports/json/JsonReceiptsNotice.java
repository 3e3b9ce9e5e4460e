/*
 * Data holder for a response with a return code and message, a CarBoxNums group of counts and a
 * list of ReceiveNotice items. Each pair of counts gives the box and car numbers for one arrival
 * state, and all counts are stored as strings. Getters and setters only store and return values,
 * so fields that were never set read as null.
 */
package com.mivaro.sntransports.json;

import com.mivaro.sntransports.bean.ReceiveNotice;

import java.util.List;

public class JsonReceiptsNotice {
    private String returnCode;
    private String returnMessage;

    private CarBoxNums carBoxNums;
    private List<ReceiveNotice> noticeList;

    /**
     * Non-static inner class, so an instance needs an enclosing JsonReceiptsNotice (for example
     * outer.new CarBoxNums()). Nothing in this class builds one.
     */
    public class CarBoxNums {
        /**
         * The counts are strings, so callers must parse them, and handle null or non-numeric text,
         * before doing any arithmetic.
         */
        String arrivedBoxNum;//到车件数
        String arrivedCarNum;//到车数
        String arrivingBoxNum;//在途件数
        String arrivingCarNum;//在途车数
        String delayBoxNum;//延迟件数
        String delayCarNum;//延迟车数
        String notArrivedBoxNum;//未到件数
        String notArrivedCarNum;//未到车数

        public String getArrivedBoxNum() {
            return arrivedBoxNum;
        }

        public void setArrivedBoxNum(String arrivedBoxNum) {
            this.arrivedBoxNum = arrivedBoxNum;
        }

        public String getArrivedCarNum() {
            return arrivedCarNum;
        }

        public void setArrivedCarNum(String arrivedCarNum) {
            this.arrivedCarNum = arrivedCarNum;
        }

        public String getArrivingBoxNum() {
            return arrivingBoxNum;
        }

        public void setArrivingBoxNum(String arrivingBoxNum) {
            this.arrivingBoxNum = arrivingBoxNum;
        }

        public String getArrivingCarNum() {
            return arrivingCarNum;
        }

        public void setArrivingCarNum(String arrivingCarNum) {
            this.arrivingCarNum = arrivingCarNum;
        }

        public String getDelayBoxNum() {
            return delayBoxNum;
        }

        public void setDelayBoxNum(String delayBoxNum) {
            this.delayBoxNum = delayBoxNum;
        }

        public String getDelayCarNum() {
            return delayCarNum;
        }

        public void setDelayCarNum(String delayCarNum) {
            this.delayCarNum = delayCarNum;
        }

        public String getNotArrivedBoxNum() {
            return notArrivedBoxNum;
        }

        public void setNotArrivedBoxNum(String notArrivedBoxNum) {
            this.notArrivedBoxNum = notArrivedBoxNum;
        }

        public String getNotArrivedCarNum() {
            return notArrivedCarNum;
        }

        public void setNotArrivedCarNum(String notArrivedCarNum) {
            this.notArrivedCarNum = notArrivedCarNum;
        }
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }

    public CarBoxNums getCarBoxNums() {
        return carBoxNums;
    }

    public void setCarBoxNums(CarBoxNums carBoxNums) {
        // Stored by reference, with no check that the CarBoxNums was created from this instance.
        this.carBoxNums = carBoxNums;
    }

    public List<ReceiveNotice> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(List<ReceiveNotice> noticeList) {
        // The list is stored by reference, so later edits by the caller show through
        // getNoticeList.
        this.noticeList = noticeList;
    }
}
