/*
 * Serializable holder that pairs a content string with a list position and two int resource ids.
 * The int fields read 0 until their setters run, and gifContent stays null until set.
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/** Bean of the IM client (fields as its callers and Gson use them). */
public class GifResourseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String gifContent;
    private int position;
    private int gifRes;
    private int photoRes;
    public String getGifContent() { return gifContent; }
    public void setPosition(int position) { this.position = position; }
    public void setGifRes(int gifRes) { this.gifRes = gifRes; }
    public void setGifContent(String gifContent) { this.gifContent = gifContent; }
    public void setPhotoRes(int photoRes) { this.photoRes = photoRes; }
    public int getPhotoRes() { return photoRes; }
}
