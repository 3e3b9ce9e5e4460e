/*
 * Carries route navigation data: a strategy number plus two lists of NaviNode, one for the
 * navigation path and one for the nodes. It is Parcelable, and the parcel order is navigation,
 * nodes, strategy, which differs from the field order. Both lists can be null, and they keep that
 * null through a parcel round trip.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NaviNodeList implements Parcelable{
    /**
     * A primitive int, so it reads as 0 until it is set.
     */
    private int strategy;
    private List<NaviNode> navigation;
    private List<NaviNode> nodes;

    public int getStrategy() {
        return strategy;
    }

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }

    public List<NaviNode> getNavigation() {
        return navigation;
    }

    public void setNavigation(List<NaviNode> navigation) {
        this.navigation = navigation;
    }

    public List<NaviNode> getNodes() {
        return nodes;
    }

    public void setNodes(List<NaviNode> nodes) {
        this.nodes = nodes;
    }

    public NaviNodeList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read back in this same order; a null list is written as -1
        // and read back as null.
        dest.writeTypedList(this.navigation);
        dest.writeTypedList(this.nodes);
        dest.writeInt(this.strategy);
    }

    /**
     * These reads mirror writeToParcel's order: the two lists, then the strategy int.
     */
    protected NaviNodeList(Parcel in) {
        this.navigation = in.createTypedArrayList(NaviNode.CREATOR);
        this.nodes = in.createTypedArrayList(NaviNode.CREATOR);
        this.strategy = in.readInt();
    }

    public static final Parcelable.Creator<NaviNodeList> CREATOR = new Parcelable.Creator<NaviNodeList>() {
        @Override
        public NaviNodeList createFromParcel(Parcel source) {
            return new NaviNodeList(source);
        }

        @Override
        public NaviNodeList[] newArray(int size) {
            return new NaviNodeList[size];
        }
    };
}
