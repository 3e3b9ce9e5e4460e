package com.mivaro.statistics.tools;

/**
 * Reads the signing salt as stored in its asset: surrounding whitespace and line breaks removed.
 */
public class StringDecoder {

    public static String decode(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\r", "").replace("\n", "").trim();
    }
}
