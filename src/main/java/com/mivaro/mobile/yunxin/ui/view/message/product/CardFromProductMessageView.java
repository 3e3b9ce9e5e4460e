/*
 * Shows a product card inside a chat message, with name, price and image, and a button that sends
 * the product link into the chat. showMessage lets the base class bind, sets the top margin by
 * position, stores the product info for later clicks, then formats the price and picks an image
 * URL. Valid prices are split into a yuan sign, an integer part and a decimal part; anything else
 * is shown as plain text. The image URL comes from the entity when a switch allows it; otherwise
 * it is built from the product number and a group or shop code.
 */
package com.mivaro.mobile.yunxin.ui.view.message.product;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductsInfoEntity;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ChatUtils;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.view.message.BaseMessageView;
import com.mivaro.service.ebuy.utils.ImageUrlBuilder;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 商品消息卡片
 */
public class CardFromProductMessageView extends BaseMessageView implements View.OnClickListener {

    private ImageView mGoodsImage;
    private TextView mProductName;
    private TextView mProductPrice;
    private TextView mProductPriceDot;
    private TextView mProductPriceRMB;
    private View mContentView;
    /**
     * Kept from the last bind so the send button can read the goods URL when tapped.
     */
    private ProductsInfoEntity mProductsInfo;

    public CardFromProductMessageView(Context context) {
        this(context, null);
    }

    public CardFromProductMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_from_goods_view;
    }

    @Override
    protected void findView() {
        super.findView();
        mGoodsImage = findViewById(R.id.goods_image);
        mProductName = findViewById(R.id.product_name);
        mProductPrice = findViewById(R.id.product_price);
        mProductPriceDot = findViewById(R.id.product_price_dot);
        mProductPriceRMB = findViewById(R.id.product_price_Y);
        mContentView = findViewById(R.id.goods_info);
        // The info area and the send button share this class as click listener; onClick tells them
        // apart by view id.
        mContentView.setOnClickListener(this);
        findViewById(R.id.product_bt).setOnClickListener(this);
    }

    @Override
    public void showMessage(SuningBaseActivity that, MsgEntity entity, ConversationEntity curConversation, List<MsgEntity> msgList, int position) {
        super.showMessage(that, entity, curConversation, msgList, position);
        // As in the order card, the margin is 10 dp at position 0 and 20 dp elsewhere, and is
        // applied even when no product info follows.
        resetTopMargin(mPosition == 0);
        if (mMessage == null || entity.getProductsInfo() == null) {
            return;
        }
        ProductsInfoEntity productsInfo = entity.getProductsInfo();
        mProductsInfo = productsInfo;
        mProductName.setText(productsInfo.getGoodsName());
        //商品价格格式化处理
        String price = ChatUtils.getGoodsPrice(productsInfo.getGoodsPrice());
        // With no formatted price, the text is cleared and both the yuan sign and decimal views
        // are hidden.
        if (TextUtils.isEmpty(price)) {
            mProductPrice.setText("");
            ViewUtils.setViewVisibility(mProductPriceRMB, View.GONE);
            ViewUtils.setViewVisibility(mProductPriceDot, View.GONE);
        } else {
            // A value that fails isPrice, such as "012" or text, is shown whole, without the split
            // layout.
            if (!isPrice(price)) {
                mProductPrice.setText(price);
                ViewUtils.setViewVisibility(mProductPriceRMB, View.GONE);
                ViewUtils.setViewVisibility(mProductPriceDot, View.GONE);
            } else {
                //是合法的价格
                ViewUtils.setViewVisibility(mProductPriceRMB, View.VISIBLE);
                ViewUtils.setViewVisibility(mProductPriceDot, View.VISIBLE);
                mProductPriceRMB.setText("¥ ");
                // The sign is removed because the separate RMB view already shows "¥ ".
                if (price.indexOf("¥") != -1) {
                    price = price.replace("¥", "");
                }
                // For "¥12.5", the stripped "12.5" splits into "12" and "5", shown as "12" and
                // ".5". "12" or "12." yields one part, since split drops trailing empties, so the
                // decimal view shows ".00".
                String[] array = price.split("\\.");
                mProductPrice.setText(array[0]);
                String priceAfterPoint = array.length > 1 ? array[1] : "00";
                mProductPriceDot.setText(".".concat(priceAfterPoint));
            }
        }

        //商品图片加载
        String sc = productsInfo.getSc();
        String goodImg = "";
        // The entity's own image URL is used only while this switch is on; otherwise goodImg stays
        // empty and a URL is built below.
        if (YxSwitchManager.getInstance().getNeedProductUrlSwitch(context)) {
            goodImg = productsInfo.getGoodsImage();
        }
        if (TextUtils.isEmpty(goodImg)) {
            // The types "temai", "HWG" and "LY" build the URL from the group-member code; every
            // other type uses the sc code. Either one falls back to the same fixed default code
            // when it is empty.
            if ("temai".equals(productsInfo.getProductType()) || "HWG".equals(productsInfo.getProductType()) || "LY".equals(productsInfo.getProductType())) {
                goodImg = ImageUrlBuilder.buildImgMoreURI(productsInfo.getPno()
                        , TextUtils.isEmpty(productsInfo.getGroupmember()) ? "0000000000" : productsInfo.getGroupmember()
                        , 1, 100);
            } else {
                goodImg = ImageUrlBuilder.buildImgMoreURI(productsInfo.getPno()
                        , TextUtils.isEmpty(sc) ? "0000000000" : sc
                        , 1, 100);
            }
        }
        // The load is skipped when no context is available, leaving the previous image in place.
        if (context != null) {
            Meteor.with(context).loadImage(goodImg, mGoodsImage, R.drawable.default_background_band_edge_small);
        }
    }

    private void resetTopMargin(boolean isFirstPosition) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mContentView.getLayoutParams();
        if (isFirstPosition) {
            layoutParams.topMargin = DimenUtils.dip2px(getContext(), 10);
        } else {
            layoutParams.topMargin = DimenUtils.dip2px(getContext(), 20);
        }
    }

    @Override
    protected boolean isServerMsg() {
        return mMessage != null && mMessage.isReceiveMsg();
    }

    /**
     * The send button posts the stored goods URL through the presenter; the only other registered
     * view, the info area, calls onBackPressed on the activity.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.product_bt) {
            if (mPresenter != null && mProductsInfo != null) {
                //发送商品链接
                mPresenter.sendGoodsLinkMsg(mProductsInfo.getGoodsUrl());
            }
        } else {
            if (mActivity != null) {
                mActivity.onBackPressed();
            }
        }
    }

    /**
     * Accepts an optional leading "¥", then either 0 or an integer without leading zeros, then an
     * optional point with up to two digits. "0.5" and "¥12." pass; "012" and "1.234" fail. Any
     * exception also returns false.
     */
    private boolean isPrice(String pCurrentEditText) {
        Pattern p;
        try {
            p = Pattern.compile("^(¥)?(([1-9]\\d*)|([0]))(\\.(\\d){0,2})?$");
            return p.matcher(pCurrentEditText).matches();
        } catch (Exception e) {
            return false;
        }
    }
}
