package com.mivaro.mobile.yunxin.view.zoom;

import android.widget.ImageView;

/**
 * The served PhotoViewAttacher under the package the chat's image viewers use.
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

    public PhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }

    /** A tap on the photo, with its position as a fraction of the photo's width and height. */
    public interface OnPhotoTapListener extends uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener {
    }
}
