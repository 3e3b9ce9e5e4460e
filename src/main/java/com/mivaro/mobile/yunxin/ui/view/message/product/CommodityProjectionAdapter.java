/*
 * Adapter that shows a list of product cards inside one chat message, with a different look for
 * server-sent and own messages. getView inflates a row or reuses a recycled one through
 * ViewHolder, then fills it in a fixed order: background and dividers, the optional top and bottom
 * tips, the image, title, rating, price and hot label. Row clicks and long clicks go to
 * OnCommodityItemClickListener with the row position. Tips that contain "http" get clickable URL
 * spans; their click flag is switched off on a long press and back on at the next touch down.
 */
package com.mivaro.mobile.yunxin.ui.view.message.product;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ProductEntity;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ExpressionUtil;
import com.mivaro.mobile.yunxin.ui.utils.style.ChatUrlClickSpan;
import com.mivaro.mobile.yunxin.ui.view.MyRatingbar;

import java.util.List;

public class CommodityProjectionAdapter extends BaseAdapter {
    private final static String TAG = "CommodityProjectionAdapter";
    private SuningBaseActivity mActivity;
    /**
     * Holds the caller's list reference without copying it, so changes the caller makes to that
     * list show up at the next getView.
     */
    List<ProductEntity> itemsList;
    private Context ctx;
    /**
     * True for server-sent messages: transparent background, dark tip text and the divider rules
     * below. False gives the right-side card background and white tip text.
     */
    private boolean mIsServerMsg;
    private OnCommodityItemClickListener itemClickListener;

    public CommodityProjectionAdapter(SuningBaseActivity activity, Context ctx, List<ProductEntity> items, boolean isServerMsg) {
        this.mActivity = activity;
        this.ctx = ctx;
        this.itemsList = items;
        this.mIsServerMsg = isServerMsg;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return itemsList == null ? 0 : itemsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list; an out-of-range position is left to List.get, which
        // throws.
        return itemsList == null ? null : itemsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Unlike getCount, this reads the list without a null check, so getView relies on a
        // non-null list whenever getCount is above zero.
        ProductEntity entity = itemsList.get(position);
        boolean isNotFirstPosition = position != 0;

        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.commodity_projection_item_layout,
                    null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every visual property is set on every call, because a recycled row may still carry the
        // state of another product or message type.
        if(mIsServerMsg){
            holder.commodityContent.setBackgroundColor(Color.TRANSPARENT);
        }else{
            holder.commodityContent.setBackgroundResource(R.drawable.bg_message_card_view_right);
        }
        // A count of 1 means only position 0 exists, so in practice the top divider shows only on
        // the first row.
        holder.topDivider.setVisibility(getCount() == 1 || !isNotFirstPosition ? View.VISIBLE : View.GONE);
        // Listeners are rebuilt on each bind so the captured position matches the row's current
        // product. The listener field is read at click time, so one set after binding still works.
        holder.commodityContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(position);
                }
            }
        });
        holder.commodityContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false when no listener is set, so the long press is not consumed.
                return itemClickListener != null && itemClickListener.onLongClick(v, position);
            }
        });

        // Tips are cleaned before the empty check. For example "\n 满100减10 \n" becomes "满100减10",
        // while a tip of only whitespace becomes empty and its view is hidden.
        String topTip = entity.getTopTip();
        topTip = replaceNewLine(topTip);
        boolean isShowTopText = !TextUtils.isEmpty(topTip);
        String bottomTip = entity.getBottomTip();
        bottomTip = replaceNewLine(bottomTip);
        boolean isShowBottomText = !TextUtils.isEmpty(bottomTip);

        // For server messages, the last row always shows bottomDivider and shows bottomDividerLine
        // only when a bottom tip exists. Other rows do the reverse: the line always shows and the
        // divider only with a tip. Own messages always hide the line and show the divider.
        if (mIsServerMsg) {
            if (position == itemsList.size() - 1) {
                holder.bottomDividerLine.setVisibility(isShowBottomText ? View.VISIBLE : View.GONE);
                holder.bottomDivider.setVisibility(View.VISIBLE);
            } else {
                holder.bottomDividerLine.setVisibility(View.VISIBLE);
                holder.bottomDivider.setVisibility(isShowBottomText ? View.VISIBLE : View.GONE);
            }
        } else {
            holder.bottomDividerLine.setVisibility(View.GONE);
            holder.bottomDivider.setVisibility(View.VISIBLE);
        }

        if (isShowTopText) {
            if (mIsServerMsg) {
                holder.tvTopTip.setTextColor(ContextCompat.getColor(ctx, R.color.color_222222));
            } else {
                holder.tvTopTip.setTextColor(ContextCompat.getColor(ctx, R.color.color_FFFFFF));
            }

            // Any "http" substring sends the tip through ExpressionUtil.handlerMsgURL, which fills
            // stringBuilder with URL spans and returns them so the listeners below can toggle
            // them.
            if (topTip.contains("http")) {
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(topTip);
                final List<ChatUrlClickSpan> urlClickSpans = ExpressionUtil.handlerMsgURL(mActivity, mActivity,
                        topTip, holder.tvTopTip, stringBuilder);
                holder.tvTopTip.setText(stringBuilder);
                // Turns the spans off on a long press so the finger release does not also open a
                // link. Returning false leaves the long click unconsumed.
                holder.tvTopTip.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        setEnableClickSpan(urlClickSpans, false);
                        return false;
                    }
                });
                // Each ACTION_DOWN turns the spans back on for the new gesture. Returning false
                // lets the TextView still process the touch and its spans.
                holder.tvTopTip.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            setEnableClickSpan(urlClickSpans, true);
                        }
                        return false;
                    }
                });
            } else {
                holder.tvTopTip.setText(topTip);
            }
            holder.tvTopTip.setVisibility(View.VISIBLE);
        } else {
            holder.tvTopTip.setVisibility(View.GONE);
        }

        if (isShowBottomText) {
            if (mIsServerMsg) {
                holder.tvBottomTip.setTextColor(ContextCompat.getColor(ctx, R.color.color_222222));
            } else {
                holder.tvBottomTip.setTextColor(ContextCompat.getColor(ctx, R.color.color_FFFFFF));
            }

            if (bottomTip.contains("http")) {
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(bottomTip);
                final List<ChatUrlClickSpan> urlClickSpans = ExpressionUtil.handlerMsgURL(mActivity, mActivity,
                        bottomTip, holder.tvBottomTip, stringBuilder);
                holder.tvBottomTip.setText(stringBuilder);
                holder.tvBottomTip.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        setEnableClickSpan(urlClickSpans, false);
                        return false;
                    }
                });
                holder.tvBottomTip.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            setEnableClickSpan(urlClickSpans, true);
                        }
                        return false;
                    }
                });
            } else {
                holder.tvBottomTip.setText(bottomTip);
            }
            holder.tvBottomTip.setVisibility(View.VISIBLE);
        } else {
            holder.tvBottomTip.setVisibility(View.GONE);
        }

        // Loads the product image, with default_background_small as the placeholder, and only when
        // a context is set.
        if (ctx != null) {
            Meteor.with(ctx).loadImage(entity.getImageUrl(),
                    holder.imgCommodityImg, R.drawable.default_background_small);
        }

        //加载数据
        final ViewHolder viewHolder = holder;
        TextView TitleTV = viewHolder.tvCommodityName;
        // Both branches of the price check below set the title color again, so the final title
        // color depends on whether a price is present.
        TitleTV.setTextColor(mActivity.getResources().getColor(R.color.notice_multi_title));
        TitleTV.setText(entity.getGName());

        // A null or non-numeric rating makes parseFloat throw. The error is logged and the bar
        // shows 0 stars, so one bad value does not break the row.
        try {
            viewHolder.ratingBar.setStar(Float.parseFloat(entity.getQualityStar()));
        } catch (Exception q) {
            SuningLog.e(TAG, " ex=" + q);
            viewHolder.ratingBar.setStar(0f);
        }

        viewHolder.ratingBar.setClickable(false);
        // The label shows the raw string with "分" appended, e.g. "4.8" gives "4.8分". A non-numeric
        // value such as "abc" still appears as "abc分" while the bar shows 0.
        if (!TextUtils.isEmpty(entity.getQualityStar())) {
            viewHolder.tvCommodityQualityStar.setText(entity.getQualityStar() + "分");
        } else {
            viewHolder.tvCommodityQualityStar.setText("");
        }

        TextView productPriceTV = viewHolder.tvCommodityPrice;
        if (!TextUtils.isEmpty(entity.getPrice())) {
            String snPrice = entity.getPrice();
            // Splits on a literal dot. "1299.5" gives "1299" and ".5"; "1299" gives ".00". "12."
            // also gives ".00", because split drops trailing empty strings. For "1.2.3" only ".2"
            // is shown after the integer part.
            String[] priceGroup = snPrice.split("\\.");
            viewHolder.tvCommodityPriceY.setText("\u00A5 ");
            viewHolder.tvCommodityPrice.setText(priceGroup[0]);
            if (1 == priceGroup.length) {
                viewHolder.tvCommodityPriceDot.setText(".00");
            } else {
                viewHolder.tvCommodityPriceDot.setText("." + priceGroup[1]);
            }
            // With a price: 16sp orange price and a darker title. Without one (the else branch):
            // the 14sp placeholder text, empty yuan sign and decimal views, and a grey title.
            productPriceTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            TitleTV.setTextColor(mActivity.getResources().getColor(R.color.color_444444));
            productPriceTV.setTextColor(mActivity.getResources().getColor(R.color.color_FF5500));
        } else {
            productPriceTV.setText("暂不销售");
            viewHolder.tvCommodityPriceY.setText("");
            viewHolder.tvCommodityPriceDot.setText("");
            productPriceTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            TitleTV.setTextColor(mActivity.getResources().getColor(R.color.color_999999));
            productPriceTV.setTextColor(mActivity.getResources().getColor(R.color.color_000000));
        }
        // The hot label is hidden when empty and is set again on every bind, so a recycled row
        // does not keep another product's label.
        if (TextUtils.isEmpty(entity.getHot())) {
            viewHolder.tvCommodityHot.setVisibility(View.GONE);
        } else {
            viewHolder.tvCommodityHot.setVisibility(View.VISIBLE);
            viewHolder.tvCommodityHot.setText(entity.getHot());
        }
        return convertView;
    }

    /**
     * 只能过滤头部或尾部的换行符<br>
     * 不能过滤文本中间的所有换行符
     */
    private String replaceNewLine(String s) {
        // Returns null or "" unchanged. Otherwise it removes one leading and one trailing "\n",
        // then trims the result. For example "\n\nabc\n" becomes "\nabc" and then "abc".
        if (TextUtils.isEmpty(s)) {
            return s;
        }

        if (s.startsWith("\n")) {
            s = s.replaceFirst("\n", "");
        }

        if (s.endsWith("\n")) {
            // Because the string ends with "\n", lastIndexOf returns length - 1, so the substring
            // drops only that last character.
            int index = s.lastIndexOf("\n");
            s = s.substring(0, index);
        }

        //去除首尾空格
        return s.trim();
    }

    /**
     * Can be called before or after rows are bound, because the click handlers read this field
     * when the click happens.
     */
    public void setItemClickListener(OnCommodityItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Caches the row's child views and is stored as the row's tag, so recycled rows skip
     * findViewById. Every field is set again in getView.
     */
    static class ViewHolder {
        private RelativeLayout commodityContent;
        private ImageView imgCommodityImg;
        private TextView tvCommodityName;
        private TextView tvCommodityHot;
        private TextView tvCommodityQualityStar;
        private TextView tvCommodityPrice;
        private TextView tvCommodityPriceY;
        private TextView tvCommodityPriceDot;
        private MyRatingbar ratingBar;
        private TextView tvTopTip;
        private TextView tvBottomTip;
        private View topDivider;
        private View bottomDivider;
        private View bottomDividerLine;

        public ViewHolder(View view) {
            commodityContent = (RelativeLayout) view.findViewById(R.id.commodity_content);
            imgCommodityImg = (ImageView) view.findViewById(R.id.commodity_img);
            tvCommodityName = (TextView) view.findViewById(R.id.commodity_name);
            tvCommodityHot = (TextView) view.findViewById(R.id.commodity_hot);
            tvCommodityQualityStar = (TextView) view.findViewById(R.id.commodity_qualityStar);
            tvCommodityPrice = (TextView) view.findViewById(R.id.commodity_price);
            tvCommodityPriceY = (TextView) view.findViewById(R.id.commodity_price_rmb);
            tvCommodityPriceDot = (TextView) view.findViewById(R.id.commodity_price_dot);
            ratingBar = (MyRatingbar) view.findViewById(R.id.ratingBar);
            tvTopTip = (TextView)  view.findViewById(R.id.tv_top_tip);
            tvBottomTip = (TextView)  view.findViewById(R.id.tv_bottom_tip);
            topDivider = view.findViewById(R.id.top_divider);
            bottomDivider = view.findViewById(R.id.bottom_divider);
            bottomDividerLine = view.findViewById(R.id.bottom_divider_line);
        }
    }

    /**
     * Replaces all four inputs in place but does not call notifyDataSetChanged, so visible rows
     * change only when getView runs again.
     */
    public void setData(SuningBaseActivity activity, Context ctx, List<ProductEntity> items, boolean isServerMsg) {
        this.mActivity = activity;
        this.ctx = ctx;
        this.itemsList = items;
        this.mIsServerMsg = isServerMsg;
    }

    /**
     * onClick gets the tapped row position. onLongClick's return value decides whether the long
     * press is consumed.
     */
    public interface OnCommodityItemClickListener {
        void onClick(int position);

        boolean onLongClick(View v, int position);
    }

    /**
     * Does nothing for a null or empty list and skips null entries. It sets the same click flag on
     * every span of one tip.
     */
    private void setEnableClickSpan(List<ChatUrlClickSpan> spans, boolean isEnable) {
        if (spans == null || spans.isEmpty()) {
            return;
        }

        for (ChatUrlClickSpan s : spans) {
            if (s != null) {
                s.setIsClick(isEnable);
            }
        }
    }
}
