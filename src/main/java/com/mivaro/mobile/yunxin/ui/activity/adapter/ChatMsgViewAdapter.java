/*
 * Turns the chat's message list into list rows. getItemViewType sorts each MsgEntity into one of
 * the IMsgViewType ids by testing its predicates in a fixed order, and getView switches on that id
 * to a private create method. Each create method reuses the recycled convertView only when it is
 * already the exact view class it needs, otherwise it builds a new one with ctx. It then passes
 * the presenter, the entity, the current conversation, the whole list and the position to the
 * view's showMessage. Received messages get left-side views and sent ones right-side views for the
 * kinds that have both, and the list, conversation and GIF map are shared references that the
 * setters swap out.
 */
package com.mivaro.mobile.yunxin.ui.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.GifResourseEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductsInfoEntity;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YXChatPresenter;
import com.mivaro.mobile.yunxin.ui.view.message.appointcard.AppointCardLeftMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.appointcard.AppointCardRightMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.appointcard.BaseAppointCardMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.evaluate.BaseEvaluateMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.evaluate.EvaluateLeftMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.evaluate.EvaluateRightMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.evaluate.EvaluateSuccessMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.image.BaseImgShowMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.image.ImageLeftMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.image.ImageRightMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.ordercard.BaseOrderCardMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.ordercard.OrderCardLeftMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.ordercard.OrderCardRightMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.ordercard.OrderConfirmMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.oto.BaseOTOMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.oto.OTOLeftMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.oto.OTORightMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.picturechain.PictureChainMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.product.BaseProductProjectionMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.product.CardFromOrderMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.product.CardFromProductMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.product.ProductProjectionLeftMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.product.ProductProjectionRightMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.richtext.RobotRichTextMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.robot.NewRobotGoodsMessage;
import com.mivaro.mobile.yunxin.ui.view.message.robot.NewRobotMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.robot.SxyRobotMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.robot.firstask.RobotFirstAskMsgView;
import com.mivaro.mobile.yunxin.ui.view.message.selectchannel.ChannelNavigationMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.text.BaseTextMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.text.NotRecognizeMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.text.TextLeftMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.text.TextRightMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.tip.TipMessageWithTimeView;
import com.mivaro.mobile.yunxin.ui.view.message.tip.TipMessageWithoutTimeView;
import com.mivaro.mobile.yunxin.ui.view.message.video.BaseVideoMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.video.VideoLeftMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.video.VideoRightMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.voice.BaseVoiceMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.voice.VoiceLeftMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.voice.VoiceRightMessageView;
import com.mivaro.mobile.yunxin.ui.view.message.xiaobing.XiaoBingLeftMessageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * List adapter for a chat screen. It keeps no message data of its own and reads the caller's list
 * on every call, so changes to that list show up once the list view asks for rows again.
 */
public class ChatMsgViewAdapter extends BaseChatMsgAdapter {

    /**
     * The caller's message list, held by reference and never copied. getCount treats null as
     * empty, but getItem and getView index into it directly.
     */
    protected List<MsgEntity> coll;// 消息列表
    /**
     * GIF resources handed to the text-style views along with the message. It starts empty and is
     * replaced as a whole by setGifresMap.
     */
    protected HashMap<String, GifResourseEntity> gifresMap = new HashMap<>();

    /**
     * Conversation passed to every row's showMessage; swapped by setCurConversation.
     */
    protected ConversationEntity mCurConversation;

    /**
     * Activity passed to each view's showMessage.
     */
    protected SuningBaseActivity mActivity;

    /**
     * Presenter handed to the row views. Some create methods set it only when the view is new,
     * others on every bind.
     */
    protected YXChatPresenter mPresenter;

    /**
     * Context used to build new row views and blank placeholder Views, taken from the activity's
     * that field in the constructor.
     */
    protected Context ctx;

    /**
     * Row type ids. They run contiguously from 0 to 25 because getViewTypeCount returns the
     * highest id plus one, and the list view requires every type to lie below that count. A new id
     * must keep that true.
     */
    public interface IMsgViewType {
        /**
         * Tested first in getItemViewType, so a goods message wins over every other kind.
         */
        int IMVT_GOODS_MSG = 0;                 //商品消息
        int IMVT_XIAO_BING_MSG = 1;
        int IMVT_NEW_ROBOT_MSG = 2;             //智能客服消息
        int IMVT_NEW_ROBOT_GOODS_MSG = 3;       //智能客服商品消息
        int IMVT_TEMPLATE_MSG_LEFT = 4;         //左侧模板消息
        int IMVT_TEMPLATE_MSG_RIGHT = 5;        //右侧模板消息
        /**
         * Request and invite share one create method. Having separate ids keeps the recycled views
         * of sent and received evaluations in separate pools.
         */
        int IMVT_REQUEST_EVALUATE = 6;          //请求评价
        int IMVT_EVALUATE_SUCCESS = 7;          //评价成功
        int IMVT_SXY_ROBOT_MSG = 8;
        int IMVT_TEXT = 9;                      //文本消息
        int IMVT_IMAGE = 10;                    //图片消息
        int IMVT_VIDEO = 11;                    //视频消息
        int IMVT_VOICE = 12;                    //语音消息
        int IMVT_TIP_WITH_TIME = 13;            //时间提示消息
        int IMVT_TIP_WITHOUT_TIME = 14;         //非时间提示消息
        int IMVT_PROJECTION_MSG = 15;           //商品推送消息
        int IMVT_ORDER_CARD = 16;               //订单卡片
        int IMVT_OTO_MSG = 17;                  //OTO消息
        int IMVT_ROBOT_RICH_TEXT_MSG = 18;      //机器人富文本消息
        int IMVT_INVITE_EVALUATE = 19;          //邀评消息
        /**
         * Chosen only for an entity that matched none of the other kinds and whose getIsShowTip
         * value is 1.
         */
        int IMVT_NOT_RECOGNIZE = 20;            //不能识别消息
        int IMVT_PICTURE_CHAIN = 21;            //图片链接消息
        int IMVT_APPOINT_CARD=22;   //预约卡片
        int IMVT_ROBOT_FIRST_ASK_MSG = 23;  //机器人首问消息
        int IMVT_CHANNEL_NAVIGATION_VIEW_MSG = 24;
        /**
         * Highest id; getViewTypeCount is derived from it.
         */
        int IMVT_ORDER_CONFIRM_MSG = 25;  //下单确认消息

    }

    /**
     * The list, conversation and presenter are stored as given. The context is read from the
     * activity, so activity must not be null.
     */
    public ChatMsgViewAdapter(SuningBaseActivity activity, List<MsgEntity> coll, ConversationEntity
            curConversation, YXChatPresenter presenter) {

        this.mActivity = activity;
        this.ctx = activity.that;
        this.coll = coll;
        mCurConversation = curConversation;
        mPresenter = presenter;
    }

    @Override
    public int getCount() {
        // A null list reads as zero rows, which keeps the list view from calling getItem or
        // getView on it.
        return coll == null ? 0 : coll.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds or null check here; the list view only asks for positions below
        // getCount.
        return coll.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when messages are inserted or removed above
        // a row.
        return position;
    }

    /**
     * Maps a message to a row type by testing its predicates in a fixed order and returning on the
     * first match. An entity that satisfies several predicates therefore takes the earliest one;
     * for example, a message that is both a goods message and a text message becomes
     * IMVT_GOODS_MSG (0).
     */
    @Override
    public int getItemViewType(int position) {
        MsgEntity entity = coll.get(position);
        // A null entity is classed as text, and createTextMessageView then returns an empty View
        // for it.
        if (entity == null) {
            return IMsgViewType.IMVT_TEXT;
        }
        if (entity.isGoodsMsg()) {
            return IMsgViewType.IMVT_GOODS_MSG;
        } else if (entity.isChannelNavigationViewMsg()) {

            return IMsgViewType.IMVT_CHANNEL_NAVIGATION_VIEW_MSG;

        } else if (entity.isXiaoBingMsg()) {

            return IMsgViewType.IMVT_XIAO_BING_MSG;

        }else if(entity.isNewRobotMsg()){
            // Within robot messages the subtypes are tried in this order. A robot message matching
            // none of them falls back to the plain robot type (2).
            if (entity.isSxyRobotMsg()) {
                return IMsgViewType.IMVT_SXY_ROBOT_MSG;
            }else if(entity.isRichTextMsg()){   //机器人富文本消息
                return IMsgViewType.IMVT_ROBOT_RICH_TEXT_MSG;
            }else if(entity.isRobotFirstAskMsg()){//是否是智能首问消息
                return IMsgViewType.IMVT_ROBOT_FIRST_ASK_MSG;
            }else{
                return IMsgViewType.IMVT_NEW_ROBOT_MSG;
            }
        }else if(entity.isNewRobotGoodsMsg()){
            return IMsgViewType.IMVT_NEW_ROBOT_GOODS_MSG;
        }else if(entity.isAppointCardMsg()){//是否是预约卡片
            return  IMsgViewType.IMVT_APPOINT_CARD;
        } else if (entity.isOTOMsg()) {

            return IMsgViewType.IMVT_OTO_MSG;

        } else if (entity.isEvaluateMsg()) {

            // Received evaluation messages become invites (19) and sent ones become requests (6).
            if (entity.isReceiveMsg()) {

                return IMsgViewType.IMVT_INVITE_EVALUATE;

            } else {

                return IMsgViewType.IMVT_REQUEST_EVALUATE;
            }
        } else if (entity.isEvaluateSuccessMsg()) {

            return IMsgViewType.IMVT_EVALUATE_SUCCESS;
        } else if (entity.isTextMsg()) {

            // Text is tested after the robot, card and evaluation kinds, so those take priority
            // over it.
            return IMsgViewType.IMVT_TEXT;

        } else if (entity.isImageMsg()) {

            return IMsgViewType.IMVT_IMAGE;

        } else if (entity.isVoiceMsg()) {

            return IMsgViewType.IMVT_VOICE;
        } else if (entity.isPictureChainMsg()){
            return IMsgViewType.IMVT_PICTURE_CHAIN;
        } else if (entity.isVideoMsg()) {
            return IMsgViewType.IMVT_VIDEO;

        } else if (entity.isTipMsgWithTime()) {

            return IMsgViewType.IMVT_TIP_WITH_TIME;

        } else if (entity.isTipMsgWithoutTime()) {

            return IMsgViewType.IMVT_TIP_WITHOUT_TIME;
        } else if (entity.isProductProjectionMsg()) {

            return IMsgViewType.IMVT_PROJECTION_MSG;

        } else if (entity.isOrderCardMsg()) {

            return IMsgViewType.IMVT_ORDER_CARD;
        } else if (entity.isOrderConfirmMsg()) {

            return IMsgViewType.IMVT_ORDER_CONFIRM_MSG;

        }
        else if (1==entity.getIsShowTip()) {//不能识别段子

            // Reached only after every kind above has failed. Any other unmatched entity is drawn
            // as text by the final return.
            return IMsgViewType.IMVT_NOT_RECOGNIZE;
        }

        return IMsgViewType.IMVT_TEXT;
    }

    @Override
    public int getViewTypeCount() {
        // The ids run from 0 to 25, so 25 + 1 gives 26 pools of recycled views, one per id.
        return IMsgViewType.IMVT_ORDER_CONFIRM_MSG+1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The entity is fetched once here and passed down, so the create methods do not look it up
        // again.
        MsgEntity entity = coll.get(position);

        // Each branch receives a convertView recycled from the same type id. Some types produce
        // more than one view class (left or right side, or a fallback), so the create methods
        // still check the class before reusing it.
        switch (getItemViewType(position)) {
            case IMsgViewType.IMVT_GOODS_MSG:
                return createProductCardMessageView(convertView, entity, position);
            case IMsgViewType.IMVT_XIAO_BING_MSG:
                return createXiaoBingMessageView(convertView, entity, position);
            case IMsgViewType.IMVT_NEW_ROBOT_MSG:
                return createNewRobotMessageView(convertView, entity, position);
            case IMsgViewType.IMVT_NEW_ROBOT_GOODS_MSG:
                return createNewRobotGoodsMessageView(convertView, entity, position);
            case IMsgViewType.IMVT_SXY_ROBOT_MSG:
                return createSxyRobotMessageView(convertView, entity, position);
            case IMsgViewType.IMVT_REQUEST_EVALUATE:
                return createEvaluateMessageView(convertView, entity, position);
            // Shares the request path; createEvaluateMessageView picks the side from isReceiveMsg.
            case IMsgViewType.IMVT_INVITE_EVALUATE:
                return createEvaluateMessageView(convertView, entity, position);
            case IMsgViewType.IMVT_EVALUATE_SUCCESS:
                return createEvaluateSuccessMessageView(convertView, entity, position);
            case IMsgViewType.IMVT_TEXT:
                return createTextMessageView(convertView, entity, position);
            case IMsgViewType.IMVT_IMAGE:
                return createImageMessageView(convertView, entity, position);
            case IMsgViewType.IMVT_PICTURE_CHAIN:
                return createPictureChainMessageView(convertView, entity, position);
            case IMsgViewType.IMVT_VIDEO:
                return createVideoMessageView(convertView, entity, position);
            case IMsgViewType.IMVT_VOICE:
                return createVoiceMessageView(convertView, entity, position);
            case IMsgViewType.IMVT_TIP_WITH_TIME:
                return createTipMessageWithTimeView(convertView, entity, position);
            case IMsgViewType.IMVT_TIP_WITHOUT_TIME:
                return createTipMessageWithoutTimeView(convertView, entity, position);
            case IMsgViewType.IMVT_PROJECTION_MSG:
                return createProductProjectionMessageView(convertView, entity, position);
            case IMsgViewType.IMVT_ORDER_CARD:
                return creteOrderCardMessageView(convertView, entity, position);
            case IMsgViewType.IMVT_ORDER_CONFIRM_MSG:
                return createOrderConfirmMessageView(convertView, entity, position);
            case IMsgViewType.IMVT_OTO_MSG:
                return createOTOMessageView(convertView, entity, position);
            case IMsgViewType.IMVT_ROBOT_RICH_TEXT_MSG:
                return createRobotRichTextMessageView(convertView, entity, position);
            case IMsgViewType.IMVT_NOT_RECOGNIZE:
                return createNotRecognizeMessageView(convertView, entity, position);
            case IMsgViewType.IMVT_APPOINT_CARD:
                return  creteAppointCardMessageView(convertView, entity, position);
            case IMsgViewType.IMVT_ROBOT_FIRST_ASK_MSG:
                return createRobotFirstWelcomeMessageView(convertView, entity, position);
            case IMsgViewType.IMVT_CHANNEL_NAVIGATION_VIEW_MSG:
                return createChannelNavigationMessageView(convertView, entity, position);
            // Only a type id without its own case would land here, and it is drawn as text.
            default:
                return createTextMessageView(convertView, entity, position);
        }
    }

    /**
     * Builds or reuses the left view for received messages and the right view for sent ones. A
     * recycled view of the other side fails the instanceof test and is replaced.
     */
    private View createOTOMessageView(View convertView, MsgEntity entity, int position) {
        BaseOTOMessageView otoView;
        if (entity.isReceiveMsg()) {
            if (convertView == null || !(convertView instanceof OTOLeftMessageView)) {
                otoView = new OTOLeftMessageView(ctx);
            } else {
                otoView = (OTOLeftMessageView) convertView;
            }
        } else {
            if (convertView == null || !(convertView instanceof OTORightMessageView)) {
                otoView = new OTORightMessageView(ctx);
            } else {
                otoView = (OTORightMessageView) convertView;
            }
        }
        // The presenter is set on every bind, whether the view is new or reused.
        otoView.setPresenter(mPresenter);
        otoView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return otoView;
    }

    /**
     * Only a left-side view exists for this type, so the side is not checked.
     */
    private View createXiaoBingMessageView(View convertView, MsgEntity entity, int position) {
        XiaoBingLeftMessageView newRobotView;
        if (convertView == null || !(convertView instanceof XiaoBingLeftMessageView)) {
            newRobotView = new XiaoBingLeftMessageView(ctx);
        } else {
            newRobotView = (XiaoBingLeftMessageView) convertView;
        }
        newRobotView.setPresenter(mPresenter);
        newRobotView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return newRobotView;
    }

    /**
     * Robot goods row. It uses the single-class reuse of the other robot rows, without a side
     * check and without a handler call on the entity.
     */
    private View createNewRobotGoodsMessageView(View convertView, MsgEntity entity, int position) {
        NewRobotGoodsMessage newRobotGoodsMessage;
        if (convertView == null || !(convertView instanceof NewRobotGoodsMessage)) {
            newRobotGoodsMessage = new NewRobotGoodsMessage(ctx);
        } else {
            newRobotGoodsMessage = (NewRobotGoodsMessage) convertView;
        }
        newRobotGoodsMessage.setPresenter(mPresenter);
        newRobotGoodsMessage.showMessage(mActivity, entity, mCurConversation, coll, position);
        return newRobotGoodsMessage;
    }

    /**
     * Robot first-ask row. The entity's handleNewRobotMsg runs before showMessage, so the view
     * binds the entity after that step.
     */
    private View createRobotFirstWelcomeMessageView(View convertView, MsgEntity entity, int position) {
        RobotFirstAskMsgView robotFirstAskMsgView;
        if (convertView == null || !(convertView instanceof RobotFirstAskMsgView)) {
            robotFirstAskMsgView = new RobotFirstAskMsgView(ctx);
        } else {
            robotFirstAskMsgView = (RobotFirstAskMsgView) convertView;
        }
        // getItemViewType classes null entities as text, so in practice this guard is not reached
        // with null.
        if(entity!=null)
            entity.handleNewRobotMsg();
        robotFirstAskMsgView.setPresenter(mPresenter);
        robotFirstAskMsgView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return robotFirstAskMsgView;
    }

    /**
     * Product push row. The products come from msgContent1 parsed as a JSON array, and this row is
     * built only when at least one product parses.
     */
    private View createProductProjectionMessageView(View convertView, MsgEntity entity, int position) {

        BaseProductProjectionMessageView projectionMessageView;

        // Filled in array order. Each entry is turned back into a string and parsed on its own.
        List<ProductEntity> list = new ArrayList<>();
        // Any exception stops the parse but keeps the products already added. Content that is not
        // a JSON array therefore leaves the list empty.
        try {
            JSONArray ja = new JSONArray(entity.getMsgContent1());
            ProductEntity product;
            for (int i = 0; i < ja.length(); i++) {

                String content = ja.get(i).toString();
                // Entries for which getCommodityProduct returns null are skipped, so an array of
                // three with one such entry yields two products.
                product = MessageUtils.getCommodityProduct(content);
                if (product != null) {
                    list.add(product);
                }
            }
        } catch (Exception e) {
        }
        // With no products the message is drawn as an ordinary text row, so views of this type id
        // can also be text views. The instanceof checks below handle that when such a view is
        // recycled.
        if (list.size() == 0) {
            return createTextMessageView(convertView, entity, position);
        }

        if (entity.isReceiveMsg()) {

            if (convertView == null || !(convertView instanceof ProductProjectionLeftMessageView)) {

                projectionMessageView = new ProductProjectionLeftMessageView(ctx);
                // The presenter is set only when the view is created; a reused view keeps the one
                // it got at creation.
                projectionMessageView.setPresenter(mPresenter);
            } else {

                projectionMessageView = (ProductProjectionLeftMessageView) convertView;

            }

        } else {

            if (convertView == null || !(convertView instanceof ProductProjectionRightMessageView)) {

                projectionMessageView = new ProductProjectionRightMessageView(ctx);
                projectionMessageView.setPresenter(mPresenter);
            } else {

                projectionMessageView = (ProductProjectionRightMessageView) convertView;
            }
        }


        // This view's showMessage takes the parsed product list as an extra argument.
        projectionMessageView.showMessage(mActivity, entity, mCurConversation, coll, position, list);
        return projectionMessageView;
    }

    /**
     * Goods card row. It returns a blank View when the product info is missing, has an empty goods
     * URL, or comes from neither the goods page nor the order page.
     */
    private View createProductCardMessageView(View convertView, MsgEntity entity, int position) {

        if (entity.getProductsInfo() != null) {

            if (TextUtils.isEmpty(entity.getProductsInfo().getGoodsUrl())) {
                return new View(ctx);
            }
        } else {
            return new View(ctx);
        }
        // Past the checks above, info is non-null and has a goods URL.
        ProductsInfoEntity info = entity.getProductsInfo();
        // The goods page is tested first, so info that reports both pages is drawn as a product
        // card.
        if (info.isFromGoodsPage()) {//商品卡片
            return createFromProductCardMessageView(convertView, entity, position);
        } else if (info.isFromOrderPage()) {//订单卡片
            return createFromOrderCardMessageView(convertView, entity, position);
        } else {
            return new View(ctx);
        }
    }

    /**
     * Product-page card. The presenter is set only on a newly built view.
     */
    private View createFromProductCardMessageView(View convertView, MsgEntity entity, int position) {

        CardFromProductMessageView cardView;
        if (convertView == null || !(convertView instanceof CardFromProductMessageView)) {
            cardView = new CardFromProductMessageView(ctx);
            cardView.setPresenter(mPresenter);
        } else {
            cardView = (CardFromProductMessageView) convertView;
        }
        cardView.showMessage(mActivity, entity, mCurConversation, coll, position);

        return cardView;
    }

    /**
     * Order-page card. Unlike the product-page card, no presenter is set here.
     */
    private View createFromOrderCardMessageView(View convertView, MsgEntity entity, int position) {
        CardFromOrderMessageView cardView;
        if (convertView == null || !(convertView instanceof CardFromOrderMessageView)) {
            cardView = new CardFromOrderMessageView(ctx);
        } else {
            cardView = (CardFromOrderMessageView) convertView;
        }
        cardView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return cardView;
    }


    /**
     * Follows the other robot rows: reuse or build the view, call handleNewRobotMsg on a non-null
     * entity, then bind.
     */
    private View createSxyRobotMessageView(View convertView, MsgEntity entity, int position){
        SxyRobotMessageView sxyRobotMessageView;
        if (convertView == null || !(convertView instanceof SxyRobotMessageView)) {
            sxyRobotMessageView = new SxyRobotMessageView(ctx);
        } else {
            sxyRobotMessageView = (SxyRobotMessageView) convertView;
        }
        if(entity!=null)
            entity.handleNewRobotMsg();
        sxyRobotMessageView.setPresenter(mPresenter);
        sxyRobotMessageView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return sxyRobotMessageView;
    }

    //富文本视图
    private View createRobotRichTextMessageView(View convertView, MsgEntity entity, int position) {
        // Rich-text robot row. Like the plain robot row, it runs handleNewRobotMsg on the entity
        // before binding.
        RobotRichTextMessageView robotRichTextMessageView;
        if (convertView == null || !(convertView instanceof RobotRichTextMessageView)) {
            robotRichTextMessageView = new RobotRichTextMessageView(ctx);
        } else {
            robotRichTextMessageView = (RobotRichTextMessageView) convertView;
        }
        if(entity!=null)
            entity.handleNewRobotMsg();
        robotRichTextMessageView.setPresenter(mPresenter);
        robotRichTextMessageView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return robotRichTextMessageView;
    }

    //图片链接
    private View createPictureChainMessageView(View convertView, MsgEntity entity, int position) {
        // Picture-link row. It prepares the entity with handlePictureChainMsg instead of the robot
        // handler before binding.
        PictureChainMessageView pictureChainMessageView;
        if (convertView == null || !(convertView instanceof PictureChainMessageView)) {
            pictureChainMessageView = new PictureChainMessageView(ctx);
        } else {
            pictureChainMessageView = (PictureChainMessageView) convertView;
        }
        if(entity!=null)
            entity.handlePictureChainMsg();
        pictureChainMessageView.setPresenter(mPresenter);
        pictureChainMessageView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return pictureChainMessageView;
    }

    /**
     * Default robot row, used for robot messages that matched no robot subtype in getItemViewType.
     */
    private View createNewRobotMessageView(View convertView, MsgEntity entity, int position) {

        NewRobotMessageView newRobotView;
        if (convertView == null || !(convertView instanceof NewRobotMessageView)) {
            newRobotView = new NewRobotMessageView(ctx);
        } else {
            newRobotView = (NewRobotMessageView) convertView;
        }
        // Runs on the entity at every bind, including when a row scrolls back into view.
        if(entity!=null)
            entity.handleNewRobotMsg();
        newRobotView.setPresenter(mPresenter);
        newRobotView.showMessage(mActivity, entity, mCurConversation, coll, position);

        return newRobotView;
    }

    /**
     * Timed tip row; no presenter is set on it.
     */
    private View createTipMessageWithTimeView(View convertView, MsgEntity entity, int position) {

        TipMessageWithTimeView noticeView;
        if (convertView == null || !(convertView instanceof TipMessageWithTimeView)) {
            noticeView = new TipMessageWithTimeView(ctx);
        } else {
            noticeView = (TipMessageWithTimeView) convertView;
        }
        noticeView.showMessage(mActivity, entity, mCurConversation, coll, position);

        return noticeView;
    }

    /**
     * Untimed tip row. A null entity or empty message content yields a blank View instead of the
     * tip view.
     */
    private View createTipMessageWithoutTimeView(View convertView, MsgEntity entity, int position) {

        TipMessageWithoutTimeView noticeView;
        if (convertView == null || !(convertView instanceof TipMessageWithoutTimeView)) {
            noticeView = new TipMessageWithoutTimeView(ctx);
            noticeView.setPresenter(mPresenter);
        } else {
            noticeView = (TipMessageWithoutTimeView) convertView;
        }
        // The content check follows view creation, so for empty content the built or recycled tip
        // view is not returned and a blank View takes its place in the list.
        if (entity == null || TextUtils.isEmpty(entity.getMsgContent())) {
            return new View(ctx);
        }
        noticeView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return noticeView;
    }

    /**
     * Both evaluation ids end here. Received messages get the left view and sent ones the right
     * view.
     */
    private View createEvaluateMessageView(View convertView, MsgEntity entity, int position) {

        BaseEvaluateMessageView evaluateMessageView;

        if (entity.isReceiveMsg()) {

            if (convertView == null || !(convertView instanceof EvaluateLeftMessageView)) {

                evaluateMessageView = new EvaluateLeftMessageView(ctx);

            } else {

                evaluateMessageView = (EvaluateLeftMessageView) convertView;
            }
        } else {

            if (convertView == null || !(convertView instanceof EvaluateRightMessageView)) {

                evaluateMessageView = new EvaluateRightMessageView(ctx);

            } else {

                evaluateMessageView = (EvaluateRightMessageView) convertView;
            }
        }

        evaluateMessageView.setPresenter(mPresenter);
        evaluateMessageView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return evaluateMessageView;
    }
    /**
     * Order-confirm row, a single class with no side check.
     */
    private View createOrderConfirmMessageView(View convertView, MsgEntity entity, int position) {

        OrderConfirmMessageView orderConfirmMessageView;


            if (convertView == null || !(convertView instanceof OrderConfirmMessageView)) {
                orderConfirmMessageView = new OrderConfirmMessageView(ctx);
                orderConfirmMessageView.setPresenter(mPresenter);
            } else {

                orderConfirmMessageView = (OrderConfirmMessageView) convertView;

            }


        // Set on every bind, so a reused view also gets the current presenter.
        orderConfirmMessageView.setPresenter(mPresenter);
        orderConfirmMessageView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return orderConfirmMessageView;
    }

    /**
     * Evaluation-success row; one class serves both sides.
     */
    private View createEvaluateSuccessMessageView(View convertView, MsgEntity entity, int position) {

        EvaluateSuccessMessageView evaluateMessageView;

        if (convertView == null || !(convertView instanceof EvaluateSuccessMessageView)) {

            evaluateMessageView = new EvaluateSuccessMessageView(ctx);

        } else {

            evaluateMessageView = (EvaluateSuccessMessageView) convertView;
        }

        evaluateMessageView.setPresenter(mPresenter);
        evaluateMessageView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return evaluateMessageView;
    }

    /**
     * Channel navigation row; the presenter is set on every bind.
     */
    private View createChannelNavigationMessageView(View convertView, MsgEntity entity, int position) {

        ChannelNavigationMessageView channelMessageView;

        if (convertView == null || !(convertView instanceof ChannelNavigationMessageView)) {

            channelMessageView = new ChannelNavigationMessageView(ctx);

        } else {

            channelMessageView = (ChannelNavigationMessageView) convertView;
        }

        channelMessageView.setPresenter(mPresenter);
        channelMessageView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return channelMessageView;
    }


    /**
     * Video row, using the left view for received messages and the right view for sent ones.
     */
    private View createVideoMessageView(View convertView, MsgEntity entity, int position) {

        BaseVideoMessageView videoMessageView;

        if (entity.isReceiveMsg()) {

            if (convertView == null || !(convertView instanceof VideoLeftMessageView)) {

                videoMessageView = new VideoLeftMessageView(ctx);

            } else {

                videoMessageView = (VideoLeftMessageView) convertView;
            }
        } else {

            if (convertView == null || !(convertView instanceof VideoRightMessageView)) {

                videoMessageView = new VideoRightMessageView(ctx);

            } else {

                videoMessageView = (VideoRightMessageView) convertView;
            }
        }

        videoMessageView.setPresenter(mPresenter);
        videoMessageView.showMessage(mActivity, entity, mCurConversation, coll, position);

        return videoMessageView;
    }

    /**
     * Shared by the text type, the default branch and the product push fallback, so the recycled
     * convertView may be of any view class. The instanceof checks decide whether it is reused.
     */
    private View createTextMessageView(View convertView, MsgEntity entity, int position) {
        // A null entity gets an empty View, which is how null list entries are drawn.
        if (entity == null) {
            return new View(ctx);
        }

        BaseTextMessageView textMessageView;

        if (entity.isReceiveMsg()) {

            if (convertView == null || !(convertView instanceof TextLeftMessageView)) {

                textMessageView = new TextLeftMessageView(ctx);

            } else {

                textMessageView = (TextLeftMessageView) convertView;
            }
        } else {

            if (convertView == null || !(convertView instanceof TextRightMessageView)) {

                textMessageView = new TextRightMessageView(ctx);

            } else {

                textMessageView = (TextRightMessageView) convertView;
            }
        }

        textMessageView.setPresenter(mPresenter);
        // Text views take the entity first and also receive the GIF map, unlike the other views'
        // showMessage.
        textMessageView.showMessage(entity, mActivity, gifresMap, mCurConversation, coll, position);
        return textMessageView;
    }

    /**
     * Uses the text view family, so it binds through the same showMessage with the GIF map.
     */
    private View createNotRecognizeMessageView(View convertView, MsgEntity entity, int position) {

        if (entity == null) {
            return new View(ctx);
        }

        BaseTextMessageView textMessageView;

        if (convertView == null || !(convertView instanceof NotRecognizeMessageView)) {

            textMessageView = new NotRecognizeMessageView(ctx);

        } else {

            textMessageView = (NotRecognizeMessageView) convertView;
        }


        textMessageView.setPresenter(mPresenter);
        textMessageView.showMessage(entity, mActivity, gifresMap, mCurConversation, coll, position);
        return textMessageView;
    }

    /**
     * Image row, using the left view for received messages and the right view for sent ones.
     */
    private View createImageMessageView(View convertView, MsgEntity entity, int position) {

        BaseImgShowMessageView imageMessageView;

        if (entity.isReceiveMsg()) {

            if (convertView == null || !(convertView instanceof ImageLeftMessageView)) {

                imageMessageView = new ImageLeftMessageView(ctx);

            } else {

                imageMessageView = (ImageLeftMessageView) convertView;
            }
        } else {

            if (convertView == null || !(convertView instanceof ImageRightMessageView)) {

                imageMessageView = new ImageRightMessageView(ctx);

            } else {

                imageMessageView = (ImageRightMessageView) convertView;
            }
        }


        imageMessageView.setPresenter(mPresenter);
        imageMessageView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return imageMessageView;
    }

    /**
     * Voice row, using the left view for received messages and the right view for sent ones.
     */
    private View createVoiceMessageView(View convertView, MsgEntity entity, int position) {

        BaseVoiceMessageView voiceMessageView;

        if (entity.isReceiveMsg()) {

            if (convertView == null || !(convertView instanceof VoiceLeftMessageView)) {

                voiceMessageView = new VoiceLeftMessageView(ctx);

            } else {

                voiceMessageView = (VoiceLeftMessageView) convertView;
            }
        } else {

            if (convertView == null || !(convertView instanceof VoiceRightMessageView)) {

                voiceMessageView = new VoiceRightMessageView(ctx);

            } else {

                voiceMessageView = (VoiceRightMessageView) convertView;
            }
        }

        voiceMessageView.setPresenter(mPresenter);
        voiceMessageView.showMessage(mActivity, entity, mCurConversation, coll, position);

        return voiceMessageView;
    }

    /**
     * Order card row, using the left view for received messages and the right view for sent ones.
     * The presenter is set on every bind.
     */
    private View creteOrderCardMessageView(View convertView, MsgEntity entity, int position) {

        BaseOrderCardMessageView cardMessageView;
        if ((entity.isReceiveMsg())) {

            if (convertView == null || !(convertView instanceof OrderCardLeftMessageView)) {

                cardMessageView = new OrderCardLeftMessageView(ctx);
            } else {

                cardMessageView = (OrderCardLeftMessageView) (convertView);
            }
        } else {

            if (convertView == null || !(convertView instanceof OrderCardRightMessageView)) {

                cardMessageView = new OrderCardRightMessageView(ctx);
            } else {

                cardMessageView = (OrderCardRightMessageView) (convertView);
            }
        }
        cardMessageView.setPresenter(mPresenter);
        cardMessageView.showMessage(mActivity,entity,mCurConversation,coll,position);
        return cardMessageView;
    }


    /**
     * Appointment card row, with the same side choice and binding as the order card.
     */
    private View creteAppointCardMessageView(View convertView, MsgEntity entity, int position) {

        BaseAppointCardMessageView cardMessageView;
        if ((entity.isReceiveMsg())) {

            if (convertView == null || !(convertView instanceof AppointCardLeftMessageView)) {

                cardMessageView = new AppointCardLeftMessageView(ctx);
            } else {

                cardMessageView = (AppointCardLeftMessageView) (convertView);
            }
        } else {

            if (convertView == null || !(convertView instanceof AppointCardRightMessageView)) {

                cardMessageView = new AppointCardRightMessageView(ctx);
            } else {

                cardMessageView = (AppointCardRightMessageView) (convertView);
            }
        }
        cardMessageView.setPresenter(mPresenter);
        cardMessageView.showMessage(mActivity,entity,mCurConversation,coll,position);
        return cardMessageView;
    }

    /**
     * Only swaps the reference. Rows already on screen keep the old conversation until getView
     * binds them again.
     */
    @Override
    public void setCurConversation(ConversationEntity curEntity) {

        mCurConversation = curEntity;
    }

    /**
     * Stores the caller's map itself, so later changes to that map reach the text rows; null is
     * stored as given.
     */
    @Override
    public void setGifresMap(HashMap<String, GifResourseEntity> map) {

        gifresMap = map;
    }

    /**
     * Swaps the backing list without copying it. A null list makes getCount report zero rows.
     */
    @Override
    public void setMsgList(List<MsgEntity> list) {

        coll = list;
    }
}
