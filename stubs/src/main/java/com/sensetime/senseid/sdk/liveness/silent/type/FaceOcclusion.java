// Stand-in for the SenseID silent-liveness SDK (a face-detection device with an online check
// service, not served): only the members the liveness screens and its library classes call.
package com.sensetime.senseid.sdk.liveness.silent.type;

/** Per part: 0 unknown, 1 visible, 2 covered. */
public class FaceOcclusion {
    private final int brow;
    private final int eye;
    private final int nose;
    private final int mouth;

    public FaceOcclusion(int brow, int eye, int nose, int mouth) {
        this.brow = brow;
        this.eye = eye;
        this.nose = nose;
        this.mouth = mouth;
    }

    public int getBrowOcclusionState() { return brow; }
    public int getEyeOcclusionState() { return eye; }
    public int getNoseOcclusionState() { return nose; }
    public int getMouthOcclusionState() { return mouth; }
}
