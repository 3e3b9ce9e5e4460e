/*
 * Stand-in for Huawei HiAI's ImageSuperResolution (device engine, not served). There is no NPU here:
 * the result is the input image unchanged.
 */
package com.huawei.hiai.vision.image.sr;

import android.content.Context;

import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.huawei.hiai.vision.visionkit.image.sr.SuperResolutionConfiguration;

public class ImageSuperResolution {
    public ImageSuperResolution(Context context) {
    }

    public void setSuperResolutionConfiguration(SuperResolutionConfiguration configuration) {
    }

    public ImageResult doSuperResolution(Frame frame, Object callback) {
        return new ImageResult(frame == null ? null : frame.getBitmap());
    }
}
