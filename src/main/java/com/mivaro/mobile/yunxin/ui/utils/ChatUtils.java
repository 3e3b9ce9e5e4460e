/*
 * Static helpers for a chat screen, with no fields beyond the log tag, so calls share state only
 * through stored preferences and the message lists that callers pass in. One group turns
 * underscore-separated product codes into thumbnail URLs and formats prices and product page URLs.
 * Another builds MsgEntity system messages and inserts them into a caller's list, at most one
 * session-finished message and one product card per list. Queue position and draft text are stored
 * under preference keys built from customer number, channel id and a suffix, and each draft is
 * cleared once it is read. The rest map page names and contact or channel codes to fixed strings
 * or string resources.
 */
package com.mivaro.mobile.yunxin.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.widget.EditText;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ChannelBizInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelItemEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderCardInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductsInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.config.YunxinChannelConfig;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.utils.ImageUrlBuilder;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

public class ChatUtils {
    private static final String TAG = "ChatUtils";

    /**
     * 字符串分隔
     */
    public static String[] splitParam(String source) {
        // Stays null for null or empty input, so callers must null-check the result as well as its
        // length.
        String[] params = null;
        if (!TextUtils.isEmpty(source)) {
            // A single pass leaves a run of three dashes as "- --", so a second pass is needed to
            // separate every dash. For example "---" becomes "- --" and then "- - -".
            source = source.replace("--", "- -");
            source = source.replace("--", "- -");
            // String.split drops trailing empty strings, so "a_b_" would split to only two fields.
            // Appending " _" makes it "a_b_ _", which splits to "a", "b", " ", and trimming then
            // gives an empty last field.
            if (source.endsWith("_")) {
                source += " _";
            }
            params = source.split("_");
            for (int i = 0, size = params.length; i < size; i++) {
                params[i] = params[i].trim();
            }
        }
        return params;
    }

    /**
     * 获取订单商品图片地址
     *
     * @param mActivity         Activity
     * @param orderProductCode  商品编码
     * @param orderProductVendor 商品code
     *
     * @return 图片地址
     */
    public static String getOrderGoodsImageUrl(SuningBaseActivity mActivity, String orderProductCode, String orderProductVendor) {
        // Uses only the first non-empty code. For example "_123_456" splits to "", "123", "456"
        // and yields an image for "123".
        String url;
        String firstProductCode;
        String[] orderProductCodeStr = splitParam(orderProductCode);
        if (orderProductCodeStr == null || orderProductCodeStr.length <= 0) {
            return "";
        }
        firstProductCode = getFirstProductCode(orderProductCodeStr);
        if (!TextUtils.isEmpty(firstProductCode)) {
            url = getProductURL(mActivity.getApplicationContext(), firstProductCode, orderProductVendor);
        } else {
            return "";
        }
        // Logs every built URL at error level, not only failures.
        SuningLog.e(TAG, "image url = " + url);
        return url;
    }

    /**
     * 获取商品地址
     * context
     * productCode
     * vendorCode
     */
    public static String getProductURL(Context context, String productCode, String vendorCode) {
        String imageURL = "";
        if (productCode == null || "".equals(productCode)) {
            return imageURL;
        }
        // The image side length is 160 when the stored image mode selects high quality and 100
        // otherwise. A blank vendor code falls back to a fixed ten-digit default.
        if (isGetHighQuality(context)) {
            imageURL = ImageUrlBuilder.buildImgMoreURI(productCode, (TextUtils.isEmpty(vendorCode) ? "0000000000" : vendorCode), 1, 160);
        } else {
            imageURL = ImageUrlBuilder.buildImgMoreURI(productCode, (TextUtils.isEmpty(vendorCode) ? "0000000000" : vendorCode), 1, 100);
        }
        return imageURL;
    }

    /**
     * 是否为高质量图片
     *
     * @param context 上下文环境
     */
    public static boolean isGetHighQuality(Context context) {
        // Reads the "imageModel" preference twice with a default of 1. Modes 1 and 3, or no stored
        // value, count as high quality, and any other stored value does not. The context argument
        // is not used.
        return SuningSP.getInstance().getPreferencesVal("imageModel", 1)
                == 1 || SuningSP.getInstance().getPreferencesVal("imageModel", 1) == 3;
    }

    /**
     * Returns the first non-null, non-empty entry, or "" when all are empty or the array has no
     * elements.
     */
    public static String getFirstProductCode(String[] orderProductCodeStr) {
        String code = "";
        for (String str : orderProductCodeStr) {
            if (!TextUtils.isEmpty(str)) {
                code = str;
                break;
            }
        }
        return code;
    }

    /**
     * 获取IP地址
     */
    public static String getLocalIpAddress(Context context) {
        // Returns null when the network type is empty. A type equal to "wifi", ignoring case,
        // reads the address from the Wi-Fi connection, and any other type scans the network
        // interfaces.
        String ip = null;
        String netType = NetworkUtil.getNetType(context);

        if (!TextUtils.isEmpty(netType)) {
            if (netType.toLowerCase().equals("wifi")) {
                ip = getLocalIpAddressWhenWIFI(context);
            } else {
                ip = getLocalIpAddressWhenGPRS();
            }
        }
        return ip;
    }

    /**
     * The Wi-Fi address int holds the first octet in its lowest byte, so bytes are emitted from
     * low to high. For example 0x0100A8C0 gives 192.168.0.1.
     */
    private static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "."
                + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    public static String getLocalIpAddressWhenWIFI(Context context) {
        // If the device has no Wi-Fi connection, the reported address is 0, which this formats as
        // 0.0.0.0.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        String ip = intToIp(ipAddress);
        return ip;
    }

    /**
     * 获取IP地址
     */
    private static String getLocalIpAddressWhenGPRS() {
        try {
            // Returns the first non-loopback address of any interface in enumeration order. That
            // may be an IPv6 address, and it may come from an interface that is down.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            SuningLog.e("WifiPreference IpAddress", ex);
        }
        // Null is returned both when no non-loopback address exists and when the interface listing
        // throws.
        return null;
    }

    /**
     * Maps contact type "2" to "3", "0" to "1" and "1" to "2". Any other value, including null,
     * maps to "1".
     */
    public static String getConversationContactType(String contactType) {
        String msgProvider = "";
        if ("2".equals(contactType)) {
            msgProvider = "3";
        } else if ("0".equals(contactType)) {
            msgProvider = "1";
        } else if ("1".equals(contactType)) {
            msgProvider = "2";
        } else {
            msgProvider = "1";
        }
        return msgProvider;
    }

    /**
     * 是否是静态表情
     *
     * @param str
     */
    public static boolean isGifExpression(CharSequence str) {
        // Each token opens with "[" and has no closing bracket, so the caller must pass the text
        // without the "]". A CharSequence that is not a String will not equal any of these String
        // literals.
        return str.equals("[微笑") || str.equals("[撇嘴") || str.equals("[色")
                || str.equals("[发呆") || str.equals("[得意") || str.equals("[害羞")
                || str.equals("[流泪") || str.equals("[闭嘴") || str.equals("[睡觉")
                || str.equals("[大哭") || str.equals("[囧") || str.equals("[发怒")
                || str.equals("[调皮") || str.equals("[呲牙") || str.equals("[惊讶")
                || str.equals("[难过") || str.equals("[酷") || str.equals("[冷汗")
                || str.equals("[抓狂") || str.equals("[偷笑") || str.equals("[可爱")
                || str.equals("[惊恐") || str.equals("[流汗") || str.equals("[憨笑")
                || str.equals("[奋斗") || str.equals("[疑问") || str.equals("[嘘")
                || str.equals("[晕") || str.equals("[再见") || str.equals("[鼓掌")
                || str.equals("[坏笑") || str.equals("[左哼哼") || str.equals("[右哼哼")
                || str.equals("[委屈") || str.equals("[亲亲") || str.equals("[握手")
                || str.equals("[胜利") || str.equals("[抱拳") || str.equals("[强")
                || str.equals("[OK");
    }

    /**
     * 获取首条排队提示内容
     *
     * @param that
     * @param mLoginUserInfoBean
     * @param mConversationItem
     */
    public static String[] getQueueInfo(Activity that, YXUserInfo mLoginUserInfoBean,
                                        ConversationEntity mConversationItem, boolean mReloadMsg, List<MsgEntity> mDataArrays) {
        // Returns null when the user, the customer number or the conversation is missing, or when
        // the stored value lacks the "rank,time" pair. Otherwise it returns rank, adjusted time,
        // and the remaining text.
        long queueTime;
        if (mLoginUserInfoBean == null || TextUtils.isEmpty(mLoginUserInfoBean.custNum)
                || mConversationItem == null) {
            return null;
        }
        String queueStr = YunxinPreferenceUtil.getQueueMsg(that, YunxinPreferenceUtil.getMsgKey(
                mLoginUserInfoBean.custNum, mConversationItem.getChannelId(), "queue"));
        SuningLog.i(TAG, "QueuePosition = " + queueStr);
        if ("".equals(queueStr)) {
            return null;
        }
        // The stored value is "rank,time[,content]", where the content may itself contain commas
        // and is rejoined below.
        String[] queue = queueStr.split(",");

        if (queue.length < 2) {
            return null;
        }
        queueTime = DataUtils.parseTimeToLong(queue[1]);

        // On a normal open, the queue notice must not sort before the newest message. For example,
        // a queue time of 100 with a last message at 150 becomes 151, and the adjusted time is
        // written back.
        if (!mReloadMsg) {
            if (mDataArrays.size() > 0) {
                if (queueTime < mDataArrays.get(mDataArrays.size() - 1).getMsgTime()) {
                    queueTime = mDataArrays.get(mDataArrays.size() - 1).getMsgTime() + 1;
                    reSaveQueueTime(that, mLoginUserInfoBean, mConversationItem, queue[0], queueTime);
                }
            }
        }

        // Fields after the second are joined with commas, so "5,t,a,b" yields the content "a,b".
        if (queue.length >= 3) {
            String content = "";
            int length = queue.length;
            for (int i = 2;i < length;i++) {
                if (i == length - 1) {
                    content += queue[i];
                } else {
                    content += (queue[i] + ",");
                }
            }
            return new String[]{queue[0], String.valueOf(queueTime), content};
        } else {
            return new String[]{queue[0], String.valueOf(queueTime), ""};

        }
    }

    public static void reSaveQueueTime(Context that, YXUserInfo mLoginUserInfoBean,
                                       ConversationEntity mConversationItem, String rank, long queueTime) {
        // Does nothing without a user, customer number or conversation.
        if (mLoginUserInfoBean == null || mConversationItem == null
                || TextUtils.isEmpty(mLoginUserInfoBean.custNum)) {
            return;
        }

        // Writes only "rank,time", so any content text that was stored after the time is not kept.
        YunxinPreferenceUtil.saveQueueMsg(that, YunxinPreferenceUtil.getMsgKey(
                        mLoginUserInfoBean.custNum, mConversationItem.getChannelId(), "queue"),
                rank + "," + String.valueOf(queueTime));
    }

    /**
     * 排序排队消息
     *
     * @param mDataArrays
     * @param queueMsg
     */
    public static void resortQueueMsg(List<MsgEntity> mDataArrays, MsgEntity queueMsg) {
        // msgpos ends as the index of the first message strictly later than queueMsg, or as the
        // last index when none is later. It stays -1 only for an empty list.
        boolean isJumpQueue = false;
        int msgpos = -1;
        if (mDataArrays == null) {
            return;
        }
        for (MsgEntity queue : mDataArrays) {
            msgpos++;
            // A message with an equal time is not later, so the queue message goes after existing
            // messages with the same time.
            if (queue.getMsgTime() > queueMsg.getMsgTime()) {
                isJumpQueue = true;
                break;
            }
        }
        if (-1 != msgpos) {
            // With times 10, 20, 30 and a queue time of 25, the loop stops at index 2 and inserts
            // there. With a queue time of 40 no message is later, so it appends at the end.
            if (msgpos == mDataArrays.size() - 1 && !isJumpQueue) {
                mDataArrays.add(queueMsg);
            } else {
                mDataArrays.add(msgpos, queueMsg);
            }
        } else {
            mDataArrays.add(queueMsg);
        }
    }

    /**
     * 欢迎语提示
     *
     * @param contationItem
     * @param msgcontent
     * @param sendto
     */
    public static MsgEntity addWelcomeMessage(ConversationEntity contationItem,
                                              String msgcontent, String sendto) {
        // Builds a type "214" message from the contact, with direction 1 and status 3. Its time of
        // 0 sorts it ahead of any message with a positive time.
        MsgEntity tipMsg = new MsgEntity();
        tipMsg.setMsgType("214");
        tipMsg.setMsgContent(msgcontent);
        tipMsg.setMsgDirect(1);
        tipMsg.setMsgStatus(3);
        tipMsg.setChannelId(contationItem.getChannelId());
        tipMsg.setFrom(contationItem.getContactId());
        tipMsg.setTo(sendto);
        tipMsg.setChatId(contationItem.getChatId());
        tipMsg.setMsgTime(0);
        // A contact URL of "", null or the text "null" leaves the header URL unset.
        if (!TextUtils.isEmpty(contationItem.getContactUrl())
                && !"null".equals(contationItem.getContactUrl())) {
            tipMsg.setMsgHeaderUrl(contationItem.getContactUrl());
        }
        return tipMsg;
    }

    /**
     * 创建消息
     *
     * @param contationItem
     * @param msgcontent
     * @param sendto
     * @param msgProvider
     */
    public static MsgEntity createMessage(ConversationEntity contationItem,
                                          String msgcontent, String sendto, int msgProvider, String msgType, long msgTime) {
        // Returns null without a conversation or message type. A msgProvider of 1 treats the
        // message as coming from the contact, and any other value treats it as going to the
        // contact.
        if (contationItem == null || TextUtils.isEmpty(msgType)) {
            return null;
        }
        MsgEntity tipMsg = new MsgEntity();
        tipMsg.setMsgType(msgType);
        tipMsg.setMsgContent(msgcontent);
        tipMsg.setMsgDirect(msgProvider);
        tipMsg.setMsgStatus(3);
        tipMsg.setChannelId(contationItem.getChannelId());
        if (1 == msgProvider) {
            tipMsg.setFrom(contationItem.getContactId());
            tipMsg.setTo(sendto);
        } else {
            tipMsg.setFrom(sendto);
            tipMsg.setTo(contationItem.getContactId());
        }
        tipMsg.setChatId(contationItem.getChatId());
        tipMsg.setMsgTime(msgTime);
        if (!TextUtils.isEmpty(contationItem.getContactUrl())
                && !"null".equals(contationItem.getContactUrl())) {
            tipMsg.setMsgHeaderUrl(contationItem.getContactUrl());
        }
        return tipMsg;
    }

    /**
     * 底部频道图标
     *
     * @param contationItem
     * @param sendto
     * @param mCommFrom
     * @param defaultChannelName
     * @param defaultChannelId
     */
    public static MsgEntity createChannelNavigationViewMessage(ConversationEntity contationItem,
                                                               ChannelBizInfoEntity channelBizInfoEntity, String sendto, String mCommFrom,
                                                               String[] defaultChannelName, String[] defaultChannelId) {
        // Returns null without business info. The conversation and the default channel arrays are
        // used without null checks.
        if (channelBizInfoEntity == null) {
            return null;
        }
        MsgEntity tipMsg = new MsgEntity();
        tipMsg.setMsgType("1000");
        try {
            Gson gos = new Gson();
            // The JSON content is taken before default channel items may be filled in below, so it
            // reflects the entity as passed in. A serialization failure is logged, and the message
            // then has no content.
            String bottomViewBizInfoEntityJsonStr = gos.toJson(channelBizInfoEntity);
            tipMsg.setMsgContent(bottomViewBizInfoEntityJsonStr);
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#createChannelNavigationViewMessage : " + e);
        }
        tipMsg.setChannelBizInfoEntity(channelBizInfoEntity);
        tipMsg.setMsgDirect(1);
        tipMsg.setMsgStatus(3);
        tipMsg.setChannelId(contationItem.getChannelId());
        tipMsg.setFrom(contationItem.getContactId());
        tipMsg.setTo(sendto);
        tipMsg.setChatId(contationItem.getChatId());
        tipMsg.setMsgTime(DataUtils.getStepMessageTime());
        if (!TextUtils.isEmpty(contationItem.getContactUrl())
                && !"null".equals(contationItem.getContactUrl())) {
            tipMsg.setMsgHeaderUrl(contationItem.getContactUrl());
        }
        String msgContent1;
        // msgContent1 is "1" when mCommFrom is "1". Otherwise it is "2" only when the customer's
        // super status is "1" and the conversation child type is "2", and "3" in every other case.
        if ("1".equals(mCommFrom)) {
            msgContent1 = "1";
            if (channelBizInfoEntity.getChannelInfoEntity() != null) {
                List<ChannelItemEntity> topViewbotList = channelBizInfoEntity.getChannelInfoEntity().getChannelItemList();
                // An empty or missing channel list is replaced by items built pairwise from the
                // default arrays, and it is stored back on the entity the caller passed in.
                // defaultChannelId must be at least as long as defaultChannelName.
                if (topViewbotList == null || topViewbotList.isEmpty()) {
                    topViewbotList = new ArrayList<ChannelItemEntity>();
                    for (int i = 0, len = defaultChannelName.length; i < len; i++) {
                        ChannelItemEntity item = new ChannelItemEntity(defaultChannelName[i]);
                        item.setChannelId(defaultChannelId[i]);
                        topViewbotList.add(item);
                    }
                    channelBizInfoEntity.getChannelInfoEntity().setChannelItemList(topViewbotList);
                }
            }
        } else {
            if (channelBizInfoEntity.getCustomerInfoEntity() == null) {
                msgContent1 = "3";
            } else {
                if ("1".equals(channelBizInfoEntity.getCustomerInfoEntity().getSuperStats())) {
                    if ("2".equals(contationItem.getChannelChildType())) {
                        msgContent1 = "2";
                    } else {
                        msgContent1 = "3";
                    }
                } else {
                    msgContent1 = "3";
                }
            }

        }
        tipMsg.setMsgContent1(msgContent1);
        return tipMsg;
    }

    /**
     * 添加会话结束通知消息
     *
     * @param that
     * @param contationItem
     * @param mDataArrays
     */
    public static void addConFinashMsg(Context that, ConversationEntity contationItem, List<MsgEntity> mDataArrays) {
        //判断是否已有结束会话通知
        boolean isHave = false;
        // Any existing type "215" message blocks a second one, so repeated calls add at most one.
        for (MsgEntity msg : mDataArrays) {
            if ("215".equals(msg.getMsgType())) {
                isHave = true;
            }
        }
        if (isHave) {
            return;
        }
        // The session-finished message sets neither a recipient nor a time.
        MsgEntity tipMsg = new MsgEntity();
        tipMsg.setMsgType("215");
        tipMsg.setMsgContent(that.getString(R.string.chat_finish));
        tipMsg.setMsgDirect(1);
        tipMsg.setMsgStatus(3);
        tipMsg.setChannelId(contationItem.getChannelId());
        tipMsg.setFrom(contationItem.getContactId());
        tipMsg.setChatId(contationItem.getChatId());
        mDataArrays.add(tipMsg);
    }

    public static String getEditDraftText(Context that, YXUserInfo mLoginUserInfoBean,
                                          ConversationEntity mConversationItem) {
        String draftMsgKey;
        String draftStr;
        String[] draft;
        // Returns "" without a user or customer number, or when the stored draft is missing or
        // lacks a trailing ",time" part.
        if (mLoginUserInfoBean == null || TextUtils.isEmpty(mLoginUserInfoBean.custNum)) {
            return "";
        }
        draftMsgKey = YunxinPreferenceUtil.getMsgKey(mLoginUserInfoBean.custNum, mConversationItem.getChannelId(),
                "nosave");
        draftStr = YunxinPreferenceUtil.getDraftText(that, draftMsgKey);
        if ("".equals(draftStr)) {
            return "";
        }
        // Splits only at the last comma, so commas typed into the draft survive. For example "hi,
        // there,123" gives "hi, there" and "123".
        draft = draftStr.split(",(?=[^,]*$)");
        if (draft.length < 2) {
            return "";
        }
        // Overwrites the stored draft with a blank entry plus the current step time, so each draft
        // is returned only once.
        YunxinPreferenceUtil.saveDraftMsg(that, draftMsgKey, " ," + DataUtils.getStepMessageTime());

        return draft[0];
    }

    /**
     * 设定草稿箱文本
     *
     * @param that
     * @param mLoginUserInfoBean
     * @param mConversationItem
     * @param mEditTextContent
     */
    public static boolean setEditDraftText(Activity that, YXUserInfo mLoginUserInfoBean,
                                           ConversationEntity mConversationItem, EditText mEditTextContent, boolean mIsTalk) {
        // Returns true only when a non-empty draft was restored, with the cursor placed after its
        // trimmed length and the field focused. It returns false when the field is null, the user
        // or customer number is missing, or mIsTalk is false.
        if (mEditTextContent != null) {
            if (mLoginUserInfoBean == null || TextUtils.isEmpty(mLoginUserInfoBean.custNum) || !mIsTalk) {
                return false;
            }
            String draftText = getEditDraftText(that, mLoginUserInfoBean,
                    mConversationItem);
            if (!TextUtils.isEmpty(draftText)) {
                mEditTextContent.setText(draftText);
                mEditTextContent.setSelection(draftText.trim().length());
                mEditTextContent.setFocusable(true);
                mEditTextContent.setFocusableInTouchMode(true);
                mEditTextContent.requestFocus();
                return true;
            }
        }

        return false;
    }

    /**
     * 订单咨询商品添加
     *
     * @param ConTrancation
     * @param mDataArrays
     * @param mProductInfoEntity
     * @param mComeFromPage
     */
    public static void chatAddGoodsOrder(Boolean ConTrancation, List<MsgEntity> mDataArrays, ProductsInfoEntity mProductInfoEntity, String mComeFromPage) {
        MsgEntity me;
        // ConTrancation is unboxed, so passing null throws.
        if (ConTrancation) {
            return;
        }
        // A product page needs a product number, and an order consult page needs order data. Any
        // other page adds nothing, because of the check below.
        if ("fourGoodpage".equals(mComeFromPage)) {
            //四级商品页需要商品编码信息
            if (null == mProductInfoEntity || TextUtils.isEmpty(mProductInfoEntity.getPno())) {
                return;
            }
        } else if ("orderconsult".equals(mComeFromPage)) {
            //订单咨询需要订单信息
            if (null == mProductInfoEntity || TextUtils.isEmpty(mProductInfoEntity.getOr())) {
                return;
            }
        }

        if (mDataArrays != null) {
            // At most one type "216" card is added per list.
            for (MsgEntity me2 : mDataArrays) {
                if ("216".equals(me2.getMsgType())) {
                    return;
                }
            }
        }

        if (mDataArrays != null && mProductInfoEntity != null &&
                ("orderconsult".equals(mComeFromPage) || "fourGoodpage".equals(mComeFromPage))) {
            me = new MsgEntity();
            me.setMsgType("216");
            me.setProductsInfo(mProductInfoEntity);
            me.setMsgTime(DataUtils.getStepMessageTime());
            me.setMsgDirect(1);
            mDataArrays.add(me);
        }
    }

    /**
     * 获取商品访问地址
     *
     * @param sc
     * @param pno
     * @param mIsCStore
     */
    public static String getGoodsUrl(String sc, String pno, boolean mIsCStore) {
        // Returns null for an empty pno. The host depends on the build environment, and the "sit"
        // and "pre" environments share one host.
        if (!TextUtils.isEmpty(pno)) {
            StringBuffer urls = new StringBuffer();
            String url;
            if ("sit".equals(SuningUrl.ENVIRONMENT)) {
                url = "http://productpre.shop.example/";
            } else if ("pre".equals(SuningUrl.ENVIRONMENT)) {
                url = "http://productpre.shop.example/";
            } else if ("prexg".equals(SuningUrl.ENVIRONMENT)) {
                url = "http://productxgpre.shop.example/";
            } else {
                url = "http://product.shop.example/";
            }
            urls.append(url);

            // For C-store items, sc is appended even when empty, which produces a double slash.
            // Other items fall back to the ten-digit default code.
            if (mIsCStore) {
                urls.append(sc);
                urls.append("/");
            } else {
                if (TextUtils.isEmpty(sc)) {
                    urls.append("0000000000");
                    urls.append("/");
                } else {
                    urls.append(sc);
                    urls.append("/");
                }
            }
            urls.append(pno);
            urls.append(".html");
            return urls.toString();
        }
        return null;
    }

    public static String getGoodsPrice(String price) {
        String s;
        if (!TextUtils.isEmpty(price)) {
            try {
                // "12.5" gives "¥12.50". Zero, negative values and "NaN" give "¥0.00". Text that
                // cannot be parsed is shown as given after the currency sign.
                double pd = Double.parseDouble(price);
                if (pd > 0) {
                    s = "¥" + new DecimalFormat("0.00").format(pd);
                } else {
                    s = "¥0.00";
                }
            } catch (NumberFormatException e) {
                s = "¥" + price;
                SuningLog.e(TAG, "fun#getPushSkipType :" + e);
            }
        } else {
            // An empty or null price shows the not-for-sale text instead of an amount.
            s = "暂不销售";
        }
        return s;
    }

    /**
     * 订单卡片信息
     *
     * @param item
     */
    public static OrderCardInfoEntity getOrderCardInfo(Map<String, String> item) {
        OrderCardInfoEntity orderInfoEntity = null;
        // The entity is created before the map is read, so a null map is logged and an empty
        // entity is returned, not null.
        try {
            orderInfoEntity = new OrderCardInfoEntity();
            orderInfoEntity.setOrderImageUrl(item.get("orderImg"));
            orderInfoEntity.setOrderNo(item.get("orderId"));
            orderInfoEntity.setOrderPrice(item.get("orderPrice"));
            orderInfoEntity.setOrderDate(item.get("orderTime"));
            orderInfoEntity.setQuantity(item.get("quantity"));
            orderInfoEntity.setVendorCode(item.get("vendorCode"));
            orderInfoEntity.setOmsOrderId(item.get("omsOrderId"));
        } catch (Exception ex) {
            SuningLog.e(TAG, "exception=" + ex);
        }
        return orderInfoEntity;
    }

    /**
     * The arbitration channel always gets the general message. On the message-center page
     * ("default"), contact type "2" decides the C-store status instead of mIsCStore.
     */
    public static String getCustomerBeyondTip(Context that, String mComFromPage, boolean mIsCStore, boolean mIsSWL, ConversationEntity mConversationItem) {
        String queueStr;
        if ((null == mConversationItem) || (null == that)) {
            return "";
        }

        if (YunxinChannelConfig.getChannelArbitrationId().equals(mConversationItem.getChannelId())) {
            return that.getResources().getString(R.string.chat_server_beyond);
        }

        boolean cStore = mIsCStore;//是否为cstore店铺
        if ("default".equals(mComFromPage)) {//消息中心
            cStore = "2".equals(mConversationItem.getContactType());
        }

        // A C-store chat reached through SWL from any page other than the product page uses the
        // general message. Other C-store chats and contact type "3" get the C-store wording.
        if (cStore) {
            if (mIsSWL && !"fourGoodpage".equals(mComFromPage)) {
                queueStr = that.getResources().getString(R.string.chat_server_beyond);
            } else {
                queueStr = that.getResources().getString(R.string.chat_server_beyond_cstore);
            }
        } else if ("3".equals(mConversationItem.getContactType())) {
            queueStr = that.getResources().getString(R.string.chat_server_beyond_cstore);
        } else {
            queueStr = that.getResources().getString(R.string.chat_server_beyond);
        }
        return queueStr;
    }

    /**
     * Uses the same decision path as getCustomerBeyondTip, but with the online string resources.
     */
    public static String getCustomerOfflineTip(Context that, String mComFromPage, boolean mIsCStore, boolean mIsSWL, ConversationEntity mConversationItem) {
        String queueStr;
        if ((null == mConversationItem) || (null == that)) {
            return "";
        }

        if (YunxinChannelConfig.getChannelArbitrationId().equals(mConversationItem.getChannelId())) {
            return that.getResources().getString(R.string.chat_server_online);
        }

        boolean cStore = mIsCStore;//是否为cstore店铺
        if ("default".equals(mComFromPage)) {//消息中心
            cStore = "2".equals(mConversationItem.getContactType());
        }

        if (cStore) {
            if (mIsSWL && !"fourGoodpage".equals(mComFromPage)) {
                queueStr = that.getResources().getString(R.string.chat_server_online);
            } else {
                queueStr = that.getResources().getString(R.string.chat_server_online_cstore);
            }
        } else if ("3".equals(mConversationItem.getContactType())) {
            queueStr = that.getResources().getString(R.string.chat_server_online_cstore);
        } else {
            queueStr = that.getResources().getString(R.string.chat_server_online);
        }
        return queueStr;
    }

    /**
     * 返回融合客服会话类型
     *
     * @return 联系人类型1、2、3分别对应0、1、2，其余为0
     */
    public static String getSnUserType(ConversationEntity mConversationItem) {
        String isSnUser = "0";
        if (mConversationItem == null) {
            isSnUser = "0";
        } else if ("1".equals(mConversationItem.getContactType())) {
            isSnUser = "0";
        } else if ("2".equals(mConversationItem.getContactType())) {
            isSnUser = "1";
        } else if ("3".equals(mConversationItem.getContactType())) {
            isSnUser = "2";
        }
        return isSnUser;
    }

    /**
     * The page checks come before the feedback flag, so feedback wins only when the page is
     * neither the product page nor the order consult page. It also beats "default".
     */
    public static String getAccessSource(String mComFromPage, boolean mIsFromFeedback) {
        if (TextUtils.isEmpty(mComFromPage)) {
            return "移动端_Android";
        }
        if (mComFromPage.equals("fourGoodpage")) {
            return "移动端_Android_商品四级页面";
        } else if (mComFromPage.equals("orderconsult")) {
            return "移动端_Android_订单详情页面";
        } else if (mIsFromFeedback) {
            return "移动端_Android_建议反馈页面";
        } else if (mComFromPage.equals("default")) {
            return "移动端_Android_消息中心页面";
        }
        return "移动端_Android";
    }

    public static boolean isSuperChannel(ConversationEntity mConversationEntity) {
        if (mConversationEntity != null && "2".equals(mConversationEntity.getChannelType())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The product page maps to "1", order consult to "2", and every other page, including null, to
     * "-1".
     */
    public static String getChatResource(String mComFromPage) {
        String chatResource = "-1";
        if ("fourGoodpage".equals(mComFromPage)) {
            chatResource = "1";
        } else if ("orderconsult".equals(mComFromPage)) {
            chatResource = "2";
        }
        return chatResource;
    }

    /**
     * A non-empty config overrides the page: "0" gives "1", "1" gives "2", and any other value
     * gives "-1". An empty config falls back to the page mapping.
     */
    public static String getChatResource(String mComFromPage, String chatResourceConfig) {
        if (TextUtils.isEmpty(chatResourceConfig)) {
            return getChatResource(mComFromPage);
        }
        if (chatResourceConfig.equals("0")) {
            chatResourceConfig = "1";
        } else if (chatResourceConfig.equals("1")) {
            chatResourceConfig = "2";
        } else {
            chatResourceConfig = "-1";
        }

        return chatResourceConfig;
    }
}
