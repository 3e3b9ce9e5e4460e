/*
 * Shows a chat message holding a grid of channel items and routes a tap on one into the chat
 * fragment. showMessage rebuilds the item list from the message's attached business info or,
 * failing that, from its JSON content. It then sets title, hint and the expand/collapse footer by
 * the message's content1 mode and sizes the grid to its rows. The adapter's showMore flag is
 * shared state: the footer click flips it and stores it on the message. A grid tap goes through
 * fragmentJump, which decides whether goChat asks for a channel search, and goChat writes routing
 * extras onto the activity's own intent before showing the chat fragment.
 */
package com.mivaro.mobile.yunxin.ui.view.message.selectchannel;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ChannelBizInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelItemEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.utils.biz.ConversationUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.activity.IChatActivityHandleFragment;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.view.common.XChildGridView;
import com.mivaro.mobile.yunxin.ui.view.message.BaseHeaderMessageView;

import java.util.List;

/**
 * Desc:售后业务选择消息view
 */
public class ChannelNavigationMessageView extends BaseHeaderMessageView implements View.OnClickListener {

    private static final String TAG = "ChannelNavigationMessageView";
    private TextView bottomTextView;
    private View bottomView;
    private View bottomLine;
    protected TextView mTitle;
    protected TextView mHint;

    protected XChildGridView mChildGridView;

    private LinearLayout mMoreLayout;
    protected ChannelNavigationViewAdapter mAdapter;
    /**
     * Items of the last bound message; the grid click listener indexes into this field at click
     * time, so it must stay the same list the adapter shows.
     */
    protected List<ChannelItemEntity> mChannelList;
    /**
     * Message bound last; onClick writes the expand flag back onto it, so onClick expects
     * showMessage to have set it.
     */
    private MsgEntity mMessage;

    public ChannelNavigationMessageView(Context context) {
        this(context, null);
    }

    public ChannelNavigationMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_channel_navigation_view;
    }

    @Override
    protected void findView() {
        super.findView();
        mTitle = (TextView) findViewById(R.id.channel_navigation_view_title);
        mHint = (TextView) findViewById(R.id.channel_navigation_view_hint);
        mChildGridView = (XChildGridView) findViewById(R.id.channel_xchildview);

        mMoreLayout = (LinearLayout) findViewById(R.id.chat_after_sale_business_more);
        bottomTextView = findViewById(R.id.chat_after_sale_business_more_text);
        bottomView = findViewById(R.id.chat_after_sale_business_more);
        bottomLine = findViewById(R.id.chat_after_sale_business_line);
        bottomView.setOnClickListener(this);
    }

    @Override
    public void showMessage(SuningBaseActivity that, MsgEntity message, ConversationEntity curConversation, List<MsgEntity> msgList, int position) {
        super.showMessage(that, message, curConversation, msgList, position);
        // On any missing input the method stops here, before the grid, title or footer are
        // touched.
        if (context == null || message == null || mActivity == null || msgList == null || curConversation == null || mChildGridView == null) {
            return;
        }
        this.mMessage = message;
        // The list is reloaded for every message bound to this view. The entity attached to the
        // message is tried first. If that yields nothing, the message content is parsed as JSON.
        List<ChannelItemEntity> oldList = mChannelList;
        mChannelList = null;
        if ((mChannelList == null) || mChannelList.isEmpty()) {
            ChannelBizInfoEntity channelBizInfoEntity = message.getChannelBizInfoEntity();
            getData(channelBizInfoEntity);

            if ((mChannelList == null) || mChannelList.isEmpty()) {
                if (!TextUtils.isEmpty(message.getMsgContent())) {
                    try {
                        // Fallback source; a parse failure is only logged, the list stays null and
                        // the method returns at the next check without changing the grid.
                        channelBizInfoEntity = new Gson().fromJson(message.getMsgContent(), ChannelBizInfoEntity.class);
                        getData(channelBizInfoEntity);

                    } catch (Exception e) {
                        SuningLog.e(TAG, "_fun#showMessage: " + e);
                    }
                }
            }
        }
        if ((mChannelList == null) || mChannelList.isEmpty()) {
            return;
        }

        // Compared by reference: if the bind yields the same list instance, the adapter and its
        // showMore flag are kept; any other list gets a fresh adapter, which starts collapsed.
        if (mAdapter == null || oldList != mChannelList) {
            mAdapter = new ChannelNavigationViewAdapter(context, mChannelList);
        }
        mChildGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mChannelList == null || position < 0 || position > (mChannelList.size() - 1)) {
                    return;
                }
                if (null != mChildGridView) {
                    // The grid is disabled for 500 ms so that quick repeated taps do not start
                    // more than one jump.
                    mChildGridView.setEnabled(false);
                }
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (null != mChildGridView) {
                            mChildGridView.setEnabled(true);
                        }
                    }
                }, 500);
                ChannelItemEntity channelItemEntity = mChannelList.get(position);
                if (channelItemEntity != null) {
                    // The click event is recorded with the item's page code before navigating.
                    YunXinDepend.getInstance().setClickEvent(channelItemEntity.getPageCode());
                    fragmentJump(channelItemEntity);
                }
            }
        });

        String tip = message.getChannelNavigationTips();
        String content1 = message.getMsgContent1();
        // Modes "1" and "2" differ only in the default title and both show every item with no
        // footer; mode "3" adds the hint line; any other value leaves title, hint and footer as
        // they were and the adapter's flag unchanged.
        if ("1".equals(content1)) {
            tip = TextUtils.isEmpty(tip) ? "请选择您要咨询的业务" : tip;
            ViewUtils.setViewText(mTitle, tip);

            ViewUtils.setViewText(mHint, "");
            ViewUtils.setViewVisibility(mHint, View.GONE);

            mAdapter.setShowMore(true);

            ViewUtils.setViewVisibility(mMoreLayout, View.GONE);
            ViewUtils.setViewVisibility(bottomLine, View.GONE);
        } else if ("2".equals(content1)) {
            tip = TextUtils.isEmpty(tip) ? "请选择您要咨询的业务，您也可以直接输入内容发起咨询" : tip;
            ViewUtils.setViewText(mTitle, tip);

            ViewUtils.setViewText(mHint, "");
            ViewUtils.setViewVisibility(mHint, View.GONE);

            mAdapter.setShowMore(true);

            ViewUtils.setViewVisibility(mMoreLayout, View.GONE);
            ViewUtils.setViewVisibility(bottomLine, View.GONE);
        } else if ("3".equals(content1)) {
            tip = TextUtils.isEmpty(tip) ? "商品相关问题可直接在下方输入" : tip;
            ViewUtils.setViewText(mTitle, tip);

            ViewUtils.setViewText(mHint, "您也可以选择其他业务：");
            ViewUtils.setViewVisibility(mHint, View.VISIBLE);

            // Three matches the adapter's collapsed count, so with three or fewer items nothing is
            // hidden and the footer has no purpose.
            if (mChannelList.size() <= 3) {
                ViewUtils.setViewVisibility(mMoreLayout, View.GONE);
                ViewUtils.setViewVisibility(bottomLine, View.GONE);
            } else {
                ViewUtils.setViewVisibility(mMoreLayout, View.VISIBLE);

                // The flag stored on the message by onClick is restored here, so the expanded
                // state survives the message being bound again.
                mAdapter.setShowMore(message.isChannelNavigationShowMoreFlag());
                if (mAdapter.isShowMore()) {
                    updateSpreadBottom();
                } else {
                    updateRetractBottom();
                }
            }
        }
        // The adapter must be set first because changeGridViewHeight reads it back from the grid;
        // 3 is the column count used to step through rows.
        mChildGridView.setAdapter(mAdapter);
        changeGridViewHeight(mChildGridView, 3);
    }

    private void getData(ChannelBizInfoEntity channelBizInfoEntity) {

        if (channelBizInfoEntity != null) {
            if (channelBizInfoEntity.getChannelInfoEntity() != null) {
                mChannelList = channelBizInfoEntity.getChannelInfoEntity().getChannelItemList();
            }
        }
    }

    @Override
    protected boolean isServerMsg() {
        return true;
    }

    @Override
    public int[] getMenuItems() {
        return null;
    }

    /**
     * Sets the grid to the summed height of its rows so it shows every row inside the chat list
     * without scrolling. Only the first item of each row is measured, so all items in a row are
     * taken as equally tall. Example: 5 visible items with 3 columns measure positions 0 and 3,
     * giving two row heights. The cast needs the parent to supply margin layout params, and the
     * margins are zeroed.
     */
    private void changeGridViewHeight(GridView gv, int numColumn) {
        if (gv == null) {
            return;
        }
        ListAdapter listAdapter = gv.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalheight = 0;
        int count = listAdapter.getCount();
        for (int i = 0; i < count; i = i + numColumn) {// 每numColumn条数据为一行
            View listItem = listAdapter.getView(i, null, gv);
            // measure(0, 0) passes UNSPECIFIED specs, so each item reports the height it wants.
            listItem.measure(0, 0);
            totalheight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = gv.getLayoutParams();
        params.height = totalheight;
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
        mlp.setMargins(0, 0, 0, 0);
        gv.setLayoutParams(params);
    }

    /**
     * Expanded state: the footer offers "收起" with an up arrow. Bounds of 8x4 dp must be set
     * because setCompoundDrawables draws with the drawable's current bounds.
     */
    private void updateSpreadBottom() {
        bottomTextView.setText("收起");
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_up_arrow);
        drawable.setBounds(0, 0, DimenUtils.dip2px(context, 8), DimenUtils.dip2px(context, 4));
        bottomTextView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Collapsed state: the footer offers "展开" with a down arrow, sized the same way.
     */
    private void updateRetractBottom() {
        bottomTextView.setText("展开");
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_down_arrow);
        drawable.setBounds(0, 0, DimenUtils.dip2px(context, 8), DimenUtils.dip2px(context, 4));
        bottomTextView.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public void onClick(View v) {
        if (mAdapter.isShowMore()) {
            // 那么现在就更改为没有自己展开状态
            mAdapter.setShowMore(false);
            updateRetractBottom();
        } else {
            // 那么现在就更改为自己展开状态
            mAdapter.setShowMore(true);
            updateSpreadBottom();
        }
        // The grid height is not changed here; it only follows the new item count once the message
        // is bound again after the presenter refresh, which then restores this flag.
        mMessage.setChannelNavigationShowMoreFlag(mAdapter.isShowMore());
        if (mPresenter != null) {
            mPresenter.refreshChatFragment();
        }
    }

    /**
     * 跳转
     *
     * @param entity
     */
    protected void fragmentJump(ChannelItemEntity entity) {
        SuningLog.i(TAG, "_fun#fragmentJump ChannelItemEntity : " + entity);
        if (entity != null) {
            // For navModel "2": with an order code, goChat searches for a channel unless isSuper
            // holds. Without one, if the presenter reports an order and navOpenSelect is "1",
            // presenter.order takes over instead of the chat. Otherwise it searches unless isSuper
            // holds. With no order it never searches.
            if ("2".equals(entity.getNavModel())) {
                if (mPresenter.hasOrderCode()) {
                    if (mPresenter.isSuper()) {
                        goChat(entity, false);
                    } else {
                        goChat(entity, true);
                    }
                } else {
                    boolean hasOrder = false;
                    if (null != mPresenter) {
                        hasOrder = mPresenter.hasOrder();
                    }
                    if (hasOrder) {
                        if ("1".equals(entity.getNavOpenSelect())) {
                            if (null != mPresenter) {
                                mPresenter.order(entity);
                            }
                        } else {
                            if (mPresenter.isSuper()) {
                                goChat(entity, false);
                            } else {
                                goChat(entity, true);
                            }
                        }
                    } else {
                        goChat(entity, false);
                    }
                }
            } else {
                // Any other navModel jumps straight to the item's channel, unless it is the
                // current conversation, in which case a toast is shown and nothing else happens.
                if (ConversationUtils.checkIsSameCurConversation(mPresenter.getCurConversation(), entity)) {
                    mPresenter.displayToast("您已经在这里啦~");
                    return;
                }
                goChat(entity, false);
            }
        }
    }

    /**
     * 跳转咨询
     *
     * @param entity
     * @param needSearchChannel 是否需要查询渠道。
     */
    protected void goChat(ChannelItemEntity entity, boolean needSearchChannel) {
        // The analytics event is sent only when all three codes are non-empty, joined by "$@$" to
        // match the key template.
        if (!TextUtils.isEmpty(entity.getPageCode()) &&
                !TextUtils.isEmpty(entity.getBlockCode()) &&
                !TextUtils.isEmpty(entity.getElementCode())) {
            String values = entity.getPageCode() + "$@$" + entity.getBlockCode() + "$@$" + entity.getElementCode();
            SuningLog.i(TAG, "values=" + values);
            YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", values);
        }
        String channelId = entity.getChannelId();
        SuningLog.i(TAG, "handAfterSaleBusinessMessage channel id : " + channelId);
        // Extras are written into the activity's existing intent in place, and the chat fragment
        // shown afterwards reads them from there. Extras not set here keep earlier values. The
        // activity must implement IChatActivityHandleFragment.
        Intent intent = mActivity.getIntent();
        if (null != intent) {
            if (needSearchChannel) {
                // With a search, gId keeps the channel id only for conversation channel type "2";
                // otherwise it is emptied and navServiceCode with routeModel "1" carry the
                // routing.
                if ("2".equals(mCurConversation.getChannelType())) {
                    intent.putExtra("gId", channelId);
                } else {
                    intent.putExtra("gId", "");

                }
                intent.putExtra("navServiceCode", entity.getNavServiceCode());
                intent.putExtra("routeModel", "1");
            } else {
                intent.putExtra("gId", channelId);
            }


            intent.putExtra("isFromChannel", true);
            intent.putExtra("mContent", "");

            // specialService is read before the next line clears it; comeFrompage is reset to
            // "default" unless it was "1".
            if (!"1".equals(intent.getStringExtra("specialService"))) {
                intent.putExtra("comeFrompage", "default");
            }

            intent.putExtra("specialService", "");
            String serverInterfaceType;
            // Decided by the item's channel id, not by gId: a search with a non-"2" channel type
            // sends gId "" yet still type "1" when the item has an id.
            if (!TextUtils.isEmpty(channelId)) {
                serverInterfaceType = "1";
            } else {
                serverInterfaceType = "2";
            }
            intent.putExtra("serverInterfaceType", serverInterfaceType);
            ((IChatActivityHandleFragment) mActivity).showChatFragment();


        } else {
            SuningLog.w(TAG, "handAfterSaleBusinessMessage mActivity.getIntent() is null");
        }
    }
}
