/*
 * Shows an order card inside a chat message: an order image, code, price, time and status taken
 * from the message's product info. showMessage lets the base class bind first, sets the card's top
 * margin from the list position, then fills the fields. The image is requested only when an order
 * image URL is present; the text fields are set from whatever the entity holds. Whether the card
 * counts as a server message follows the message's receive flag.
 */
package com.mivaro.mobile.yunxin.ui.view.message.product;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductsInfoEntity;
import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ChatUtils;
import com.mivaro.mobile.yunxin.ui.view.common.image.ProRoundImageView;
import com.mivaro.mobile.yunxin.ui.view.message.BaseMessageView;

import java.util.List;

/**
 *订单消息卡片
 */
public class CardFromOrderMessageView extends BaseMessageView {
    private ProRoundImageView mOrderImage;
    private TextView mOrderCode;
    private TextView mOrderPrice;
    private TextView mOrderTime;
    private TextView mOrderStatus;
    private View mContentView;

    public CardFromOrderMessageView(Context context) {
        this(context, null);
    }

    public CardFromOrderMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_from_order_view;
    }

    @Override
    protected void findView() {
        super.findView();
        mOrderImage = findViewById(R.id.order_image);
        mOrderCode = findViewById(R.id.order_code);
        mOrderPrice = findViewById(R.id.order_price);
        mOrderTime = findViewById(R.id.order_time);
        mOrderStatus = findViewById(R.id.order_status);
        mContentView = findViewById(R.id.order_info);
    }

    /**
     * The margin is set before the null check, so even a message without product info gets its
     * spacing adjusted.
     */
    @Override
    public void showMessage(SuningBaseActivity that, final MsgEntity entity, ConversationEntity curConversation, List<MsgEntity> msgList, int position) {
        super.showMessage(that, entity, curConversation, msgList, position);
        resetTopMargin(mPosition == 0);
        if (mMessage == null || mMessage.getProductsInfo() == null) {
            return;
        }
        ProductsInfoEntity productsInfo = mMessage.getProductsInfo();
        // An empty order image URL skips the load, leaving the image view showing whatever it had
        // before.
        if (!TextUtils.isEmpty(productsInfo.getOrUrl())) {
            if (context != null) {
                Meteor.with(context)
                        .loadImage(entity.getProductsInfo().getOrUrl(), mOrderImage,R.drawable.default_background_band_edge_small);
            }
        }
        mOrderCode.setText(entity.getProductsInfo().getOr());
        // The raw order price goes through ChatUtils.getGoodsPrice for display; unlike the product
        // card, no currency split is done here.
        String priceStr = ChatUtils.getGoodsPrice(entity.getProductsInfo().getOrPrice());
        mOrderPrice.setText(priceStr);
        mOrderTime.setText(entity.getProductsInfo().getOrTime());
        mOrderStatus.setText(entity.getProductsInfo().getOrStatus());
    }

    /**
     * Position 0 gets a 10 dp top margin and every other position gets 20 dp, converted to pixels
     * for the current screen density.
     */
    private void resetTopMargin(boolean isFirstPosition) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mContentView.getLayoutParams();
        if (isFirstPosition) {
            layoutParams.topMargin = DimenUtils.dip2px(getContext(), 10);
        } else {
            layoutParams.topMargin = DimenUtils.dip2px(getContext(), 20);
        }
    }

    /**
     * False when no message is bound; otherwise it mirrors isReceiveMsg, so received cards are
     * treated as server messages.
     */
    @Override
    protected boolean isServerMsg() {
        return mMessage != null && mMessage.isReceiveMsg();
    }
}
