/*
 * Normalises product codes to a fixed width of 18 characters.
 */
package com.mivaro.mobile.util;

public class ProductCodeUtil {
    @Deprecated
    private static String productCodeEffective(String productCode) {
        if (productCode.length() == 18) {
            if (effective11(productCode)) {
                return productCode.substring(9);
            } else {
                return productCode;
            }
        } else {
            return productCode;
        }
    }

    public static String productCode18(String productCode) {
        int productCodeLen = productCode.length();
        if (productCodeLen > 18) {
            return "";
        } else if (productCodeLen == 18) {
            return productCode;
        } else {
            // Pads on the left with zeros. For "123456789", len is 9, and inserting at 9 into
            // eighteen zeros then cutting to 18 gives "000000000123456789". Codes longer than 18
            // give "".
            int len = 18 - productCodeLen;
            StringBuilder productCodeSB = new StringBuilder("000000000000000000");
            productCodeSB.insert(len, productCode);
            return productCodeSB.substring(0, 18);
        }
    }

    private static Boolean effective11(String productCode) {
        // Checks only the character at index 7, so the caller must pass at least eight characters.
        String index7Str = productCode.substring(7, 8);
        return "0".equalsIgnoreCase(index7Str);
    }
}
