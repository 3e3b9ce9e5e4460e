/*
 * Lists, in one view interface, everything the chat presenter may ask of a chat screen: sending
 * and editing messages, toasts and loading views, web pages, channel changes and transfers,
 * orders, evaluation, scrolling and focus. It also exposes the screen state the presenter reads,
 * such as the user info, the current conversation, the hosting activity and whether an order or an
 * order code is present.
 */
package com.mivaro.mobile.yunxin.ui.base;

import android.content.Context;

import com.mivaro.mobile.ucwv.ui.BusyWebView;
import com.mivaro.mobile.yunxin.common.bean.ChannelBizInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelItemEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.EvaluationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductsInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.TemplateMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;

import java.io.File;

/**
 * Contract between {@link YXChatPresenter} and the chat screens: what the presenter asks its view
 * to show or do.
 */
public interface YXChatContract {

    interface BaseChatView {
        void sendMessage(int msgType, String content, File file, String code);

        YXUserInfo getUserInfo();

        Context getThat();

        void showAddNickNameDialog();

        void displayToast(String msg);

        void displayInnerLoadView();

        void hideInnerLoadView();

        void dismissAddNickNameDialog();

        void back();

        /**
         * Returns the hosting activity typed as SuningBaseActivity, for calls that need an
         * activity rather than the plain Context that getThat gives.
         */
        SuningBaseActivity getSuningActivity();

        void goWebView(String url);

        /**
         * The overload with a callback lets the opened page report back to the chat through
         * BusyWebView.YunXinCallBack; the one-argument form takes none.
         */
        void goWebView(String url, BusyWebView.YunXinCallBack callBack);

        void closeWebView();

        void onResendMessage(int index, MsgEntity msgEntity);

        void updateMessage(MsgEntity msgEntity);

        void deleteMessage(int index, MsgEntity msgEntity);

        void sendCancelMessage(MsgEntity msgEntity);

        void calculationUnReadMessage(int unreadCount);

        void updateConversationInfo(ChannelInfoEntity channelInfoEntity);

        void updateChannelInfo(ChannelBizInfoEntity channelBizInfo);

        void sendSuggestQuestion(String suggestQuestion);

        void assignServerTag(boolean needAssign);

        void sendGoodsLinkMsg(String goodsInfoUrl);

        void doRobotClickEvent(RobotMsgTemplate.EventObj eventObj, String msg);

        void changeToTransferOtherChannel(String channelId);

        /**
         * The overload adds whether the change plays the hint animation; the shorter form leaves
         * that choice to the implementing screen.
         */
        void changeToTransferOtherChannel(String channelId, boolean needPlayHintAnim);

        void changeToSelectChannel();

        void refreshChatFragment();

        void order(ChannelItemEntity item, boolean updateMsgType, boolean unDisplayGoodMsg);

        void appoint(TemplateMsgEntity.EventObj eventObject);

        boolean hasOrder();

        boolean hasOrderCode();

        boolean isSuper();

        ConversationEntity getCurConversation();

        void onSelectToBottom();

        void onSelectToPosition(int position);

        void changeFocus(boolean isFocus);

        void updateGoodsOrderMsg(ProductsInfoEntity productsInfoEntity);

        void handleEvaluateResult(boolean isOK, EvaluationEntity evaEntity);

        void evaluation();

        void bindCustomerManager();

        void hideKeyboard();
    }
}
