/*
 * Sends a product URL and city code as form fields, reads the product details from the reply and
 * writes the outcome back into the GoodsShadowResultEntity passed to setParams. That entity is
 * shared state: every callback path returns it wrapped in a CommonNetResult, so setParams must run
 * before any response arrives. Most paths set isRequest to true and set requestResult to whether a
 * product was obtained. A missing name, price or image is reported through LogStatisticsUtils, but
 * only a missing name turns the result into a failure.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.GoodsShadowResultEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * desc:商品投影
 */
public class GetCommodityProjectionTask extends FormBaseTask {

    private static final String TAG = "GetCommodityProjectionTask";
    /**
     * fromType is fixed at "2" and is sent with every request.
     */
    private String fromType = "2";
    private String productUrl;
    private String cityCode;
    private GoodsShadowResultEntity goodsShadow;
    private Context context;

    public GetCommodityProjectionTask(Context context) {
        this.context = context;
    }

    /**
     * productUrl is copied from requestUrl at call time, so later changes to that field do not
     * reach the request body. The entity itself is kept, and the callbacks mutate it.
     */
    public void setParams(GoodsShadowResultEntity productItem, String cityCode) {
        this.productUrl = productItem.requestUrl;
        this.cityCode = cityCode;
        goodsShadow = productItem;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // Four form pairs are built in fixed order. appCode is read from YunXinConfig when the
        // body is built, not when the task is created.
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("fromType", fromType));
        nvps.add(new BasicNameValuePair("productUrl", productUrl));
        nvps.add(new BasicNameValuePair("cityCode", cityCode));
        nvps.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinCommodityProjectionUrl();
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse:jsonObject = " + jsonObject);
        // A null reply is treated like a network error: the entity is marked as requested and
        // failed.
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            goodsShadow.isRequest = true;
            goodsShadow.requestResult = false;
            return new CommonNetResult<>(false, goodsShadow);
        }
        try {
            // All product fields sit under the CommodityProjection object. Without it there is
            // nothing to build, so the entity is marked failed.
            JSONObject resultJsonObject = jsonObject.optJSONObject("CommodityProjection");
            String resultCode = jsonObject.optString("cityCode");
            SuningLog.i(TAG, "_fun#onNetResponse:resultCode = " + resultCode);
            SuningLog.i(TAG, "_fun#onNetResponse:resultJsonObject = " + resultJsonObject);
            if (resultJsonObject == null) {
                SuningLog.w(TAG, "_fun#onNetResponse:response body is null");
                goodsShadow.isRequest = true;
                goodsShadow.requestResult = false;
                return new CommonNetResult<>(false, goodsShadow);
            }

            ProductEntity productEntity = new ProductEntity();
            String commodityUrl = resultJsonObject.optString("commodityUrl");

            String commodityName = resultJsonObject.optString("commodityName");
            // Each empty field is reported with its own log code and the product URL, so the
            // missing field can be traced. Reporting does not stop parsing.
            if (TextUtils.isEmpty(commodityName)) {
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面"
                        , getUrl(), LogStatisticsUtils.getLogCode("appyxproductshadowtitle", "2102")
                        , "商品投影-商品名称为空_" + commodityUrl);
            }

            String commodityHot = resultJsonObject.optString("commodityHot");
            String commodityPrice = resultJsonObject.optString("commodityPrice");
            if (TextUtils.isEmpty(commodityPrice)) {
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面"
                        , getUrl(), LogStatisticsUtils.getLogCode("appyxproductshadowprice", "2102")
                        , "商品投影-商品价格为空_" + commodityUrl);
            }

            String commodityQualityStar = resultJsonObject.optString("commodityQualityStar");
            String commodityImageUrl = resultJsonObject.optString("commodityImageUrl");
            if (TextUtils.isEmpty(commodityImageUrl)) {
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面"
                        , getUrl(), LogStatisticsUtils.getLogCode("appyxordershadowpic", "2102")
                        , "商品投影-商品图片为空_" + commodityUrl);
            }

            productEntity.setGName(commodityName);
            productEntity.setHot(commodityHot);
            productEntity.setPrice(commodityPrice);
            productEntity.setQualityStar(commodityQualityStar);
            productEntity.setImageUrl(commodityImageUrl);
            productEntity.setUrl(commodityUrl);
            // Only the name decides success. With name "X" and an empty price and image, the
            // entity still succeeds after two reports. An empty name fails even though the
            // ProductEntity was filled, and resultEntity is left as it was.
            if (TextUtils.isEmpty(commodityName)) {
                goodsShadow.isRequest = true;
                goodsShadow.requestResult = false;
                return new CommonNetResult<>(false, goodsShadow);
            }
            SuningLog.i(TAG, "_fun#onNetResponse:goodsShadow = " + goodsShadow);
            // On success the built product is attached and both flags are set, so a caller can
            // tell a finished, successful lookup from one not yet made.
            goodsShadow.resultEntity = productEntity;
            goodsShadow.isRequest = true;
            goodsShadow.requestResult = true;
            return new CommonNetResult<>(true, goodsShadow);
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#onNetResponse:json exception = " + e);
        }
        return new CommonNetResult<>(false, goodsShadow);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        // Network errors mark the entity the same way as an empty reply, so callers see one
        // failure shape.
        goodsShadow.isRequest = true;
        goodsShadow.requestResult = false;
        return new CommonNetResult<>(false, goodsShadow);
    }

    @Override
    public String toString() {
        // Only the request fields are printed; the shared entity is left out.
        return "GetCommodityProjectionTask{" +
                "fromType='" + fromType + '\'' +
                ", productUrl='" + productUrl + '\'' +
                ", cityCode='" + cityCode + '\'' +
                '}';
    }
}
