package com.galvedor.lib.inter;

/**
 * Chooses, per phone maker, which push channel the SDK registers with.
 */
public interface YxDeviceType {

    /**
     * The push channels; code is the devicePushType reported to the push server (0 is Umeng).
     */
    enum YxDevice {
        UMENG(0), OPPO(1), MI(2), HUAWEI(3), MEIZU(4), VIVO(5);

        private final int code;

        YxDevice(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    YxDevice miDevice();

    YxDevice mzDevice();

    YxDevice hwDevice();

    YxDevice umDevice();

    YxDevice oppoDevice();

    YxDevice vivoDevice();
}
