package com.mivaro.mobile.yunxin.ui.helper.imagepicker;

import java.util.ArrayList;
import java.util.List;

/**
 * One album folder: its name and the photos in it.
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList = new ArrayList<ImageItem>();

    @Override
    public String toString() {
        return bucketName + "(" + count + ")";
    }
}
