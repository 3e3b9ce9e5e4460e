/*
 * Stand-in for Huawei HiAI's super-resolution configuration (device engine, not served).
 */
package com.huawei.hiai.vision.visionkit.image.sr;

public class SuperResolutionConfiguration {
    private final float scale;
    private final int quality;

    public SuperResolutionConfiguration(float scale, int quality) {
        this.scale = scale;
        this.quality = quality;
    }

    public float getScale() {
        return scale;
    }

    public int getQuality() {
        return quality;
    }
}
