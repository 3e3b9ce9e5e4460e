/*
 * Plain holder pairing a pernr with a list of WerkSite entries; the list reference is stored and
 * returned as given and stays null until set.
 */
package com.mivaro.sntransports.acticity.dispatchMain.verify.data;

import java.util.List;

public class WerkData {

    private String pernr;
    private List<WerkSite> list;

    public String getPernr() {
        return pernr;
    }

    public void setPernr(String pernr) {
        this.pernr = pernr;
    }

    public List<WerkSite> getList() {
        return list;
    }

    public void setList(List<WerkSite> list) {
        this.list = list;
    }
}
