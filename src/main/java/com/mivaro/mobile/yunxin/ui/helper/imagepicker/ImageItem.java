/*
 * A serializable holder for one album photo: its media-store id, file path, thumbnail path and a
 * picked flag, each set through plain setters.
 */
package com.mivaro.mobile.yunxin.ui.helper.imagepicker;

import java.io.Serializable;

/**
 * One photo of the device album: its id, file path, thumbnail path and whether the user picked it.
 */
public class ImageItem implements Serializable {
    private String imageId;
    private String imagePath;
    private String thumbnailPath;
    /**
     * Starts false; the album screens flip it with setSelected when the user picks or unpicks the
     * photo.
     */
    private boolean isSelected;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
