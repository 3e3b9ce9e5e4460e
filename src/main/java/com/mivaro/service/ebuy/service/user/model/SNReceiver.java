/*
 * Holds one delivery receiver: name, phone, a region address, detail text, postal code, default
 * flag and a pickup site code, where a non-empty site code marks a store pickup receiver and an
 * empty one a home-delivery receiver. Instances come from the pickup or delivery constructors,
 * from a server JSON record, from a Parcel, or from the flat JSON that toJSONString writes and
 * getSNReceiver reads back. Each address update rebuilds totalAddress from the province, city and
 * district names plus the town or store name and the detail text. equals and hashCode look only at
 * name, phone and totalAddress.
 */
package com.mivaro.service.ebuy.service.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.District;
import com.mivaro.service.ebuy.service.location.model.Province;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.location.model.Store;
import com.mivaro.service.ebuy.service.location.model.Town;

import org.json.JSONException;
import org.json.JSONObject;

public class SNReceiver implements Parcelable{
    /**
     * setDefaultReceiver and the delivery updateAddress pick between these two values, and
     * isDefaultReceiver tests for the first one only, so any other preferFlag (such as the empty
     * one set by the store updateAddress) reads as not default.
     */
    public static final String FLAG_DEFAULT_RECEIVER = "100000000010";
    public static final String FLAG_NON_DEFAULT_RECEIVER = "100000000020";
    private String addressNo; //地址id,新增的时候为空
    private String siteCode ="";  //门店code
    private String siteType = "";
    private SNAddress address; //地址
    private String addressContent;// 收货人地址
    private String totalAddress; // 收货地址全称
    private String postalCode;// 邮政编码
    private String receiverName; // 收货人姓名
    private String receiverPhone; // 收货人电话
    private String preferFlag;// 默认地址标志:100000000010==>是默认地址，100000000020==>不是默认地址
    private String jurstCode; //区

    /**
     * Used only by getSNReceiver, which fills the fields directly; siteType keeps its empty
     * default.
     */
    private SNReceiver(){}

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field on
     * one side without the other shifts every later value.
     */
    private SNReceiver(Parcel parcel){
        addressNo = parcel.readString();
        siteCode = parcel.readString();
        address = parcel.readParcelable(SNAddress.class.getClassLoader());
        addressContent = parcel.readString();
        totalAddress = parcel.readString();
        postalCode = parcel.readString();
        receiverName = parcel.readString();
        receiverPhone = parcel.readString();
        preferFlag = parcel.readString();
        jurstCode = parcel.readString();
    }

    /**
     * 该构造方法只适用于自提门店收货人
     *
     * @param receiverName  收货人姓名
     * @param receiverPhone 收货人电话
     * @param siteAddress   自提门店地址
     */
    public SNReceiver(String receiverName, String receiverPhone, SNAddress siteAddress) {
        // With a null site address nothing is set: name, phone and address stay null while
        // siteCode and siteType keep their empty defaults.
        if (siteAddress != null) {
            addressNo = "";
            // A non-empty siteCode is what makes isSelfPick return true for this receiver.
            siteCode = "143000000080";
            siteType = "";
            updateReceiver(receiverName, receiverPhone);
            updateAddress(siteAddress);
        }
    }

    /**
     * 该构造方法只适用于宅配收货人，用于新增收货人
     *
     * @param receiverName   收货人姓名
     * @param receiverPhone  收货人电话
     * @param address        收货人所在三级区域地址
     * @param addressContent 收货人地址
     * @param postalCode     收货人邮编
     * @param isDefault      是否是默认收货地址
     */
    public SNReceiver(String receiverName, String receiverPhone, SNAddress address, String addressContent, String postalCode, boolean isDefault) {
        // As with the pickup constructor, a null region address leaves the receiver unset apart
        // from the empty siteCode and siteType defaults.
        if (address != null) {
            addressNo = "";
            siteCode = "";
            siteType = "";
            updateReceiver(receiverName, receiverPhone);
            updateAddress(address, addressContent, postalCode, isDefault);
        }
    }

    /**
     * 该构造方法只适用于宅配收货人，一般用于用户修改收货地址
     *
     * @param receiverName   收货人姓名
     * @param receiverPhone  收货人电话
     * @param address        收货人所在三级区域地址
     * @param addressContent 收货人地址
     * @param postalCode     收货人邮编
     * @param isDefault      是否是默认收货地址
     */
    public SNReceiver(String addressNo, String receiverName, String receiverPhone, SNAddress address, String addressContent, String postalCode, boolean isDefault) {
        if (address != null) {
            // Unlike the add constructor, the given address id is kept rather than cleared.
            this.addressNo = addressNo;
            siteCode = "";
            siteType = "";
            updateReceiver(receiverName, receiverPhone);
            updateAddress(address, addressContent, postalCode, isDefault);
        }
    }

    /**
     * Builds the address chain province, city, district, then town or store, from flat keys of a
     * server record. optString yields an empty string for a missing key, so a sparse record gives
     * empty names rather than nulls. A null record leaves every field unset.
     */
    public SNReceiver(JSONObject rcvrData) {
        if (rcvrData != null) {
            addressNo = rcvrData.optString("addressNo");
            siteCode=rcvrData.optString("siteCode");
            siteType = rcvrData.optString("siteType");
            // All levels of the chain share one timestamp taken at parse time.
            long updateDate = System.currentTimeMillis();
            Province province = new Province(rcvrData.optString("provinceName"), rcvrData.optString("province"),  rcvrData.optString("provinceCode"), "", updateDate);
            City city = new City(province, rcvrData.optString("cityName"), rcvrData.optString("city"), rcvrData.optString("cityCode"), rcvrData.optString("cityMdm"), updateDate);
            District district = new District(city, rcvrData.optString("districtName"), rcvrData.optString("district"), rcvrData.optString("districtCode"), "", updateDate);
            // An empty siteCode means home delivery and the fourth level is built as a Town;
            // otherwise the same town keys are read into a Store.
            boolean isShip = TextUtils.isEmpty(siteCode);
            if (isShip) {
                Town town = new Town(district, rcvrData.optString("townName"), rcvrData.optString("town"), rcvrData.optString("townCode"), "", updateDate);
                address = new SNAddress(town);
            } else {
                Store store = new Store(district, rcvrData.optString("townName"), rcvrData.optString("town"), rcvrData.optString("townCode"), "", updateDate);
                address = new SNAddress(store);
            }
            addressContent = rcvrData.optString("addressContent");
            // For example province A, city B, district C, town D and detail E give ABCDE, with no
            // separators; a pickup receiver uses the store name in place of the town name.
            totalAddress = new StringBuffer(address.getProvinceName()).append(address.getCityName()).append(address.getDistrictName())
                    .append(isShip ? address.getTownName() : address.getStoreName()).append(addressContent).toString();
            receiverName = rcvrData.optString("recipient");
            receiverPhone = rcvrData.optString("tel");
            preferFlag = rcvrData.optString("preferFlag");
            postalCode = rcvrData.optString("zipCode");
            jurstCode = rcvrData.optString("jurstCode");
            // When the record has no jurstCode, it is derived by joining the city, district and
            // town PD codes, but only if all three are non-empty; otherwise it stays empty. Codes
            // 01, 02 and 03 give 010203.
            if (TextUtils.isEmpty(jurstCode)) {
                if (!TextUtils.isEmpty(address.getCityPDCode()) && !TextUtils.isEmpty(address.getDistrictPDCode()) && !TextUtils.isEmpty(address.getTownPDCode())) {
                    jurstCode = new StringBuilder().append(address.getCityPDCode()).append(address.getDistrictPDCode()).append(address.getTownPDCode()).toString();
                }
            }
        }
    }

    /**
     * 更新收货人的收货人姓名以及收货人电话
     *
     * @param name  收货人姓名
     * @param phone 收货人电话
     */
    public void updateReceiver(String name, String phone) {
        receiverName = name;
        receiverPhone = phone;
    }

    /**
     * 更新收货人的地址，此方法只适用于宅配
     *
     * @param addressContent 地址详细信息
     */
    public void updateAddressContent(String addressContent) {
        // Rebuilds totalAddress from the current region names and the new detail text; with no
        // address set, the total is just the detail text. The fourth part here is the town name,
        // not the store name.
        this.addressContent = addressContent;
        if (address == null) {
            totalAddress = addressContent;
        } else {
            totalAddress = new StringBuffer(address.getProvinceName()).append(address.getCityName()).append(address.getDistrictName()).append(address.getTownName()).append(addressContent).toString();
        }
    }

    /**
     * 更新收货人的门店code
     *
     * @param siteCode 门店code。
     */
    public void updateSiteCode(String siteCode) {
        // Changing siteCode flips isSelfPick but leaves address and totalAddress as they were.
        this.siteCode = siteCode;
    }

    /**
     * 更新地址三级区域的区级code
     *
     * @param jurstCode 区级code，为null时不更新
     */
    public void updateJurstCode(String jurstCode) {
        // A null argument is ignored, while an empty string does overwrite the current code.
        if (jurstCode != null) {
            this.jurstCode = jurstCode;
        }
    }

    /**
     * 更改收货人的默认地址，该方法可以使普通收货人和新增收货人进行相互转换
     *
     * @param isDefault 是否是默认地址
     */
    public void setDefaultReceiver(boolean isDefault) {
        // Touches only preferFlag, so totalAddress, equals and hashCode are unaffected.
        preferFlag = isDefault ? FLAG_DEFAULT_RECEIVER : FLAG_NON_DEFAULT_RECEIVER;
    }

    /**
     * 更新收货地址信息，只适用于宅配
     *
     * @param address        地址的三级区域信息
     * @param addressContent 地址的详细信息
     * @param postalCode     邮编
     * @param isDefault      是否是默认地址
     */
    public void updateAddress(SNAddress address, String addressContent, String postalCode, boolean isDefault) {
        // A null address is replaced by an empty SNAddress so the name and code getters below have
        // an object to call; the detail text is stored as given, even if null.
        this.address = address;
        if (this.address == null) {
            this.address = new SNAddress();
        }
        this.addressContent = addressContent;
        totalAddress = new StringBuffer(this.address.getProvinceName()).append(this.address.getCityName()).append(this.address.getDistrictName()).append(this.address.getTownName()).append(addressContent).toString();
        preferFlag = isDefault ? FLAG_DEFAULT_RECEIVER : FLAG_NON_DEFAULT_RECEIVER;
        this.postalCode = postalCode;
        // jurstCode is reset here, so the check below always runs and the code is rebuilt from the
        // new address's PD codes, or left empty if any of the city, district or town PD codes is
        // missing.
        jurstCode = "";

        if (TextUtils.isEmpty(jurstCode)) {
            if (!TextUtils.isEmpty(this.address.getCityPDCode()) && !TextUtils.isEmpty(this.address.getDistrictPDCode()) && !TextUtils.isEmpty(this.address.getTownPDCode())) {
                jurstCode = this.address.getCityPDCode() + this.address.getDistrictPDCode() + this.address.getTownPDCode();
            }
        }
    }

    /**
     * 更新收货地址信息，只适用于门店
     *
     * @param storeAddress 门店地址的三级区域信息和门店名称信息
     */
    public void updateAddress(SNAddress storeAddress) {
        // Store variant: the fourth part of totalAddress is the store name and no detail text is
        // appended. preferFlag, postalCode and jurstCode are cleared, so isDefaultReceiver returns
        // false until setDefaultReceiver is called.
        address = storeAddress;
        if (address == null) {
            address = new SNAddress();
        }
        totalAddress = new StringBuffer(address.getProvinceName()).append(address.getCityName()).append(address.getDistrictName()).append(address.getStoreName()).toString();
        preferFlag = "";
        postalCode = "";
        jurstCode = "";
    }

    public String getAddressNo() {
        return addressNo;
    }

    public String getSiteCode() {
        return siteCode;
    }

	public String getSiteType(){
		return siteType;
	}

    /**
     * Same test the JSON constructor uses to choose a Store over a Town.
     */
    public boolean isSelfPick() {
        return !TextUtils.isEmpty(siteCode);
    }

    public SNAddress getAddress() {
        return address;
    }

    public String getAddressContent() {
        return addressContent;
    }

    public String getTotalAddress() {
        return totalAddress;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public String getPreferFlag() {
        return preferFlag;
    }

    public boolean isDefaultReceiver() {
        return FLAG_DEFAULT_RECEIVER.equals(preferFlag);
    }

    /**
     * Illegal when there is no address, or when the province, city or district has neither a B2C
     * code nor a PD code; one of the two per level is enough. Town and store codes are not
     * checked.
     */
    public boolean isIllegal() {
        if (address == null) {
            return true;
        }
        return (TextUtils.isEmpty(address.getProvinceB2CCode()) && TextUtils.isEmpty(address.getProvincePDCode())) || (TextUtils.isEmpty(address.getCityB2CCode()) && TextUtils.isEmpty(address.getCityPDCode())) || (TextUtils.isEmpty(address.getDistrictB2CCode()) && TextUtils.isEmpty(address.getDistrictPDCode()));
    }

    public String getJurstCode() {
        return jurstCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(addressNo);
        parcel.writeString(siteCode);
        parcel.writeParcelable(address, 0);
        parcel.writeString(addressContent);
        parcel.writeString(totalAddress);
        parcel.writeString(postalCode);
        parcel.writeString(receiverName);
        parcel.writeString(receiverPhone);
        parcel.writeString(preferFlag);
        parcel.writeString(jurstCode);
    }

    /**
     * Returns false for an illegal receiver; otherwise compares only the B2C codes of province,
     * city and district, ignoring town and store.
     */
    public boolean addressEquals(SNAddress rcvrAddress) {
        if (this.isIllegal()) {
            return false;
        } else {
            return address.getProvinceB2CCode().equals(rcvrAddress.getProvinceB2CCode()) &&
                    address.getCityB2CCode().equals(rcvrAddress.getCityB2CCode()) &&
                    address.getDistrictB2CCode().equals(rcvrAddress.getDistrictB2CCode());
        }
    }

    /**
     * 比较收货人姓名，收货人电话，收货人总地址
     *
     * @param other 被比较的对象
     * @return 若收货人姓名，收货人电话，收货人总地址相同时，认为两个对象相等
     */
    @Override
    public boolean equals(Object other) {
        // TextUtils.equals treats two nulls as equal, so two receivers with all three fields null
        // are equal.
        if (other == null || !(other instanceof SNReceiver)) {
            return false;
        }
        SNReceiver rcvr = ((SNReceiver) other);
        return TextUtils.equals(this.receiverName, rcvr.receiverName) &&
                TextUtils.equals(this.receiverPhone, rcvr.receiverPhone) &&
                TextUtils.equals(this.totalAddress, rcvr.totalAddress);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, counting null as 0, so equal
        // receivers hash alike; all three null gives 0.
        int result = receiverName == null ? 0 : receiverName.hashCode();
        result = 31 * result + (receiverPhone == null ? 0 : receiverPhone.hashCode());
        result = 31 * result + (totalAddress == null ? 0 : totalAddress.hashCode());
        return result;
    }

    public static final Creator<SNReceiver> CREATOR = new Creator<SNReceiver>() {
        @Override
        public SNReceiver createFromParcel(Parcel parcel) {
            return new SNReceiver(parcel);
        }

        @Override
        public SNReceiver[] newArray(int i) {
            return null;
        }
    };

    /**
     * Parses the flat form written by toJSONString, not the server format of the JSON constructor,
     * whose keys differ (recipient and zipCode there, receiverName and postalCode here). Empty or
     * null input returns null, and so does malformed JSON, which is logged.
     */
    public static SNReceiver getSNReceiver(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        } else {
            try {
                SNReceiver rcvr = new SNReceiver();
                JSONObject jo = new JSONObject(jsonStr);
                rcvr.addressNo = jo.optString("addressNo");
                rcvr.siteCode = jo.optString("siteCode");
                rcvr.addressContent = jo.optString("addressContent");
                rcvr.totalAddress = jo.optString("totalAddress");
                rcvr.postalCode = jo.optString("postalCode");
                rcvr.receiverName = jo.optString("receiverName");
                rcvr.receiverPhone = jo.optString("receiverPhone");
                rcvr.preferFlag = jo.optString("preferFlag");
                rcvr.jurstCode = jo.optString("jurstCode");
                JSONObject adJo = jo.optJSONObject("address");
                // toJSONString writes an empty object when address is null, so an empty or missing
                // address object maps back to a null address rather than an empty SNAddress.
                if(adJo != null && adJo.length() != 0){
                    rcvr.address = SNAddress.getSNAddress(adJo);
                }else{
                    rcvr.address = null;
                }
                return rcvr;
            } catch (JSONException e) {
                SuningLog.e("SNReceiver getSNReceiver", e);
                return null;
            }
        }
    }

    /**
     * Writes the flat JSON that getSNReceiver parses. put drops keys whose value is null, and
     * those keys read back as empty strings. On a JSONException the error is logged and an empty
     * string is returned, which getSNReceiver turns into null.
     */
    public String toJSONString() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("addressNo", addressNo);
            jo.put("siteCode", siteCode);
            jo.put("addressContent", addressContent);
            jo.put("totalAddress", totalAddress);
            jo.put("postalCode", postalCode);
            jo.put("receiverName", receiverName);
            jo.put("receiverPhone", receiverPhone);
            jo.put("preferFlag", preferFlag);
            jo.put("jurstCode", jurstCode);
            jo.put("address", address == null ? new JSONObject() : address.toJSON());
            return jo.toString();
        } catch (JSONException e) {
            SuningLog.e("SNAddress toJSONString", e);
            return "";
        }
    }
}
