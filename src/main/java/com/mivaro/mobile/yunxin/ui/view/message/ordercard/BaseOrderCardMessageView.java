/*
 * Parses a message's content as a JSON order and fills a card with its number, price, date,
 * quantity and picture, hiding the card when the content is empty or not JSON. findView binds the
 * widgets and a long-press menu on the card container. showMessage runs on each bind after the
 * base class and keeps the parsed order in mOrder. getMenuCopyText reads that order from the last
 * bind, and subclasses supply only the layout and the side.
 */
package com.mivaro.mobile.yunxin.ui.view.message.ordercard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.utils.imageloader.YXImageUtils;
import com.mivaro.mobile.yunxin.ui.view.message.BaseStateMessageView;

import java.util.List;

import org.json.JSONObject;

/**
 * An order card: picture, order number, amount, date and quantity from the card JSON in the
 * message content ({"orderNo", "orderPrice", "orderDate", "orderImageUrl", "quantity"}).
 */
public abstract class BaseOrderCardMessageView extends BaseStateMessageView {

    protected ImageView mOrderImage;
    protected TextView mOrderNo;
    protected TextView mOrderPrice;
    protected TextView mOrderDate;
    protected TextView mOrderQuantity;
    /**
     * The order parsed by the last showMessage, or null when its content was empty or not JSON;
     * the copy menu and the confirm button read it.
     */
    protected JSONObject mOrder;

    public BaseOrderCardMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void findView() {
        super.findView();
        mOrderImage = (ImageView) findViewById(R.id.order_card_image);
        mOrderNo = (TextView) findViewById(R.id.order_card_no);
        mOrderPrice = (TextView) findViewById(R.id.order_card_price);
        mOrderDate = (TextView) findViewById(R.id.order_card_date);
        mOrderQuantity = (TextView) findViewById(R.id.order_card_quantity);
        // The long-press menu is attached only when the base class found a card container.
        if (mLayoutView != null) {
            mLayoutView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showMenu();
                    return true;
                }
            });
        }
    }

    @Override
    public void showMessage(SuningBaseActivity that, MsgEntity message, ConversationEntity curConversation,
                            List<MsgEntity> msgList, int position) {
        super.showMessage(that, message, curConversation, msgList, position);
        // Cleared first so a view bound earlier to another order keeps no stale order when this
        // content fails to parse.
        mOrder = null;
        if (message != null && !TextUtils.isEmpty(message.getMsgContent())) {
            try {
                mOrder = new JSONObject(message.getMsgContent());
            } catch (Exception e) {
                mOrder = null;
            }
        }
        // Empty or unparsable content hides the whole card instead of showing blank fields.
        if (mOrder == null) {
            ViewUtils.setViewsVisibility(View.GONE, mLayoutView);
            return;
        }
        ViewUtils.setViewsVisibility(View.VISIBLE, mLayoutView);
        // optString gives an empty string for a missing key, so the label then shows with nothing
        // after it.
        ViewUtils.setViewText(mOrderNo, "订单号：" + mOrder.optString("orderNo"));
        ViewUtils.setViewText(mOrderPrice, "¥" + mOrder.optString("orderPrice"));
        ViewUtils.setViewText(mOrderDate, mOrder.optString("orderDate"));
        String quantity = mOrder.optString("quantity");
        // An empty quantity shows nothing rather than a lone "x"; a quantity of 3 shows "x3".
        ViewUtils.setViewText(mOrderQuantity, TextUtils.isEmpty(quantity) ? "" : "x" + quantity);
        if (mOrderImage != null) {
            YXImageUtils.loadImageWithDefault(context, mOrderImage, mOrder.optString("orderImageUrl"), R.drawable.default_background_small);
        }
    }

    @Override
    public int[] getMenuItems() {
        if (mMessage == null) {
            return null;
        }
        // Cancel is offered only for a user-sent card in the chat fragment, when MessageUtils
        // allows it and the chat type is "1"; every other case, the server side included, gets
        // delete alone.
        if (!isServerMsg() && isChatFragment() && MessageUtils.isShowCancelOption(mMessage) && "1".equals(mMessage.getChatType())) {
            return new int[]{MenuItemType.TYPE_CANCEL};
        }
        return new int[]{MenuItemType.TYPE_DELETE};
    }

    @Override
    protected String getMenuCopyText() {
        // Copies the order number: a missing key gives an empty string, and no parsed order gives
        // null.
        return mOrder == null ? null : mOrder.optString("orderNo");
    }
}
