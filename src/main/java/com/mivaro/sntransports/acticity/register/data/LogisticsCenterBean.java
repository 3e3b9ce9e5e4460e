/*
 * Parcelable holder for an id and a name. The Parcel constructor reads the fields in the same
 * order writeToParcel writes them, so an instance can pass through an Intent or Bundle unchanged.
 */
package com.mivaro.sntransports.acticity.register.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class LogisticsCenterBean implements Parcelable {
    private String nodeId;
    private String nodeName;

    /**
     * The empty constructor lets Gson or callers create it and fill it through the setters.
     */
    public LogisticsCenterBean() {
    }

    /**
     * Reads nodeId and then nodeName; a new field must be added at the same position here and in
     * writeToParcel.
     */
    protected LogisticsCenterBean(Parcel in) {
        nodeId = in.readString();
        nodeName = in.readString();
    }

    /**
     * Android looks up this CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<LogisticsCenterBean> CREATOR = new Creator<LogisticsCenterBean>() {
        @Override
        public LogisticsCenterBean createFromParcel(Parcel in) {
            return new LogisticsCenterBean(in);
        }

        @Override
        public LogisticsCenterBean[] newArray(int size) {
            return new LogisticsCenterBean[size];
        }
    };

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    @Override
    public int describeContents() {
        // 0 because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nodeId);
        dest.writeString(nodeName);
    }
}
