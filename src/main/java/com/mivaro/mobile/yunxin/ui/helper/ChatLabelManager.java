/*
 * Supplies the quick-action labels shown in a chat and acts on taps on them. Labels are read from
 * the database per user and channel; when none are stored and the switch allows it, a fixed
 * built-in set is used, which depends on whether the source type marks a third-party shop ("2") or
 * self-operated. Taps are dispatched by the label attribute: page routing, a web view in the chat
 * fragment, or a robot event parsed from JSON. Fresh labels come from the robot first-load request
 * or a given list; either way the channel's stored labels are deleted, the new ones are inserted
 * on a background task, and a refresh event tells the chat screen to reload. A single shared
 * instance caches the two built-in lists.
 */
package com.mivaro.mobile.yunxin.ui.helper;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ChatLabelEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.network.http.result.RobotFirstLoadResult;
import com.mivaro.mobile.yunxin.common.network.logical.RobotFirstLoadProcessor;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.RefreshChatLabelEvent;
import com.mivaro.mobile.yunxin.common.service.runnable.TaskManager;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.depend.impl.YunXinSwitch;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YXBaseChatFragment;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 沟通标签管理类
 */
public class ChatLabelManager {
    private static final String TAG = "ChatLabelManager";
    /**
     * Lazily created shared instance; getInstance uses a double check inside a class lock so
     * concurrent first calls build one object.
     */
    private static ChatLabelManager instance = null;

    /**
     * Built-in lists cached across calls: zyLabels for self-operated sources and shLabels for shop
     * sources.
     */
    private List<ChatLabelEntity> zyLabels;
    private List<ChatLabelEntity> shLabels;

    public static ChatLabelManager getInstance() {
        if (instance == null) {
            synchronized (ChatLabelManager.class) {
                if (instance == null) {
                    instance = new ChatLabelManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取标签
     *
     * @param userId
     * @param channelId
     * @return
     */
    public List<ChatLabelEntity> getChatLabel(Context context, String sourceType, String userId, String channelId) {
        if(context == null)
            return null;

        List<ChatLabelEntity> list = null;
        // Stored labels for this user and channel win over any built-in set.
        list = DataBaseManager.queryChatLabel(context, userId, channelId);
        SuningLog.w(TAG, "fun#getChatLabel :" + list);

        if (list != null && list.size() > 0) {
            return list;
        }

        // When the switch is off and nothing is stored, the caller gets null instead of the
        // built-in labels.
        if (!YunXinSwitch.isSNYG()) {
            return null;
        }

        // Reached only with an empty or null database result and the switch on.
        return getLocalLabel(context, sourceType, userId, channelId);
    }

    /**
     * 获取固定的沟通标签
     *
     * @param sourceType
     * @param userId
     * @param channelId
     * @return
     */
    private List<ChatLabelEntity> getLocalLabel(Context context, String sourceType, String userId, String channelId) {
        SuningLog.w(TAG, "fun#getLocalLabel type:" + sourceType);
        //自营
        if (!isCShop(sourceType)) {
            // Built once on first use and then reused, so its entities keep the userId and
            // channelId of that first call; the URLs are also read only once from the config.
            if (null == zyLabels) {
                zyLabels = new ArrayList<>();
                ChatLabelEntity entity = new ChatLabelEntity(userId, channelId, "贵就赔", "", "",
                        YunxinChatConfig.getInstance(context).getGjpUrl(), "", 0);
                zyLabels.add(entity);

                entity = new ChatLabelEntity(userId, channelId, "修改订单", "", "1034", "", "", 0);
                zyLabels.add(entity);

                entity = new ChatLabelEntity(userId, channelId, "物流查询", "", "1034", "", "", 0);
                zyLabels.add(entity);

                entity = new ChatLabelEntity(userId, channelId, "退换货", "",
                        "",
                        YunxinChatConfig.getInstance(context).getThhUrl(), "", 0);
                zyLabels.add(entity);


                entity = new ChatLabelEntity(userId, channelId, "维修安装", "",
                        "",
                        YunxinChatConfig.getInstance(context).getWxazUrl(), "", 0);
                zyLabels.add(entity);

            }
            return zyLabels;
        }

        //C店
        if (shLabels == null) {
            // Shop set: same order as the self-operated set minus its first label, with a
            // trade-dispute label appended, five in all.
            shLabels = new ArrayList<>();
            ChatLabelEntity entity = new ChatLabelEntity(userId, channelId, "修改订单", "", "1034", "", "", 0);
            shLabels.add(entity);

            entity = new ChatLabelEntity(userId, channelId, "物流查询", "", "1034", "", "", 0);
            shLabels.add(entity);

            entity = new ChatLabelEntity(userId, channelId, "退换货", "",
                    "",
                    YunxinChatConfig.getInstance(context).getThhUrl(), "", 0);
            shLabels.add(entity);

            entity = new ChatLabelEntity(userId, channelId, "维修安装", "",
                    "",
                    YunxinChatConfig.getInstance(context).getWxazUrl(), "", 0);
            shLabels.add(entity);

            entity = new ChatLabelEntity(userId, channelId, "交易纠纷", "",
                    "",
                    YunxinChatConfig.getInstance(context).getJyjfUrl(), "", 0);
            shLabels.add(entity);
        }
        return shLabels;

    }

    public List<ChatLabelEntity> getLocalLabelForH5Dialog(Context context, String sourceType, String userId, String channelId) {
        SuningLog.w(TAG, "fun#getLocalLabel type:" + sourceType);
        // Unlike getLocalLabel, this builds a new list with the given userId and channelId on
        // every call and caches nothing, so the entities always match the current user and
        // channel.
        List<ChatLabelEntity> xLabels = new ArrayList<>();
        //自营
        if (!isCShop(sourceType)) {
            ChatLabelEntity entity = new ChatLabelEntity(userId, channelId, "贵就赔", "", "",
                    YunxinChatConfig.getInstance(context).getGjpUrl(), "", 0);
            xLabels.add(entity);

            entity = new ChatLabelEntity(userId, channelId, "修改订单", "", "1034", "", "", 0);
            xLabels.add(entity);

            entity = new ChatLabelEntity(userId, channelId, "物流查询", "", "1034", "", "", 0);
            xLabels.add(entity);

            entity = new ChatLabelEntity(userId, channelId, "退换货", "",
                    "",
                    YunxinChatConfig.getInstance(context).getThhUrl(), "", 0);
            xLabels.add(entity);

            entity = new ChatLabelEntity(userId, channelId, "维修安装", "",
                    "",
                    YunxinChatConfig.getInstance(context).getWxazUrl(), "", 0);
            xLabels.add(entity);

            return xLabels;
        }

        //C店
        ChatLabelEntity entity = new ChatLabelEntity(userId, channelId, "修改订单", "", "1034", "", "", 0);
        xLabels.add(entity);

        entity = new ChatLabelEntity(userId, channelId, "物流查询", "", "1034", "", "", 0);
        xLabels.add(entity);

        entity = new ChatLabelEntity(userId, channelId, "退换货", "",
                "",
                YunxinChatConfig.getInstance(context).getThhUrl(), "", 0);
        xLabels.add(entity);

        entity = new ChatLabelEntity(userId, channelId, "维修安装", "",
                "",
                YunxinChatConfig.getInstance(context).getWxazUrl(), "", 0);
        xLabels.add(entity);

        entity = new ChatLabelEntity(userId, channelId, "交易纠纷", "",
                "",
                YunxinChatConfig.getInstance(context).getJyjfUrl(), "", 0);
        xLabels.add(entity);
        return xLabels;
    }


    /**
     * 点击标签后的处理
     *
     * @param act
     * @param labelEntity
     */
    public void clickChatLabel(SuningBaseActivity act, YXBaseChatFragment chatFrag, ChatLabelEntity labelEntity) {
        if (act == null || labelEntity == null)
            return;

        // Attribute 0: an actionParams starting with "http" is routed with code "1002" and the
        // URL; otherwise a non-empty actionCode is routed with empty params; otherwise a toast. A
        // click event is then sent with an element id chosen by matching the label text against
        // the six built-in names; other text sends no event.
        if (labelEntity.getLabelAttr() == 0) {  //原有入口
            if (!TextUtils.isEmpty(labelEntity.getActionParams()) && labelEntity.getActionParams().startsWith("http")) {
                ActivityJumpUtils.pageRouter(act.that, 0, "1002", labelEntity.getActionParams(), null);
            } else if (!TextUtils.isEmpty(labelEntity.getActionCode())) {
                ActivityJumpUtils.pageRouter(act.that, 0, labelEntity.getActionCode(), "", null);
            } else {
                act.displayToast("跳转页面路由失败");
            }

            //添加埋点
            if ("贵就赔".equals(labelEntity.getLabels())) {
                YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430605$@$143060501");   //贵就赔
            } else if ("修改订单".equals(labelEntity.getLabels())) {
                YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430605$@$143060502");   //修改订单
            } else if ("物流查询".equals(labelEntity.getLabels())) {
                YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430605$@$143060503");   //物流查询
            } else if ("退换货".equals(labelEntity.getLabels())) {
                YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430605$@$143060504");   //退换货
            } else if ("维修安装".equals(labelEntity.getLabels())) {
                YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430605$@$143060505");   //维修安装
            } else if ("交易纠纷".equals(labelEntity.getLabels())) {
                YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430605$@$143060506");   //交易纠纷
            }

        } else if (labelEntity.getLabelAttr() == 2) { //原有入口
            // Attribute 2 sends its own tracking value before routing, and does so even when the
            // routing below then returns early.
            if (!TextUtils.isEmpty(labelEntity.getBuryPointValue())) {
                YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", labelEntity.getBuryPointValue());
            }
            String actype = labelEntity.getActionType();
            String actioncode = labelEntity.getActionCode();
            // Both action type and code are needed; without them only the tracking event above
            // happens.
            if (TextUtils.isEmpty(actype) || TextUtils.isEmpty(actioncode)) {
                return;
            }
            // Type "0" routes "1002" with the code as the parameter, "1" opens the code in the
            // chat fragment's web view, "2" does nothing, "3" routes the code itself with
            // actionParams; other values are ignored.
            if ("0".equals(actype)) {
                if (act.that != null) {
                    ActivityJumpUtils.pageRouter(act.that, 0, "1002", actioncode, null);
                }
            } else if ("1".equals(actype)) {
                if (chatFrag != null) {
                    chatFrag.goWebView(actioncode);
                }
            } else if ("2".equals(actype)) {

            } else if ("3".equals(actype)) {
                if (act.that != null) {
                    ActivityJumpUtils.pageRouter(act.that, 0, actioncode, labelEntity.getActionParams(), null);
                }
            }
        } else { //新增定制入口
            // Any other attribute carries a robot event as JSON; a parse failure, or any other
            // exception from the fragment call (a null chatFrag included), is only logged.
            try {
                RobotMsgTemplate.EventObj eventObj = new Gson().fromJson(labelEntity.getRobotEvent(), RobotMsgTemplate.EventObj.class);
                chatFrag.doRobotClickEvent(eventObj, labelEntity.getLabels());
            } catch (Exception e) {
                SuningLog.w(TAG, "_fun#clickChatLabel fromJson() exception");
            }
        }
    }


    /**
     * 主要用于“拉取沟通标签”接口，查询成功后，表亲及时通知Activity更新沟通标签显示.
     *
     * @param channelInfoEntity
     */
    public void pullChatLabel(Context context, ConversationInfoEntity channelInfoEntity, String sourceType) {
        if(context == null || channelInfoEntity == null)
            return;

        SuningLog.e(TAG, "fun#pullChatLabel flag :" + channelInfoEntity.getChatFlag());
        doQueryRobotLabels(context, channelInfoEntity, sourceType);
    }

    /**
     * 拉取沟通标签
     */
    public void doQueryRobotLabels(Context context, ConversationInfoEntity channelInfoEntity, String sourceType) {
        // No request is made when the channel id is missing or the new-robot switch reports
        // closed; stored labels are then left untouched.
        if (context == null || channelInfoEntity == null || TextUtils.isEmpty(channelInfoEntity.getChannelId()) || YxSwitchManager.getInstance().isNewRobotSwitchClosed(context)) {
            SuningLog.w(TAG, "_class#QueryChannelInfoRunnable:invalid params");
            return;
        }

        // Source type maps to the request's from value: empty or "1" gives "0", "2" gives "1", "3"
        // gives "2", and any other value keeps "0".
        String from = "0";
        if (TextUtils.isEmpty(sourceType)) {
            from = "0";
        } else if ("1".equals(sourceType)) {
            from = "0";
        } else if ("2".equals(sourceType)) {
            from = "1";
        } else if ("3".equals(sourceType)) {
            from = "2";
        }

        // The callback runs whatever the outcome: stored labels for the channel are always deleted
        // first, so a failed or empty result leaves the channel with none.
        RobotFirstLoadProcessor processor = new RobotFirstLoadProcessor(context, new RobotFirstLoadProcessor.OnRobotFirstLoadListener() {
            @Override
            public void onResult(RobotFirstLoadResult robotFirstLoadResult, boolean result, MsgEntity messageEntity) {
                //根据渠道id, 删除本地沟通标签
                DataBaseManager.deleteChatLabel(context, channelInfoEntity.getChannelId());

                // Nothing to store, but the chat is still notified so it can reload the now empty
                // labels.
                if (robotFirstLoadResult == null
                        || robotFirstLoadResult.getLabelEntityList() == null || robotFirstLoadResult.getLabelEntityList().isEmpty()) {
                    notifyChat();
                    return;
                }

                // Inserts run on a background task, each row keyed by the customer number; if an
                // insert throws, the rest are skipped and no refresh event is sent.
                TaskManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<ChatLabelEntity> labelEntityList = robotFirstLoadResult.getLabelEntityList();
                            SuningLog.w(TAG, "_class#getLabelEntityList:" + labelEntityList);
                            Iterator iterator = labelEntityList.iterator();
                            while (iterator.hasNext()) {
                                ChatLabelEntity labelEntity = (ChatLabelEntity) iterator.next();
                                DataBaseManager.insertChatLabel(context, channelInfoEntity.getCustNo(), labelEntity);
                            }

                            notifyChat();
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        });
        // The first argument is passed as an empty string; the rest come from the conversation:
        // channel, customer number, company, then the mapped from value.
        processor.post("", channelInfoEntity.getChannelId(), channelInfoEntity.getCustNo(), channelInfoEntity.getCompanyId(), from);

    }

    /**
     * 获取最新沟标签
     */
    public void doQueryRobotLabels(Context context, final String userPin, final String channelId, final List<ChatLabelEntity> labelList) {
        if(context == null)
            return;

        // The delete runs on the calling thread before the inserts are queued, so the old labels
        // are gone even if the inserts never run.
        DataBaseManager.deleteChatLabel(context, channelId);
        if (labelList == null || labelList.isEmpty()) {
            notifyChat();
            return;
        }

        // Same insert-then-notify as the request callback, keyed by userPin; an exception stops
        // both.
        TaskManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Iterator iterator = labelList.iterator();
                    while (iterator.hasNext()) {
                        ChatLabelEntity labelEntity = (ChatLabelEntity) iterator.next();
                        DataBaseManager.insertChatLabel(context, userPin, labelEntity);
                    }

                    notifyChat();
                } catch (Exception ignored) {
                }
            }
        });
    }

    private void notifyChat() {
        // Refresh event with an empty payload and chat type "1"; the chat screen reloads its
        // labels from the database on receiving it.
        RefreshChatLabelEvent event = new RefreshChatLabelEvent(MsgAction.ACTION_REFRESH_CHAT_LABEL, "");
        event.setChatType("1");
        EventNotifier.getInstance().notifyEvent(event);
    }

    /**
     * 判断是否是C店  1:自营 2:C店
     *
     * @param type
     * @return
     */
    private boolean isCShop(String type) {
        // Only "2" counts as a shop; null, "1" and any other value are treated as self-operated.
        if ("2".equals(type)) {
            return true;
        }

        return false;
    }


}
