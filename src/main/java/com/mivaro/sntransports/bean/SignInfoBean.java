/*
 * Holds a box count and a sign flag, which start as 0 and false.
 */
package com.mivaro.sntransports.bean;

public class SignInfoBean {
    private int boxTotal;
    private boolean isSign;

    public int getBoxTotal() {
        return boxTotal;
    }

    public void setBoxTotal(int boxTotal) {
        this.boxTotal = boxTotal;
    }

    public boolean isSign() {
        return isSign;
    }

    public void setSign(boolean sign) {
        isSign = sign;
    }


}
