/*
 * Holds one product card. The name, hot value, price, quality stars and image are set and read
 * back, url is only set, and gUrl, topTip and bottomTip are only read.
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/** Bean of the IM client (fields as its callers and Gson use them). */
public class ProductEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String gName;
    private String hot;
    /**
     * price, hot and qualityStar are Strings, so whoever displays or sorts by them has to parse
     * them.
     */
    private String price;
    private String qualityStar;
    private String imageUrl;
    private String url;
    private String gUrl;
    private String topTip;
    private String bottomTip;
    public void setGName(String gName) { this.gName = gName; }
    public void setHot(String hot) { this.hot = hot; }
    public void setPrice(String price) { this.price = price; }
    public void setQualityStar(String qualityStar) { this.qualityStar = qualityStar; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public void setUrl(String url) { this.url = url; }
    public String getGUrl() { return gUrl; }
    public String getTopTip() { return topTip; }
    public String getBottomTip() { return bottomTip; }
    public String getImageUrl() { return imageUrl; }
    public String getGName() { return gName; }
    public String getQualityStar() { return qualityStar; }
    public String getPrice() { return price; }
    public String getHot() { return hot; }
}
