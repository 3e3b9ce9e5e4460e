/*
 * Holds a result string and a list of store codes. StoreCode is Comparable, so a list of them can
 * be sorted by code.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class StoreResponse implements Serializable {
    private List<StoreCode> data;
    private String result;

    public List<StoreCode> getData() {
        return data;
    }

    public void setData(List<StoreCode> data) {
        this.data = data;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public static class StoreCode implements Serializable, Comparable<StoreCode> {
        private String storeCode;

        public String getStoreCode() {
            return storeCode;
        }

        public void setStoreCode(String storeCode) {
            this.storeCode = storeCode;
        }

        @Override
        public int compareTo(StoreCode other) {
            // A null code counts as the empty string. It therefore sorts before every other code,
            // and two null codes compare equal; for example null, "B02", "A10" sort to null,
            // "A10", "B02".
            String mine = storeCode == null ? "" : storeCode;
            String theirs = other.storeCode == null ? "" : other.storeCode;
            // String.compareTo is case-sensitive and compares character by character, so "10"
            // sorts before "9".
            return mine.compareTo(theirs);
        }
    }
}
