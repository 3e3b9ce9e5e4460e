/*
 * Holds the sale context as mutable fields: a first-level source tag, a store id, a channel type
 * and a trace id. It also turns the trace id into a JSON payload. The three lifecycle callbacks do
 * nothing. Setting the first-level source clears the store id, so a store id must be set after the
 * source it belongs to.
 */
package com.mivaro.service.ebuy.service.sale;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.base.SuningService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleService implements SuningService {
	
    /**
     * Source, store and channel start as empty strings, while traceId starts as null until it is
     * set.
     */
    private String oneLevelSource = "";
    private String storeId = "";
    private String channelType = "";
    private String traceId;

	@Override
	public void onApplicationCreate(SNApplication application) {
		
	}

	@Override
	public void onApplicationExit(SNApplication application) {
		
	}
	
	@Override
	public void onApplicationDestroy(SNApplication application) {
		
	}

    /**
     * 设置第一层的标识，为空时不设置
     * @param oneLevelSource
     */
	public void setOneLevelSource(String oneLevelSource) {
		// A null or empty value is rejected and logged, and both the previous source and the
		// current store id are kept.
		if (TextUtils.isEmpty(oneLevelSource)) {
			SuningLog.e("setOneLevelSource", "oneLevelSource can not be null.");
			return;
		}
		SuningLog.d("setOneLevelSource", this.oneLevelSource + " set to " + oneLevelSource);
		this.oneLevelSource = oneLevelSource;
        //每次设置OneLevelSource，店铺信息就需要清空
		this.storeId = "";
	}

    /**
     * 设置店铺ID
     * @param storeId
     */
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}
	
    /**
     * 获取第一层的标识
     */
	public String getOneLevelSource() {
		return oneLevelSource;
	}
	
	public String getStoreId() {
		return storeId;
	}
	
	public String getChannelType() {
		return channelType;
	}

    /**
     * 设置traceId
     * @param traceId
     */
	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}

	public String getTraceId() {
		return traceId;
	}

	/**
	 * Returns "" when traceId is null or empty. Otherwise it returns a one-element array, so
	 * traceId "abc" gives [{"alliancePromotionType":"","alliancePromotionFlag":"abc"}].
	 */
	public String getAlliancePromoJson() {
		String alliancePromotionJson = "";
		if (!TextUtils.isEmpty(traceId)) {
			JSONObject jsonObjParam = new JSONObject();
			try {
				jsonObjParam.put("alliancePromotionType", "");
				jsonObjParam.put("alliancePromotionFlag", traceId);
			} catch (JSONException e) {
				SuningLog.i(this, e.toString());
			}
			JSONArray jsonArray = new JSONArray().put(jsonObjParam);
			alliancePromotionJson = jsonArray.toString();
		}
		return alliancePromotionJson;
	}
}
