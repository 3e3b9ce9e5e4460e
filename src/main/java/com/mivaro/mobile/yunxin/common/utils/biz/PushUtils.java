/*
 * Static helpers for push messages that keep no state of their own. They add and strip the two
 * channel-id prefixes, compare a message's time-to-live or expiry date with the time DataUtils
 * reports, and choose a message's target from its action code. They also copy a PushMsgEntity to
 * and from a JSON string, so that a hidden message can be carried as text and rebuilt. The rest
 * read skipType from the expand JSON and fetch the push token from the push library.
 */
package com.mivaro.mobile.yunxin.common.utils.biz;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.galvedor.lib.GalveDorManager;

import org.json.JSONObject;

public class PushUtils {
    private static final String TAG = "PushUtils";

    /**
     * 华为
     */
    public static final int DEVICE_NEED_HUAWEI = 1;
    /**
     * 小米
     */
    public static final int DEVICE_NEED_MI = 2;
    /**
     * 魅族
     */
    public static final int DEVICE_NEED_MEIZU = 3;
    /**
     * oppo
     */
    public static final int DEVICE_NEED_OPPO = 4;
    /**
     * 友盟
     */
    public static final int DEVICE_NEED_UMENG = 0;
    /**
     * 魅族版本
     */
    public static final int DEVICE_MEIZU_PUSH_VRESION = 6;


    public static final String KEY_NEW_PUSH_SKIP_TYPE = "-1";
    /**
     * Channel ids are built as prefix plus category. For non-empty input, the prefix and unprefix
     * methods below undo each other.
     */
    public static final String KEY_PUSH_CHANNELID_PREFIX = "yunxin_push_";
    public static final String KEY_SUBSCRIPTION_CHANNELID_PREFIX = "yunxin_sub_";


    // 已过期
    public static final String KEY_PUSH_EXPRIED_ACTION_ENABLE = "0";
    // 未过期
    public static final String KEY_PUSH_EXPRIED_ACTION_DISABLE = "1";

    /**
     * 无交互
     */
    public static final String KEY_PUSH_UNACTION = "0";
    /**
     * 内页
     */
    public static final String KEY_PUSH_ACTION_INNER = "1";
    /**
     * 原生或H5
     */
    public static final String KEY_PUSH_ACTION_BROWSE = "2";

    /**
     * 消息显示，1:显示 2：不显示
     */
    public static final String KEY_PUSH_DISPLAY_YES = "1";
    public static final String KEY_PUSH_DISPLAY_NO = "2";

    /**
     * skipType 跳转类型
     */
    public static final String KEY_PUSH_SKIP_TYPE_DEFAULT = "1";
    public static final String KEY_PUSH_SKIP_TYPE_DETAIL = "2";

    /**
     * Only the push prefix is recognised, so a subscription-prefixed id such as "yunxin_sub_7"
     * gives false.
     */
    public static boolean isPushChannel(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return false;
        }

        if (channelId.startsWith(KEY_PUSH_CHANNELID_PREFIX)) {
            return true;
        }

        return false;
    }

    /**
     * 智推消息渠道
     *
     * @param category 分类
     * @return
     */
    public static String prefixPushChannelId(String category) {
        if (TextUtils.isEmpty(category))
            return "";
        // For category "sale" this gives "yunxin_push_sale". Empty input gives an empty string,
        // not null.
        return new StringBuffer(KEY_PUSH_CHANNELID_PREFIX).append(category).toString();
    }

    /**
     * 广播消息渠道
     *
     * @param categoryId 分类id
     * @return
     */
    public static String prefixSubscriptionChannelId(String categoryId) {
        if (TextUtils.isEmpty(categoryId))
            return "";
        return new StringBuffer(KEY_SUBSCRIPTION_CHANNELID_PREFIX).append(categoryId).toString();
    }

    /**
     * 解析渠道ID
     *
     * @param channelId
     * @return
     */
    public static String unprefixPushChannelId(String channelId) {
        // Null or empty input is returned as is, so null stays null here. The prefix methods
        // instead give an empty string.
        if (TextUtils.isEmpty(channelId))
            return channelId;

        // replaceFirst treats the prefix as a regular expression, but the prefix has no special
        // characters, so it matches literally. Because of the startsWith test, it removes the
        // leading copy: "yunxin_push_sale" gives "sale".
        if (channelId.startsWith(KEY_PUSH_CHANNELID_PREFIX))
            return channelId.replaceFirst(KEY_PUSH_CHANNELID_PREFIX, "");

        return channelId;
    }

    /**
     * 解析渠道ID
     *
     * @param channelId
     * @return
     */
    public static String unprefixSubscriptionChannelId(String channelId) {
        // Mirrors unprefixPushChannelId for the subscription prefix. An id that carries the push
        // prefix is returned unchanged.
        if (TextUtils.isEmpty(channelId))
            return channelId;

        if (channelId.startsWith(KEY_SUBSCRIPTION_CHANNELID_PREFIX))
            return channelId.replaceFirst(KEY_SUBSCRIPTION_CHANNELID_PREFIX, "");

        return channelId;
    }

    public static boolean isTimeToLive(String msgTimeToLive) {
        // True once the time from DataUtils.getStepMessageTime reaches the converted time-to-live,
        // equal values included. An empty value gives false.
        if (TextUtils.isEmpty(msgTimeToLive))
            return false;

        long lTimeToLive = DataUtils.getMsgTimeToLiveTime(msgTimeToLive);
        if (DataUtils.getStepMessageTime() >= lTimeToLive) {
            return true;
        }
        return false;
    }

    /**
     * 智能推送消息的过期情况：取失效时间，判断是否已过期
     *
     * @param expiredTimeDate
     * @return
     */
    public static String getMsgIsExpired(String expiredTimeDate) {

        // Returns "0" for expired and "1" for not expired. An empty date, or one that DataUtils
        // converts to 0, counts as not expired. An expiry time equal to the current time counts as
        // expired.
        if (TextUtils.isEmpty(expiredTimeDate))
            return PushUtils.KEY_PUSH_EXPRIED_ACTION_DISABLE;

        long expiredTime = DataUtils.getMsgExpiredDate(expiredTimeDate);
        if (0L == expiredTime)
            return PushUtils.KEY_PUSH_EXPRIED_ACTION_DISABLE;

        if (expiredTime > DataUtils.getStepMessageTime()) {
            return PushUtils.KEY_PUSH_EXPRIED_ACTION_DISABLE;
        } else {
            return PushUtils.KEY_PUSH_EXPRIED_ACTION_ENABLE;
        }
    }


    /**
     * 智推消息的动作地址
     * 1：取adId
     * 2：跳转地址
     * 其他：空
     *
     * @param pushMsgEntity
     * @return
     */
    public static String getHrefFromPushMsg(PushMsgEntity pushMsgEntity) {
        if (pushMsgEntity == null)
            return "";

        // Action "1" reads adId from the params JSON and action "2" uses the message path. Any
        // other action, null included, gives an empty string.
        String action = pushMsgEntity.getMsgAction();
        if (KEY_PUSH_ACTION_INNER.equals(action)) {
            // Falls back to the whole msgParams string when it has no adId key or does not parse.
            return getMsgAdidParmas(pushMsgEntity, "adId");
        }
        if (KEY_PUSH_ACTION_BROWSE.equals(action)) {
            return pushMsgEntity.getMsgPath();
        } else {
            return "";
        }
    }

    /**
     * 从msgParams中提取指定字段，取不到时返回msgParams
     *
     * @param keyvalue 字段名
     * @return
     */
    public static String getMsgAdidParmas(PushMsgEntity pushMsgEntity, String keyvalue) {
        // The entity must be non-null, because it is read without a check. Empty params give an
        // empty string, and a present key gives its value as text. Params such as "abc" that are
        // not a JSON object are logged and returned unchanged.
        String msgParams = pushMsgEntity.getMsgParams();
        if (TextUtils.isEmpty(msgParams))
            return "";
        try {
            JSONObject jsonObject = new JSONObject(msgParams);
            if (jsonObject.has(keyvalue)) {
                return jsonObject.optString(keyvalue);
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#getMsgAdidParmas:" + e);
        }
        return msgParams;
    }

    /**
     * isDisplay为2时不显示
     *
     * @param isDisplay
     * @return
     */
    public static boolean isNoDisplay(String isDisplay) {
        // Only "2" hides a message. Null, "1" or any other value counts as displayed.
        return PushUtils.KEY_PUSH_DISPLAY_NO.equals(isDisplay);
    }

    public static String getNoDisplayPushMsgUserData(PushMsgEntity pushMsgEntity) {
        if (pushMsgEntity == null)
            return "";
        try {
            // The keys here must match those read in getNoDisplayPushMsgFromUserData. A field
            // added on one side and not the other is lost in the round trip.
            JSONObject jsonObject = new JSONObject();
            // org.json drops a key whose value is null, so a null string field comes back as an
            // empty string after the round trip.
            jsonObject.put("id", pushMsgEntity.getId());
            jsonObject.put("msgId", pushMsgEntity.getMsgId());
            jsonObject.put("channelId", pushMsgEntity.getChannelId());
            jsonObject.put("msgTitle", pushMsgEntity.getMsgTitle());
            jsonObject.put("msgContent", pushMsgEntity.getMsgContent());
            jsonObject.put("msgContent1", pushMsgEntity.getMsgContent1());
            jsonObject.put("msgImgs", pushMsgEntity.getMsgImgs());
            jsonObject.put("msgAction", pushMsgEntity.getMsgAction());
            jsonObject.put("msgPath", pushMsgEntity.getMsgPath());
            jsonObject.put("msgParams", pushMsgEntity.getMsgParams());
            jsonObject.put("msgDetailLabel", pushMsgEntity.getMsgDetailLabel());
            jsonObject.put("msgExpiredLabel", pushMsgEntity.getMsgExpiredLabel());
            jsonObject.put("msgExpiredDetailFlag", pushMsgEntity.getMsgExpiredDetailFlag());
            jsonObject.put("msgTimeToLive", pushMsgEntity.getMsgTimeToLive());
            jsonObject.put("msgExpiredMark", pushMsgEntity.getMsgExpiredMark());
            jsonObject.put("msgTemplet", pushMsgEntity.getMsgTemplet());
            jsonObject.put("expireTime", pushMsgEntity.getExpireTime());
            jsonObject.put("isExpired", pushMsgEntity.getIsExpired());
            jsonObject.put("readState", pushMsgEntity.getReadState());
            jsonObject.put("msgTime", pushMsgEntity.getMsgTime());
            jsonObject.put("isSilent", pushMsgEntity.getIsSilent());
            jsonObject.put("msgExpand", pushMsgEntity.getMsgExpand());
            jsonObject.put("isDisplay", pushMsgEntity.getIsDisplay());
            jsonObject.put("pushContent", pushMsgEntity.getPushContent());
            jsonObject.put("categoryType", pushMsgEntity.getCategoryType());

            return jsonObject.toString();
        } catch (Exception e) {
            // Any failure while building the JSON gives an empty string, not a partial object.
            return "";
        }
    }

    public static PushMsgEntity getNoDisplayPushMsgFromUserData(String userData) {
        // Empty input gives null, and so does text that is not a JSON object.
        if (TextUtils.isEmpty(userData))
            return null;
        try {
            PushMsgEntity pushMsgEntity = new PushMsgEntity();

            JSONObject jsonObject = new JSONObject(userData);
            // Missing keys fall back to 0 from optInt and optLong and to an empty string from
            // optString, so a partial object still yields an entity.
            pushMsgEntity.setId(jsonObject.optInt("id"));
            pushMsgEntity.setMsgId(jsonObject.optString("msgId"));
            pushMsgEntity.setChannelId(jsonObject.optString("channelId"));
            pushMsgEntity.setMsgTitle(jsonObject.optString("msgTitle"));
            pushMsgEntity.setMsgContent(jsonObject.optString("msgContent"));
            pushMsgEntity.setMsgContent1(jsonObject.optString("msgContent1"));
            pushMsgEntity.setMsgImgs(jsonObject.optString("msgImgs"));
            pushMsgEntity.setMsgAction(jsonObject.optString("msgAction"));
            pushMsgEntity.setMsgPath(jsonObject.optString("msgPath"));
            pushMsgEntity.setMsgParams(jsonObject.optString("msgParams"));
            pushMsgEntity.setMsgDetailLabel(jsonObject.optString("msgDetailLabel"));
            pushMsgEntity.setMsgExpiredLabel(jsonObject.optString("msgExpiredLabel"));
            pushMsgEntity.setMsgExpiredDetailFlag(jsonObject.optString("msgExpiredDetailFlag"));
            pushMsgEntity.setMsgTimeToLive(jsonObject.optString("msgTimeToLive"));
            pushMsgEntity.setMsgExpiredMark(jsonObject.optString("msgExpiredMark"));
            pushMsgEntity.setMsgTemplet(jsonObject.optString("msgTemplet"));
            pushMsgEntity.setExpireTime(jsonObject.optString("expireTime"));
            pushMsgEntity.setIsExpired(jsonObject.optString("isExpired"));
            pushMsgEntity.setReadState(jsonObject.optInt("readState"));
            pushMsgEntity.setMsgTime(jsonObject.optLong("msgTime"));
            pushMsgEntity.setIsSilent(jsonObject.optInt("isSilent"));
            pushMsgEntity.setMsgExpand(jsonObject.optString("msgExpand"));
            pushMsgEntity.setIsDisplay(jsonObject.optString("isDisplay"));
            pushMsgEntity.setPushContent(jsonObject.optString("pushContent"));
            pushMsgEntity.setCategoryType(jsonObject.optInt("categoryType"));
            return pushMsgEntity;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 是否存在过期控制推送模板（模板6、7、8）
     *
     * @param pushMsgEntity
     * @return
     */
    public static boolean hasExpiredControlPushMsg(PushMsgEntity pushMsgEntity) {

        if (pushMsgEntity == null)
            return false;
        // Template codes are compared as strings, so only exactly "6", "7" or "8" match.
        return "6".equals(pushMsgEntity.getMsgTemplet())
                || "7".equals(pushMsgEntity.getMsgTemplet())
                || "8".equals(pushMsgEntity.getMsgTemplet());
    }

    /**
     * 从扩展字段中获取跳转类型 skipType
     */
    public static String getPushSkipType(PushMsgEntity msg) {
        if (msg == null) {
            return "";
        }
        // Stays empty when the expand is empty, has no skipType key or fails to parse. Parse
        // failures are logged.
        String skipType = "";
        String ext = msg.getMsgExpand();
        if (!TextUtils.isEmpty(ext)) {
            try {
                JSONObject object = new JSONObject(ext);
                skipType = object.optString("skipType");
            } catch (Exception e) {
                SuningLog.e(TAG, "fun#getPushSkipType :" + e);
            }
        }
        return skipType;
    }

    /**
     * 获取推送 token
     */
    public static String getCurrentToken(Context context) {
        // Passes the call straight to the push library, with no null check or caching of its own.
        return GalveDorManager.getCurrentToken(context);
    }
}
