package com.mivaro.sntransports.acticity.register.data;

import android.graphics.Bitmap;

/**
 * A certificate photo shown on a registration form. fromServer is true when it was loaded from
 * an already stored URL and false when the user has just taken or picked it (it must be uploaded).
 */
public class PhotoBitmapBean {
    private Bitmap picture;
    private boolean fromServer;

    public Bitmap getPicture() {
        return picture;
    }

    public void setPicture(Bitmap picture) {
        this.picture = picture;
    }

    public boolean isFromServer() {
        return fromServer;
    }

    public void setFromServer(boolean fromServer) {
        this.fromServer = fromServer;
    }
}
