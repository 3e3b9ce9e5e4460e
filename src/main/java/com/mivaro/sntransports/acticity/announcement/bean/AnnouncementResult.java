package com.mivaro.sntransports.acticity.announcement.bean;

import com.mivaro.sntransports.network.jsonbean.JsonBase;

import java.util.List;

/**
 * The server's reply to the announcement pull: the user's announcements in returnData.
 */
public class AnnouncementResult extends JsonBase {
    private List<Announcement> returnData;

    public List<Announcement> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<Announcement> returnData) {
        this.returnData = returnData;
    }
}
