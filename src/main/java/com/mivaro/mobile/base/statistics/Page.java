/*
 * Plain mutable record; num defaults to 0, name to null.
 */
package com.mivaro.mobile.base.statistics;

/**
 * 浏览过的页面记录：页面名称和序号。
 */
public class Page {

    public String name;
    public int num;
}
