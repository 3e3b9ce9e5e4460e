/*
 * Describes one exception type: its id, code, type text, a photo flag kept as a String, and three
 * int icon values. Accessors store and return values unchanged, and the class is Serializable so
 * instances can go through Java serialization.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.abnormalReport.bean;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Transient;

public class ExceptionTypeEntity implements Serializable {
    /**
     * The afinal Transient annotation marks this field to be left out of afinal's SQLite column
     * mapping.
     */
    @Transient
    private static final long serialVersionUID = 1L;
    private int id;
    private String exceptionCode;
    private String exceptionType;
    private String photoFlag;
    /**
     * The three icon fields are plain ints with no link between them in this class; currentIcon
     * changes only through its setter.
     */
    private int iconNormal;
    private int iconPressed;
    private int currentIcon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getExceptionCode() {
        return exceptionCode;
    }

    public void setExceptionCode(String exceptionCode) {
        this.exceptionCode = exceptionCode;
    }

    public String getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(String exceptionType) {
        this.exceptionType = exceptionType;
    }

    public String getPhotoFlag() {
        return photoFlag;
    }

    public void setPhotoFlag(String photoFlag) {
        this.photoFlag = photoFlag;
    }

    public int getIconNormal() {
        return iconNormal;
    }

    public void setIconNormal(int iconNormal) {
        this.iconNormal = iconNormal;
    }

    public int getIconPressed() {
        return iconPressed;
    }

    public void setIconPressed(int iconPressed) {
        this.iconPressed = iconPressed;
    }

    public int getCurrentIcon() {
        return currentIcon;
    }

    public void setCurrentIcon(int currentIcon) {
        this.currentIcon = currentIcon;
    }
}
