/*
 * Response model for the coupon detail request: the outer entity wraps one ActDetail whose string
 * counts the detail page shows and checks. getDayRemainCount caps the daily figure at the total,
 * and isRemain decides whether the coupon can still be sent.
 */
package com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean;

import android.text.TextUtils;

import com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean.BaseGroupEntity;

public class CouponDetailEntity extends BaseGroupEntity{

    private ActDetail actDetail;

    public ActDetail getActDetail() {
        return actDetail;
    }

    public void setActDetail(ActDetail actDetail) {
        this.actDetail = actDetail;
    }

    public static class ActDetail{
        private String remainAmt;//用于金额的优惠券规则限制
        private String actCount;
        private String remainCount;
        private String dayRemainCount;//用于限制优惠券领取

        public String getRemainAmt() {
            return remainAmt;
        }

        public void setRemainAmt(String remainAmt) {
            this.remainAmt = remainAmt;
        }

        public String getActCount() {
            return actCount;
        }

        public void setActCount(String actCount) {
            this.actCount = actCount;
        }

        /**
         * Turns null into an empty string so the view is never handed null.
         */
        public String getRemainCount() {
            if (TextUtils.isEmpty(remainCount)){
                return "";
            }
            return remainCount;
        }

        public void setRemainCount(String remainCount) {
            this.remainCount = remainCount;
        }

        /**
         * Shows the smaller of the daily and total counts when both parse, so daily 5 and total 3
         * gives 3. An empty daily count gives an empty string, and non-numeric text in either
         * field returns the daily text unchanged.
         */
        public String getDayRemainCount() {
            if (TextUtils.isEmpty(dayRemainCount)){
                return "";
            }
            try {
                if (!TextUtils.isEmpty(remainCount)){
                    Double remain = Double.valueOf(remainCount);
                    Double dayRemain = Double.valueOf(dayRemainCount);
                    if (dayRemain > remain){
                        return remainCount;
                    }
                }
                return dayRemainCount;
            }catch (NumberFormatException e){
                return dayRemainCount;
            }
        }

        public void setDayRemainCount(String dayRemainCount) {
            this.dayRemainCount = dayRemainCount;
        }

        /**
         *是否可以领取
         */
        public boolean isRemain(){
            // Any non-empty amount or count that is zero or negative means false, as with
            // remainAmt 0. Empty fields are skipped, so all-empty gives true, and text that does
            // not parse as a number gives false.
            boolean result = false;
            try {
                if (!TextUtils.isEmpty(remainAmt)){
                    Double amt = Double.valueOf(remainAmt);
                    if (amt <= 0){
                        return false;
                    }
                }

                if (!TextUtils.isEmpty(remainCount)){
                    Double cout = Double.valueOf(remainCount);
                    if (cout <= 0){
                        return false;
                    }
                }

                if (!TextUtils.isEmpty(dayRemainCount)){
                    Double cout = Double.valueOf(dayRemainCount);
                    if (cout <= 0){
                        return false;
                    }
                }

                result = true;
            }catch (NumberFormatException e){
                result = false;
            }
            return result;
        }
    }
}
