package com.mivaro.statistics.a.a.a.a.a.a;

/**
 * Multipart mode: a strict (headers for every part) or b browser-compatible (name and file name
 * only).
 */
public enum d {
    a, b
}
