package com.mivaro.mobile.yunxin.groupchat.business.msgbiz;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.group.GroupConversationInfoEntity;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.business.BaseYXGroupPlusBusiness;
import com.mivaro.mobile.yunxin.groupchat.business.IRequest;
import com.mivaro.mobile.yunxin.groupchat.business.YXGroupChatMsgHelper;
import com.mivaro.mobile.yunxin.groupchat.groupconversation.QueryGroupConversationProcessor;
import com.mivaro.mobile.yunxin.groupchat.groupconversation.QueryGroupMemberInfoProcessor;
import com.mivaro.mobile.yunxin.groupchat.grouputils.GroupMessageUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class YXGroupReceiveMessageBusiness extends BaseYXGroupPlusBusiness implements
        IRequest {
    private static final String TAG = "YXGroupReceiveMessageBusiness";

    public YXGroupReceiveMessageBusiness(Context context, YXUserService userService) {
        super(context,userService);
    }

    @Override
    public void request(Header head, Map<String, ?> body) {
        prepareBuilding(body);

        MsgEntity msgEntity = buildMsgFromBody(head, body);
        if (msgEntity == null) {
            SuningLog.w(TAG, "_fun#response: build msg is empty");
            return;
        }

        handleMsg(msgEntity);
    }

    private void handleMsg(MsgEntity msgEntity) {
        if (TextUtils.isEmpty(msgEntity.getMsgContent()) && TextUtils.isEmpty(msgEntity.getMsgContent1())) {
            SuningLog.w(TAG, "_fun#response: invalid msg");
            return;
        }
        doNewGroupMessage(msgEntity);
    }

    private void doNewGroupMessage(final MsgEntity msgEntity) {
        SuningLog.i(TAG, "_fun#doNewGroupMessage:msgEntity = " + msgEntity);
        if (msgEntity == null || TextUtils.isEmpty(msgEntity.getFrom())) {
            SuningLog.w("YXGroupReceiveMessageBusiness", "_fun#doNewGroupMessage:invalid msg!");
            return;
        }
        boolean isExist = YXGroupChatDataBaseManager.existGroupMsgByMsgId(context, msgEntity.getMsgId());
        SuningLog.i(TAG, "_fun#doNewGroupMessage:local msg exist = " + isExist);
        if (isExist) {
            return;
        }
        // 插入新消息至数据库
        YXGroupChatDataBaseManager.insertGroupMessage(context, msgEntity);
        final String groupId = msgEntity.getGroupId();
        final String userId = msgEntity.getFrom();
        // 查询会话是否存在
        ConversationEntity localConversation = YXGroupChatDataBaseManager.queryGroupConversationByGroupId(context, groupId);
        final boolean exist = YXGroupChatDataBaseManager.existGroupMemberByUserId(context, userId, msgEntity.getGroupId());
        SuningLog.i(TAG, "_fun#response: local conversation = " + localConversation);
        if (localConversation == null) {
            QueryGroupConversationProcessor businessProcess = new QueryGroupConversationProcessor(context,
                    new QueryGroupConversationProcessor.CallBackListener() {
                        @Override
                        public void onResult(GroupConversationInfoEntity result) {
                            ConversationEntity localConversation = YXGroupChatMsgHelper.handleGroupConversation(context,result,true);
                            if (localConversation != null && !exist) {
                                handleGroupMemberInfo(msgEntity, groupId, userId, localConversation);
                            }
                        }
                    });
            String sessionId = ConnectionManager.getInstance().getSessionId();
            String conversationId = "G" + groupId;
            businessProcess.get(sessionId, conversationId);
        } else {
            if (!exist) {
                // 本地无该群成员，先查询成员信息
                handleGroupMemberInfo(msgEntity, groupId, userId, localConversation);
            } else {
                handleEndMsgEntity(localConversation, msgEntity);
            }
        }
    }


    private void handleGroupMemberInfo(final MsgEntity msgEntity, String groupId, String userId, final ConversationEntity localConversation) {
        String groupMemberId = userId + "@" + msgEntity.getAppCode();
        if (TextUtils.isEmpty(groupMemberId) || TextUtils.isEmpty(groupId) || !NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        QueryGroupMemberInfoProcessor queryGroupMemberInfoProcessor = new QueryGroupMemberInfoProcessor(context,
                new QueryGroupMemberInfoProcessor.CallBackListener() {
                    @Override
                    public void onResult(List<GroupMemberEntity> results) {
                        if(results != null && results.size() > 0 ){
                            YXGroupChatDataBaseManager.addOrUpdateGroupMember(context, results);
                        }
                        handleEndMsgEntity(localConversation, msgEntity);
                    }
                });
        queryGroupMemberInfoProcessor.get(groupId, groupMemberId);
    }

    private void handleEndMsgEntity(ConversationEntity localConversation, final MsgEntity msgEntity) {
        if (localConversation == null || msgEntity == null) {
            return;
        }
        // update conversation unreadMsgCount
        int unreadCount = localConversation.getUnreadMsgCount();
        if ((msgEntity.getMsgDirect() == 1 && msgEntity.getReadState() == 0)
                || "10011".equals(msgEntity.getSubBiz()) || "10012".equals(msgEntity.getSubBiz())) {
            unreadCount++;
        }
        SuningLog.i(TAG, "_fun#response: local update msgEntity = " + msgEntity);
        if (!"400".equals(msgEntity.getMsgType())) {
            String nickName = YXGroupChatDataBaseManager.queryMsgNickName(context, msgEntity.getFrom(), msgEntity.getGroupId(), msgEntity.getAppCode());
            if (!TextUtils.isEmpty(nickName)) {
                msgEntity.setNickName(nickName);
            }
        }
        if ("123".equals(msgEntity.getMsgType())
                && !TextUtils.isEmpty(msgEntity.getAtTo()) && msgEntity.getAtTo().contains(getUserId())) {
            YXGroupChatDataBaseManager.updateGroupHasAtState(context, msgEntity.getGroupId(), "1");
        }
        YXGroupChatDataBaseManager.updateGroupConversationLastMsgAndMsgCount(context, msgEntity, unreadCount);
        // notify system conversation update
        YXGroupChatMsgHelper.notifyNewsListRefresh(localConversation.getContactId(), "1");

        // notify chatRoom conversation update
        YXGroupChatMsgHelper.notifyUpdate(msgEntity, context);
        sendHandleMessage(1003, 1000L,msgEntity);
    }


    void sendHandleMessage(int what, long delay, MsgEntity msgEntity) {
        if (!handler.hasMessages(what)) {
            Message msg = new Message();
            msg.what = what;
            msg.obj = msgEntity;
            handler.sendMessageDelayed(msg, delay);
        }
    }

    private MsgEntity buildMsgFromBody(Header head, Map<String, ?> body) {
        try {
            String msgType = (String) body.get("msgType");
            String showType = (String) body.get("showType");
            if (!"100".equals(msgType)
                    && !"101".equals(msgType)
                    && !"400".equals(msgType)
                    && !"403".equals(msgType)
                    && !"122".equals(msgType)
                    && !"121".equals(msgType)
                    && !"401".equals(msgType)
                    && !"122".equals(msgType)
                    && !"121".equals(msgType)
                    && !"405".equals(msgType)
                    && !"407".equals(msgType)
                    && !"408".equals(msgType)
                    && !"123".equals(msgType)) {
                SuningLog.i(TAG, "_fun#buildMsgFromBody: invalid msgType = " + msgType);
                if (!showUnrecognizedMsg(showType)) {
                    return null;
                }
            }
            MsgEntity msgEntity = commonBuild(head, body);
            msgEntity.setIsShowTip(showUnrecognizedMsg(showType) ? 1 : 0);
            msgEntity.setShowTip(TextUtils.isEmpty((String) body.get("showTips")) ? "[由于当前版本过低无法查看此消息，请升级至新版后查看]" : (String) body.get("showTips"));
            String msgContent = (String) body.get("msgCentent");
            if ("101".equals(msgType) || "121".equals(msgType) || "122".equals(msgType)) {
                msgEntity.setMsgContent1(msgContent);
            } else {
                msgEntity.setMsgContent(msgContent);
            }
            if ("100".equals(msgType) && !TextUtils.isEmpty(msgContent) && msgContent.startsWith("www")) {
                msgEntity.setMsgContent("http://" + msgContent);
            }
            msgEntity = GroupMessageUtils.handleNoticeMessage(context, msgEntity, getUserId(), body, true);
            return msgEntity;
        } catch (Exception e) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,"云信连接","", LogStatisticsUtils.getLogCode("appsocket",
                    "2100023"),"消息报文有误 body = " + body.toString());
            SuningLog.e(TAG, "_fun#buildMsgFromBody: " + e);
            return null;
        }
    }

    private boolean showUnrecognizedMsg(String showType) {
        if (TextUtils.isEmpty(showType)) {
            return false;
        }
        try {
            JSONObject showTypeObject = new JSONObject(showType);
            if (showTypeObject.has("capp")) {
                return showTypeObject.optInt("capp") == 1;
            } else {
                return false;
            }
        } catch (Throwable t) {
            return false;
        }
    }

    private MsgEntity commonBuild(Header head, Map<String, ?> body) {
        MsgEntity msgEntity = new MsgEntity();
        String from = (String) body.get("userId");
        String to = getCustomerUserId(head.getTo());
        if (getUserId().equals(from)) {
            msgEntity.setReadState(1);
            msgEntity.setMsgDirect(0);
            msgEntity.setMsgStatus(3);
            // 设置发件人的appCode
            if (TextUtils.isEmpty(head.getTappCode())) {
                msgEntity.setAppCode(YunXinConfig.getInstance().getAppCode());
            } else {
                msgEntity.setAppCode(head.getTappCode());
            }
        } else {
            Boolean readed = (Boolean) getValue(body, "readed");
            if (readed == null) {
                readed = false;
            }
            msgEntity.setReadState(readed ? 1 : 0);
            msgEntity.setMsgDirect(1);
            msgEntity.setAppCode(head.getFappCode());
        }
        msgEntity.setFrom(from);
        msgEntity.setTo(to);
        msgEntity.setCompanyId(((String) body.get("companyId")));
        msgEntity.setGroupId(((String) body.get("groupId")));
        msgEntity.setMsgId((String) body.get("msgID"));
        msgEntity.setChatType(((String) body.get("chatType")));
        msgEntity.setDeviceType(((String) body.get("deviceType")));
        msgEntity.setMsgTime(DataUtils.getMessageTime(head.getDate()));
        msgEntity.setAtTo((String) body.get("atUsers"));
        msgEntity.setMsgVersion(StringUtils.parseLongValue(((String) getValue(body, "msgSeq"))));
        msgEntity.setMsgType(((String) body.get("msgType")));
        return msgEntity;
    }

    private void prepareBuilding(Map<String, ?> body) {
        String isEndMsg = (String) getValue(body, "isEndMsg");
        String msgVersion = (String) getValue(body, "msgVersion");
        String chatType = (String) getValue(body, "chatType");
        String chatID = (String) getValue(body, "chatID");
        SuningLog.i(TAG, "_fun#response: isEndMsg = " + isEndMsg + ",msgVersion = " + msgVersion + ",chatType = " + chatType + ",chatID = " + chatID);
        if (!TextUtils.isEmpty(msgVersion)) {
            YXGroupChatDataBaseManager.updateUserGroupMsgVersion(context, msgVersion);
        }
    }
}
