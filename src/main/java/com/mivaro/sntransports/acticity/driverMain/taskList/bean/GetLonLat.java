/*
 * Wraps a list of coordinate pairs, each held as latitude and longitude strings that the reader
 * must parse before using them as numbers.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class GetLonLat implements Serializable {
    private List<LonLat> dataList;

    public List<LonLat> getDataList() {
        return dataList;
    }

    public void setDataList(List<LonLat> dataList) {
        this.dataList = dataList;
    }

    /**
     * Serializable as well, because serializing the outer object writes every list element and
     * would fail on elements that are not.
     */
    public static class LonLat implements Serializable {
        private String lat;
        private String lon;

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLon() {
            return lon;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }
    }
}
