/*
 * Describes one menu entry: its name, code, icon, a class name, a count and a warning flag, and
 * moves between screens as a Parcelable. Unlike the String fields, count and iconId are ints that
 * default to 0, and warning defaults to false when not set.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class MenuItemBean implements Parcelable {
    private String className;
    private int count;
    private int iconId;
    private String itemCode;
    private String itemName;
    private boolean warning;

    public MenuItemBean() {
    }

    /**
     * Reads in the write order of writeToParcel: string, int, int, string, string, byte; since
     * ints and strings are laid out differently, reading out of order returns wrong values rather
     * than merely swapped ones.
     */
    protected MenuItemBean(Parcel in) {
        className = in.readString();
        count = in.readInt();
        iconId = in.readInt();
        itemCode = in.readString();
        itemName = in.readString();
        warning = in.readByte() != 0;
    }

    public static final Creator<MenuItemBean> CREATOR = new Creator<MenuItemBean>() {
        @Override
        public MenuItemBean createFromParcel(Parcel in) {
            return new MenuItemBean(in);
        }

        @Override
        public MenuItemBean[] newArray(int size) {
            return new MenuItemBean[size];
        }
    };

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public boolean isWarning() {
        return warning;
    }

    public void setWarning(boolean warning) {
        this.warning = warning;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
        dest.writeInt(count);
        dest.writeInt(iconId);
        dest.writeString(itemCode);
        dest.writeString(itemName);
        // warning is written as a byte, 1 for true and 0 for false, which the Parcel constructor
        // reads back as true for any non-zero value.
        dest.writeByte((byte) (warning ? 1 : 0));
    }
}
