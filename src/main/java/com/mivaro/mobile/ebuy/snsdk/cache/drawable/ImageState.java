package com.mivaro.mobile.ebuy.snsdk.cache.drawable;

/**
 * A drawable that knows the url of the image it shows, so a loader can skip loading it again.
 */
public interface ImageState {

    String getImageUrl();

    void setImageUrl(String imageUrl);

    /** False once the image can no longer be drawn (for example its bitmap was recycled). */
    boolean isImageValid();
}
