/*
 * Binds a robot chat message's product cards into a RecyclerView and, once there are more than two
 * products, adds a footer row that pages in more products on tap. The constructor takes the first
 * page's products and page counters from the product bean. A footer tap advances the page and
 * queries with the serialized query condition and the chat id. handleDataResult then either
 * appends the new products or rolls the page back. mCurrentPage, mCountPage and isLoading are
 * shared by binding, the click handler and the result callback, and they decide which footer state
 * is shown; tapping a product card passes its event and name to the chat presenter.
 */
package com.mivaro.mobile.yunxin.ui.view.message.robot;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotServiceMsgTemplate;
import com.mivaro.mobile.yunxin.common.network.http.result.RobotServiceResult;
import com.mivaro.mobile.yunxin.common.network.logical.QuerySxyProductListProcessor;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YXChatPresenter;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 机器人卡片内部Tab之商品Tab卡片List
 */

public class SxyProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "SxyProductListAdapter";

    /**
     * View type of the footer row; product rows use the adapter's default type, 0.
     */
    private static final int ITEM_TYPE_FOOTER = 1;

    private Context mContext;

    /**
     * Used only to show the failure toast, and skipped when null.
     */
    private SuningBaseActivity mActivity;

    /**
     * Receives product card taps; when null, taps do nothing.
     */
    private YXChatPresenter mPresenter;

    /**
     * Holds the same list object the constructor was given, so products from later pages are
     * appended into the caller's list as well.
     */
    private List<RobotMsgTemplate.SxyProductObj> mList;

    /**
     * 该临时变量为了查询更多数据
     */
    private MsgEntity mMsgEntity;

    /**
     * Its currentPage string is kept in step with mCurrentPage on each load and on each rollback.
     */
    private RobotMsgTemplate.SxyProductBean mSxyProductBean;

    /**
     * JSON of the bean's query condition, sent with every page request; it stays empty if
     * serialization throws.
     */
    private String mQueryCondition = "";

    /**
     * Page last requested, starting from the bean's value. The footer offers more while this is
     * below mCountPage; for example, 1 of 3 allows two more taps.
     */
    private int mCurrentPage = 1;

    /**
     * Total page count. It is set in the constructor and replaced from each successful response.
     */
    private int mCountPage = 1;

    /**
     * Set only in getItemCount and never cleared in this class, so getItemViewType relies on
     * getItemCount having run first.
     */
    private boolean hasFooterView = false;
    // True while a "查看更多" request is out; further taps wait for its result.
    private boolean isLoading = false;

    /**
     * sxyProductBean must be non-null: only the Gson call is guarded, and the two page reads below
     * dereference it directly.
     */
    public SxyProductListAdapter(Context context, YXChatPresenter presenter,
                                 List<RobotMsgTemplate.SxyProductObj> list,
                                 RobotMsgTemplate.SxyProductBean sxyProductBean, MsgEntity msgEntity,
                                 SuningBaseActivity activity) {
        mList = new ArrayList<>();
        mList = list;
        mContext = context;
        mActivity = activity;
        mPresenter = presenter;
        mMsgEntity = msgEntity;
        mSxyProductBean = sxyProductBean;
        try {
            mQueryCondition = new Gson().toJson(sxyProductBean.getQueryCondition());
        } catch (Exception e) {
            SuningLog.w(TAG, "_fun#onNetResponse fromJson() exception");
        }
        mCountPage = StringUtils.parseIntValue(sxyProductBean.getCountPage());
        mCurrentPage = StringUtils.parseIntValue(sxyProductBean.getCurrentPage());

    }

    @Override
    public int getItemCount() {
        int size = mList == null ? 0 : mList.size();

        // 超过两个商品时追加一个底部加载项
        if (size > 2) {
            // Example: three products give a count of 4, with position 3 as the footer; two
            // products give a count of 2 and no footer.
            hasFooterView = true;
            size = size + 1;
        }

        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is always the last position, one past the final product.
        if (hasFooterView && position == getItemCount() - 1) {
            return ITEM_TYPE_FOOTER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder;
        View convertView;
        if (viewType == ITEM_TYPE_FOOTER) {

            // The footer views are looked up here once per holder, and the show*FooterView methods
            // toggle them later.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sxy_product_list_footer, parent, false);
            FootHolder footHolder = new FootHolder(convertView);
            footHolder.layoutLL = (LinearLayout) convertView.findViewById(R.id.layout_ll);
            footHolder.loadMoreTV = (TextView) convertView.findViewById(R.id.load_more_txt);
            footHolder.defaultIV = (ImageView) convertView.findViewById(R.id.default_iv);
            footHolder.loadingPB = (ProgressBar) convertView.findViewById(R.id.loading_pb);
            holder = footHolder;
        } else {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sxy_product_list, parent, false);
            ItemHolder viewHolder = new ItemHolder(convertView);
            viewHolder.productImgIV = (ImageView) convertView.findViewById(R.id.product_image_iv);
            viewHolder.productNameTV = (TextView) convertView.findViewById(R.id.product_name_tv);
            viewHolder.productOldPriceTV = (TextView) convertView.findViewById(R.id.product_old_price_tv);
            viewHolder.productPriceTV = (TextView) convertView.findViewById(R.id.product_price_tv);
            viewHolder.firstLeftBlankV = convertView.findViewById(R.id.first_left_blank_v);
            holder = viewHolder;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FootHolder) {
            final FootHolder footHolder = (FootHolder) holder;
            // The footer's look is restored from the page counters on every bind, because a
            // recycled holder may still show an older state.
            if (mCurrentPage < mCountPage) {
                showDefaultFooterView(footHolder);
            } else {
                showNoMoreFooterView(footHolder);
            }
            // A new listener is set on each bind, and it captures this holder so the callback can
            // update the same footer.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores taps while a request is pending, so the page cannot advance twice
                    // before a result comes back.
                    if (isLoading) {
                        return;
                    }
                    if (mCurrentPage < mCountPage) {
                        showLoadingFooterView(footHolder);
                        isLoading = true;
                        // The page is advanced before the request, so the request asks for the new
                        // page; handleLoadDataFailed undoes this if nothing usable returns.
                        mCurrentPage = mCurrentPage + 1;
                        mSxyProductBean.setCurrentPage(mCurrentPage + "");
                        QuerySxyProductListProcessor listProcessor = new QuerySxyProductListProcessor(mContext, new QuerySxyProductListProcessor.OnSxyProductListQueryListener() {
                            @Override
                            public void onResult(RobotServiceResult robotServiceResult) {
                                // The flag is cleared on both success and failure, so the footer
                                // accepts taps again after any result.
                                isLoading = false;
                                handleDataResult(robotServiceResult);
                                // This check uses mCountPage as possibly updated by the response,
                                // so a response that lowers the count can switch the footer
                                // straight to its no-more state.
                                if (mCurrentPage < mCountPage) {
                                    showDefaultFooterView(footHolder);
                                } else {
                                    showNoMoreFooterView(footHolder);
                                }
                            }
                        });
                        // mMsgEntity must be non-null here, because its chat id scopes the query.
                        listProcessor.get(mQueryCondition, mCurrentPage, mMsgEntity.getChatId(), "1016");
                    } else {
                        // A tap when all pages are loaded only refreshes the no-more state.
                        showNoMoreFooterView(footHolder);
                    }
                }
            });
        } else {
            // Only product positions reach this point, so the position is below the list size.
            final RobotMsgTemplate.SxyProductObj obj = mList.get(position);
            if (obj == null) {
                return;
            }
            ItemHolder itemHolder = (ItemHolder) holder;
            if (!TextUtils.isEmpty(obj.getImage()) && itemHolder.productImgIV != null) {
                // Images load asynchronously, with a default drawable as the placeholder.
                Meteor.with(mContext).loadImage(obj.getImage(), itemHolder.productImgIV, R.drawable.default_background_band_edge_small);
            }
            ViewUtils.setViewText(itemHolder.productNameTV, obj.getProductName());

            // 划线价
            if (itemHolder.productOldPriceTV != null && !TextUtils.isEmpty(obj.getOldPrice())) {
                // The old price is shown with a ¥ prefix and struck through; if it is missing, the
                // text is blanked so a recycled row shows nothing.
                ViewUtils.setViewText(itemHolder.productOldPriceTV, "¥" + obj.getOldPrice());
                itemHolder.productOldPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                ViewUtils.setViewText(itemHolder.productOldPriceTV, "");
            }

            // 售价
            boolean showPriceFlag = false;
            // The price counts as sellable only if it parses to a value above zero; for example,
            // "0" or "0.00" falls through to the 暂不销售 branch.
            if (itemHolder.productPriceTV != null && !TextUtils.isEmpty(obj.getPrice()) &&
                    StringUtils.parseFloatValue(obj.getPrice()) > 0) {
                showPriceFlag = true;
            }

            if (showPriceFlag) { // 可以显示价格
                ViewUtils.setViewText(itemHolder.productPriceTV, "¥" + obj.getPrice());
                // Size and color are set in both branches because a recycled holder may carry the
                // other branch's styling.
                itemHolder.productPriceTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                itemHolder.productPriceTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF4400));
                if (itemHolder.productNameTV != null) {
                    itemHolder.productNameTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_444444));
                }
            } else { // 显示"暂不销售"
                if (itemHolder.productPriceTV != null) {
                    itemHolder.productPriceTV.setText("暂不销售");
                    itemHolder.productPriceTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    itemHolder.productPriceTV.setTextColor(
                            ContextCompat.getColor(mContext, R.color.color_444444));
                }
                if (itemHolder.productNameTV != null) {
                    itemHolder.productNameTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
                }
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mPresenter != null && obj != null) {
                        // The card's event and product name go to the presenter, which handles the
                        // robot click.
                        mPresenter.doRobotClickEvent(obj.getEvent(), obj.getProductName());
                    }
                }
            });

            // The spacer shows only before the first card and is hidden on every other row,
            // including recycled ones.
            if (position == 0) {
                ViewUtils.setViewVisibility(itemHolder.firstLeftBlankV, View.VISIBLE);
            } else {
                ViewUtils.setViewVisibility(itemHolder.firstLeftBlankV, View.GONE);
            }
        }
    }

    /**
     * The child views are assigned in onCreateViewHolder rather than in this constructor.
     */
    private class FootHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutLL;
        TextView loadMoreTV;
        ImageView defaultIV;
        ProgressBar loadingPB;

        FootHolder(View itemView) {
            super(itemView);
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        ImageView productImgIV;
        TextView productNameTV;
        TextView productOldPriceTV;
        TextView productPriceTV;
        View firstLeftBlankV;

        ItemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Reverses the page increment from the footer click; for example, a failed request for page 2
     * resets the page to 1, so the next tap asks for page 2 again.
     */
    private void handleLoadDataFailed() {
        mCurrentPage = mCurrentPage - 1;
        mSxyProductBean.setCurrentPage(mCurrentPage + "");
        if (mActivity != null) {
            mActivity.displayToast("加载失败");
        }
    }

    /**
     * Treats a response as a success only when every level, down to a non-empty product list, is
     * present; a null result, a missing template, dialog or bean, or an empty list all lead to
     * handleLoadDataFailed.
     */
    private void handleDataResult(RobotServiceResult result) {
        if (result != null) {
            RobotServiceMsgTemplate robotServiceMsgTemplate = result.getRobotServiceMsg();
            if (robotServiceMsgTemplate != null && robotServiceMsgTemplate.getTemplateObj() != null) {
                RobotMsgTemplate robotMsgTemplate = robotServiceMsgTemplate.getTemplateObj();
                if (mList == null) {
                    mList = new ArrayList<>();
                }
                RobotMsgTemplate.Dialog dialog = robotMsgTemplate.getDialog();
                if (dialog != null && dialog.getSxyProductBean() != null) {
                    RobotMsgTemplate.SxyProductBean sxyProductBean = dialog.getSxyProductBean();
                    if (sxyProductBean != null) {
                        List<RobotMsgTemplate.SxyProductObj> sxyProductObjList = sxyProductBean.getSxyProductList();
                        if (sxyProductObjList != null && sxyProductObjList.size() > 0) {
                            // New products go after the existing ones, so earlier positions keep
                            // their items.
                            mList.addAll(mList.size(), sxyProductObjList);
                            try { //在获取更多数据的时候赋值countPage
                                // The response's countPage replaces the stored total, so the
                                // number of remaining pages can grow or shrink between loads.
                                mCountPage = StringUtils.parseIntValue(sxyProductBean.getCountPage());
                            } catch (Exception e) {
                                SuningLog.e(TAG, "_fun#analysisRobotData: parseIntValue to page");
                            }
                            // A full refresh rebinds every row, including the footer, whose state
                            // then comes from the updated counters.
                            notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        }
        handleLoadDataFailed();
    }

    /**
     * Idle state: the 查看更多 text, the filter-style background, the arrow icon shown and the spinner
     * hidden.
     */
    private void showDefaultFooterView(FootHolder footHolder) {
        if (footHolder != null) {
            ViewUtils.setViewText(footHolder.loadMoreTV, "查看更多");
            if (mContext != null) {
                ViewUtils.setBackgroundDrawable(footHolder.layoutLL, ContextCompat.getDrawable(mContext, R.drawable.bg_chat_sxy_robot_filter_item));
            }
            ViewUtils.setViewVisibility(footHolder.defaultIV, View.VISIBLE);
            ViewUtils.setViewVisibility(footHolder.loadingPB, View.GONE);
        }
    }

    /**
     * Loading state: the spinner replaces the icon while a page request is pending.
     */
    private void showLoadingFooterView(FootHolder footHolder) {
        if (footHolder != null) {
            ViewUtils.setViewText(footHolder.loadMoreTV, "正在加载");
            if (mContext != null) {
                ViewUtils.setBackgroundDrawable(footHolder.layoutLL, ContextCompat.getDrawable(mContext, R.drawable.bg_btn_white_round_corner));
            }
            ViewUtils.setViewVisibility(footHolder.defaultIV, View.GONE);
            ViewUtils.setViewVisibility(footHolder.loadingPB, View.VISIBLE);
        }
    }

    /**
     * End state: the 别扯了到底啦 text with both the icon and the spinner hidden, used once mCurrentPage
     * reaches mCountPage.
     */
    private void showNoMoreFooterView(FootHolder footHolder) {
        if (footHolder != null) {
            ViewUtils.setViewText(footHolder.loadMoreTV, "别扯了到底啦");
            if (mContext != null) {
                ViewUtils.setBackgroundDrawable(footHolder.layoutLL, ContextCompat.getDrawable(mContext, R.drawable.bg_btn_white_round_corner));
            }
            ViewUtils.setViewVisibility(footHolder.defaultIV, View.GONE);
            ViewUtils.setViewVisibility(footHolder.loadingPB, View.GONE);
        }
    }
}
