/*
 * Builds and controls the "more" tool panel of a chat screen: a container view holding a GridView
 * of tappable items. initView binds the two views, the setters store flags, and initData reads
 * those flags and the contact type to choose the items, wrap them in an ItemButtonAdapter and
 * install it on the grid. show, dismiss and toolsDismiss only change visibility. setItemEnable
 * changes items already in the installed adapter and redraws them. Views must be bound before any
 * other call, flags must be set before initData, and the ChatItemShowListener must be registered
 * before initData to receive its visibility callback.
 */
package com.mivaro.mobile.yunxin.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.service.helper.TemplateMsgHelper;
import com.mivaro.mobile.yunxin.depend.impl.YunXinSwitch;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.utils.SelectorUtils;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;

/**
 * 聊天item view 管理类.
 */

public class MoreChatItemViewMgr {
    private static final String TAG = MoreChatItemViewMgr.class.getSimpleName();

    //相册
    public static final int ITEM_ID_PHOTO = 0;
    //拍照
    public static final int ITEM_ID_CAMERA = 1;
    //订单选择
    public static final int ITEM_ID_ORDER = 2;
    //苏宁仲裁
    public static final int ITEM_ID_ARBITRATION = 3;
    //评价
    public static final int ITEM_ID_EVALUATION = 4;
    //小视频
    public static final int ITEM_ID_VIDEO = 5;
    //红包
    public static final int ITEM_ID_RED_PACKET = 6;
    //商品选择
    public static final int ITEM_ID_PRODUCT = 7;
    //预约到店
    public static final int ITEM_ID_APPOINT = 8;
    //优惠券
    public static final int ITEM_ID_COUPON = 9;

    /**
     * Optional callbacks to the hosting screen; null is allowed, and every use below checks it
     * first.
     */
    private ChatItemShowListener mChatItemShowListener;

    /**
     * show calls onScrollToBottom only when the panel goes from hidden to shown, initData calls
     * onUpdateCommentLabelVisibility, and setItemEnable calls onUpdateCommentLabelEnable only for
     * ITEM_ID_EVALUATION.
     */
    public interface ChatItemShowListener {
        void onScrollToBottom();

        void onUpdateCommentLabelEnable(boolean isEnable);

        void onUpdateCommentLabelVisibility(boolean isVisibility);
    }

    /**
     * These three flags are read only inside initData, so changing one later has no effect on the
     * grid until initData runs again.
     */
    private boolean isNeedVideo = false;
    private boolean isFromSNMD = false;
    private boolean isNeedOrderSelect = false;
    private View rlMoreItem;//其它功能项窗口布局容器
    /**
     * setItemEnable and getAdapter cast this grid's adapter to ItemButtonAdapter, so no other
     * adapter type may be set on it.
     */
    private GridView gvItems;

    /**
     * Binding happens here, so the other methods can use both fields as soon as the object exists.
     */
    public MoreChatItemViewMgr(View rootView) {
        initView(rootView);
    }

    /**
     * Precondition: the layout must contain both ids, since show, dismiss, toolsDismiss, getHeight
     * and isShow use the fields without null checks.
     */
    public void initView(View rootView) {
        rlMoreItem = rootView.findViewById(R.id.rl_more_item);
        gvItems = (GridView) rootView.findViewById(R.id.gv_items);
    }

    /**
     * 初始化视图
     */
    public void initView(Activity activity) {
        // Overwrites the same two fields as the View overload; whichever initView ran last decides
        // which views are controlled.
        rlMoreItem = activity.findViewById(R.id.rl_more_item);
        gvItems = (GridView) activity.findViewById(R.id.gv_items);
    }

    /**
     * 是否显示小视频
     */
    public void setNeedVideo(boolean needVideo) {
        this.isNeedVideo = needVideo;
    }

    public void setFromSNMD(boolean isFromSNMD) {
        this.isFromSNMD = isFromSNMD;
    }

    public void setNeedOrderSelect(boolean needOrderSelect) {
        this.isNeedOrderSelect = needOrderSelect;
    }

    public void initData(Context context, String contactType) {
        initData(context, contactType, false);
    }

    /**
     * Picks one of four item sets, tested in this order: contactType "8", then "3" or "2", then
     * "4", then everything else, including null or empty. Photo and camera always come first and
     * video third when isNeedVideo is set. Example: contactType "3" with isNeedVideo true and
     * isNeedOrderSelect false gives photo, camera, video, evaluation, arbitration, five items in
     * all. isMrEffectiveManager is read only in the "8" branch.
     */
    public void initData(Context context, String contactType, boolean isMrEffectiveManager) {
        // contactType "4" hides the comment label
        boolean isHaveCommentButton;
        if (!TextUtils.isEmpty(contactType) && "4".equals(contactType)) {
            isHaveCommentButton = true;
        } else {
            isHaveCommentButton = false;
        }
        // This runs before the null-context check, so the listener is told true for every
        // contactType except "4" even when no items are built.
        if (mChatItemShowListener != null) {
            mChatItemShowListener.onUpdateCommentLabelVisibility(!isHaveCommentButton);
        }
        // With a null context the grid keeps whatever adapter it had before.
        if (context == null) return;

        //定制chat item
        List<MoreChatItemViewMgr.Item> items = new ArrayList<>();

        // Only this branch can add the coupon item, and it never adds evaluation or order items.
        if (!TextUtils.isEmpty(contactType) && "8".equals(contactType)) {
            //图片
            items.add(new MoreChatItemViewMgr.Item("图片",
                    SelectorUtils.newSelector(context, R.drawable.chat_online_album_n, R.drawable.chat_online_album_p, R.drawable.chat_online_album_p,
                            R.drawable.chat_online_album_p), MoreChatItemViewMgr.ITEM_ID_PHOTO));
            //拍照
            items.add(new MoreChatItemViewMgr.Item("拍照", SelectorUtils.newSelector(context, R.drawable.chat_online_camera_n, R.drawable.chat_online_camera_p, R.drawable.chat_online_camera_p,
                    R.drawable.chat_online_camera_p), MoreChatItemViewMgr.ITEM_ID_CAMERA));

            if (isNeedVideo) {
                //小视频
                items.add(new MoreChatItemViewMgr.Item("小视频",
                        SelectorUtils.newSelector(context, R.drawable.chat_online_video_n, R.drawable.chat_online_video_p, R.drawable.chat_online_video_p,
                                R.drawable.chat_online_video_p), MoreChatItemViewMgr.ITEM_ID_VIDEO));
            }

            if (isMrEffectiveManager) {
                //优惠券
                items.add(new MoreChatItemViewMgr.Item("优惠券", SelectorUtils.newSelector(context, R.drawable.chat_online_coupon_n,
                        R.drawable.chat_online_coupon_n, R.drawable.chat_online_coupon_n,
                        R.drawable.chat_online_coupon_n), MoreChatItemViewMgr.ITEM_ID_COUPON));
            }

        } else if (!TextUtils.isEmpty(contactType) && ("3".equals(contactType) ||
                "2".equals(contactType))) {
            //图片
            items.add(new MoreChatItemViewMgr.Item("图片",
                    SelectorUtils.newSelector(context, R.drawable.chat_online_album_n, R.drawable.chat_online_album_p, R.drawable.chat_online_album_p,
                            R.drawable.chat_online_album_p), MoreChatItemViewMgr.ITEM_ID_PHOTO));
            //拍照
            items.add(new MoreChatItemViewMgr.Item("拍照",
                    SelectorUtils.newSelector(context, R.drawable.chat_online_camera_n, R.drawable.chat_online_camera_p, R.drawable.chat_online_camera_p,
                            R.drawable.chat_online_camera_p), MoreChatItemViewMgr.ITEM_ID_CAMERA));

            if (isNeedVideo) {
                //小视频
                items.add(new MoreChatItemViewMgr.Item("小视频",
                        SelectorUtils.newSelector(context, R.drawable.chat_online_video_n, R.drawable.chat_online_video_p, R.drawable.chat_online_video_p,
                                R.drawable.chat_online_video_p), MoreChatItemViewMgr.ITEM_ID_VIDEO));
            }

            //评价
            items.add(new MoreChatItemViewMgr.Item("评价", SelectorUtils.newSelector(context, R.drawable.chat_online_evaluation_n, R.drawable.chat_online_evaluation_p,
                    R.drawable.chat_online_evaluation_p, R.drawable.chat_online_evaluation_d),
                    MoreChatItemViewMgr.ITEM_ID_EVALUATION));

            // There are no braces, so only the next add depends on isNeedOrderSelect; the
            // arbitration item after it is added either way.
            if (isNeedOrderSelect)
                //订单列表
                items.add(new MoreChatItemViewMgr.Item("订单选择",
                        SelectorUtils.newSelector(context, R.drawable.chat_online_order_n, R.drawable.chat_online_order_p, R.drawable.chat_online_order_p,
                                R.drawable.chat_online_order_p), MoreChatItemViewMgr.ITEM_ID_ORDER));

            //苏宁仲裁入口
            items.add(new MoreChatItemViewMgr.Item("苏宁仲裁",
                    SelectorUtils.newSelector(context, R.drawable.chat_online_arbitration_n, R.drawable.chat_online_arbitration_p, R.drawable.chat_online_arbitration_p,
                            R.drawable.chat_online_arbitration_p), MoreChatItemViewMgr.ITEM_ID_ARBITRATION));
        } else if (isHaveCommentButton) { //不显示评价，而是显示预约到店
            //图片
            items.add(new MoreChatItemViewMgr.Item("图片", SelectorUtils.newSelector(context, R.drawable.chat_online_album_n, R.drawable.chat_online_album_p, R.drawable.chat_online_album_p,
                    R.drawable.chat_online_album_p), MoreChatItemViewMgr.ITEM_ID_PHOTO));

            //拍照
            items.add(new MoreChatItemViewMgr.Item("拍照", SelectorUtils.newSelector(context, R.drawable.chat_online_camera_n, R.drawable.chat_online_camera_p, R.drawable.chat_online_camera_p,
                    R.drawable.chat_online_camera_p), MoreChatItemViewMgr.ITEM_ID_CAMERA));

            if (isNeedVideo) {
                //小视频
                items.add(new MoreChatItemViewMgr.Item("小视频", SelectorUtils.newSelector(context, R.drawable.chat_online_video_n, R.drawable.chat_online_video_p, R.drawable.chat_online_video_p,
                        R.drawable.chat_online_video_p), MoreChatItemViewMgr.ITEM_ID_VIDEO));
            }

            //商品
            if (isFromSNMD && !TemplateMsgHelper.isTemplateSwitchClosed(context)) {
                items.add(new MoreChatItemViewMgr.Item("商品选择",
                        SelectorUtils.newSelector(context, R.drawable.chat_online_product_select_n, R.drawable.chat_online_product_select_p, R.drawable.chat_online_product_select_p,
                                R.drawable.chat_online_product_select_p), MoreChatItemViewMgr.ITEM_ID_PRODUCT));
            }

            //预约到店
            if (isFromSNMD) {
                items.add(new MoreChatItemViewMgr.Item("预约到店",
                        SelectorUtils.newSelector(context, R.drawable.chat_online_appoint_n, R.drawable.chat_online_appoint_p, R.drawable.chat_online_appoint_p,
                                R.drawable.chat_online_appoint_p), MoreChatItemViewMgr.ITEM_ID_APPOINT));
            }

        } else {
            //图片
            items.add(new MoreChatItemViewMgr.Item("图片", SelectorUtils.newSelector(context, R.drawable.chat_online_album_n, R.drawable.chat_online_album_p, R.drawable.chat_online_album_p,
                    R.drawable.chat_online_album_p), MoreChatItemViewMgr.ITEM_ID_PHOTO));
            //拍照
            items.add(new MoreChatItemViewMgr.Item("拍照", SelectorUtils.newSelector(context, R.drawable.chat_online_camera_n, R.drawable.chat_online_camera_p, R.drawable.chat_online_camera_p,
                    R.drawable.chat_online_camera_p), MoreChatItemViewMgr.ITEM_ID_CAMERA));

            if (isNeedVideo) {
                //小视频
                items.add(new MoreChatItemViewMgr.Item("小视频", SelectorUtils.newSelector(context, R.drawable.chat_online_video_n, R.drawable.chat_online_video_p, R.drawable.chat_online_video_p,
                        R.drawable.chat_online_video_p), MoreChatItemViewMgr.ITEM_ID_VIDEO));
            }

            //评价
            items.add(new MoreChatItemViewMgr.Item("评价", SelectorUtils.newSelector(context, R.drawable.chat_online_evaluation_n, R.drawable.chat_online_evaluation_p, R.drawable.chat_online_evaluation_p,
                    R.drawable.chat_online_evaluation_d), MoreChatItemViewMgr.ITEM_ID_EVALUATION));

            //订单列表
            if (isNeedOrderSelect) {
                items.add(new MoreChatItemViewMgr.Item("订单选择",
                        SelectorUtils.newSelector(context, R.drawable.chat_online_order_n, R.drawable.chat_online_order_p, R.drawable.chat_online_order_p,
                                R.drawable.chat_online_order_p), MoreChatItemViewMgr.ITEM_ID_ORDER));
            }
        }
        //按钮
        ItemButtonAdapter adapter = new ItemButtonAdapter(items, context);
        gvItems.setAdapter(adapter);
    }

    /**
     * 显示
     */
    public void show(boolean isShowTool) {
        // Checked before the visibility changes below, so scroll-to-bottom fires only when the
        // container was hidden on entry.
        if (mChatItemShowListener != null && !isShow()) {
            mChatItemShowListener.onScrollToBottom();
        }
        if (isShowTool) {
            // isShowTool only decides whether the grid appears inside the container; the container
            // itself is shown in both cases.
            gvItems.setVisibility(View.VISIBLE);
        } else {
            gvItems.setVisibility(View.GONE);
        }
        rlMoreItem.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏
     */
    public void dismiss() {
        // Leaves the grid's own visibility as it is; the next show sets it again from its
        // argument.
        rlMoreItem.setVisibility(View.GONE);
    }

    /**
     * 隐藏工具
     */
    public void toolsDismiss() {
        // Hides only the grid, so the container can stay visible with its other content.
        gvItems.setVisibility(View.GONE);
    }

    /**
     * 获取高度
     */
    public int getHeight() {
        // The container's height from its last layout pass, which is 0 before it has been laid
        // out.
        return rlMoreItem.getHeight();
    }

    public boolean isShow() {
        // Looks only at the container, so it returns true even when the grid inside is GONE.
        return rlMoreItem.getVisibility() == View.VISIBLE;
    }

    /**
     * Holds the item list by reference; setItemEnable changes these same Item objects, and
     * setItems does not call notifyDataSetChanged by itself.
     */
    public static class ItemButtonAdapter extends BaseAdapter {
        List<MoreChatItemViewMgr.Item> items = null;
        Context context = null;

        public List<Item> getItems() {
            return items;
        }

        public void setItems(List<Item> items) {
            this.items = items;
        }

        public ItemButtonAdapter(List<MoreChatItemViewMgr.Item> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the grid shows no cells.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the row position, not Item.id; click handlers must map a position to an
            // Item to get its ITEM_ID value.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated without a parent and reused when the grid passes back a
                // convertView, so every state set below may already be set from an earlier item.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_online_gridview, null);
            }
            MoreChatItemViewMgr.Item item = items.get(position);
            // Both the row and its icon follow item.enable, so a disabled item draws its disabled
            // look on the icon.
            convertView.setEnabled(item.enable);
            final ImageView iv = (ImageView) convertView.findViewById(R.id.ivImg);
            //红包的红点显示
            if (!TextUtils.isEmpty(item.itemName) && "红包".equals(item.itemName)) {
                ImageView redPointIMG = (ImageView) convertView.findViewById(R.id.red_point); //控制红点显示
                redPointIMG.setVisibility(View.VISIBLE);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.tvStr);
            tv.setText(item.itemName);

            iv.setEnabled(item.enable);
            // A disabled evaluation item uses the fixed _d drawable, not the selector stored in
            // the Item.
            if ("评价".equals(item.itemName) && !item.enable) {
                iv.setBackgroundResource(R.drawable.chat_online_evaluation_d);
            } else if ("评价".equals(item.itemName) && item.enable) {
                //动态表情开关控制
                if (YunXinSwitch.getConfigSupportDynamicExpressionSwitch(context)) {
                    try {
                        // A new GifDrawable is made each time an enabled evaluation row is bound;
                        // the icon's background then becomes that instance.
                        final GifDrawable gifDrawable = new GifDrawable(context.getResources(), R.drawable.evaluate);
                        ViewUtils.setBackgroundDrawable(iv, gifDrawable);
                        gifDrawable.start();
                        // Each time a play finishes, the GIF stops and, while the icon still shows
                        // it, restarts 3 seconds later (3 * 1000 ms). A new Timer is created per
                        // completion, and the restart runs on that timer's thread, which then ends.
                        gifDrawable.addAnimationListener(new AnimationListener() {
                            @Override
                            public void onAnimationCompleted(int loopNumber) {
                                gifDrawable.stop();
                                // If the row was rebound since the GIF started, its background is
                                // a different drawable and the replay loop ends here.
                                if (iv.getBackground() != gifDrawable) {
                                    return;
                                }
                                final Timer timer = new Timer();
                                TimerTask task = new TimerTask() {
                                    @Override
                                    public void run() {
                                        timer.cancel();
                                        // Checked again after the wait because the row may have
                                        // been rebound during those 3 seconds.
                                        if (iv.getBackground() == gifDrawable) {
                                            gifDrawable.start();
                                        }
                                    }
                                };
                                timer.schedule(task, 3 * 1000);
                            }
                        });
                    } catch (Exception | Error e) {
                        ViewUtils.setBackgroundDrawable(iv, item.drawable);
                    }
                } else {
                    ViewUtils.setBackgroundDrawable(iv, item.drawable);
                }
            } else {
                ViewUtils.setBackgroundDrawable(iv, item.drawable);
            }
            return convertView;
        }
    }

    /**
     * One grid cell: a fixed label, icon and ITEM_ID value, plus an enable flag that starts true
     * and changes only through setEnable.
     */
    public static class Item {

        private boolean enable = true;
        private String itemName;
        private Drawable drawable;
        private int id;

        public int getId() {
            return id;
        }

        public Item(String name, Drawable drawable, int id) {
            itemName = name;
            this.drawable = drawable;
            this.id = id;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }
    }

    /**
     * Every item whose id matches is updated, duplicates included, and then the grid is redrawn.
     * Example: setItemEnable(ITEM_ID_EVALUATION, false) disables the evaluation cell, getView
     * draws the _d background for it, and the listener gets false. The listener call runs even
     * when no grid or adapter exists.
     */
    public void setItemEnable(int itemId, boolean isEnable) {
        if (gvItems != null) {
            // Precondition: the grid's adapter is one installed by initData, or this cast throws
            // ClassCastException.
            ItemButtonAdapter adapter = (ItemButtonAdapter) gvItems.getAdapter();
            if (adapter != null) {
                List<Item> listItem = adapter.getItems();
                if (listItem != null && !listItem.isEmpty()) {
                    for (Item item : listItem) {
                        if (item != null && item.getId() == itemId) {
                            item.setEnable(isEnable);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
        //评价聊天工具栏的评价按钮置灰通知
        if (itemId == ITEM_ID_EVALUATION && mChatItemShowListener != null) {
            mChatItemShowListener.onUpdateCommentLabelEnable(isEnable);
        }
    }

    /**
     * Returns null before initData has installed an adapter or when no grid was found.
     */
    public ItemButtonAdapter getAdapter() {
        ItemButtonAdapter adapter = null;
        if (gvItems != null) {
            adapter = (ItemButtonAdapter) gvItems.getAdapter();
        }
        return adapter;
    }

    /**
     * The listener gets a grid position; getAdapter().getItems().get(position).getId() turns it
     * into an ITEM_ID value.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener mOnItemClickListener) {
        if (gvItems == null) return;
        //聊天更多布局 adapter 监听
        gvItems.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * Register before initData so the comment-label visibility callback there is not missed.
     */
    public void setOnChatItemShowListener(ChatItemShowListener listener) {
        mChatItemShowListener = listener;
    }
}
