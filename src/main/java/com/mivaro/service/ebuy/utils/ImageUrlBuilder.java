package com.mivaro.service.ebuy.utils;

import com.mivaro.service.ebuy.config.SuningUrl;

/**
 * Builds the address of a product picture on the image server: the product code is padded to 18
 * digits, and the picture is the index-th one of the product from that vendor, at the given
 * square size, e.g. .../uimg/b2c/newcatentries/0000000000-000000000123456789_1_160x160.jpg.
 */
public class ImageUrlBuilder {
    private static final String IMAGE_HOST = "https://image.mivaro.com/";
    private static final int PRODUCT_CODE_LENGTH = 18;

    public static String buildImgMoreURI(String productCode, String vendorCode, int index, int size) {
        StringBuilder code = new StringBuilder(productCode == null ? "" : productCode.trim());
        while (code.length() < PRODUCT_CODE_LENGTH) {
            code.insert(0, '0');
        }
        return SuningUrl.host(IMAGE_HOST) + "uimg/b2c/newcatentries/" + vendorCode + "-" + code + "_" + index + "_"
                + size + "x" + size + ".jpg";
    }
}
