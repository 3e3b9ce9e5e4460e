/*
 * Base for message views that show a list of products inside a chat message. Callers hand over the
 * product list through the six-argument showMessage, which stores it and then runs the usual
 * binding. That binding builds a new adapter over the stored list on every call. Item taps
 * arriving either from the list view or from the adapter's own callback open the product's goods
 * URL, and long presses from both sources open the message menu.
 */
package com.mivaro.mobile.yunxin.ui.view.message.product;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductEntity;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;
import com.mivaro.mobile.yunxin.ui.view.CommodityListView;
import com.mivaro.mobile.yunxin.ui.view.message.BaseStateMessageView;

import java.util.List;

/**
 * Subclasses supply the layout, which must contain a CommodityListView with the id iv_commodity.
 */
public abstract class BaseProductProjectionMessageView extends BaseStateMessageView implements CommodityProjectionAdapter.OnCommodityItemClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    protected CommodityListView mIvCommodity;

    /**
     * Set only by the six-argument showMessage and read by the adapter and by goToGoodsPage; it
     * keeps its previous value if the five-argument form is called on its own.
     */
    private List<ProductEntity> mProductEntityList;

    public BaseProductProjectionMessageView(Context context) {
        this(context, null);
    }

    public BaseProductProjectionMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void findView() {
        super.findView();
        mIvCommodity = findViewById(R.id.iv_commodity);
        mIvCommodity.setOnItemLongClickListener(this);
        mIvCommodity.setOnItemClickListener(this);
    }

    /**
     * The list must be stored before delegating, because the five-argument showMessage builds its
     * adapter from this field.
     */
    public void showMessage(SuningBaseActivity that, MsgEntity message, ConversationEntity curConversation, List<MsgEntity> msgList, int position, List<ProductEntity> productEntityList) {
        mProductEntityList = productEntityList;
        showMessage(that, message, curConversation, msgList, position);
    }

    /**
     * A new adapter is created on every bind, so no item state carries over from the previous
     * message shown in this view.
     */
    @Override
    public void showMessage(SuningBaseActivity that, MsgEntity message, ConversationEntity curConversation, List<MsgEntity> msgList, int position) {
        super.showMessage(that, message, curConversation, msgList, position);
        if (mMessage == null) {
            return;
        }

        final CommodityProjectionAdapter adapter = new CommodityProjectionAdapter(mActivity, context, mProductEntityList, isServerMsg());
        mIvCommodity.setAdapter(adapter);
        adapter.setItemClickListener(this);
    }

    @Override
    public void onClick(int position) {
        goToGoodsPage(position);
    }

    /**
     * Adapter long-press callback; returning true marks the press as handled after showing the
     * menu.
     */
    @Override
    public boolean onLongClick(View view, int position) {
        showMenu();
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        goToGoodsPage(position);
    }

    /**
     * Shared by the adapter tap callback and the list-view item click, so both routes behave the
     * same.
     */
    private void goToGoodsPage(int position) {
        // The custom event is recorded before any checks, so every tap is counted even when no
        // page opens.
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430600$@$143060006");
        if (mActivity != null && mProductEntityList != null) {
            // The position is used directly as an index into the stored list, so it must match the
            // adapter's ordering of that same list.
            ProductEntity productEntity = mProductEntityList.get(position);
            if (productEntity != null && !TextUtils.isEmpty(productEntity.getGUrl())) {
                ActivityJumpUtils.jumpPageRouter(mActivity.that, productEntity.getGUrl());
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        showMenu();
        return true;
    }

    /**
     * With no message, null is returned. In a chat fragment, a message that passes
     * isShowCancelOption with chat type "1" gets {0, 2}; every other case gets {0, 1}.
     */
    @Override
    public int[] getMenuItems() {
        if (mMessage != null) {
            if (isChatFragment()) {
                return MessageUtils.isShowCancelOption(mMessage) && "1".equals(mMessage.getChatType()) ? new int[]{0, 2} :
                        new int[]{0, 1};
            } else {
                return new int[]{0, 1};
            }
        }
        return null;
    }

    /**
     * Copies the raw message content rather than any product field.
     */
    @Override
    protected String getMenuCopyText() {
        return mMessage.getMsgContent();
    }
}
