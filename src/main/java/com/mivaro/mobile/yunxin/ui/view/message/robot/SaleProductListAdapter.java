/*
 * Shows a robot message's sale products in a RecyclerView. Once there are more than two products,
 * a footer row is added that fetches further pages on tap. The constructor reads the first page,
 * the total and the current page number from the SaleProductBean, and serializes its query
 * condition to JSON once so every page request can reuse it. A footer tap advances mCurrentPage,
 * writes it back to the bean and starts a QuerySxyProductListProcessor request. handleDataResult
 * then either appends the new products and refreshes the list, or rolls the page back through
 * handleLoadDataFailed. The three show*FooterView methods switch the footer's text, background,
 * icon and spinner between default, loading and end states.
 */
package com.mivaro.mobile.yunxin.ui.view.message.robot;

import android.content.Context;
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
 * 销售商品列表适配器
 */
public class SaleProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "SaleProductListAdapter";

    /**
     * View type returned for the last row when a footer exists; ordinary product rows use 0.
     */
    private static final int ITEM_TYPE_FOOTER = 1;

    /**
     * Holds the list reference passed in, so products from later pages are appended into that same
     * list; a null list counts as empty until a page arrives.
     */
    private List<RobotMsgTemplate.SaleProductObj> mList;

    private Context mContext;
    private YXChatPresenter mPresenter;
    private MsgEntity mMsgEntity;
    private RobotMsgTemplate.SaleProductBean mSaleProductBean;
    private SuningBaseActivity mActivity;

    /**
     * JSON of the bean's query condition, sent unchanged with every page request; it stays empty
     * if serialization throws.
     */
    private String mQueryCondition = "";

    /**
     * Page counters parsed from the bean, both defaulting to 1; more is offered only while
     * mCurrentPage is below mCountPage, so page 1 of 3 allows two further requests.
     */
    private int mCurrentPage = 1;
    private int mCountPage = 1;
    /**
     * Set by getItemCount once the list holds more than two items; getItemViewType reads it to
     * treat the last position as the footer.
     */
    private boolean hasFooterView = false;
    // True while a "查看更多" request is out; further taps wait for its result.
    private boolean isLoading = false;

    public SaleProductListAdapter(Context context, YXChatPresenter presenter,
                                  List<RobotMsgTemplate.SaleProductObj> list,
                                  RobotMsgTemplate.SaleProductBean saleProductBean, MsgEntity msgEntity,
                                  SuningBaseActivity activity) {
        mList = new ArrayList<>();
        mList = list;
        mContext = context;
        mActivity = activity;
        mPresenter = presenter;
        mMsgEntity = msgEntity;
        mSaleProductBean = saleProductBean;
        try {
            // Serialized once here so that footer taps need not rebuild the condition.
            mQueryCondition = new Gson().toJson(saleProductBean.getQueryCondition());
        } catch (Exception e) {
            SuningLog.w(TAG, "_fun#onNetResponse fromJson() exception");
        }
        mCountPage = StringUtils.parseIntValue(saleProductBean.getCountPage());
        mCurrentPage = StringUtils.parseIntValue(saleProductBean.getCurrentPage());
    }

    @Override
    public int getItemCount() {
        // A footer is added only above two products: 3 products give a count of 4 with position 3
        // as the footer, while 2 products give 2 and no footer.
        int itemCount = mList == null ? 0 : mList.size();
        if (itemCount > 2) {
            hasFooterView = true;
            itemCount++;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // getItemCount runs before the flag is read, so hasFooterView is already current for this
        // check.
        if (hasFooterView && position == getItemCount() - 1) {
            return ITEM_TYPE_FOOTER;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ITEM_TYPE_FOOTER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_sxy_product_list_footer, viewGroup, false);
            FootHolder footHolder = new FootHolder(view);
            footHolder.layoutLL = view.findViewById(R.id.layout_ll);
            footHolder.loadMoreTV = view.findViewById(R.id.load_more_txt);
            footHolder.defaultIV = view.findViewById(R.id.default_iv);
            footHolder.loadingPB = view.findViewById(R.id.loading_pb);
            holder = footHolder;
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_sxy_sale_product_list, viewGroup, false);
            ItemHolder viewHolder = new ItemHolder(view);
            viewHolder.productImgIV = view.findViewById(R.id.product_image_iv);
            viewHolder.productNameTV = view.findViewById(R.id.product_name_tv);
            viewHolder.productPriceAreaTV = view.findViewById(R.id.product_price_area_tv);
            viewHolder.productPriceTV = view.findViewById(R.id.product_price_tv);
            viewHolder.firstLeftBlankV = view.findViewById(R.id.first_left_blank_v);
            holder = viewHolder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer state is recomputed from the page counters on every bind, so a rebind after
        // notifyDataSetChanged shows the right state.
        if (holder instanceof FootHolder) {
            final FootHolder footHolder = (FootHolder) holder;
            // 当前页小于总页数时，显示加载更多
            if (mCurrentPage < mCountPage) {
                showDefaultFooterView(footHolder);
            } else {
                showNoMoreFooterView(footHolder);
            }

            footHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps while a request is out, so the page counter advances only once
                    // per response.
                    if (isLoading) {
                        return;
                    }
                    // 当前页小于总页数
                    if (mCurrentPage < mCountPage) {
                        showLoadingFooterView(footHolder);
                        isLoading = true;
                        // The page advances before the request and handleLoadDataFailed undoes it
                        // if nothing usable returns; from page 1 of 3 the request asks for page 2,
                        // and a failure sets the counter back to 1.
                        mCurrentPage++;
                        // 重置当前页
                        mSaleProductBean.setCurrentPage("" + mCurrentPage);
                        new QuerySxyProductListProcessor(mContext, new QuerySxyProductListProcessor.OnSxyProductListQueryListener() {
                            @Override
                            public void onResult(RobotServiceResult result) {
                                // Cleared before the result is handled, so the user can retry a
                                // failed load by tapping again.
                                isLoading = false;
                                handleDataResult(result);
                                // Checked again after handleDataResult, which may have changed
                                // both counters; once page 3 of 3 loads, the footer switches to
                                // the end state.
                                if (mCurrentPage < mCountPage) {
                                    showDefaultFooterView(footHolder);
                                } else {
                                    showNoMoreFooterView(footHolder);
                                }
                            }
                        }).get(mQueryCondition, mCurrentPage, mMsgEntity.getChatId(), "1017");
                    } else {
                        showNoMoreFooterView(footHolder);
                    }
                }
            });
        } else {
            // Product rows map directly to list positions; the footer position never reaches this
            // branch.
            final RobotMsgTemplate.SaleProductObj obj = mList.get(position);
            if (obj == null) {
                return;
            }
            ItemHolder item = (ItemHolder) holder;
            if (!TextUtils.isEmpty(obj.getImage()) && item.productImgIV != null) {
                Meteor.with(mContext).loadImage(obj.getImage(), item.productImgIV, R.drawable.default_background_band_edge_small);
            }
            ViewUtils.setViewText(item.productNameTV, obj.getProductName());
            // 价格区间
            String maxPrice = obj.getMaxPrice();
            String minPrice = obj.getMinPrice();
            // The range is shown only when both ends are present, and is cleared otherwise so a
            // recycled row keeps no old text.
            if (!TextUtils.isEmpty(maxPrice) && !TextUtils.isEmpty(minPrice) && item.productPriceAreaTV != null) {
                String text = "近30天 ¥" + minPrice + "~" + maxPrice;
                ViewUtils.setViewText(item.productPriceAreaTV, text);
            } else {
                ViewUtils.setViewText(item.productPriceAreaTV, "");
            }

            // 标识变量，主要用于判断是否需要显示商品价格
            boolean isShowPrice = false;
            // 校验商品价格显示View与参数
            if (item.productPriceTV != null && !TextUtils.isEmpty(obj.getPrice())
                    && StringUtils.parseFloatValue(obj.getPrice()) > 0.0F) {
                // A price string whose parsed value is not above zero takes the not-for-sale
                // branch below.
                isShowPrice = true;
            }
            // 显示商品价格
            if (isShowPrice) {
                // Both branches set the price text, size and color and the name color, so a
                // recycled row never keeps the other branch's styling.
                ViewUtils.setViewText(item.productPriceTV, "¥" + obj.getPrice());
                item.productPriceTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                item.productPriceTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF4400));
                if (item.productNameTV != null) {
                    item.productNameTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_444444));
                }
            } else { // 不显示商品价格
                if (item.productPriceTV != null) {
                    item.productPriceTV.setText("暂不销售");
                    item.productPriceTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    item.productPriceTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_444444));
                }
                if (item.productNameTV != null) {
                    item.productNameTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
                }
            }

            // Each bind sets a new listener that replaces the previous product's; a tap sends this
            // product's event and name to the presenter.
            item.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPresenter != null && obj != null) {
                        mPresenter.doRobotClickEvent(obj.getEvent(), obj.getProductName());
                    }
                }
            });

            // 仅第一项显示最左边的空白View
            if (position == 0) {
                ViewUtils.setViewVisibility(item.firstLeftBlankV, View.VISIBLE);
            } else {
                ViewUtils.setViewVisibility(item.firstLeftBlankV, View.GONE);
            }
        }
    }

    /**
     * 处理加载数据的请求失败
     */
    private void handleLoadDataFailed() {
        // Undoes the increment made before the request and writes the restored page back to the
        // bean, keeping the two in step.
        mCurrentPage--;
        // 重置当前页
        mSaleProductBean.setCurrentPage("" + mCurrentPage);
        // 显示异常提示
        if (mActivity != null) {
            mActivity.displayToast("加载失败");
        }
    }

    /**
     * 处理数据结果
     */
    private void handleDataResult(RobotServiceResult result) {
        // A missing result, template, dialog or bean, or an empty product list, falls through to
        // handleLoadDataFailed, so an empty page is treated like a failed request.
        if (result != null) {
            RobotServiceMsgTemplate robotServicemsg = result.getRobotServiceMsg();
            if (robotServicemsg != null && robotServicemsg.getTemplateObj() != null) {
                RobotMsgTemplate robotMsg = robotServicemsg.getTemplateObj();
                if (mList == null) {
                    mList = new ArrayList<>();
                }
                RobotMsgTemplate.Dialog dialog = robotMsg.getDialog();
                if (dialog != null && dialog.getSaleProductBean() != null) {
                    RobotMsgTemplate.SaleProductBean saleProductBeanNew = dialog.getSaleProductBean();
                    if (saleProductBeanNew != null) {
                        List<RobotMsgTemplate.SaleProductObj> saleProductList = saleProductBeanNew.getSaleProductList();
                        if (saleProductList != null && saleProductList.size() > 0) {
                            // New products go after the existing ones, and the total page count is
                            // then taken from the new bean.
                            mList.addAll(mList.size(), saleProductList);
                            // 重新赋值总页数
                            try {
                                mCountPage = StringUtils.parseIntValue(saleProductBeanNew.getCountPage());
                            } catch (Exception e) {
                                SuningLog.e(TAG, "_fun#analysisRobotData: parseIntValue to page");
                            }
                            // A full refresh rebinds every row, footer included, and lets
                            // getItemCount decide again whether a footer is needed.
                            notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        }
        handleLoadDataFailed();
    }

    // 展示默认状态下的footerView
    private void showDefaultFooterView(FootHolder footHolder) {
        if (footHolder != null) {
            // Default state shows the prompt text, the filter-style background and the static
            // icon, and hides the spinner.
            ViewUtils.setViewText(footHolder.loadMoreTV, "查看更多");
            if (mContext != null) {
                ViewUtils.setBackgroundDrawable(footHolder.layoutLL, ContextCompat.getDrawable(mContext,
                        R.drawable.bg_chat_sxy_robot_filter_item));
            }
            ViewUtils.setViewVisibility(footHolder.defaultIV, View.VISIBLE);
            ViewUtils.setViewVisibility(footHolder.loadingPB, View.GONE);
        }
    }

    // 展示正在加载状态下的footerView
    private void showLoadingFooterView(FootHolder footHolder) {
        if (footHolder != null) {
            // Loading state swaps the icon for the progress bar until onResult sets the footer
            // again.
            ViewUtils.setViewText(footHolder.loadMoreTV, "正在加载");
            if (mContext != null) {
                ViewUtils.setBackgroundDrawable(footHolder.layoutLL, ContextCompat.getDrawable(mContext,
                        R.drawable.bg_btn_white_round_corner));
            }

            ViewUtils.setViewVisibility(footHolder.defaultIV, View.GONE);
            ViewUtils.setViewVisibility(footHolder.loadingPB, View.VISIBLE);
        }
    }

    // 展示没有过多数据的footerView
    private void showNoMoreFooterView(FootHolder footHolder) {
        if (footHolder != null) {
            // End state hides both the icon and the spinner; a tap here only applies this state
            // again.
            ViewUtils.setViewText(footHolder.loadMoreTV, "别扯了到底啦");
            if (mContext != null) {
                ViewUtils.setBackgroundDrawable(footHolder.layoutLL, ContextCompat.getDrawable(mContext,
                        R.drawable.bg_btn_white_round_corner));
            }
            ViewUtils.setViewVisibility(footHolder.defaultIV, View.GONE);
            ViewUtils.setViewVisibility(footHolder.loadingPB, View.GONE);
        }
    }

    /**
     * 商品数据holder
     */
    private class ItemHolder extends RecyclerView.ViewHolder {
        /**
         * Filled once in onCreateViewHolder so that binding does not repeat the view lookups.
         */
        ImageView productImgIV;
        TextView productNameTV;
        TextView productPriceAreaTV;
        TextView productPriceTV;
        View firstLeftBlankV;

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 底部加载数据holder
     */
    private class FootHolder extends RecyclerView.ViewHolder {
        /**
         * Footer views, also looked up once in onCreateViewHolder.
         */
        LinearLayout layoutLL;
        TextView loadMoreTV;
        ImageView defaultIV;
        ProgressBar loadingPB;

        FootHolder(View itemView) {
            super(itemView);
        }
    }
}
