/*
 * A plain data holder for one bidding order: twenty-two String fields, each with a getter and
 * setter, covering identifiers, status, route provinces and cities, planned times, price, bid
 * count and carrier. Nothing is parsed or checked, so numeric-looking values such as distance,
 * offerPrice, bid and zdts stay text and any field may be null. Unlike AppointCar and DealerTask,
 * it does not implement Parcelable, so it cannot be written to a Parcel the way those two are.
 */
package com.mivaro.sntransports.acticity.carriage.bean;

public class BiddingOrder {

    private String guid; //招标号
    private String status; //标接单状态
    private String zvedis;
    private String zvech;


    /**
     * Stored as text rather than a boolean, so callers compare the raw value instead of testing
     * true or false.
     */
    private String isFinish; //是否结束
    private String distance;
    /**
     * Kept as the text received; nothing here counts it down, so it reflects the moment the object
     * was filled.
     */
    private String remainTime;  // 距开标时间
    /**
     * Text, not a number: parse it before doing arithmetic, and expect a null or unparseable value
     * to fail.
     */
    private String offerPrice;   //承运价
    /**
     * A count held as a String, so comparing two bids as text orders them by character, putting
     * "10" before "9".
     */
    private String bid; //投标次数
    private String bidLifnr; //承运商
    private String busSysNo; //物流单号
    private String startProvince;
    private String startCity;
    private String endProvince;
    private String endCity;
    private String planOutTime;  //计划发运时间
    private String planInTime;  //计划到货时间

    private String transportNo;
    private String capGroupNo;
    /**
     * Read as text; this class does not restrict it to particular values.
     */
    private String goodsType; //区分批次和零担

    private String zdts; // 到达天数

    public String getZvech() {
        return zvech;
    }

    public void setZvech(String zvech) {
        this.zvech = zvech;
    }

    /**
     * Declared below the first accessors but behaves like every other field, starting null.
     */
    private String endTime; //结束日期

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartProvince() {
        return startProvince;
    }

    public void setStartProvince(String startProvince) {
        this.startProvince = startProvince;
    }

    public String getStartCity() {
        return startCity;
    }

    public void setStartCity(String startCity) {
        this.startCity = startCity;
    }

    public String getEndProvince() {
        return endProvince;
    }

    public void setEndProvince(String endProvince) {
        this.endProvince = endProvince;
    }

    public String getEndCity() {
        return endCity;
    }

    public void setEndCity(String endCity) {
        this.endCity = endCity;
    }

    public String getPlanOutTime() {
        return planOutTime;
    }

    public void setPlanOutTime(String planOutTime) {
        this.planOutTime = planOutTime;
    }

    public String getBusSysNo() {
        return busSysNo;
    }

    public void setBusSysNo(String busSysNo) {
        this.busSysNo = busSysNo;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getZvedis() {
        return zvedis;
    }

    public void setZvedis(String zvedis) {
        this.zvedis = zvedis;
    }

    public String getZdts() {
        return zdts;
    }

    public void setZdts(String zdts) {
        this.zdts = zdts;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(String isFinish) {
        this.isFinish = isFinish;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOfferPrice() {
        return offerPrice;
    }

    public void setOfferPrice(String offerPrice) {
        this.offerPrice = offerPrice;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getPlanInTime() {
        return planInTime;
    }

    public void setPlanInTime(String planInTime) {
        this.planInTime = planInTime;
    }

    public String getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(String remainTime) {
        this.remainTime = remainTime;
    }

    public String getCapGroupNo() {
        return capGroupNo;
    }

    public void setCapGroupNo(String capGroupNo) {
        this.capGroupNo = capGroupNo;
    }
    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getTransportNo() {
        return transportNo;
    }

    public void setTransportNo(String transportNo) {
        this.transportNo = transportNo;
    }

    public String getBidLifnr() {
        return bidLifnr;
    }

    public void setBidLifnr(String bidLifnr) {
        this.bidLifnr = bidLifnr;
    }



}
