/*
 * Holds one vehicle record as a set of text values plus a single integer mileage figure, and lets
 * it move between Android components through the Parcelable mechanism. writeToParcel pushes every
 * field into a Parcel in one fixed sequence. The protected Parcel constructor, reached through
 * CREATOR, pulls the fields back in that same sequence, so the two lists form a positional
 * contract and not a keyed one. The remaining methods are plain getters and setters with no
 * parsing, validation or cross-field logic, so any numeric or date meaning in the strings is left
 * to callers.
 */
package com.mivaro.sntransports.acticity.register.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable requires three pieces to agree: the static CREATOR field, a way to rebuild from a
 * Parcel, and writeToParcel. Here the Parcel stream holds 84 values, which are 83 strings and one
 * int. Adding, removing or reordering a field means editing both the constructor and writeToParcel
 * at the same position.
 */
public class TruckInfoShortCut implements Parcelable {
    /**
     * Only the first five fields start as empty strings. Every other String field starts as null
     * when the no-arg constructor is used, so callers cannot assume the same null-safety for all
     * getters.
     */
    private String zvehid = "";//车辆编号
    private String zvehtab = "";//车辆卡片编号
    private String zvedis = "";//分销渠道
    private String maxLoad = "";//最大载重量
    private String reviewStatus = "";//审查状态

    /**
     * Rebuilds an instance by reading values strictly in the order writeToParcel wrote them.
     * Parcel carries no field names, so a single swapped or missing line shifts every later value
     * into the wrong field, or makes a read fail once the types stop lining up.
     */
    protected TruckInfoShortCut(Parcel in) {
        // Field initializers run before this body, so the empty-string defaults of the first five
        // fields are replaced here. If null was written for one of them, readString returns null
        // and the default is lost.
        zvehid = in.readString();
        zvehtab = in.readString();
        zvedis = in.readString();
        maxLoad = in.readString();
        reviewStatus = in.readString();
        // From this point the fields have no initializer, so each one holds exactly what was read,
        // null included.
        zvehm = in.readString();
        extraVehicleFlag = in.readString();
        voleh = in.readString();
        zvehstat = in.readString();
        lastTareRegTime = in.readString();
        equnr = in.readString();
        zveedate = in.readString();
        zvehb = in.readString();
        zvehrem = in.readString();
        policyPhotoUrl = in.readString();
        brgew = in.readString();
        ztmdno = in.readString();
        zvehdel = in.readString();
        drivingLicensesUrl3 = in.readString();
        carLength = in.readString();
        siteid = in.readString();
        depreciateExpireDate = in.readString();
        drivingLicensesUrl2 = in.readString();
        carAttributes = in.readString();
        volum = in.readString();
        wayRdc = in.readString();
        drivingLicensesUrl1 = in.readString();
        oilid = in.readString();
        zvech = in.readString();
        companyCode = in.readString();
        anln1 = in.readString();
        usestatus = in.readString();
        // This is the only non-string slot, at position 33. It must stay readInt to match the
        // writeInt in writeToParcel, because reading it as a string would misalign everything
        // after it.
        healthmileage = in.readInt();
        // Position 34 resumes the string reads right after the int. This is the spot most
        // sensitive to a type mismatch in the int slot above.
        lifnr = in.readString();
        zldate = in.readString();
        oilfloats = in.readString();
        healthstatus = in.readString();
        land1 = in.readString();
        driverName = in.readString();
        zveyear = in.readString();
        name1 = in.readString();
        lfa1telf1 = in.readString();
        reviewOpinion = in.readString();
        roadPermitPhotoUrl = in.readString();
        zdist = in.readString();
        depreciateAvgPrice = in.readString();
        depreciatePrice = in.readString();
        orgId = in.readString();
        preTareRegTime = in.readString();
        zasschar = in.readString();
        vehiclePrice = in.readString();
        premium = in.readString();
        orgname = in.readString();
        zveoil = in.readString();
        ztmcno = in.readString();
        sim = in.readString();
        tare = in.readString();
        zvevol = in.readString();
        tragr = in.readString();
        driverphone = in.readString();
        manufactureDate = in.readString();
        preTare = in.readString();
        zvebdate = in.readString();
        inputtime = in.readString();
        depreciateCycle = in.readString();
        zmile = in.readString();
        gewei = in.readString();
        zvemm = in.readString();
        updateUser = in.readString();
        transportAttr = in.readString();
        updateTime = in.readString();
        reviewer = in.readString();
        werks = in.readString();
        lfa1name1 = in.readString();
        groes = in.readString();
        zpassfl = in.readString();
        zytype = in.readString();
        imei = in.readString();
        tareCheckDate = in.readString();
        lastmodifytime = in.readString();
        oilwear = in.readString();
        licensePlateType = in.readString();
        carType = in.readString();
        // The 84th and final value. If writeToParcel ever writes more, the extra trailing data is
        // simply not consumed here, and the parcel position after this object will be off for
        // anything read next.
        carDoors = in.readString();
    }

    /**
     * Android looks up this public static field by name when unparcelling, so its name and its
     * static final modifiers must stay as they are.
     */
    public static final Creator<TruckInfoShortCut> CREATOR = new Creator<TruckInfoShortCut>() {
        @Override
        public TruckInfoShortCut createFromParcel(Parcel in) {
            // Delegates to the protected constructor. That keeps the read order in one place,
            // which has to mirror writeToParcel.
            return new TruckInfoShortCut(in);
        }

        @Override
        public TruckInfoShortCut[] newArray(int size) {
            // Returns an array of the requested length filled with nulls. The framework fills it
            // element by element when it unparcels arrays or lists of this type.
            return new TruckInfoShortCut[size];
        }
    };

    /**
     * carDoors and carType are declared and accessed near the top but sit at the very end of the
     * Parcel sequence, positions 84 and 83. Their place in the stream is set by the constructor
     * and writeToParcel, not by where these accessors appear.
     */
    public String getCarDoors() {
        return carDoors;
    }

    public void setCarDoors(String carDoors) {
        this.carDoors = carDoors;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    /**
     * Leaves zvehid through reviewStatus as empty strings, healthmileage as 0 and every other
     * field as null. Code that reads a fresh instance must treat most getters as possibly null.
     */
    public TruckInfoShortCut() {
    }

    public String getZvehid() {
        return zvehid;
    }

    public void setZvehid(String zvehid) {
        this.zvehid = zvehid;
    }


    public String getZvehtab() {
        return zvehtab;
    }

    public void setZvehtab(String zvehtab) {
        this.zvehtab = zvehtab;
    }

    public String getZvedis() {
        return zvedis;
    }

    public void setZvedis(String zvedis) {
        this.zvedis = zvedis;
    }

    /**
     * The value is kept as text. No number parsing or range check happens in this class, so a
     * value like "12.5" or an empty string passes through unchanged.
     */
    public String getMaxLoad() {
        return maxLoad;
    }

    public void setMaxLoad(String maxLoad) {
        this.maxLoad = maxLoad;
    }

    public String getReviewStatus() {
        return reviewStatus;
    }

    /**
     * Setters store the argument as given. Passing null here replaces the empty-string default,
     * and that null is then written to and read back from a Parcel as null.
     */
    public void setReviewStatus(String reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    //车辆型号
    private String zvehm;
    //是否是额外车辆
    private String extraVehicleFlag;
    //车辆卸货点托盘数量
    private String voleh;
    //车辆状态
    private String zvehstat;
    //最近一次皮重登记时间
    private String lastTareRegTime;
    //设备编号
    private String equnr;
    //启用日期
    private String zveedate;
    //品牌描述
    private String zvehb;
    //备注
    private String zvehrem;
    //保单图片Url
    private String policyPhotoUrl;
    //车辆总重量
    private String brgew;
    //外部运输单号
    private String ztmdno;
    //车辆删除标记
    private String zvehdel;
    //行驶证URL
    private String drivingLicensesUrl3;
    //车长（米）
    private String carLength;
    //工厂
    private String siteid;
    //折旧到期日期
    private String depreciateExpireDate;
    //道路运输证URL
    private String drivingLicensesUrl2;
    //车辆属性描述
    private String carAttributes;
    //车辆体积
    private String volum;
    //路径编号
    private String wayRdc;
    //驾驶证ｕｒｌ
    private String drivingLicensesUrl1;

    /**
     * Carried as the 28th value in the Parcel sequence, between drivingLicensesUrl1 and zvech.
     */
    private String oilid;
    //车辆号位数
    private String zvech;
    //公司代号
    private String companyCode;
    //车牌号
    private String anln1;
    //状态
    private String usestatus;
    //健康里程
    private int healthmileage;

    /**
     * Carried as the 34th value, the first string after the single int slot.
     */
    private String lifnr;
    //最近一次更新里程时间
    private String zldate;
    //油箱油量
    private String oilfloats;
    //健康状态
    private String healthstatus;
    // 国家代号
    private String land1;
    //司机姓名
    private String driverName;
    //生产年代
    private String zveyear;
    //车主
    private String name1;
    //车主电话
    private String lfa1telf1;
    //审核意见
    private String reviewOpinion;
    //公路运输证url
    private String roadPermitPhotoUrl;
    //销售组织
    private String zdist;
    //平均折旧价格
    private String depreciateAvgPrice;
    //当前车价值
    private String depreciatePrice;
    //组织id
    private String orgId;
    //上次皮重登记时间
    private String preTareRegTime;
    //车辆资产号
    private String zasschar;
    //车辆定价
    private String vehiclePrice;
    //保费
    private String premium;
    //所属公司
    private String orgname;
    //油耗参考
    private String zveoil;
    //第三方
    private String ztmcno;
    //设备号
    private String sim;
    //皮重
    private String tare;
    //车辆载重
    private String zvevol;
    //计价公式
    private String tragr;

    /**
     * Carried as the 60th value, after tragr and before manufactureDate.
     */
    private String driverphone;
    //车辆生产日期
    private String manufactureDate;
    //上次皮重
    private String preTare;

    /**
     * Carried as the 63rd value, after preTare and before inputtime.
     */
    private String zvebdate;
    //车辆数据录入时间
    private String inputtime;
    //折旧周期（月）
    private String depreciateCycle;
    //最近一次里程
    private String zmile;
    //重量单位
    private String gewei;
    //车辆型号id
    private String zvemm;
    //最后一次操作用户
    private String updateUser;
    //挂车属性编号
    private String transportAttr;
    //最后一次更新时间
    private String updateTime;
    //审核人
    private String reviewer;
    //车辆服务集团
    private String werks;
    //车主名称
    private String lfa1name1;
    //车辆厂牌
    private String groes;

    /**
     * Carried as the 76th value, after groes and before zytype.
     */
    private String zpassfl;
    //运输属性编号
    private String zytype;
    //TBOX设备号
    private String imei;
    //皮重申报日期
    private String tareCheckDate;

    /**
     * Carried as the 80th value. It is a separate field from updateTime (71st), and nothing in
     * this class keeps the two in step.
     */
    private String lastmodifytime;

    /**
     * Carried as the 81st value, after lastmodifytime.
     */
    private String oilwear;

    /**
     * Carried as the 82nd value. The fields below it are the last three in both the read and the
     * write sequences.
     */
    private String licensePlateType;
    /**
     * Carried as the 83rd value.
     */
    private String carType;
    /**
     * Carried as the 84th and final value in the Parcel sequence.
     */
    private String carDoors;

    public String getZvehm() {
        return zvehm;
    }

    public void setZvehm(String zvehm) {
        this.zvehm = zvehm;
    }

    public String getExtraVehicleFlag() {
        return extraVehicleFlag;
    }

    public void setExtraVehicleFlag(String extraVehicleFlag) {
        this.extraVehicleFlag = extraVehicleFlag;
    }

    public String getVoleh() {
        return voleh;
    }

    public void setVoleh(String voleh) {
        this.voleh = voleh;
    }

    public String getZvehstat() {
        return zvehstat;
    }

    public void setZvehstat(String zvehstat) {
        this.zvehstat = zvehstat;
    }

    public String getLastTareRegTime() {
        return lastTareRegTime;
    }

    public void setLastTareRegTime(String lastTareRegTime) {
        this.lastTareRegTime = lastTareRegTime;
    }

    public String getEqunr() {
        return equnr;
    }

    public void setEqunr(String equnr) {
        this.equnr = equnr;
    }

    public String getZveedate() {
        return zveedate;
    }

    public void setZveedate(String zveedate) {
        this.zveedate = zveedate;
    }

    public String getZvehb() {
        return zvehb;
    }

    public void setZvehb(String zvehb) {
        this.zvehb = zvehb;
    }

    public String getZvehrem() {
        return zvehrem;
    }

    public void setZvehrem(String zvehrem) {
        this.zvehrem = zvehrem;
    }

    public String getPolicyPhotoUrl() {
        return policyPhotoUrl;
    }

    public void setPolicyPhotoUrl(String policyPhotoUrl) {
        this.policyPhotoUrl = policyPhotoUrl;
    }

    public String getBrgew() {
        return brgew;
    }

    public void setBrgew(String brgew) {
        this.brgew = brgew;
    }

    public String getZtmdno() {
        return ztmdno;
    }

    public void setZtmdno(String ztmdno) {
        this.ztmdno = ztmdno;
    }

    public String getZvehdel() {
        return zvehdel;
    }

    public void setZvehdel(String zvehdel) {
        this.zvehdel = zvehdel;
    }

    public String getDrivingLicensesUrl3() {
        return drivingLicensesUrl3;
    }

    public void setDrivingLicensesUrl3(String drivingLicensesUrl3) {
        this.drivingLicensesUrl3 = drivingLicensesUrl3;
    }

    public String getCarLength() {
        return carLength;
    }

    public void setCarLength(String carLength) {
        this.carLength = carLength;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public String getDepreciateExpireDate() {
        return depreciateExpireDate;
    }

    public void setDepreciateExpireDate(String depreciateExpireDate) {
        this.depreciateExpireDate = depreciateExpireDate;
    }

    public String getDrivingLicensesUrl2() {
        return drivingLicensesUrl2;
    }

    public void setDrivingLicensesUrl2(String drivingLicensesUrl2) {
        this.drivingLicensesUrl2 = drivingLicensesUrl2;
    }

    public String getCarAttributes() {
        return carAttributes;
    }

    public void setCarAttributes(String carAttributes) {
        this.carAttributes = carAttributes;
    }

    public String getVolum() {
        return volum;
    }

    public void setVolum(String volum) {
        this.volum = volum;
    }

    public String getWayRdc() {
        return wayRdc;
    }

    public void setWayRdc(String wayRdc) {
        this.wayRdc = wayRdc;
    }

    public String getDrivingLicensesUrl1() {
        return drivingLicensesUrl1;
    }

    public void setDrivingLicensesUrl1(String drivingLicensesUrl1) {
        this.drivingLicensesUrl1 = drivingLicensesUrl1;
    }

    public String getOilid() {
        return oilid;
    }

    public void setOilid(String oilid) {
        this.oilid = oilid;
    }

    public String getZvech() {
        return zvech;
    }

    public void setZvech(String zvech) {
        this.zvech = zvech;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getAnln1() {
        return anln1;
    }

    public void setAnln1(String anln1) {
        this.anln1 = anln1;
    }

    public String getUsestatus() {
        return usestatus;
    }

    public void setUsestatus(String usestatus) {
        this.usestatus = usestatus;
    }

    /**
     * As a primitive int this returns 0 rather than null when never set. A caller cannot tell
     * "unknown" apart from a real zero reading.
     */
    public int getHealthmileage() {
        return healthmileage;
    }

    /**
     * Any int is accepted, negative values included. The value is written with writeInt, so it
     * round-trips exactly.
     */
    public void setHealthmileage(int healthmileage) {
        this.healthmileage = healthmileage;
    }

    public String getLifnr() {
        return lifnr;
    }

    public void setLifnr(String lifnr) {
        this.lifnr = lifnr;
    }

    public String getZldate() {
        return zldate;
    }

    public void setZldate(String zldate) {
        this.zldate = zldate;
    }

    public String getOilfloats() {
        return oilfloats;
    }

    public void setOilfloats(String oilfloats) {
        this.oilfloats = oilfloats;
    }

    public String getHealthstatus() {
        return healthstatus;
    }

    public void setHealthstatus(String healthstatus) {
        this.healthstatus = healthstatus;
    }

    public String getLand1() {
        return land1;
    }

    public void setLand1(String land1) {
        this.land1 = land1;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getZveyear() {
        return zveyear;
    }

    public void setZveyear(String zveyear) {
        this.zveyear = zveyear;
    }

    public String getName1() {
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public String getLfa1telf1() {
        return lfa1telf1;
    }

    public void setLfa1telf1(String lfa1telf1) {
        this.lfa1telf1 = lfa1telf1;
    }

    public String getReviewOpinion() {
        return reviewOpinion;
    }

    public void setReviewOpinion(String reviewOpinion) {
        this.reviewOpinion = reviewOpinion;
    }

    public String getRoadPermitPhotoUrl() {
        return roadPermitPhotoUrl;
    }

    public void setRoadPermitPhotoUrl(String roadPermitPhotoUrl) {
        this.roadPermitPhotoUrl = roadPermitPhotoUrl;
    }

    public String getZdist() {
        return zdist;
    }

    public void setZdist(String zdist) {
        this.zdist = zdist;
    }

    public String getDepreciateAvgPrice() {
        return depreciateAvgPrice;
    }

    public void setDepreciateAvgPrice(String depreciateAvgPrice) {
        this.depreciateAvgPrice = depreciateAvgPrice;
    }

    public String getDepreciatePrice() {
        return depreciatePrice;
    }

    public void setDepreciatePrice(String depreciatePrice) {
        this.depreciatePrice = depreciatePrice;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getPreTareRegTime() {
        return preTareRegTime;
    }

    public void setPreTareRegTime(String preTareRegTime) {
        this.preTareRegTime = preTareRegTime;
    }

    public String getZasschar() {
        return zasschar;
    }

    public void setZasschar(String zasschar) {
        this.zasschar = zasschar;
    }

    public String getVehiclePrice() {
        return vehiclePrice;
    }

    public void setVehiclePrice(String vehiclePrice) {
        this.vehiclePrice = vehiclePrice;
    }

    public String getPremium() {
        return premium;
    }

    public void setPremium(String premium) {
        this.premium = premium;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getZveoil() {
        return zveoil;
    }

    public void setZveoil(String zveoil) {
        this.zveoil = zveoil;
    }

    public String getZtmcno() {
        return ztmcno;
    }

    public void setZtmcno(String ztmcno) {
        this.ztmcno = ztmcno;
    }

    public String getSim() {
        return sim;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    /**
     * Returns the stored text unchanged. Comparing tare with preTare needs the caller to parse
     * both strings, and either may be null or empty.
     */
    public String getTare() {
        return tare;
    }

    public void setTare(String tare) {
        this.tare = tare;
    }

    public String getZvevol() {
        return zvevol;
    }

    public void setZvevol(String zvevol) {
        this.zvevol = zvevol;
    }

    public String getTragr() {
        return tragr;
    }

    public void setTragr(String tragr) {
        this.tragr = tragr;
    }

    public String getDriverphone() {
        return driverphone;
    }

    public void setDriverphone(String driverphone) {
        this.driverphone = driverphone;
    }

    public String getManufactureDate() {
        return manufactureDate;
    }

    public void setManufactureDate(String manufactureDate) {
        this.manufactureDate = manufactureDate;
    }

    public String getPreTare() {
        return preTare;
    }

    public void setPreTare(String preTare) {
        this.preTare = preTare;
    }

    public String getZvebdate() {
        return zvebdate;
    }

    public void setZvebdate(String zvebdate) {
        this.zvebdate = zvebdate;
    }

    public String getInputtime() {
        return inputtime;
    }

    public void setInputtime(String inputtime) {
        this.inputtime = inputtime;
    }

    public String getDepreciateCycle() {
        return depreciateCycle;
    }

    public void setDepreciateCycle(String depreciateCycle) {
        this.depreciateCycle = depreciateCycle;
    }

    public String getZmile() {
        return zmile;
    }

    public void setZmile(String zmile) {
        this.zmile = zmile;
    }

    public String getGewei() {
        return gewei;
    }

    public void setGewei(String gewei) {
        this.gewei = gewei;
    }

    public String getZvemm() {
        return zvemm;
    }

    public void setZvemm(String zvemm) {
        this.zvemm = zvemm;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public String getTransportAttr() {
        return transportAttr;
    }

    public void setTransportAttr(String transportAttr) {
        this.transportAttr = transportAttr;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getReviewer() {
        return reviewer;
    }

    public void setReviewer(String reviewer) {
        this.reviewer = reviewer;
    }

    public String getWerks() {
        return werks;
    }

    public void setWerks(String werks) {
        this.werks = werks;
    }

    public String getLfa1name1() {
        return lfa1name1;
    }

    public void setLfa1name1(String lfa1name1) {
        this.lfa1name1 = lfa1name1;
    }

    public String getGroes() {
        return groes;
    }

    public void setGroes(String groes) {
        this.groes = groes;
    }

    public String getZpassfl() {
        return zpassfl;
    }

    public void setZpassfl(String zpassfl) {
        this.zpassfl = zpassfl;
    }

    public String getZytype() {
        return zytype;
    }

    public void setZytype(String zytype) {
        this.zytype = zytype;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getTareCheckDate() {
        return tareCheckDate;
    }

    public void setTareCheckDate(String tareCheckDate) {
        this.tareCheckDate = tareCheckDate;
    }

    public String getLastmodifytime() {
        return lastmodifytime;
    }

    public void setLastmodifytime(String lastmodifytime) {
        this.lastmodifytime = lastmodifytime;
    }

    public String getOilwear() {
        return oilwear;
    }

    public void setOilwear(String oilwear) {
        this.oilwear = oilwear;
    }

    public String getLicensePlateType() {
        return licensePlateType;
    }

    public void setLicensePlateType(String licensePlateType) {
        this.licensePlateType = licensePlateType;
    }

    /**
     * Returns 0 to signal that the flattened form holds no special objects such as file
     * descriptors. That holds here because only strings and one int are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 84 values in the fixed order that the Parcel constructor reads them back. The
     * order, not the field names, is what links each value to its field on the receiving side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Position 1. Each writeString accepts null, and the matching readString on the other side
        // returns null for it.
        dest.writeString(zvehid);
        dest.writeString(zvehtab);
        dest.writeString(zvedis);
        dest.writeString(maxLoad);
        dest.writeString(reviewStatus);
        dest.writeString(zvehm);
        dest.writeString(extraVehicleFlag);
        dest.writeString(voleh);
        dest.writeString(zvehstat);
        dest.writeString(lastTareRegTime);
        dest.writeString(equnr);
        dest.writeString(zveedate);
        dest.writeString(zvehb);
        dest.writeString(zvehrem);
        dest.writeString(policyPhotoUrl);
        dest.writeString(brgew);
        dest.writeString(ztmdno);
        dest.writeString(zvehdel);
        dest.writeString(drivingLicensesUrl3);
        dest.writeString(carLength);
        dest.writeString(siteid);
        dest.writeString(depreciateExpireDate);
        dest.writeString(drivingLicensesUrl2);
        dest.writeString(carAttributes);
        dest.writeString(volum);
        dest.writeString(wayRdc);
        dest.writeString(drivingLicensesUrl1);
        dest.writeString(oilid);
        dest.writeString(zvech);
        dest.writeString(companyCode);
        dest.writeString(anln1);
        dest.writeString(usestatus);
        // Position 33 is the only writeInt. It pairs with the readInt at the same position in the
        // constructor, and changing healthmileage to another type means changing both calls
        // together.
        dest.writeInt(healthmileage);
        dest.writeString(lifnr);
        dest.writeString(zldate);
        dest.writeString(oilfloats);
        dest.writeString(healthstatus);
        dest.writeString(land1);
        dest.writeString(driverName);
        dest.writeString(zveyear);
        dest.writeString(name1);
        dest.writeString(lfa1telf1);
        dest.writeString(reviewOpinion);
        dest.writeString(roadPermitPhotoUrl);
        dest.writeString(zdist);
        dest.writeString(depreciateAvgPrice);
        dest.writeString(depreciatePrice);
        dest.writeString(orgId);
        dest.writeString(preTareRegTime);
        dest.writeString(zasschar);
        dest.writeString(vehiclePrice);
        dest.writeString(premium);
        dest.writeString(orgname);
        dest.writeString(zveoil);
        dest.writeString(ztmcno);
        dest.writeString(sim);
        dest.writeString(tare);
        dest.writeString(zvevol);
        dest.writeString(tragr);
        dest.writeString(driverphone);
        dest.writeString(manufactureDate);
        dest.writeString(preTare);
        dest.writeString(zvebdate);
        dest.writeString(inputtime);
        dest.writeString(depreciateCycle);
        dest.writeString(zmile);
        dest.writeString(gewei);
        dest.writeString(zvemm);
        dest.writeString(updateUser);
        dest.writeString(transportAttr);
        dest.writeString(updateTime);
        dest.writeString(reviewer);
        dest.writeString(werks);
        dest.writeString(lfa1name1);
        dest.writeString(groes);
        dest.writeString(zpassfl);
        dest.writeString(zytype);
        dest.writeString(imei);
        dest.writeString(tareCheckDate);
        dest.writeString(lastmodifytime);
        dest.writeString(oilwear);
        dest.writeString(licensePlateType);
        dest.writeString(carType);
        // The last write, position 84, matching the final readString in the constructor. Any new
        // field should be appended after this line and after the last read at the same time.
        dest.writeString(carDoors);
    }
}
