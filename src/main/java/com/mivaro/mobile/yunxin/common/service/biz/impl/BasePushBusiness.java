/*
 * Turns incoming push packets into PushMsgEntity objects and schedules their notification. A
 * subclass calls buildPushMsgFromPacket, which reads the header and the nested body maps,
 * normalizes the template, labels and expiry data, and returns null when a required part is
 * missing, the message has outlived its time to live, or any step throws. The subclass then passes
 * the entity to sendHandleMessage, which queues it on handler. The handler refreshes the unread
 * count and, for non-silent messages, runs the updatePushMsgWhenNotify hook before posting the
 * notice. queryingPushMsgs holds queues of messages keyed by channel id, shared with subclasses.
 */
package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.service.biz.AbstractBusiness;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.service.runnable.MsgUnreadNumNoticeRunnable;
import com.mivaro.mobile.yunxin.common.service.runnable.TaskManager;
import com.mivaro.mobile.yunxin.common.utils.biz.NoticeUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.PushUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送消息业务处理公共类
 */

public abstract class BasePushBusiness extends AbstractBusiness {
    /**
     * log tag
     */
    private static final String TAG = "BasePushBusiness";
    /**
     * Keyed by channel id, each queue holds push messages kept while that channel is being queried
     * from the server; as a ConcurrentHashMap it allows removal through its entry iterator while
     * other threads use it.
     */
    protected Map<String, ConcurrentLinkedQueue<PushMsgEntity>> queryingPushMsgs = new ConcurrentHashMap<String, ConcurrentLinkedQueue<PushMsgEntity>>();

    /**
     * The only what-code handler reacts to; messages with any other what are ignored.
     */
    protected static final int MSG_NOTIFY_UNREAD_COUNT = 1001;
    /**
     * Read by the handler when a message runs and handed to MsgUnreadNumNoticeRunnable; this class
     * never assigns it.
     */
    protected YXUserService userService;
    /**
     * Created on first use by getArgsFromPushContent and reused afterwards.
     */
    private Gson gson;

    public BasePushBusiness(Context context) {
        super(context);
    }

    @Override
    public String getBizType() {
        // Empty default, so the base class names no biz type of its own.
        return "";
    }

    @Override
    protected void response(Packet<Map<String, ?>> packet) {

    }

    /**
     * 构建PushMsgEntity对象
     *
     * @param packet
     * @return
     */
    protected PushMsgEntity buildPushMsgFromPacket(Packet<Map<String, ?>> packet) {
        // A null packet, header or body yields null instead of a partial entity.
        if (packet == null) {
            SuningLog.w(TAG, "_fun#buildPushMsgFromPacket: packet is null");
            return null;
        }
        Header head = packet.getHead();
        Map<String, ?> body = packet.getBody();
        if (head == null || body == null) {
            SuningLog.w(TAG, "_fun#buildPushMsgFromPacket: header or body is null");
            return null;
        }
        Map<String, ?> content;
        Map<String, ?> style;
        Map<String, ?> link;
        try {
            PushMsgEntity msg = new PushMsgEntity();
            // The entity id comes from the header, while the bodyId written into the expiry JSON
            // below comes from the body's own "msgId".
            msg.setMsgId(head.getId());
            msg.setMsgType((String) body.get("category"));
            msg.setMsgTime(DataUtils.getMessageTime(head.getDate()));
            msg.setMsgTimeToLive((String) body.get("timeToLive"));
            // A message whose time to live has passed is dropped before any content is parsed.
            if (PushUtils.isTimeToLive(msg.getMsgTimeToLive())) {
                SuningLog.w(TAG, "_fun#buildPushMsgFromPacket: the push msg is time to live");
                return null;
            }
            // silent is cast to Double and truncated, so 1.0 becomes 1; if the key is absent,
            // intValue throws and the catch below turns the whole build into null.
            Double silent = (Double) body.get("silent");
            msg.setIsSilent(silent.intValue());
            content = (Map<String, ?>) body.get("content");
            if (content == null) {
                SuningLog.w(TAG, "_fun#buildPushMsgFromPacket: content is null");
                return null;
            }
            msg.setMsgTitle((String) content.get("title"));
            msg.setMsgContent((String) content.get("details"));
            // The image list is flattened into one comma-separated string by
            // getImagesFromPushContent.
            msg.setMsgImgs(getImagesFromPushContent((List<String>) content.get("imgs")));
            msg.setMsgAction((String) content.get("action"));
            // Pass-through args are stored as JSON text, or "" when absent.
            msg.setMsgParams(getArgsFromPushContent((Map<String, ?>) content.get("args")));
            msg.setExpireTime((String) content.get("deadline"));
            msg.setIsDisplay((String) content.get("display"));
            msg.setPushContent((String) content.get("pushContent"));//系统消息推送
            SuningLog.w(TAG, "_fun#buildPushMsgFromPacket: pushContent = ");
            //系统消息模版类型
            style = (Map<String, ?>) content.get("style");
            if (style != null) {
                msg.setMsgTemplet((String) style.get("templet"));
                // Any template outside "1" to "8", including null, falls back to "1"; for example
                // "9" is stored as "1".
                if (!"1".equals(msg.getMsgTemplet()) && !"2".equals(msg.getMsgTemplet()) && !"3".equals(msg.getMsgTemplet()) && !"4".equals(msg.getMsgTemplet()) && !"5".equals(msg.getMsgTemplet()) && !"6".equals(msg.getMsgTemplet()) && !"7".equals(msg.getMsgTemplet()) && !"8".equals(msg.getMsgTemplet())) {
                    msg.setMsgTemplet("1");
                }

                // Template "6" is shown with its title as content, and becomes "102" when the
                // category type is above zero.
                if ("6".equals(msg.getMsgTemplet())) {
                    if (msg.getCategoryType() > 0) {
                        msg.setMsgTemplet("102");
                    }
                    msg.setMsgContent(msg.getMsgTitle());
                }

                String expiredMark = (String) style.get("expiredMark");
                // Marks and labels longer than 20 by getContentByteLength are blanked; a 21-byte
                // label is stored as "". The same limit applies to label and alt below.
                if (StringUtils.getContentByteLength(expiredMark) > 20) {
                    expiredMark = "";
                }
                msg.setMsgExpiredMark(expiredMark);
            }
            String expireHref = null;
            link = (Map<String, ?>) content.get("link");
            if (link != null) {
                msg.setMsgPath((String) link.get("href"));
                String label = (String) link.get("label");
                if (StringUtils.getContentByteLength(label) > 20) {
                    label = "";
                }
                msg.setMsgDetailLabel(label);

                String expiredLable = (String) link.get("alt");
                if (StringUtils.getContentByteLength(expiredLable) > 20) {
                    expiredLable = "";
                }
                msg.setMsgExpiredLabel(expiredLable);
                msg.setMsgExpiredDetailFlag((String) link.get("expired"));
                expireHref = (String) link.get("expireHref");
            }
            String expireAction = (String) content.get("expireAction");
            String skipType = (String) content.get("skipType");
            //链接地址转换，供营销活动过期后 跳转使用
            msg.setMsgExpand(getExpiredJsonString(expireAction, expireHref, skipType, head.getFrom(), (String) body.get("msgId")));
            // Every new entity starts with expired flag "1", read state 0 and contact type 0,
            // whatever the packet says.
            msg.setIsExpired("1");
            msg.setReadState(0);
            msg.setPushContactType(0);
            if (content.containsKey("remark")) {
                msg.setMsgRemark((String) content.get("remark"));
                SuningLog.i(TAG, "remark=" + msg.getMsgRemark());
            }
            List<Map<String, ?>> mapList = null;
            JSONArray jsonArray = null;
            // Items are only written when the key exists; an empty or null list still stores "[]",
            // while a missing key leaves msgItems unset.
            if (content.containsKey("items")) {
                mapList = (List<Map<String, ?>>) content.get("items");
                jsonArray = new JSONArray();
                if (mapList != null && mapList.size() > 0) {
                    for (int i = 0; i < mapList.size(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("action", mapList.get(i).get("action"));
                        jsonObject.put("adId", mapList.get(i).get("adId"));
                        jsonObject.put("href", mapList.get(i).get("href"));
                        // Item images go through the same comma flattening as the top-level imgs.
                        jsonObject.put("itemImgs", getImagesFromPushContent((List<String>) mapList.get(i).get("itemImgs")));
                        jsonObject.put("itemTitle", mapList.get(i).get("itemTitle"));
                        jsonArray.put(jsonObject);
                    }
                }
            }
            if (jsonArray != null) {
                msg.setMsgItems(jsonArray.toString());
            }
            //声音id
            msg.setMsgSound((String) getValue(content, "sound"));
            //推送标题
            msg.setPushTitle((String) getValue(content, "pushTitle"));
            //推送图片
            msg.setPushImage((String) getValue(content, "pushImage"));
            return msg;
        } catch (Exception e) {
            // Any cast or parse failure ends here, and the method returns null without saying
            // which field failed.
            SuningLog.i(TAG, "_fun#buildPushMsgFromPacket: happend exception = " + e);
        }
        return null;
    }

    /**
     * Null or empty inputs become "", so every key is always present, e.g.
     * {"expireAction":"","expireHref":"h","skipType":"","from":"f","bodyId":""}; returns null only
     * if building the JSON throws.
     */
    private String getExpiredJsonString(String expireAction, String expireHref, String skipType, String from, String bodyId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("expireAction", TextUtils.isEmpty(expireAction) ? "" : expireAction);
            jsonObject.put("expireHref", TextUtils.isEmpty(expireHref) ? "" : expireHref);
            jsonObject.put("skipType", TextUtils.isEmpty(skipType) ? "" : skipType);
            jsonObject.put("from", TextUtils.isEmpty(from) ? "" : from);
            jsonObject.put("bodyId", !TextUtils.isEmpty(bodyId) ? bodyId : "");
            return jsonObject.toString();
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#getExpiredJsonString:" + e);
        }
        return null;
    }

    /**
     * 获取透传参数
     *
     * @return args json
     */
    private String getArgsFromPushContent(Map<String, ?> args) {
        // A missing args map gives "", the same as a serialization failure below.
        if (args == null) {
            return "";
        }
        if (gson == null) {
            gson = new Gson();
        }
        try {
            return gson.toJson(args);
        } catch (Exception e) {
            SuningLog.i(TAG, "_fun#getArgsFromPushContent: happend exception : " + e);
        }
        return "";
    }

    /**
     * 获取推送内容图片列表字符串
     *
     * The new push format lists each image as a map; its "url" is taken.
     *
     * @return image list
     */
    protected String getImagesFromPushContent(List<?> images) {
        SuningLog.i(TAG, "_fun#getImagesFromPushContent: images =  " + images);
        // An empty buffer doubles as the "" result for null or empty input.
        StringBuffer imageBuffer = new StringBuffer();
        if (images == null || images.isEmpty()) {
            return imageBuffer.toString();
        }
        try {
            int len = images.size();
            for (int i = 0; i < len; i++) {
                // A comma goes before every element but the first, so ["a","b"] gives "a,b".
                if (i != 0) {
                    imageBuffer.append(",");
                }
                Object image = images.get(i);
                // Map elements contribute their "url" value and all others their own text, so
                // ["a", {"url":"b"}] gives "a,b".
                imageBuffer.append(image instanceof Map ? ((Map<?, ?>) image).get("url") : image);
            }
        } catch (Exception e) {
            // If an element throws midway, the images joined so far are still returned.
            SuningLog.i(TAG, "_fun#getImagesFromPushContent: happend exception : " + e);
        }
        return imageBuffer.toString();
    }

    /**
     * 删除正在查询服务端的频道消息
     *
     * @param channelId 频道ID
     */
    protected void removeQueryingChannelById(String channelId) {
        // Walks the entries and removes the matching one through the iterator; a null channelId
        // removes nothing.
        Set<Map.Entry<String, ConcurrentLinkedQueue<PushMsgEntity>>> entries = queryingPushMsgs.entrySet();
        Iterator<Map.Entry<String, ConcurrentLinkedQueue<PushMsgEntity>>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ConcurrentLinkedQueue<PushMsgEntity>> entry = iterator.next();
            if (channelId != null && channelId.equals(entry.getKey())) {
                iterator.remove();
            }
        }
    }

    /**
     * arg1 carries the silent flag and arg2 the subscribe flag that handleMessage passes on to
     * NoticeUtil; delay is in milliseconds.
     */
    protected void sendHandleMessage(int what, long delay, PushMsgEntity pushMsg, int isSlient, int isSubscribe) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = isSlient;
        msg.obj = pushMsg;
        msg.arg2 = isSubscribe;
        handler.sendMessageDelayed(msg, delay);
    }

    private boolean isMsgSlient(int slient) {
        // Only 1 counts as silent; 0 and any other value are delivered as normal notices.
        return 1 == slient;
    }


    /**
     * Handles the messages queued by sendHandleMessage, after their delay.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (MSG_NOTIFY_UNREAD_COUNT == what) {
                PushMsgEntity pushMsg = (PushMsgEntity) msg.obj;
                // Messages flagged not to display skip the unread-count refresh but can still be
                // noticed below.
                if (!PushUtils.isNoDisplay(pushMsg.getIsDisplay())) {
                    /**
                     * 查询未读消息总数
                     */
                    TaskManager.execute(new MsgUnreadNumNoticeRunnable(context, userService));
                }
                /**
                 * 判断消息是否静默投递 0:非静默  1:静默
                 */
                if (!isMsgSlient(msg.arg1)) {
                    // The hook runs before the notice is posted, so changes a subclass makes to
                    // the entity are already in place when NoticeUtil reads it.
                    updatePushMsgWhenNotify(pushMsg);
                    NoticeUtil.noticePushMsg(context, pushMsg, msg.arg2, pushMsg.getCategoryType());
                }
            }
        }
    };

    /**
     * Empty hook, called for each non-silent message just before its notice.
     */
    protected void updatePushMsgWhenNotify(PushMsgEntity pushMsgEntity) {

    }
}
