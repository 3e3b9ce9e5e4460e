/*
 * Wraps String and CharSequence methods so that null inputs give a neutral result, such as false,
 * 0, -1, null or the text unchanged, instead of a NullPointerException. The substring helpers
 * count negative positions from the end and clamp positions that are out of range. The join
 * helpers skip null elements.
 */
package com.mivaro.sntransports.utils;

/**
 * Null-safe string helpers: a null string counts as empty and never throws.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * Compares content across CharSequence types, so a StringBuilder and a String with the same
     * characters are equal; two nulls are equal too.
     */
    public static boolean equals(CharSequence first, CharSequence second) {
        if (first == second) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        return first.toString().equals(second.toString());
    }

    /** Compares lexicographically; null sorts before any text. */
    public static int compare(String first, String second) {
        // The identity check also makes two nulls compare as 0.
        if (first == second) {
            return 0;
        }
        if (first == null) {
            return -1;
        }
        if (second == null) {
            return 1;
        }
        return first.compareTo(second);
    }

    public static boolean contains(String text, String part) {
        return text != null && part != null && text.contains(part);
    }

    public static boolean startsWith(String text, String prefix) {
        return text != null && prefix != null && text.startsWith(prefix);
    }

    public static boolean endsWith(String text, String suffix) {
        return text != null && suffix != null && text.endsWith(suffix);
    }

    public static int length(CharSequence text) {
        return text == null ? 0 : text.length();
    }

    public static String defaultString(String text) {
        return text == null ? "" : text;
    }

    public static int indexOf(String text, int searchChar) {
        return text == null ? -1 : text.indexOf(searchChar);
    }

    public static int lastIndexOf(String text, int searchChar) {
        return text == null ? -1 : text.lastIndexOf(searchChar);
    }

    /** Substring from start; a negative start counts from the end. */
    public static String substring(String text, int start) {
        if (text == null) {
            return null;
        }
        if (start < 0) {
            // E.g. "abcdef" with -2 gives start 4 and the result "ef"; -10 stays negative and is
            // clamped to 0 below, giving the whole text.
            start = text.length() + start;
        }
        if (start < 0) {
            start = 0;
        }
        // A start past the end gives empty text instead of an exception.
        if (start > text.length()) {
            return "";
        }
        return text.substring(start);
    }

    /** Substring from start to end; negative positions count from the end, out-of-range ones are clamped. */
    public static String substring(String text, int start, int end) {
        if (text == null) {
            return null;
        }
        if (end < 0) {
            end = text.length() + end;
        }
        if (start < 0) {
            start = text.length() + start;
        }
        // E.g. "abcdef" with 1 and -1: end becomes 5 and the result is "bcde"; an end of 99 is cut
        // to 6.
        end = Math.min(end, text.length());
        start = Math.max(start, 0);
        // Also covers an end that is still negative after the length is added.
        if (start > end) {
            return "";
        }
        return text.substring(start, end);
    }

    /** Splits on any of the separator characters, dropping empty pieces. */
    public static String[] split(String text, String separatorChars) {
        if (text == null) {
            return null;
        }
        java.util.List<String> parts = new java.util.ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A null separator set splits on whitespace; runs of separators give no empty pieces,
            // e.g. "a,,b" with "," gives [a, b].
            if (separatorChars != null ? separatorChars.indexOf(c) >= 0 : Character.isWhitespace(c)) {
                if (current.length() > 0) {
                    parts.add(current.toString());
                    current.setLength(0);
                }
            } else {
                current.append(c);
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[0]);
    }

    public static String replaceAll(String text, String regex, String replacement) {
        // Any null argument returns the text unchanged; otherwise String.replaceAll rules apply,
        // so $ and \ in the replacement have special meaning.
        if (text == null || regex == null || replacement == null) {
            return text;
        }
        return text.replaceAll(regex, replacement);
    }

    /** Concatenates the array's elements; null elements add nothing. */
    public static String join(Object[] elements) {
        if (elements == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (Object element : elements) {
            if (element != null) {
                result.append(element);
            }
        }
        return result.toString();
    }

    /** Concatenates the given values; null values add nothing. */
    public static String join(Object first, Object... rest) {
        StringBuilder result = new StringBuilder();
        if (first != null) {
            result.append(first);
        }
        if (rest != null) {
            // rest is null when a caller passes a null array explicitly.
            result.append(join(rest));
        }
        return result.toString();
    }

    /** Joins the array's elements with the separator between them. */
    public static String join(Object[] elements, String separator) {
        if (elements == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < elements.length; i++) {
            // The separator goes before every element after the first, even when that element is
            // null; e.g. [a, null, b] with "," gives "a,,b".
            if (i > 0 && separator != null) {
                result.append(separator);
            }
            if (elements[i] != null) {
                result.append(elements[i]);
            }
        }
        return result.toString();
    }

    /** True when the text is made of digits only. */
    public static boolean isNumeric(CharSequence text) {
        if (isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // Character.isDigit also accepts digits of other scripts, not only 0 to 9.
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** True for a whole number, optionally signed. */
    public static boolean isNumber(String text) {
        // In a Java regex \d matches only ASCII 0 to 9, unlike isNumeric; a sign with no digits or
        // a decimal point fails.
        return text != null && text.matches("[-+]?\\d+");
    }

    /** True when the text's first character is a Chinese character. */
    public static boolean isChineseChar(String text) {
        if (isEmpty(text)) {
            return false;
        }
        // Only the first char is checked; a character outside the Basic Multilingual Plane is
        // stored as a surrogate pair and matches none of these blocks.
        Character.UnicodeBlock block = Character.UnicodeBlock.of(text.charAt(0));
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
    }
}
