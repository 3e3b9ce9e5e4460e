package com.mivaro.sntransports.constants;

/**
 * Values of a received notice's status (ReceiveNotice.getStatus): on time, not yet due, delayed.
 */
public final class ReceiveNoticeConstants {

    private ReceiveNoticeConstants() {
    }

    public static final class Status {
        /** 正常 */
        public static final String NORMAL = "0";
        /** 未提前 (not yet due) */
        public static final String FUTURE = "1";
        /** 延误 */
        public static final String DELAY = "2";

        private Status() {
        }
    }
}
