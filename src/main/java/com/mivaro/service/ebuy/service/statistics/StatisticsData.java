/*
 * Collects page-tracking values: seven layer strings keyed 1 to 7 in the inherited SparseArray,
 * plus a page name, a page URL, a layer page name and a test code. Getters return "" for null or
 * empty values. getPageUrl and getLayerPageName rewrite their stored field when read.
 * getPageLayerData returns the layer page name if one is set, and otherwise joins the seven layers
 * into one dash-separated path.
 */
package com.mivaro.service.ebuy.service.statistics;

import android.text.TextUtils;
import android.util.SparseArray;

public class StatisticsData extends SparseArray<String> {

    /** 分层页面名称 */
    private String layerPageName;

    /** 页面名称 */
    private String pageName;

    /** 页面链接 */
    private String pageUrl;

    /** 测试码 */
    private String testCode;

    /**
     * Any int key is accepted, but getPageLayerData reads only keys 1 to 7.
     */
    public void setLayer(int key, String value) {
        put(key, value);
    }

    public String getLayer(int key) {
        return get(key);
    }

    public void setLayer1(String layer) {
        setLayer(1, layer);
    }

    public String getLayer1() {
        return getLayer(1);
    }

    public void setLayer2(String layer) {
        setLayer(2, layer);
    }

    public String getLayer2() {
        return getLayer(2);
    }

    public void setLayer3(String layer) {
        setLayer(3, layer);
    }

    public String getLayer3() {
        return getLayer(3);
    }

    public void setLayer4(String layer) {
        setLayer(4, layer);
    }

    public String getLayer4() {
        return getLayer(4);
    }

    public void setLayer5(String layer) {
        setLayer(5, layer);
    }

    public String getLayer5() {
        return getLayer(5);
    }

    public void setLayer6(String layer) {
        setLayer(6, layer);
    }

    public String getLayer6() {
        return getLayer(6);
    }

    public void setLayer7(String layer) {
        setLayer(7, layer);
    }

    public String getLayer7() {
        return getLayer(7);
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageName() {
        return TextUtils.isEmpty(pageName) ? "" : pageName;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getPageUrl() {
        if (!TextUtils.isEmpty(pageUrl)) {
            // Each '-' becomes '/', and the result is stored back into the field, so later reads
            // see the converted value.
            pageUrl = pageUrl.replaceAll("-", "/");
            return pageUrl;
        }
        return "";
    }

    public void setLayerPageName(String layerPageName) {
        this.layerPageName = layerPageName;
    }

    public void setTestCode(String testCode) {
        this.testCode = testCode;
    }

    public String getTestCode() {
        return TextUtils.isEmpty(testCode) ? "" : testCode;
    }

    public String getLayerPageName() {
        if (!TextUtils.isEmpty(layerPageName)) {
            // The pipe is escaped because replaceAll takes a regex. A bare "|" would match the
            // empty string instead.
            layerPageName = layerPageName.replaceAll("\t", "/");
            layerPageName = layerPageName.replaceAll("\\|", "/");
            return layerPageName;
        }
        return "";
    }

    public String getPageLayerData() {
        // A non-empty layer page name takes precedence, and the individual layers are then ignored
        // entirely.
        if (!TextUtils.isEmpty(layerPageName)) {
            layerPageName = layerPageName.replaceAll("\t", "/");
            layerPageName = layerPageName.replaceAll("\\|", "/");
            return layerPageName;
        } else {
            // Example: layer 1 "a", layer 4 "x-y", all others unset gives
            // "a-null-null/null-x/y-null-null-null". Layer 3 falls back to "null/null" because it
            // stands for two path segments.
            StringBuffer dataStr = new StringBuffer(32);
            String data;
            for (int i = 1; i < 8; i++) {
                data = getLayer(i);
                if (TextUtils.isEmpty(data)) {
                    if (i == 3) {
                        data = "null/null";
                    } else {
                        data = "null";
                    }
                }
                // Layer 4 is converted before joining, so its own dashes cannot be confused with
                // the separators. Dashes in other layers are kept.
                if (i == 4) {// 层级4的-号需要转成/号
                    data = data.replaceAll("-", "/");
                }
                if (i == 3 || i == 4) {
                    data = data.replaceAll("\t", "/");
                    data = data.replaceAll("\\|", "/");
                }
                dataStr.append(data);
                // The dash goes only between parts, so there are six separators and none trail the
                // string.
                if (i < 7)
                    dataStr.append("-");
            }
            return dataStr.toString();
        }

    }

    @Override
    public String toString() {
        return super.toString();
    }

}
