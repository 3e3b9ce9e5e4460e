/*
 * Answers the transport requests from memory with fixed shops and fixed box-code lists, and keeps
 * state between calls. testQueryTransport stores its answer in the shared responseBean, and
 * testVerifyTransport checks against that stored answer, so a query has to run before any
 * verification. testSubmiteBoxNo adds box codes to the scanned list and removes them from it, so
 * the order of the calls changes what later calls return.
 */
package com.mivaro.sntransports.acticity.driverMain.transportloading.data;

import android.text.TextUtils;

import com.mivaro.sntransports.acticity.driverMain.transportloading.data.bean.ShopInfoBean;
import com.mivaro.sntransports.acticity.driverMain.transportloading.data.bean.TransportInfoBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.utils.logs.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class TestData {

    /**
     * Box codes already scanned. The constructor puts "9000", "9001" and "9002" in it ("900" + i
     * for i from 0 to 2).
     */
    List<String> scanedList = new ArrayList<>();
    /**
     * Box codes that may still be scanned: "9003" through "9009".
     */
    List<String> storedList = new ArrayList<>();
    /**
     * A single instance that every query reuses, so each testQueryTransport call overwrites the
     * previous result that verification reads.
     */
    ResponseBean<TransportInfoBean> responseBean = new ResponseBean<>();

    public TestData() {
        //构造静态扫描列表以及待扫描列表
        for (int i = 0; i < 3; i++) {
            scanedList.add("900" + i);
        }
        for (int i = 3; i < 10; i++) {
            storedList.add("900" + i);
        }
    }

    /**
     * Always builds shops "0001" and "0002". With an empty number it returns the fixed number and
     * makes shop "0002" current. Otherwise it adds shop "0003", makes it current and returns the
     * given number.
     */
    public ResponseBean<TransportInfoBean> testQueryTransport(String transportNo) {
        responseBean.setReturnCode("S");
        responseBean.setReturnMessage("");
        TransportInfoBean transportInfoBean = new TransportInfoBean();
        List<ShopInfoBean> shopInfoBeans = new ArrayList<>();
        ShopInfoBean shopInfoBean1 = new ShopInfoBean();
        shopInfoBean1.setShopName("苏宁小店诺富特店1");
        shopInfoBean1.setShopSeq("0001");
        ShopInfoBean shopInfoBean2 = new ShopInfoBean();
        shopInfoBean2.setShopName("苏宁小店诺富特店2");
        shopInfoBean2.setShopSeq("0002");
        shopInfoBeans.add(shopInfoBean1);
        shopInfoBeans.add(shopInfoBean2);
        // TextUtils.isEmpty treats null and "" the same way.
        if (TextUtils.isEmpty(transportNo)) {//装运单号为空
            transportInfoBean.setNowShop(shopInfoBean2);
            transportInfoBean.setTransportNo("1234567890");
        } else {
            ShopInfoBean shopInfoBean3 = new ShopInfoBean();
            shopInfoBean3.setShopName("苏宁小店诺富特店3");
            shopInfoBean3.setShopSeq("0003");
            shopInfoBeans.add(shopInfoBean3);
            transportInfoBean.setNowShop(shopInfoBean3);
            transportInfoBean.setTransportNo(transportNo);
        }
        transportInfoBean.setShops(shopInfoBeans);
        responseBean.setReturnData(transportInfoBean);
        return responseBean;
    }

    /**
     * For example, after testQueryTransport("T1"): ("T1", "0003") gives S, ("T1", "0004") gives E
     * "site does not exist", and ("T2", anything) gives E "transport does not exist". A null
     * transportNO throws NullPointerException.
     */
    public JsonBase testVerifyTransport(String transportNO, String currentSite) {
        JsonBase jsonBase = new JsonBase();
        if (transportNO.equals(responseBean.getReturnData().getTransportNo())) {
            for (int i = 0; i < responseBean.getReturnData().getShops().size(); i++) {
                if (currentSite.equals(responseBean.getReturnData().getShops().get(i).getShopSeq())) {
                    jsonBase.setReturnCode("S");
                    jsonBase.setReturnMessage("");
                    return jsonBase;
                }
            }
            jsonBase.setReturnCode("E");
            jsonBase.setReturnMessage("站点不存在");
            return jsonBase;
        } else {
            jsonBase.setReturnCode("E");
            jsonBase.setReturnMessage("装运不存在");
            return jsonBase;
        }
    }

    public JsonBase testLoadingFinished() {
        JsonBase jsonBase = new JsonBase();
        jsonBase.setReturnCode("S");
        jsonBase.setReturnMessage("");
        return jsonBase;
    }

    /**
     * An empty or null type means add, and any other type means revoke. For example, adding "9005"
     * gives S "scan succeeded" and grows the scanned list to four entries. Adding "8000" gives E
     * "box code does not exist". Revoking "9005" afterwards gives S.
     */
    public ResponseBean<String> testSubmiteBoxNo(String boxNo, String type) {
        ResponseBean<String> responseBean = new ResponseBean<>();
        if (TextUtils.isEmpty(type)) {//添加
            // The scanned list is checked before the stored list. A code that was already scanned
            // therefore reports "already scanned", and this is the only branch that sets
            // returnData.
            for (int i = 0; i < scanedList.size(); i++) {//扫描列表已经存在此箱号
                if (scanedList.get(i).equals(boxNo)) {
                    scanedList.add(boxNo);
                    responseBean.setReturnCode("S");
                    responseBean.setReturnMessage("该箱码已扫描");
                    LogUtils.d("SPC", "该箱码已扫描");
                    responseBean.setReturnData(boxNo);
                    return responseBean;
                }
            }
            for (int i = 0; i < storedList.size(); i++) {//待添加列表中存在相同箱号，添加入扫描列表
                if (storedList.get(i).equals(boxNo)) {
                    // The code is added to the scanned list but stays in storedList.
                    scanedList.add(boxNo);
                    responseBean.setReturnCode("S");
                    responseBean.setReturnMessage("扫描成功");
                    LogUtils.d("SPC", "扫描成功");
                    return responseBean;
                }
            }
            responseBean.setReturnCode("E");
            responseBean.setReturnMessage("箱码不存在");
            LogUtils.d("SPC", "箱码不存在");
            return responseBean;
        } else {//撤销
            // Removes only the first matching entry, then stops. A code that is not in the scanned
            // list gives E "revoke failed".
            for (int i = 0; i < scanedList.size(); i++) {//扫描列表中存在此箱号，从扫描列表中删除
                if (scanedList.get(i).equals(boxNo)) {
                    scanedList.remove(i);
                    responseBean.setReturnCode("S");
                    responseBean.setReturnMessage("撤销成功");
                    LogUtils.d("SPC", "撤销成功");
                    return responseBean;
                }
            }
            responseBean.setReturnCode("E");
            responseBean.setReturnMessage("撤销失败");
            LogUtils.d("SPC", "撤销失败");
            return responseBean;
        }
    }
}
