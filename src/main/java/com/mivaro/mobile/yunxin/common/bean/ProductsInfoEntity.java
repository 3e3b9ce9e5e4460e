/*
 * Holds what a chat carries about a product: shop and group ids, goods name, URL, price and image,
 * the or-prefixed fields, city, route, category, delivery and install values, and the two booleans
 * fromGoodsPage and fromOrderPage. Most fields have both a setter and a getter. copyOf builds an
 * independent copy by writing the given product to JSON with Gson and parsing it back into a new
 * instance.
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/** The product a pre-sale chat is about. */
public class ProductsInfoEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String shopName;
    private String sc;
    private String b2cGroupId;
    private String groupmember;
    private String classCode;
    private String comeFromPage;
    private String goodsName;
    private String goodsUrl;
    private String productType;
    private String goodsPrice;
    private String goodsImage;
    private String or;
    private String orPrice;
    private String orTime;
    private String orStatus;
    private String pno;
    private String brand;
    private String orUrl;
    private String cityName;
    private String routeModel;
    private String navServiceCode;
    private String commodityCategory;
    private String deliveryType;
    private String installType;
    /**
     * The two page booleans have no setters, so they stay false unless the object is filled by
     * deserialization. Gson's pass in copyOf writes fields directly and so carries them over.
     */
    private boolean fromGoodsPage;
    private boolean fromOrderPage;
    public void setShopName(String shopName) { this.shopName = shopName; }
    public void setSc(String sc) { this.sc = sc; }
    public void setB2cGroupId(String b2cGroupId) { this.b2cGroupId = b2cGroupId; }
    public void setGroupmember(String groupmember) { this.groupmember = groupmember; }
    public void setClassCode(String classCode) { this.classCode = classCode; }
    public void setComeFromPage(String comeFromPage) { this.comeFromPage = comeFromPage; }
    public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
    public void setGoodsUrl(String goodsUrl) { this.goodsUrl = goodsUrl; }
    public void setProductType(String productType) { this.productType = productType; }
    public void setGoodsPrice(String goodsPrice) { this.goodsPrice = goodsPrice; }
    public void setGoodsImage(String goodsImage) { this.goodsImage = goodsImage; }
    public void setOr(String or) { this.or = or; }
    public void setOrPrice(String orPrice) { this.orPrice = orPrice; }
    public void setOrTime(String orTime) { this.orTime = orTime; }
    public void setOrStatus(String orStatus) { this.orStatus = orStatus; }
    public void setPno(String pno) { this.pno = pno; }
    public void setBrand(String brand) { this.brand = brand; }
    public String getSc() { return sc; }
    public void setOrUrl(String orUrl) { this.orUrl = orUrl; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public void setRouteModel(String routeModel) { this.routeModel = routeModel; }
    public void setNavServiceCode(String navServiceCode) { this.navServiceCode = navServiceCode; }
    public void setCommodityCategory(String commodityCategory) { this.commodityCategory = commodityCategory; }
    public void setDeliveryType(String deliveryType) { this.deliveryType = deliveryType; }
    public void setInstallType(String installType) { this.installType = installType; }
    public String getGoodsUrl() { return goodsUrl; }
    public String getOr() { return or; }
    public String getOrPrice() { return orPrice; }
    public String getOrTime() { return orTime; }
    public String getOrStatus() { return orStatus; }
    public String getOrUrl() { return orUrl; }
    public String getPno() { return pno; }
    public String getGroupmember() { return groupmember; }
    public String getGoodsName() { return goodsName; }
    public String getB2cGroupId() { return b2cGroupId; }
    public String getCityName() { return cityName; }
    public String getBrand() { return brand; }
    public String getClassCode() { return classCode; }
    public String getNavServiceCode() { return navServiceCode; }
    public String getCommodityCategory() { return commodityCategory; }
    public String getDeliveryType() { return deliveryType; }
    public String getInstallType() { return installType; }
    public String getRouteModel() { return routeModel; }
    public boolean isFromGoodsPage() { return fromGoodsPage; }
    public boolean isFromOrderPage() { return fromOrderPage; }
    public String getGoodsPrice() { return goodsPrice; }
    public String getGoodsImage() { return goodsImage; }
    public String getProductType() { return productType; }

    /** A copy of the product, so the chat can change it without touching the original. */
    public ProductsInfoEntity copyOf(ProductsInfoEntity product) {
        // A null argument yields null rather than an empty entity, so callers still have to
        // null-check the result.
        if (product == null) {
            return null;
        }
        // A new Gson with default settings is made on each call. By default it leaves null fields
        // out when writing, and parsing leaves missing fields at their Java defaults, so nulls
        // come back as null.
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // Gson writes every non-static, non-transient field and reads them into a fresh instance,
        // so the copy is a separate object with equal values. For example, a product with
        // goodsName "Lamp" and fromGoodsPage true comes back as a new entity holding "Lamp" and
        // true, and later setters on the copy leave the argument unchanged. The static
        // serialVersionUID is skipped, and the receiver's own fields are never read.
        return gson.fromJson(gson.toJson(product), ProductsInfoEntity.class);
    }
}
