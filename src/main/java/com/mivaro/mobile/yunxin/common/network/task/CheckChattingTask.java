/*
 * Asks the server whether a chat already exists for a customer on a channel, and collects that
 * channel's navigation entries and the customer's status into one ChannelBizInfoEntity. setParams
 * stores the channel id and customer number, which getRequestBody then sends. onNetResponse fills
 * three things on the result: a CustomerInfoEntity from custInfo, a ChannelInfoEntity with the
 * chat flag, reset switch and nav items, and the raw chatId. A null body records a failure and
 * returns null. Any other body returns a success CommonNetResult. The request timeout comes from
 * DataUtils rather than a fixed number.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ChannelBizInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelItemEntity;
import com.mivaro.mobile.yunxin.common.bean.CustomerInfoEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckChattingTask extends SuningJsonTask {

    private static final String TAG = "CheckChattingTask";
    /**
     * 查询会话是否存在，通道信息，消息中心
     */
    private String channelId = "";
    /**
     * Sent to the server under the key custNo.
     */
    private String custNum = "";
    private Context context;

    public CheckChattingTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        YunxinChatConfig chatConfig = YunxinChatConfig.getInstance(context.getApplicationContext());
        // The URL is read from the shared config through the application context on each call.
        String requestUrl = chatConfig.getChatTimelyYunXinGetCustChatInfoUrl();
        return requestUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("channelId", channelId));
        nvps.add(new BasicNameValuePair("custNo", custNum));

        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        CommonNetResult<ChannelBizInfoEntity> netInfoResult = null;
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            // This failure is recorded with an empty URL and code apphttprequest/2100061, unlike
            // the other tasks, which pass getUrl().
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                    "云信会话页面", "",LogStatisticsUtils.getLogCode("apphttprequest","2100061"),
                    "获取会话是否存在数据为空,Invalid Data channelId" + channelId);
            return null;
        }

        ChannelBizInfoEntity bizInfoEntity = new ChannelBizInfoEntity();
        JSONObject custInfo = jsonObject.optJSONObject("custInfo");
        // Without a custInfo object, no customer entity is set on the result.
        if (custInfo != null) {
            try {
                Gson gson = new Gson();
                // Gson maps the whole custInfo object onto CustomerInfoEntity in one step.
                CustomerInfoEntity customerInfoEntity = gson.fromJson(custInfo.toString(), CustomerInfoEntity.class);
                bizInfoEntity.setCustomerInfoEntity(customerInfoEntity);
            } catch (Exception e) {
                SuningLog.i(TAG, "custInfo parse error");
                // If Gson throws, a plain entity is built instead, and only superStats and
                // vipStats are copied into it; every other customer field keeps its default.
                CustomerInfoEntity customerInfoEntity = new CustomerInfoEntity();
                String superStats = custInfo.optString("superStats");
                customerInfoEntity.setSuperStats(superStats);
                String vipStats = custInfo.optString("vipStats");
                customerInfoEntity.setVipStats(vipStats);
                bizInfoEntity.setCustomerInfoEntity(customerInfoEntity);
            }


        }
        //解析数据
        ChannelInfoEntity channelInfoEntity = new ChannelInfoEntity();
        //chatid
        String chatId = jsonObject.optString("chatId");
        // Any non-empty chatId marks the chat as existing. A missing key gives an empty string
        // from optString, so hasChat becomes false.
        boolean isEnable = TextUtils.isEmpty(chatId) ? false : true;
        channelInfoEntity.setHasChat(isEnable);
        //重置会话权限
        String messageCenterResetSwitch = jsonObject.optString("messageCenterResetSwitch");
        // Stored as returned; a missing key becomes an empty string.
        channelInfoEntity.setResetSwitch(messageCenterResetSwitch);

        JSONArray array = jsonObject.optJSONArray("navList");
        // A missing or empty navList leaves the channel entity's item list unset.
        if (array != null && array.length() > 0) {

            List<ChannelItemEntity> resultList = new ArrayList<>();
            int length = array.length();

            for (int i = 0; i < length; i++) {
                JSONObject resultObject = array.optJSONObject(i);
                ChannelItemEntity channelNaviResult = new ChannelItemEntity();
                // The keys b, c and d hold the nav item's channel id, name and statistics value.
                String channelIdNavi = resultObject.optString("b");
                channelNaviResult.setChannelId(channelIdNavi);
                String channelNameNavi = resultObject.optString("c");
                channelNaviResult.setChannelName(channelNameNavi);
                String channelStatisticsNavi = resultObject.optString("d");
                channelNaviResult.setChannelStatistics(channelStatisticsNavi);

                String pageCode = resultObject.optString("pageCode");
                channelNaviResult.setPageCode(pageCode);
                String blockCode = resultObject.optString("blockCode");
                channelNaviResult.setBlockCode(blockCode);
                String elementCode = resultObject.optString("elementCode");
                channelNaviResult.setElementCode(elementCode);
                String isDis = resultObject.optString("navIsDis");
                channelNaviResult.setIsDis(isDis);

                String navModel = resultObject.optString("navModel");
                channelNaviResult.setNavModel(navModel);
                String navOpenSelect = resultObject.optString("navOpenSelect");
                channelNaviResult.setNavOpenSelect(navOpenSelect);
                String navServerCode = resultObject.optString("navServerCode");
                channelNaviResult.setNavServiceCode(navServerCode);
                String navLogo = resultObject.optString("logo");
                channelNaviResult.setNavLogo(navLogo);

                // Items keep the order of the navList array.
                resultList.add(channelNaviResult);
            }

            channelInfoEntity.setChannelItemList(resultList);

        }
        bizInfoEntity.setChannelInfoEntity(channelInfoEntity);
        // This flag is set to true on every non-null response.
        bizInfoEntity.setMessageCenterChannelList(true);
        // The raw chatId is kept on the result as well; it may be an empty string.
        bizInfoEntity.setChatId(chatId);

        // Success is reported for any non-null body, whatever the chatId or navList held.
        netInfoResult = new CommonNetResult<>(true, bizInfoEntity);
        return netInfoResult;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    public void setParams(String channelId,String custNum){
        // Null or empty arguments are stored as empty strings, so both body entries are always
        // present.
        channelId = TextUtils.isEmpty(channelId)? "" : channelId;
        this.channelId = channelId;
        custNum = TextUtils.isEmpty(custNum) ? "" : custNum;
        this.custNum = custNum;
    }

    @Override
    public int getTimeoutMs() {
        // The timeout is whatever DataUtils.delay5SecLater returns for 3000 ms, narrowed from long
        // to int.
        return ((int)DataUtils.delay5SecLater(3 * 1000L));
    }
}
