package com.mivaro.mobile.yunxin.common.utils.biz;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.google.gson.Gson;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.GoodsShadowResultEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.NotifyUnreadMsgNumEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderCardInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderInfoDialogEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductEntity;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotSendText;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.service.YXBaseChatService;
import com.mivaro.mobile.yunxin.depend.YXUserService;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Message helpers: reading packet bodies, building and classifying messages, unread counts. */
public class MessageUtils {
    private static final Gson GSON = new Gson();
    private static final Pattern URL_PATTERN = Pattern.compile("(https?://)?[\\w.-]+\\.[a-z]{2,}(/[\\w./%?&=#-]*)?");

    /** Message type of an evaluation message, of a successful evaluation and of a robot message. */
    private static final String MSG_TYPE_EVALUATION = "102";
    private static final String MSG_TYPE_EVALUATE_SUCCESS = "227";
    private static final String MSG_TYPE_ROBOT = "140";

    /** How long after sending a message it may still be recalled: 2 minutes. */
    private static final long CANCEL_TIME = 2 * 60 * 1000L;

    private MessageUtils() {
    }

    /** The value of the key in a packet body, or null. */
    public static Object getValue(Map<String, ?> body, String key) {
        return body == null ? null : body.get(key);
    }

    // ----------------------------------------------------------------------------- unread badge

    /** The unread count of the chats and of the unread push messages. */
    public static NotifyUnreadMsgNumEntity getNotifyUnreadMsgEntity(Context context) {
        NotifyUnreadMsgNumEntity notify = new NotifyUnreadMsgNumEntity();
        if (context == null) {
            return notify;
        }
        int unread = DataBaseManager.getUnreadMessageCount(context);
        notify.setUnreadNum(unread);
        notify.setUnreadStyle(0);
        return notify;
    }

    /** Hands the badge to the host app (see YXBaseChatService.notifyUpdateUnreadMsg). */
    public static void notifyUpdateUnreadMsg(YXUserService userService, NotifyUnreadMsgNumEntity notify) {
        YXBaseChatService.notifyUpdateUnreadMsg(userService, notify);
    }

    // ----------------------------------------------------------------------------- push messages

    /** A push message is kept when it has an id (a subscription message its server id) and has not expired. */
    public static boolean checkPushMsgInvalid(PushMsgEntity msg) {
        if (msg == null || TextUtils.isEmpty(msg.getMsgId()) && msg.getId() == 0) {
            return false;
        }
        long ttl;
        try {
            ttl = Long.parseLong(msg.getMsgTimeToLive());
        } catch (RuntimeException e) {
            return true;
        }
        return ttl <= 0 || msg.getMsgTime() + ttl * 1000 >= System.currentTimeMillis();
    }

    /** The JSON that tells the push screen what to do with an expired message. */
    public static String getExpiredJsonString(String expireAction, String expireHref, String skipType, String from,
                                              String extra) {
        JSONObject object = new JSONObject();
        try {
            object.put("expireAction", expireAction == null ? "" : expireAction);
            object.put("expireHref", expireHref == null ? "" : expireHref);
            object.put("skipType", skipType == null ? "" : skipType);
            object.put("from", from == null ? "" : from);
            object.put("extra", extra == null ? "" : extra);
        } catch (JSONException ignored) {
        }
        return object.toString();
    }

    /** The push's "args" object as JSON text. */
    public static String getArgsFromPushContent(Map<String, ?> args) {
        return args == null ? "" : GSON.toJson(args);
    }

    /** The push's image list as JSON text. */
    public static String getImagesFromPushContent(Object images) {
        return images == null ? "" : GSON.toJson(images);
    }

    // ----------------------------------------------------------------------------- classification

    public static boolean isXiaoBingMsg(MsgEntity msg) {
        return msg != null && msg.isXiaoBingMsg();
    }

    /** A pop-up is shown for received messages that are not robot or evaluation messages. */
    public static boolean isShowPopMessage(MsgEntity msg) {
        return msg != null && msg.getMsgDirect() == 1 && !MSG_TYPE_ROBOT.equals(msg.getMsgType())
                && !MSG_TYPE_EVALUATION.equals(msg.getMsgType());
    }

    public static boolean isTodayMsg(MsgEntity msg) {
        return msg != null && DateUtils.isToday(msg.getMsgTime());
    }

    /** A sent message can be recalled within two minutes after it went out. */
    public static boolean isShowCancelOption(MsgEntity msg) {
        return msg != null && msg.getMsgDirect() == 0 && msg.getMsgStatus() == 3
                && System.currentTimeMillis() - msg.getMsgTime() <= CANCEL_TIME;
    }

    /** Reads the robot template out of a robot message's content. */
    public static void handleNewRobotMsg(MsgEntity msg) {
        if (msg == null || TextUtils.isEmpty(msg.getMsgContent())) {
            return;
        }
        try {
            msg.setRobotMsgTemplate(GSON.fromJson(msg.getMsgContent(), RobotMsgTemplate.class));
        } catch (RuntimeException ignored) {
        }
    }

    public static boolean isEmptyRobotMsg(MsgEntity msg) {
        return msg == null || msg.getRobotMsgTemplate() == null;
    }

    public static boolean isOpenDialogRobotMsg(MsgEntity msg) {
        return msg != null && msg.getRobotMsgTemplate() != null
                && "openDialog".equals(msg.getRobotMsgTemplate().getInit());
    }

    public static List<OrderInfoDialogEntity> getRobotOrdersFromRobotMsg(RobotMsgTemplate template) {
        List<OrderInfoDialogEntity> orders = new ArrayList<>();
        if (template != null && template.getOrders() != null) {
            orders.addAll(template.getOrders());
        }
        return orders;
    }

    // ----------------------------------------------------------------------------- message content

    /** The goods links in a text, as projection requests. */
    public static List<GoodsShadowResultEntity> getGoodHttps(String content) {
        List<GoodsShadowResultEntity> result = new ArrayList<>();
        if (TextUtils.isEmpty(content)) {
            return result;
        }
        Matcher matcher = URL_PATTERN.matcher(content);
        while (matcher.find()) {
            String url = matcher.group();
            if (!GoodsUrlUtil.pcOrWapDetailUrl(url).isEmpty()) {
                GoodsShadowResultEntity entity = new GoodsShadowResultEntity();
                entity.requestUrl = url;
                result.add(entity);
            }
        }
        return result;
    }

    public static ProductEntity getCommodityProduct(String json) {
        try {
            return TextUtils.isEmpty(json) ? null : GSON.fromJson(json, ProductEntity.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String convertOrderEntityToJson(OrderCardInfoEntity order) {
        return order == null ? "" : GSON.toJson(order);
    }

    /** The JSON of a text sent to the robot: what is shown and what is sent. */
    public static String createRobotSentTextJson(String text, String sendText) {
        RobotSendText robotSendText = new RobotSendText();
        robotSendText.setText(text);
        robotSendText.setSendText(sendText);
        return GSON.toJson(robotSendText);
    }

    public static RobotSendText decodeRobotSendTextFromJson(String json) {
        try {
            return TextUtils.isEmpty(json) ? null : GSON.fromJson(json, RobotSendText.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The text to show for a robot text: its "text" when the content is such JSON, else the content. */
    public static String decodeRobotSentTextJson(String content) {
        RobotSendText robotSendText = decodeRobotSendTextFromJson(content);
        return robotSendText == null || robotSendText.getText() == null ? content : robotSendText.getText();
    }

    /** The local file of a voice message ("url" of its JSON content, else the content itself). */
    public static String getVoiceFileUrl(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        try {
            return new JSONObject(content).optString("url", content);
        } catch (JSONException e) {
            return content;
        }
    }

    /** The JSON content of a voice, picture or video message for a local file. */
    public static String getMediaMsgContentByMsgType(Context context, String msgType, File file) {
        JSONObject object = new JSONObject();
        try {
            object.put("url", file == null ? "" : file.getPath());
            object.put("size", file == null ? 0 : file.length());
            object.put("msgType", msgType);
        } catch (JSONException ignored) {
        }
        return object.toString();
    }

    /** The tip message shown after the user evaluated the service, or changed an earlier evaluation. */
    public static MsgEntity getEvaluateSuccessMsg(ConversationEntity conversation, boolean hasEvaluation) {
        MsgEntity msg = new MsgEntity();
        msg.setMsgId(UUID.randomUUID().toString());
        msg.setMsgType(MSG_TYPE_EVALUATE_SUCCESS);
        msg.setMsgTime(System.currentTimeMillis());
        msg.setMsgContent(hasEvaluation ? "评价已修改，感谢您的评价" : "感谢您的评价");
        if (conversation != null) {
            msg.setChannelId(conversation.getChannelId());
            msg.setChatId(conversation.getChatId());
        }
        return msg;
    }

    // ----------------------------------------------------------------------------- message lists

    public static MsgEntity getMessageById(List<MsgEntity> list, String msgId) {
        if (list != null && msgId != null) {
            for (MsgEntity msg : list) {
                if (msg != null && msgId.equals(msg.getMsgId())) {
                    return msg;
                }
            }
        }
        return null;
    }

    public static MsgEntity getMsgByMsgType(List<MsgEntity> list, String msgType) {
        if (list != null && msgType != null) {
            for (MsgEntity msg : list) {
                if (msg != null && msgType.equals(msg.getMsgType())) {
                    return msg;
                }
            }
        }
        return null;
    }

    /** Whether the list holds a received message of the type. */
    public static boolean hasDirectMsgByMsgType(List<MsgEntity> list, String msgType) {
        if (list != null && msgType != null) {
            for (MsgEntity msg : list) {
                if (msg != null && msg.getMsgDirect() == 1 && msgType.equals(msg.getMsgType())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void deleteMsgByMsgId(List<MsgEntity> list, String msgId) {
        if (list == null || msgId == null) {
            return;
        }
        Iterator<MsgEntity> iterator = list.iterator();
        while (iterator.hasNext()) {
            MsgEntity msg = iterator.next();
            if (msg != null && msgId.equals(msg.getMsgId())) {
                iterator.remove();
            }
        }
    }

    public static void deleteMsgByMsgType(List<MsgEntity> list, String msgType) {
        if (list == null || msgType == null) {
            return;
        }
        Iterator<MsgEntity> iterator = list.iterator();
        while (iterator.hasNext()) {
            MsgEntity msg = iterator.next();
            if (msg != null && msgType.equals(msg.getMsgType())) {
                iterator.remove();
            }
        }
    }

    public static void deleteEvaluation(List<MsgEntity> list) {
        deleteMsgByMsgType(list, MSG_TYPE_EVALUATION);
        deleteMsgByMsgType(list, MSG_TYPE_EVALUATE_SUCCESS);
    }

    public static void setMsgStatus(List<MsgEntity> list, String msgId, int status, long time) {
        MsgEntity msg = getMessageById(list, msgId);
        if (msg != null) {
            msg.setMsgStatus(status);
            if (time > 0) {
                msg.setMsgTime(time);
            }
        }
    }

    public static void setMsgProgress(List<MsgEntity> list, String msgId, int progress) {
        MsgEntity msg = getMessageById(list, msgId);
        if (msg != null) {
            msg.setProgress(progress);
        }
    }

    public static void setMsgDownLoadProgress(List<MsgEntity> list, String msgId, int progress) {
        MsgEntity msg = getMessageById(list, msgId);
        if (msg != null) {
            msg.setDownloading(true);
            msg.setProgress(progress);
        }
    }

    public static void setMsgDownLoadComplete(List<MsgEntity> list, String msgId) {
        MsgEntity msg = getMessageById(list, msgId);
        if (msg != null) {
            msg.setDownloading(false);
            msg.setProgress(100);
        }
    }

    public static void setMsgContent(List<MsgEntity> list, String msgId, String content) {
        MsgEntity msg = getMessageById(list, msgId);
        if (msg != null) {
            msg.setMsgContent(content);
        }
    }

    public static void updateDataListToRead(List<MsgEntity> list) {
        if (list != null) {
            for (MsgEntity msg : list) {
                if (msg != null) {
                    msg.setReadState(1);
                }
            }
        }
    }

    /** Sets the avatar of every message the user sent. */
    public static void updateMsgHeaderUrl(List<MsgEntity> list, String headerUrl) {
        if (list != null) {
            for (MsgEntity msg : list) {
                if (msg != null && msg.getMsgDirect() == 0) {
                    msg.setMsgHeaderUrl(headerUrl);
                }
            }
        }
    }
}
