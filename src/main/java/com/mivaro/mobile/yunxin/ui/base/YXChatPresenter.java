/*
 * Presenter for a chat screen that sits between the view and the network processors, shared
 * preferences and the local database. Network processors are built with pHandler, a handler bound
 * to this presenter, and handleMessage maps the message codes it receives to view updates for
 * nicknames, evaluations and channel lookups. Most public methods check isViewAttached and then
 * simply forward to the view. Draft and welcome-message saving runs on TaskManager worker threads,
 * and a message whose lastTime is 1 counts as already stored, so it is never inserted twice.
 * onDestroy clears whatever is still queued on pHandler.
 */
package com.mivaro.mobile.yunxin.ui.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ucwv.ui.BusyWebView;
import com.mivaro.mobile.yunxin.common.bean.ChannelBizInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelItemEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.EvaluationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderItemInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductsInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.TemplateMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.logical.AddCustNickNameProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.ChannelBizInfoQueryProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.ChannelInfoQueryByOrderNumProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.ChannelInfoUpdateByIDProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.EvaluationProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.NewChannelInfoQueryByIDProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.QueryCrmOrderDetailByOrderNumProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.QueryCustNickNameProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.QuitLineUpProcessor;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.service.runnable.TaskManager;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.depend.impl.YunXinSwitch;
import com.mivaro.mobile.yunxin.ui.utils.LocationUtils;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * Holds the view directly in mView; every method that touches it first checks isViewAttached (or
 * mView for null), so a detached view makes most calls silent no-ops.
 */
public class YXChatPresenter extends YXBasePresenter<YXChatContract.BaseChatView> {

    private static final String TAG = "YXChatPresenter";
    /**
     * The one handler given to every processor this presenter creates; onDestroy empties its
     * queue.
     */
    private Handler pHandler = new YXBasePresenter.MyHandler(this);
    protected YXChatContract.BaseChatView mView;

    public YXChatPresenter(YXChatContract.BaseChatView view) {
        mView = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!isViewAttached()) {
            return;
        }

        int what = msg.what;
        String result = null;
        if (what == 589825) {
            // 查询昵称成功
            result = (String) msg.obj;
            // msg.obj is cast to String here, so a success message must carry a String or null;
            // null goes on to handlerGetNickName's empty-result fallback.
            handlerGetNickName(true, result);
        } else if (what == 589826) {
            // 查询昵称失败
            handlerGetNickName(false, "");
        } else if (what == 589827) {
            mView.displayToast("昵称设置成功");
            mView.dismissAddNickNameDialog();
        } else if (what == 589828) {
            mView.displayToast("昵称设置失败");
            mView.dismissAddNickNameDialog();
        } else if (458771 == what) {
            // The evaluation entity from msg.obj goes to the view as is and may be null; both
            // evaluation branches hide the loading view shown by onEvaluateSubmit.
            mView.handleEvaluateResult(true, (EvaluationEntity) msg.obj);
            mView.hideInnerLoadView();
        } else if (458772 == what) {
            mView.displayToast("提交失败，网络异常，请检查网络!");
            mView.handleEvaluateResult(false, (EvaluationEntity) msg.obj);
            mView.hideInnerLoadView();
        }
        // A fresh if rather than else-if, so channel codes are still reached after the first chain
        // has found no match.
        if (what == 458789) {
            // The instanceof test already rejects null, so an object of any other type is dropped
            // without a view update.
            if (null != msg.obj && msg.obj instanceof ChannelInfoEntity) {
                mView.updateConversationInfo((ChannelInfoEntity) msg.obj);
            }
        } else if (what == 458755) {
            SuningLog.i(TAG, "查询通道信息成功！");
            // A success with no payload is handled exactly like the failure code below: hide
            // loading, toast that no agent is assigned, then leave the screen.
            if (null == msg.obj) {
                mView.hideInnerLoadView();
                mView.displayToast("没有安排客服，暂无法发送消息");
                mView.back();
            } else {
                mView.updateChannelInfo((ChannelBizInfoEntity) msg.obj);
            }
        } else if (what == 458756) {
            mView.hideInnerLoadView();
            mView.displayToast("没有安排客服，暂无法发送消息");
            mView.back();
        }
    }


    /**
     * Throttled channel refresh: it reads the last update time stored for this channel and only
     * posts an update request when no time is stored (0) or DataUtils.isMsgTime24HoursLater with
     * the argument 5 reports the interval as passed. An empty channel ID is logged and ignored.
     */
    public void updateChannelInfo(String channelID) {

        if (!isViewAttached()) {
            return;
        }
        if (TextUtils.isEmpty(channelID)) {
            SuningLog.i(TAG, "_fun#updateChannelInfo: channel id is empty");
            return;
        }
        long lastUpdate = YunxinPreferenceUtil.getLastupdate(mView.getThat(), channelID);
        //上次更新时间为0 或者 已超过更新间隔时才需要同步通道信息
        if (lastUpdate == 0 || DataUtils.isMsgTime24HoursLater(mView.getThat(), lastUpdate, 5)) {
            SuningLog.i(TAG, "_fun#updateChannelInfo:need update channel information , channelId = " + channelID);
            ChannelInfoUpdateByIDProcessor channelInfoUpdateByIDProcessor = new ChannelInfoUpdateByIDProcessor(mView.getThat(), pHandler);
            channelInfoUpdateByIDProcessor.post(channelID);
        }
    }

    /**
     * 查询通道信息（post方式）
     */
    public void queryChannelInfoByGet(String userId, String chanelId, String chatResource, ProductsInfoEntity productsInfo
            , String businessCode, String terminalType, String pageSource, String enterCode,
                         String memberSwitch, String specialService, ChannelBizInfoEntity channelBizInfo) {
        // Despite its name this sends the request with post on NewChannelInfoQueryByIDProcessor,
        // passing the existing channelBizInfo to the processor. Offline, it toasts and calls
        // back() without hiding the inner loading view.
        if (!isViewAttached()) {
            return;
        }
        if (NetworkUtil.isNetworkAvailable(mView.getThat())) {
            NewChannelInfoQueryByIDProcessor channelInfoQueryByIDProcessor = new NewChannelInfoQueryByIDProcessor(mView.getThat(), pHandler, channelBizInfo);
            channelInfoQueryByIDProcessor.post(chanelId, userId, chatResource, productsInfo, businessCode, terminalType, pageSource, enterCode, memberSwitch, specialService);
        } else {
            mView.displayToast("网络连接失败，请重试");
            mView.back();
        }
    }


    /**
     * 根据订单号查询通道信息
     */
    public void queryChannelInfo(String userId, String chanelId, String chatResource, ProductsInfoEntity productsInfo
            , String businessCode, String terminalType, String pageSource, String enterCode,
                                 String memberSwitch, String specialService, ChannelBizInfoEntity channelBizInfo) {
        // Overload that takes channelBizInfo: it uses the order-number processor with get, while
        // the overload without channelBizInfo uses ChannelBizInfoQueryProcessor. The offline path
        // matches queryChannelInfoByGet.
        if (!isViewAttached()) {
            return;
        }
        if (NetworkUtil.isNetworkAvailable(mView.getThat())) {
            ChannelInfoQueryByOrderNumProcessor channelInfoQueryByOrderNumProcessor = new ChannelInfoQueryByOrderNumProcessor(mView.getThat(), pHandler, channelBizInfo);
            channelInfoQueryByOrderNumProcessor.get(chanelId, userId, chatResource, productsInfo, businessCode, terminalType, pageSource, enterCode, memberSwitch, specialService);
        } else {
            mView.displayToast("网络连接失败，请重试");
            mView.back();
        }
    }

    /**
     * 查询通道业务信息
     */
    public void queryChannelInfo(String userId, String chanelId, String chatResource,
                                 ProductsInfoEntity productsInfo, String businessCode, String terminalType,
                                 String pageSource, String enterCode, String memberSwitch, String specialService) {
        // This overload also hides the inner loading view before back() when offline, unlike the
        // other two lookups.
        if (!isViewAttached()) {
            return;
        }
        if (NetworkUtil.isNetworkAvailable(mView.getThat())) {
            ChannelBizInfoQueryProcessor queryProcessor = new ChannelBizInfoQueryProcessor(mView.getThat(), pHandler);
            queryProcessor.get(chanelId, userId, chatResource, productsInfo, businessCode, terminalType, pageSource, enterCode, memberSwitch, specialService);
        } else {
            mView.displayToast("网络连接失败，请重试");
            mView.hideInnerLoadView();
            mView.back();
        }
    }

    /**
     * Decides which nickname to store, always writing it both to YunxinChatConfig and to the
     * database so the two stay in step. Example: a success with "abc" stores "abc"; a success with
     * "" and no local nickName stores userName "alice", but shows the add-nickname dialog if
     * userName is empty or masked like "138****1234"; a failure only re-stores an existing local
     * nickName and otherwise does nothing.
     */
    private void handlerGetNickName(boolean isSuccess, String result) {

        if (!isViewAttached()) {
            return;
        }
        YXUserInfo yxUserInfo = mView.getUserInfo();
        if (yxUserInfo == null) {
            return;
        }

        if (!isSuccess) {
            if (!TextUtils.isEmpty(yxUserInfo.nickName)) {
                // Reads the nickname through mView.getUserInfo() again instead of the local
                // yxUserInfo.
                YunxinChatConfig.getInstance(mView.getThat()).setYXUserNickName(mView.getUserInfo().nickName);
                DataBaseManager.updateUserInfoNickName(mView.getThat(), yxUserInfo.nickName);
            }
            return;
        }

        // An empty server result is not used as a nickname; the local fields are tried instead.
        if (TextUtils.isEmpty(result)) {
            String nickName = yxUserInfo.nickName;
            if (!TextUtils.isEmpty(nickName)) {
                YunxinChatConfig.getInstance(mView.getThat()).setYXUserNickName(nickName);
                DataBaseManager.updateUserInfoNickName(mView.getThat(), nickName);
            } else {
                if (TextUtils.isEmpty(yxUserInfo.userName) || yxUserInfo.userName.contains("*")) {
                    mView.showAddNickNameDialog();
                } else {
                    YunxinChatConfig.getInstance(mView.getThat()).setYXUserNickName(yxUserInfo.userName);
                    DataBaseManager.updateUserInfoNickName(mView.getThat(), yxUserInfo.userName);
                }

            }
        } else {
            YunxinChatConfig.getInstance(mView.getThat()).setYXUserNickName(result);
            DataBaseManager.updateUserInfoNickName(mView.getThat(), result);
        }

    }

    /**
     * 添加昵称
     *
     * @param editNickName 昵称
     */
    public void addYunXinNickName(final String editNickName) {
        // Checks run in a fixed order and only the first failing one shows its toast: empty
        // (reported as too short), fewer than 4 or more than 20 by StringUtils.calStringCount, all
        // digits, then isNumAndEnAndCh must accept the text or a format error is shown. None of
        // these branches dismiss the dialog; only the two nickname-save codes in handleMessage do,
        // so the user can edit and retry.
        if (!isViewAttached()) {
            return;
        }
        SuningLog.i(TAG, "addYunXinNickName editNickName = " + editNickName);

        if (TextUtils.isEmpty(editNickName)) {
            mView.displayToast("昵称不能少于4个字符");
            return;
        }

        if (StringUtils.calStringCount(editNickName) < 4) {
            mView.displayToast("昵称不能少于4个字符");
        } else if (StringUtils.calStringCount(editNickName) > 20) {
            mView.displayToast("昵称不能长于20个字符");
        } else if (StringUtils.isAllNumberic(editNickName)) {
            mView.displayToast("昵称不能全为数字，请重输");
        } else if (StringUtils.isNumAndEnAndCh(editNickName)) {
            if (NetworkUtil.isNetworkAvailable(mView.getThat())) {
                AddCustNickNameProcessor addCustNickNameProcessor = new AddCustNickNameProcessor(mView.getThat(), pHandler);
                // The request is keyed by the current IM session ID from ConnectionManager.
                addCustNickNameProcessor.post(ConnectionManager.getInstance().getSessionId(), editNickName);
            } else {
                mView.displayToast("网络连接异常，昵称保存失败");
            }
        } else {
            mView.displayToast("昵称格式有误，请重输");
        }
    }


    /**
     * query customer nickname
     */
    public void checkYunXinNickName(Context that, YXUserInfo yxUserInfo) {
        // Unlike most methods here it uses the given context and does not check isViewAttached. It
        // does nothing unless the check switch is on and the database already has a row for this
        // custNum whose yxNickName is empty; a missing row also means nothing happens. The
        // database read runs on the calling thread.
        if (yxUserInfo == null || that == null) {
            return;
        }

        if (YunXinSwitch.getConfigNeedCheckYXNickSwitch(that)) {
            YXUserInfo dbUserInfo = DataBaseManager.queryUserInfoByCustNum(that, yxUserInfo.custNum);
            if (dbUserInfo != null && TextUtils.isEmpty(dbUserInfo.yxNickName)) {
                // With a session the nickname is asked from the server; without one the locally
                // known nickName, if any, is stored straight away in config and database.
                if (!TextUtils.isEmpty(ConnectionManager.getInstance().getSessionId())) {
                    QueryCustNickNameProcessor custNickNameProcessor = new QueryCustNickNameProcessor(that, pHandler);
                    custNickNameProcessor.post(ConnectionManager.getInstance().getSessionId());
                } else {
                    if (!TextUtils.isEmpty(yxUserInfo.nickName)) {
                        YunxinChatConfig.getInstance(that).setYXUserNickName(yxUserInfo.nickName);
                        DataBaseManager.updateUserInfoNickName(that, yxUserInfo.nickName);
                    }
                }
            }
        }
    }

    /**
     * submit evaluate
     */
    public void onEvaluateSubmit(EvaluationEntity curEvaluation, ConversationEntity conversation) {
        // Every submit gets a fresh random message ID, so a resubmitted entity is sent under a new
        // ID. With a conversation but no entity, a new one is built from the conversation's
        // company and chat IDs with the fixed last argument "5". Without a conversation the entity
        // is posted unchanged, even if null.
        if (!isViewAttached()) {
            return;
        }
        if (null != conversation) {
            if (curEvaluation != null) {
                curEvaluation.setMsgId(UUID.randomUUID().toString());
                curEvaluation.setCompanyId(conversation.getCompanyID());
                curEvaluation.setChatId(conversation.getChatId());
            } else {
                curEvaluation =
                        new EvaluationEntity(UUID.randomUUID().toString(), conversation.getCompanyID(), conversation.getChatId(), "5");
            }
        }
        EvaluationProcessor evluation = new EvaluationProcessor(mView.getThat(), pHandler);
        evluation.post(curEvaluation);
        // The loading view shown here is hidden by handleMessage on either evaluation code.
        mView.displayInnerLoadView();
    }


    /**
     * modify evaluate
     */
    public void onModifyEvaluationClicked() {
        if (!isViewAttached()) {
            return;
        }
        mView.evaluation();
    }

    /**
     * Like the other one-line forwarders below, it only passes the call to the view after the
     * attach check.
     */
    public void sendSuggestQuestion(final String event) {
        if (!isViewAttached()) {
            return;
        }
        mView.sendSuggestQuestion(event);
    }

    public void assignServerTag(boolean flag) {
        if (!isViewAttached()) {
            return;
        }
        mView.assignServerTag(flag);
    }

    public void sendGoodsLinkMsg(String appCode) {
        if (!isViewAttached()) {
            return;
        }
        mView.sendGoodsLinkMsg(appCode);
    }

    public void deleteMessage(int position, MsgEntity delItem) {
        if (!isViewAttached()) {
            return;
        }
        mView.deleteMessage(position, delItem);
    }

    public void updateMessage(final MsgEntity updateItem) {
        if (!isViewAttached()) {
            return;
        }
        mView.updateMessage(updateItem);
    }

    public void sendCancelMessage(MsgEntity cancelMsg) {
        if (!isViewAttached()) {
            return;
        }
        mView.sendCancelMessage(cancelMsg);
    }

    public void calculationUnReadMessage(int curIndex) {
        if (!isViewAttached()) {
            return;
        }
        mView.calculationUnReadMessage(curIndex);
    }

    public void changeToTransferOtherChannel(String defaultChannel) {
        if (!isViewAttached()) {
            return;
        }
        mView.changeToTransferOtherChannel(defaultChannel);
    }

    public void changeToSelectChannel() {
        if (!isViewAttached()) {
            return;
        }
        mView.changeToSelectChannel();
    }

    public void changeToTransferOtherChannel(String defaultChannel, boolean hasAnimation) {
        if (!isViewAttached()) {
            return;
        }
        mView.changeToTransferOtherChannel(defaultChannel, hasAnimation);
    }

    public void doRobotClickEvent(RobotMsgTemplate.EventObj eventObj, String robotType) {
        if (!isViewAttached()) {
            return;
        }
        mView.doRobotClickEvent(eventObj, robotType);
    }

    public void goWebView(String url) {
        if (!isViewAttached()) {
            return;
        }
        mView.goWebView(url);
    }

    public void goWebView(String url, BusyWebView.YunXinCallBack callback) {
        if (!isViewAttached()) {
            return;
        }
        mView.goWebView(url, callback);
    }

    public void closeWebView() {
        if (!isViewAttached()) {
            return;
        }
        mView.closeWebView();
    }

    public void refreshChatFragment() {
        if (!isViewAttached()) {
            return;
        }
        mView.refreshChatFragment();
    }

    public void sendMessage(int msgType, String value, File file, String chanelLabel) {
        if (!isViewAttached()) {
            return;
        }
        mView.sendMessage(msgType, value, file, chanelLabel);
    }

    public void hideKeyboard() {
        if (!isViewAttached()) {
            return;
        }
        mView.hideKeyboard();
    }

    public void bindCustomerManager() {
        if (!isViewAttached()) {
            return;
        }
        mView.bindCustomerManager();
    }

    public void appoint(TemplateMsgEntity.EventObj eventObj) {
        if (!isViewAttached()) {
            return;
        }
        mView.appoint(eventObj);
    }

    public void order(ChannelItemEntity channelItemEntity) {
        if (!isViewAttached()) {
            return;
        }
        // Always asks the view to handle the order with both boolean flags set to true.
        mView.order(channelItemEntity, true, true);
    }

    /**
     * false is also returned for a detached view, so it does not by itself mean there is no order.
     */
    public boolean hasOrder() {
        if (!isViewAttached()) {
            return false;
        }
        return mView.hasOrder();
    }

    /**
     * Same detached-view rule as hasOrder: false may just mean no view.
     */
    public boolean hasOrderCode() {
        if (!isViewAttached()) {
            return false;
        }
        return mView.hasOrderCode();
    }


    public boolean isSuper() {
        if (!isViewAttached()) {
            return false;
        }

        return mView.isSuper();
    }

    /**
     * Drops every message and callback still queued on pHandler. Messages sent after this call are
     * still delivered, where handleMessage's attach check is the remaining guard.
     */
    public void onDestroy() {
        if (null != pHandler) {
            pHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Empty or null text is skipped so no blank toast appears.
     */
    public void displayToast(String msg) {
        if (isViewAttached() && !TextUtils.isEmpty(msg)) {
            mView.displayToast(msg);
        }
    }

    public void onResendMessage(int position, MsgEntity resendItem) {
        if (!isViewAttached()) {
            return;
        }
        mView.onResendMessage(position, resendItem);
    }

    public void onSelectToBottom() {
        if (!isViewAttached()) {
            return;
        }
        mView.onSelectToBottom();
    }


    /**
     * 是否需要断开排队
     *
     * @param mCurConversation
     * @return
     */
    public boolean isNeedContinueQueue(ConversationEntity mCurConversation) {
        // True only when all three hold: the cancel-queue switch is on, a queue message is stored
        // under the key built from custNum, channel ID and "queue", and the show-lineup flag
        // stored under the "chat_lineup" key is true. A null conversation, a detached view or a
        // missing user gives false.
        boolean isNeedContinueQueue = false;
        if (mCurConversation != null && isViewAttached() && mView.getUserInfo() != null) {
            String queueKey = YunxinPreferenceUtil.getMsgKey(mView.getUserInfo().custNum, mCurConversation.getChannelId(), "queue");
            String rankMsg = YunxinPreferenceUtil.getQueueMsg(mView.getThat(), queueKey);
            String queueLineUp = YunxinPreferenceUtil.getQueueMsgKey(mView.getUserInfo().custNum, mCurConversation.getChannelId(), "chat_lineup");
            boolean isShowLineUp = YunxinPreferenceUtil.getShowLineUp(mView.getThat(), queueLineUp);
            isNeedContinueQueue = YunXinSwitch.getConfigCancelQueueSwitch(mView.getThat()) &&
                    !TextUtils.isEmpty(rankMsg) && isShowLineUp;

        }
        return isNeedContinueQueue;
    }

    /**
     * 确认是否继续排队
     *
     * @param mCurConversation
     * @param isContinueQueue
     */
    public void confirmContinueQueue(final ConversationEntity mCurConversation, boolean isContinueQueue, ProductsInfoEntity order, String appChannel) {
        // Both choices first report click and custom tracking events with fixed IDs. Staying in
        // the queue sets the show-lineup flag to false, so isNeedContinueQueue returns false for
        // this channel afterwards.
        if (!isViewAttached()) {
            return;
        }
        if (isContinueQueue) {
            YunXinDepend.getInstance().setClickEvent("1430217");
            YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430600$@$143060004");
            if (mView.getUserInfo() != null && mCurConversation != null) {
                String queueLineUp = YunxinPreferenceUtil.getQueueMsgKey(mView.getUserInfo().custNum, mCurConversation.getChannelId(), "chat_lineup");
                YunxinPreferenceUtil.saveShowLineUp(mView.getThat(), queueLineUp, false);
            }
        } else {
            YunXinDepend.getInstance().setClickEvent("1430216");
            YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430600$@$143060003");
            // Leaving while offline toasts, sets the show-lineup flag back to true so the user is
            // asked again, and returns without sending the quit request.
            if (!NetworkUtil.isNetworkAvailable(mView.getThat())) {
                mView.displayToast("网络连接失败，请检查网络设置");
                if (mView.getUserInfo() != null && mCurConversation != null) {
                    String queueLineUp = YunxinPreferenceUtil.getQueueMsgKey(mView.getUserInfo().custNum, mCurConversation.getChannelId(), "chat_lineup");
                    YunxinPreferenceUtil.saveShowLineUp(mView.getThat(), queueLineUp, true);
                }
                return;
            }
            // Online, the quit request carries user info, conversation, order, app channel and the
            // city code from LocationUtils. The show-lineup flag is not changed on this path.
            if (mCurConversation != null && mView.getUserInfo() != null) {
                QuitLineUpProcessor quitLineUpProcessor = new QuitLineUpProcessor(mView.getThat(), pHandler);
                quitLineUpProcessor.post(mView.getUserInfo(), mCurConversation, order, appChannel, LocationUtils.getCityCode(mView.getSuningActivity()));
            }
        }
    }

    public void onSelectToPosition(int unreadCount) {
        if (!isViewAttached()) {
            return;
        }
        mView.onSelectToPosition(unreadCount);
    }

    /**
     * Plain flag, false until setJudgeMsgIsRead is called; the getter reports false whenever the
     * view is detached, whatever value is stored.
     */
    private boolean isJudgeMsgIsRead = false;

    /**
     * 消息是否需要判断是否已读
     *
     * @return true 需要判断消息是否已读，false 需要忽略已读消息
     */
    public boolean isJudgeMsgIsRead() {
        if (!isViewAttached()) {
            return false;
        }
        return isJudgeMsgIsRead;
    }

    /**
     * 设置消息是否需要判断已读
     *
     * @param isJudgeMsgIsRead true 需要判断消息是否已读，false 需要忽略已读消息
     */
    public void setJudgeMsgIsRead(boolean isJudgeMsgIsRead) {
        // Stores the flag without an attach check, so it can be set before the view attaches.
        this.isJudgeMsgIsRead = isJudgeMsgIsRead;
    }

    public ConversationEntity getCurConversation() {
        if (!isViewAttached()) {
            return null;
        }
        // Returns null when no view is attached.
        return mView.getCurConversation();
    }

    /**
     * 清除草稿记录
     *
     * @param conversation
     */
    public void clearDraftText(ConversationEntity conversation) {
        // The conversation must not be null: its channel ID is read without a check. The draft key
        // uses the "nosave" suffix shared with the two draft-saving methods.
        if (isViewAttached() && mView.getUserInfo() != null) {
            String draftKey = YunxinPreferenceUtil.getMsgKey(mView.getUserInfo().custNum, conversation.getChannelId(), "nosave");
            YunxinPreferenceUtil.clearMsg(mView.getThat(), draftKey);
        }
    }

    /**
     * 插入对话信息
     *
     * @param conversation
     * @param welcomeMessage
     * @param robotWelcomeMessage
     */
    public void saveConversationInfoAndWelcomeMessage(ConversationEntity conversation, MsgEntity welcomeMessage, MsgEntity robotWelcomeMessage) {
        // The attach check runs only when the task is scheduled; the worker thread later reads
        // mView.getThat() with no further check.
        if (!isViewAttached()) {
            return;
        }

        TaskManager.execute(new Runnable() {
            @Override
            public void run() {
                if (null != conversation) {
                    DataBaseManager.addConversation(mView.getThat(), conversation, false);
                }
                // lastTime 为 1 表示已写入数据库
                if (null != welcomeMessage && welcomeMessage.getLastTime() != 1L) {
                    DataBaseManager.insertMessage(mView.getThat(), welcomeMessage);
                    welcomeMessage.setLastTime(1L);
                }

                if (null != robotWelcomeMessage && robotWelcomeMessage.getLastTime() != 1L) {
                    // Robot welcome messages go through saveRobotWelcomeMessage, which also
                    // removes the previous robot first-load message.
                    saveRobotWelcomeMessage(conversation, robotWelcomeMessage);
                }
            }
        });

    }


    /**
     * 当前会话有编辑框草稿是，保存会话信息
     *
     * @param mCurConversation
     * @param editText
     */
    public boolean saveConversationWhenHasDraft(ConversationEntity mCurConversation, String editText) {
        // Runs on the calling thread. Blank or whitespace-only text clears the draft to "" and
        // returns false without touching the conversation. Otherwise the conversation is saved and
        // the draft is stored as text, a comma and the step time, for example "hi,<time>", and
        // true is returned.
        if (isViewAttached() && mView.getUserInfo() != null && mCurConversation != null) {
            String draftKey = YunxinPreferenceUtil.getMsgKey(mView.getUserInfo().custNum, mCurConversation.getChannelId(), "nosave");
            if (TextUtils.isEmpty(editText) || TextUtils.isEmpty(editText.trim())) {
                YunxinPreferenceUtil.saveDraftMsg(mView.getThat(), draftKey, "");
                return false;
            } else {
                DataBaseManager.addConversation(mView.getThat(), mCurConversation, false);
                YunxinPreferenceUtil.saveDraftMsg(mView.getThat(), draftKey, editText + "," + DataUtils.getStepMessageTime());
                return true;
            }
        }
        return false;
    }


    /**
     * 保存草稿，会话存在时保存欢迎消息
     */
    public void saveWelcomeMessage(final ConversationEntity mCurConversation, final String editText, final MsgEntity cusStartMsg, final MsgEntity robotMsgEntity) {
        // Checks mView for null instead of isViewAttached before scheduling. The worker then
        // checks the context again, since it may have been released by the time the task runs.
        if (mView == null || mView.getUserInfo() == null || mCurConversation == null ||
                mView.getThat() == null) {
            return;
        }
        TaskManager.execute(new Runnable() {
            @Override
            public void run() {

                Context context = mView.getThat();
                if (context == null || mCurConversation == null) {
                    return;
                }
                String draftKey = YunxinPreferenceUtil.getMsgKey(mView.getUserInfo().custNum, mCurConversation.getChannelId(), "nosave");
                // For a blank draft, a conversation whose stored message count is the string "0"
                // is deleted before the draft is cleared; a non-blank draft saves the draft and
                // the conversation instead.
                if (TextUtils.isEmpty(editText) || TextUtils.isEmpty(editText.trim())) {
                    String messageNum = DataBaseManager.queryMessageNum(context, mCurConversation.getChannelId());
                    if ("0".equals(messageNum)) {
                        DataBaseManager.deleteConversation(context, mCurConversation.getChannelId());
                    }
                    YunxinPreferenceUtil.saveDraftMsg(context, draftKey, "");
                } else {
                    YunxinPreferenceUtil.saveDraftMsg(context, draftKey, editText + "," + DataUtils.getStepMessageTime());
                    DataBaseManager.addConversation(context, mCurConversation, false);
                }
                // The lookup must come after the delete or add above: welcome messages are stored
                // only if the conversation still exists, so a blank draft on an empty conversation
                // ends with no conversation and no welcome messages.
                ConversationEntity converCheck = DataBaseManager.queryConversationByChannelId(context, mCurConversation.getChannelId());
                if (null != converCheck) {
                    if (null != cusStartMsg && cusStartMsg.getLastTime() != 1L) {
                        DataBaseManager.insertMessage(context, cusStartMsg);
                        cusStartMsg.setLastTime(1L);
                    }
                    if (null != robotMsgEntity && robotMsgEntity.getLastTime() != 1L) {
                        saveRobotWelcomeMessage(mCurConversation, robotMsgEntity);
                    }
                }

            }
        });

    }

    /**
     * Called from worker threads. The key built from custNum, channel ID and "robot_first_load" is
     * saved through saveLastRobotFirstUpdate and is also passed to deleteMessageById, removing any
     * stored message with that ID before the new robot message is inserted and marked with
     * lastTime 1.
     */
    private void saveRobotWelcomeMessage(ConversationEntity mCurConversation, MsgEntity robotMsgEntity) {
        if (!isViewAttached()) {
            return;
        }
        if (mCurConversation == null || robotMsgEntity == null || mView.getUserInfo() == null) {
            return;
        }
        String lastUpdateKey = YunxinPreferenceUtil.getQueueMsgKey(mView.getUserInfo().custNum, mCurConversation.getChannelId(),
                "robot_first_load");
        YunxinPreferenceUtil.saveLastRobotFirstUpdate(mView.getThat(), lastUpdateKey);
        DataBaseManager.deleteMessageById(mView.getThat(), lastUpdateKey);

        DataBaseManager.insertMessage(mView.getThat(), robotMsgEntity);
        robotMsgEntity.setLastTime(1L);
    }

    public void changeFocus(boolean hasFocus) {
        if (!isViewAttached()) {
            return;
        }
        mView.changeFocus(hasFocus);
    }

    /**
     * 清除未读消息
     *
     * @param channelId
     */
    public void clearUnreadMessage(final String channelId) {
        // Runs on a worker thread. The read state is set to 1 and the unread notification sent
        // only when the channel has at least one unread message, so an already read channel
        // triggers no notification. An empty channel ID does nothing.
        if (!isViewAttached()) {
            return;
        }
        TaskManager.execute(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(channelId)) {
                    int unReadNum = DataBaseManager.queryMessageUnReadNum(mView.getThat(), channelId);
                    if (unReadNum > 0) {
                        DataBaseManager.updateMessageReadState(mView.getThat(), channelId, 1);
                        MessageUtils.notifyUpdateUnreadMsg(YXUserService.getInstance(),
                                MessageUtils.getNotifyUnreadMsgEntity(mView.getThat()));
                    }
                }
            }
        });

    }


    /**
     * 根据订单编号获取订单卡片信息
     *
     * @param context
     * @param orderNum
     */
    public void getOrderCardDetailByCode(Context context, String orderNum) {
        // Needs a context, an attached view, a non-empty order number and user info; the query is
        // keyed by the user's custNum.
        if (context == null || !isViewAttached()) {
            return;
        }
        if (TextUtils.isEmpty(orderNum)) {
            return;
        }

        if (mView.getUserInfo() != null) {
            QueryCrmOrderDetailByOrderNumProcessor processor = new QueryCrmOrderDetailByOrderNumProcessor(context,
                    new QueryCrmOrderDetailByOrderNumProcessor.OnCrmOrderDetailQueryByOrderNumListener() {
                        @Override
                        public void onResult(List<OrderInfoEntity> orderInfoEntities) {
                            // Only the first order in the result is used; a null or empty list
                            // leaves the view unchanged.
                            if (orderInfoEntities != null && !orderInfoEntities.isEmpty()) {
                                OrderInfoEntity orderInfoEntity = orderInfoEntities.get(0);
                                ProductsInfoEntity productsInfoEntity = new ProductsInfoEntity();
                                productsInfoEntity.setOr(orderInfoEntity.getOrderId());
                                productsInfoEntity.setOrPrice(orderInfoEntity.getTotalAmount());
                                productsInfoEntity.setOrTime(orderInfoEntity.getOrderTime());
                                productsInfoEntity.setOrStatus(orderInfoEntity.getOrderStatus());
                                List<OrderItemInfoEntity> itemInfoEntities = orderInfoEntity.getOrderItemList();
                                if (itemInfoEntities != null && !itemInfoEntities.isEmpty()) {
                                    // The card image comes from the first item that has a
                                    // non-empty image URL; if none has one, orUrl stays unset.
                                    for (OrderItemInfoEntity itemInfoEntity : itemInfoEntities) {
                                        if (itemInfoEntity != null
                                                && !TextUtils.isEmpty(itemInfoEntity.getImgUrl())) {
                                            productsInfoEntity.setOrUrl(itemInfoEntity.getImgUrl());
                                            break;
                                        }
                                    }
                                }
                                // The callback checks only mView for null, not isViewAttached.
                                if (mView != null) {
                                    mView.updateGoodsOrderMsg(productsInfoEntity);
                                }
                            }
                        }
                    });
            processor.get(mView.getUserInfo().custNum, orderNum);
        }
    }

}
