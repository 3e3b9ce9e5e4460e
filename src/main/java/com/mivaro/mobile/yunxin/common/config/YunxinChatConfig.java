/*
 * Gathers the IM client's endpoints and session settings in one lazily created singleton. Web
 * service URLs are built on every call by url(). It asks baseUrl() for a base taken from a system
 * property if set, else from the environment YunXinConfig reports, so a changed property takes
 * effect on the next call. Socket host and ports are resolved the same way from a second property,
 * falling back to public static fields. The instance also holds the current user, whose customer
 * number serves as the user id, and two display switches.
 */
package com.mivaro.mobile.yunxin.common.config;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

/**
 * Configuration of the IM client: the socket hosts and ports, the URLs of the IM web services,
 * the current user and a few display switches.
 * <p>
 * A stand-in is chosen by settings read before the fixed hosts: the system property
 * {@value #SERVER_PROPERTY} (base URL ending with "/") for the web services and
 * {@value #IM_ADDRESS_PROPERTY} ("host:port") for the socket.
 */
public class YunxinChatConfig {
    /**
     * Read with System.getProperty on each URL request and never cached. The value is used
     * verbatim as a prefix, so "B" instead of "B/" would yield "Byunxin/auth.do".
     */
    public static final String SERVER_PROPERTY = "yunxin.server";
    /**
     * Split at its last ':'; the host and port getters below show how partial values fall back.
     */
    public static final String IM_ADDRESS_PROPERTY = "yunxin.im.address";

    private static final String PRD_BASE = "https://yxim-prd.example/";
    private static final String PRE_BASE = "https://yxim-pre.example/";

    /**
     * Public, static and mutable, and read at call time by the host getter when no address
     * property is set. Of the host fields, this class's methods read only this one.
     */
    public static String chatTimelyConnectHost = "im-prd.example";
    public static String chatTimelyConnectHostBak = "im-prd-bak.example";
    public static String chatTimelyConnectHostBak1 = "im-prd-bak1.example";
    public static String chatTimelyConnectHostBak2 = "im-prd-bak2.example";
    public static String chatTimelyConnectHostBak3 = "im-prd-bak3.example";
    public static String chatTimelyConnectHostBak4 = "im-prd-bak4.example";
    /**
     * chatTimelyConnectPort is the default for getChatTimelyConnectPort. chatTimelyConnectPortBak
     * is returned only when the address property is empty or unset.
     */
    public static int chatTimelyConnectPort = 80;
    public static int chatTimelyConnectPortBak = 8080;
    /** Difference between this device's clock and the IM server's, set on connect. */
    public static long yxTimeStep = 0;

    /** The shop guide's home page; format arguments: the guide's user id and the page type. */
    public final String shopGuideHomePageUrl = url("yunxin/shopGuideHomePage.do") + "?userId=%s&type=%d";

    /**
     * Created by the first getInstance call; no method here clears it.
     */
    private static YunxinChatConfig instance;

    /**
     * The application context, or null when the first caller passed null.
     */
    private final Context context;
    /**
     * Null until setUserInfo is called; the user getters below treat null as no user.
     */
    private YXUserInfo userInfo;
    private boolean needSubscription;
    /**
     * Defaults to true, while needSubscription defaults to false as a plain boolean field.
     */
    private boolean showPopMessage = true;

    /**
     * getApplicationContext returns the app-wide context, so the singleton does not keep the
     * caller's activity alive. Field initializers run before this body, which fixes
     * shopGuideHomePageUrl with the base in effect at construction.
     */
    private YunxinChatConfig(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /**
     * synchronized ensures that concurrent first calls create just one instance. Only the first
     * call's context is used; later calls ignore their argument, whether null or a different
     * context.
     */
    public static synchronized YunxinChatConfig getInstance(Context context) {
        if (instance == null) {
            instance = new YunxinChatConfig(context);
        }
        return instance;
    }

    /**
     * A non-empty property wins. Otherwise only the exact string "prd" selects the production
     * base. Any other value, including null, selects the pre-release base, because equals on the
     * literal accepts null.
     */
    private static String baseUrl() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (!TextUtils.isEmpty(server)) {
            return server;
        }
        return "prd".equals(YunXinConfig.getInstance().getAppEnvService()) ? PRD_BASE : PRE_BASE;
    }

    /**
     * Plain concatenation with no separator: base "B/" and path "yunxin/auth.do" give
     * "B/yunxin/auth.do".
     */
    private static String url(String path) {
        return baseUrl() + path;
    }

    public String getChatTimelyConnectHost() {
        String address = System.getProperty(IM_ADDRESS_PROPERTY);
        if (!TextUtils.isEmpty(address) && address.lastIndexOf(':') > 0) {
            return address.substring(0, address.lastIndexOf(':'));
        }
        return chatTimelyConnectHost;
    }

    public int getChatTimelyConnectPort() {
        String address = System.getProperty(IM_ADDRESS_PROPERTY);
        if (!TextUtils.isEmpty(address) && address.lastIndexOf(':') > 0) {
            return Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
        }
        return chatTimelyConnectPort;
    }

    public int getChatTimelyConnectPortBak() {
        String address = System.getProperty(IM_ADDRESS_PROPERTY);
        if (!TextUtils.isEmpty(address)) {
            return getChatTimelyConnectPort();
        }
        return chatTimelyConnectPortBak;
    }

    /**
     * Returns the held object itself, so changes made through it affect this config.
     */
    public YXUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(YXUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** The customer number of the current user, or "" when none is known. */
    public String getUserId() {
        // Never returns null, so callers can test the result with isEmpty alone.
        return userInfo == null || userInfo.custNum == null ? "" : userInfo.custNum;
    }

    /** The current user's customer number, else the one the host app's user service knows. */
    public String getUserId(Context context, com.mivaro.mobile.yunxin.depend.YXUserService userService) {
        // Falls back only when the stored id is empty. Whatever the service returns is passed on
        // unchanged.
        String userId = getUserId();
        if (TextUtils.isEmpty(userId) && userService != null) {
            userId = userService.getUserId();
        }
        return userId;
    }

    /**
     * Changes the held YXUserInfo in place, so anyone holding that object sees the new name. Does
     * nothing when no user is set.
     */
    public void setYXUserNickName(String nickName) {
        if (userInfo != null) {
            userInfo.yxNickName = nickName;
        }
    }

    public boolean isNeedSubscription() {
        return needSubscription;
    }

    public void setNeedSubscription(boolean needSubscription) {
        this.needSubscription = needSubscription;
    }

    public boolean isShowPopMessage() {
        return showPopMessage;
    }

    public void setShowPopMessage(boolean showPopMessage) {
        this.showPopMessage = showPopMessage;
    }

    /**
     * Each getter from here on builds a fresh string through url(), so the result follows the
     * property and environment current at call time.
     */
    public String getChatDeviceInfoStartUpUrl() {
        return url("yunxin/chatDeviceInfoStartUp.do");
    }

    public String getChatTemplateUrl() {
        return url("yunxin/chatTemplate.do");
    }

    public String getChatTimelyOnLineUploadImgUrl() {
        return url("yunxin/uploadImg.do");
    }

    public String getChatTimelyOnLineUploadMediaUrl() {
        return url("yunxin/uploadMedia.do");
    }

    public String getChatTimelyOnlinePushActCountUrl() {
        return url("yunxin/pushActCount.do");
    }

    public String getChatTimelyOnlineQueryCrmOrderDetailUrl() {
        return url("yunxin/queryCrmOrderDetail.do");
    }

    public String getChatTimelyOnlineQueryCrmOrderListUrl() {
        return url("yunxin/queryCrmOrderList.do");
    }

    /**
     * Differs from getChatTimelyOnlineQueryCrmOrderListUrl only in the path segment; both share
     * the same base.
     */
    public String getChatTimelyOnlineQueryCrmOrderListUrlOld() {
        return url("yunxin/queryCrmOrderListOld.do");
    }

    public String getChatTimelyYunXinAppToOffQueueUrl() {
        return url("yunxin/appToOffQueue.do");
    }

    public String getChatTimelyYunXinAppToOfflineUrl() {
        return url("yunxin/appToOffline.do");
    }

    public String getChatTimelyYunXinAppToQueueUrl() {
        return url("yunxin/appToQueue.do");
    }

    public String getChatTimelyYunXinAuth() {
        return url("yunxin/auth.do");
    }

    public String getChatTimelyYunXinBindCustomerManagerUrl() {
        return url("yunxin/bindCustomerManager.do");
    }

    public String getChatTimelyYunXinBusyTemplateManagerUrl() {
        return url("yunxin/busyTemplateManager.do");
    }

    public String getChatTimelyYunXinCommodityProjectionUrl() {
        return url("yunxin/commodityProjection.do");
    }

    public String getChatTimelyYunXinConfigPushUrl() {
        return url("yunxin/configPush.do");
    }

    public String getChatTimelyYunXinCustomerHeadImagPrefixUrl() {
        return url("yunxin/customerHeadImagPrefix.do");
    }

    public String getChatTimelyYunXinCustomerIdentityRefreshUrl() {
        return url("yunxin/customerIdentityRefresh.do");
    }

    public String getChatTimelyYunXinCustomerIdentityUrl() {
        return url("yunxin/customerIdentity.do");
    }

    public String getChatTimelyYunXinDowngradeUrl() {
        return url("yunxin/downgrade.do");
    }

    public String getChatTimelyYunXinEvaluationUrl() {
        return url("yunxin/evaluation.do");
    }

    public String getChatTimelyYunXinExistCustomerManagerUrl() {
        return url("yunxin/existCustomerManager.do");
    }

    public String getChatTimelyYunXinFloorInfoUrl() {
        return url("yunxin/floorInfo.do");
    }

    public String getChatTimelyYunXinGeneralPushMessageUrl() {
        return url("yunxin/generalPushMessage.do");
    }

    public String getChatTimelyYunXinGetCategoryDirSwitchUrl() {
        return url("yunxin/getCategoryDirSwitch.do");
    }

    public String getChatTimelyYunXinGetCategoryDirUrl() {
        return url("yunxin/getCategoryDir.do");
    }

    public String getChatTimelyYunXinGetInfoByParUrl() {
        return url("yunxin/getInfoByPar.do");
    }

    public String getChatTimelyYunXinGetPushCategoryInfoUrl() {
        return url("yunxin/getPushCategoryInfo.do");
    }

    public String getChatTimelyYunXinGetStoreContactInfoUrl() {
        return url("yunxin/getStoreContactInfo.do");
    }

    public String getChatTimelyYunXinGetYWQContactInfoUrl() {
        return url("yunxin/getYWQContactInfo.do");
    }

    public String getChatTimelyYunXinInsertCustNickNameUrl() {
        return url("yunxin/insertCustNickName.do");
    }

    public String getChatTimelyYunXinLogoutUrl() {
        return url("yunxin/logout.do");
    }

    /**
     * getChatTimelyYunXinLogoutUrl and this getter point to separate paths on the same base; which
     * one a caller uses is not decided here.
     */
    public String getChatTimelyYunXinNewLogoutUrl() {
        return url("yunxin/newLogout.do");
    }

    public String getChatTimelyYunXinOrderDetailInfoQueryByOrderNumUr() {
        return url("yunxin/orderDetailInfoQueryByOrderNum.do");
    }

    public String getChatTimelyYunXinOrderInfoQueryByCustNumUrl() {
        return url("yunxin/orderInfoQueryByCustNum.do");
    }

    public String getChatTimelyYunXinPushInfoUrl() {
        return url("yunxin/pushInfo.do");
    }

    public String getChatTimelyYunXinPushSwitchUrl() {
        return url("yunxin/pushSwitch.do");
    }

    public String getChatTimelyYunXinQueryCustNickNameUrl() {
        return url("yunxin/queryCustNickName.do");
    }

    public String getChatTimelyYunXinQueryFirstSubscriptionMsgUrl() {
        return url("yunxin/queryFirstSubscriptionMsg.do");
    }

    public String getChatTimelyYunXinQuerySubscriptionHistoryMsgUrl() {
        return url("yunxin/querySubscriptionHistoryMsg.do");
    }

    public String getChatTimelyYunXinQuerySubscriptionInfoUrl() {
        return url("yunxin/querySubscriptionInfo.do");
    }

    public String getChatTimelyYunXinQuitLineUpUrl() {
        return url("yunxin/quitLineUp.do");
    }

    public String getChatTimelyYunXinRobotGuidanceUrl() {
        return url("yunxin/robotGuidance.do");
    }

    public String getChatTimelyYunXinSetNightDisturbTimeUrl() {
        return url("yunxin/setNightDisturbTime.do");
    }

    public String getChatTimelyYunXinStartUpUrl() {
        return url("yunxin/startUp.do");
    }

    public String getChatTimelyYunXinUnFollowSubscriptionUrl() {
        return url("yunxin/unFollowSubscription.do");
    }

    public String getCouponDetailUrl() {
        return url("yunxin/couponDetail.do");
    }

    public String getCouponGetUrl() {
        return url("yunxin/couponGet.do");
    }

    public String getCouponListUrl() {
        return url("yunxin/couponList.do");
    }

    /**
     * The group-management paths from here on use the same base as the chat paths, so one server
     * property moves them all.
     */
    public String getForbiddenTalkGroupUrl() {
        return url("yunxin/forbiddenTalkGroup.do");
    }

    public String getForbiddenTalkUserUrl() {
        return url("yunxin/forbiddenTalkUser.do");
    }

    public String getGjpUrl() {
        return url("yunxin/gjp.do");
    }

    public String getGroupImageChangeUrl() {
        return url("yunxin/groupImageChange.do");
    }

    public String getGroupIntroduceUrl() {
        return url("yunxin/groupIntroduce.do");
    }

    public String getGroupManagerInfoUrl() {
        return url("yunxin/groupManagerInfo.do");
    }

    public String getGroupNickNameChangeUrl() {
        return url("yunxin/groupNickNameChange.do");
    }

    public String getGroupQRCodeUrl() {
        return url("yunxin/groupQRCode.do");
    }

    public String getGroupSendCouponRecordUrl() {
        return url("yunxin/groupSendCouponRecord.do");
    }

    public String getGroupSwitchUrl() {
        return url("yunxin/groupSwitch.do");
    }

    public String getJoinGroupUrl() {
        return url("yunxin/joinGroup.do");
    }

    public String getJyjfUrl() {
        return url("yunxin/jyjf.do");
    }

    public String getModifyGroupDisturbUrl() {
        return url("yunxin/modifyGroupDisturb.do");
    }

    public String getModifyGroupWelcomeUrl() {
        return url("yunxin/modifyGroupWelcome.do");
    }

    public String getModifyUserNickNameInGroupUrl() {
        return url("yunxin/modifyUserNickNameInGroup.do");
    }

    public String getQueryGroupMembersUrl() {
        return url("yunxin/queryGroupMembers.do");
    }

    public String getQuitGroupByAdminUrl() {
        return url("yunxin/quitGroupByAdmin.do");
    }

    public String getQuitGroupUrl() {
        return url("yunxin/quitGroup.do");
    }

    public String getSNMDAppointDetailUrl() {
        return url("yunxin/sNMDAppointDetail.do");
    }

    public String getSNMDAppointUrl() {
        return url("yunxin/sNMDAppoint.do");
    }

    public String getSmartAssociationQueryUrl() {
        return url("yunxin/smartAssociationQuery.do");
    }

    public String getSmsCodeUrl() {
        return url("yunxin/smsCode.do");
    }

    public String getThhUrl() {
        return url("yunxin/thh.do");
    }

    public String getVerifyGroupQRCodeUrl() {
        return url("yunxin/verifyGroupQRCode.do");
    }

    public String getWxazUrl() {
        return url("yunxin/wxaz.do");
    }

    public String getcheckGroupMemberUpdateUrl() {
        return url("yunxin/checkGroupMemberUpdate.do");
    }

    /**
     * Same path as the shopGuideHomePageUrl field, but without the query template, and built on
     * each call instead of at construction. Java lets a method and a field share a name.
     */
    public String shopGuideHomePageUrl() {
        return url("yunxin/shopGuideHomePage.do");
    }
    public String getChatTimelyYunXinChannelAndCustomerInfoQueryUrl() {
        return url("yunxin/channelAndCustomerInfoQuery.do");
    }

    public String getChatTimelyYunXinChannelInfoQueryByIDUrl() {
        return url("yunxin/channelInfoQueryByID.do");
    }

    public String getChatTimelyYunXinChannelInfoQueryByOrderNumUrl() {
        return url("yunxin/channelInfoQueryByOrderNum.do");
    }

    public String getChatTimelyYunXinChatLabelQueryUrl() {
        return url("yunxin/chatLabelQuery.do");
    }

    public String getChatTimelyYunXinCustomerCloseChatQueryUrl() {
        return url("yunxin/customerCloseChatQuery.do");
    }

    public String getChatTimelyYunXinGetCustChatInfoUrl() {
        return url("yunxin/getCustChatInfo.do");
    }

    /**
     * Differs from getChatTimelyYunXinGetGroupConversationUrl below only by "List" in the path.
     */
    public String getChatTimelyYunXinGetGroupConversationListUrl() {
        return url("yunxin/getGroupConversationList.do");
    }

    public String getChatTimelyYunXinGetGroupConversationUrl() {
        return url("yunxin/getGroupConversation.do");
    }

    public String getChatTimelyYunXinGetNewChannelNavUrl() {
        return url("yunxin/getNewChannelNav.do");
    }

    public String getChatTimelyYunXinGroupContactUrl() {
        return url("yunxin/groupContact.do");
    }

    public String getChatTimelyYunXinRobotCommandQueryUrl() {
        return url("yunxin/robotCommandQuery.do");
    }

    public String getChatTimelyYunXinRobotOrderListQueryUrl() {
        return url("yunxin/robotOrderListQuery.do");
    }

    public String getChatTimelyYunXinSubscriptionListQueryUrl() {
        return url("yunxin/subscriptionListQuery.do");
    }

    public String getChatTimelyYunXinSxyProductListQueryUrl() {
        return url("yunxin/sxyProductListQuery.do");
    }

    public String getChatTimelyYunXinTransferChatByChannelUrl() {
        return url("yunxin/transferChatByChannel.do");
    }

    public String getChatTimelyYunXinUpdateGroupNoteUrl() {
        return url("yunxin/updateGroupNote.do");
    }

    public String getChatTimelyYunXingetReadMsgVerUrl() {
        return url("yunxin/getReadMsgVer.do");
    }

    public String getUploadOpenGroupUrl() {
        return url("yunxin/uploadOpenGroup.do");
    }

    /**
     * Like every URL getter here, returns the URL string only and sends no request.
     */
    public String getChatTimelyYunXinGetGroupMemberInfoUrl() {
        return url("yunxin/getGroupMemberInfo.do");
    }
}
