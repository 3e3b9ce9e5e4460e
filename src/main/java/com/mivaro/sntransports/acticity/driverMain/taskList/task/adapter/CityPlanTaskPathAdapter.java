/*
 * Binds each stop of a city delivery route as a timeline row: connector lines hidden at the ends,
 * store name and code, sub-route number, address, distance, scan and goods counts and planned
 * arrival time. Rows whose store code starts with "L" hide most groups and the operation area, and
 * the market flag controls the goods group and the goods-detail button. The address is prefixed
 * with a coloured tag built by getDecoratedString; tapping the tag copies the full address from
 * the data list, tapping the rest shows it in a toast. Two posted runnables adjust the row after
 * layout: one trims the address to two lines, the other moves the navigation button down for long
 * names.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.SiteDetailsInfo;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.utils.DensityUtils;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.List;

public class CityPlanTaskPathAdapter extends BaseQuickAdapter<SiteDetailsInfo, BaseViewHolder> {
    private Context mContext;
    /**
     * Set by setMarket; decides whether the goods group and the goods-detail button can appear.
     */
    private boolean isMarket = false;
    /**
     * Increased by one on every bind of a row whose store code starts with "L".
     */
    private int cntL = 0;
    private String allCnt = "";

    public CityPlanTaskPathAdapter(List<SiteDetailsInfo> data, Context context) {
        super(R.layout.item_task_detail_city, data);
        mContext = context;
    }

    public void setAllCnt(String allCnt) {
        this.allCnt = allCnt;
    }

    public void setMarket(boolean market) {
        isMarket = market;
    }

    @Override
    protected void convert(BaseViewHolder helper, SiteDetailsInfo item) {
        // The item's list position drives isFirst and isLast, which hide the top lines on the
        // first row and the bottom line on the last; the plan-depart button shows only on the
        // first row.
        final int index = getData().indexOf(item);
        final boolean isFirst = getData().indexOf(item) == 0;
        final boolean isLast = getData().indexOf(item) == getData().size() - 1;
        // Store codes beginning with "L" mark a stop that hides navigation, phone, picture,
        // address, scan, arrival and operation groups.
        boolean isSiteL = StringUtils.startsWith(item.getStoreCode(), "L");
        cntL = cntL + (isSiteL ? 1 : 0);
        // With BaseQuickAdapter's setGone, true makes a view visible and false removes it from
        // layout, so each condition below is the condition for showing that view.
        helper.setVisible(R.id.view_line_top, !isFirst)
                .setVisible(R.id.view_line_bottom, !isLast)
                .setVisible(R.id.view_line_head, !isFirst)
                .setText(R.id.tv_name, item.getStoreName() + " " + item.getStoreCode())
                .setText(R.id.tv_identifier, String.format("子线路 %1$s", item.getGroupNo()))
                .setText(R.id.tv_store_address, getDecoratedString(item.getAdrnr(), index))
                .setText(R.id.tv_distance, String.format("%1$Skm", item.getMileage()))
                .setText(R.id.tv_unload_scan_title, "已产生面单数：")
                .setText(R.id.tv_num, item.getLodingCount())
                .setText(R.id.tv_goods_num, item.getOrderNum())
                .setText(R.id.tv_arrive_time, item.getPlanIntime())
                .setGone(R.id.group_identity, !isSiteL && !(StringUtils.isEmpty(item.getGroupNo())))
                .setGone(R.id.btn_operate, false)
                .setGone(R.id.btn_plan_depart, isFirst)
                .setGone(R.id.btn_bill_upload, !isSiteL && isMarket && isGreaterThanZero(item.getOrderNum()))
                .setText(R.id.btn_bill_upload, "货品明细")
                .setGone(R.id.btn_more_operation, !isSiteL)
                .setText(R.id.btn_more_operation, "打卡点维护")
                .setGone(R.id.cl_operate, !isSiteL)
                .setGone(R.id.cl_operate_plan, false)
                .setGone(R.id.group_navi, !isSiteL)
                .setGone(R.id.group_phone, !isSiteL)
                .setGone(R.id.iv_store_pic, !isSiteL)
                .setGone(R.id.group_address, !isSiteL)
                .setGone(R.id.group_scan, !isSiteL)
                .setGone(R.id.group_goods, !isSiteL && isMarket)
                .setGone(R.id.group_arrive, !isSiteL)
                .setGone(R.id.tv_goods_list, true)
                .addOnClickListener(R.id.iv_store_pic, R.id.btn_bill_upload, R.id.btn_phone, R.id.btn_navi, R.id.btn_more_operation, R.id.btn_plan_depart, R.id.tv_goods_list);

        ImageView storePic = helper.getView(R.id.iv_store_pic);
        // Zextyp "S" selects the first default picture; it is set directly and also given to Glide
        // as placeholder, so the same default shows while the picture URL loads.
        if (StringUtils.equals("S", item.getZextyp())) {
            storePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_morentupian01));
        } else {
            storePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_morentupian02));
        }
        Glide.with(mContext)
                .load(item.getPicUrl())
                .placeholder(StringUtils.equals("S", item.getZextyp()) ? R.drawable.ic_morentupian01 : R.drawable.ic_morentupian02)
                .into(storePic);


        final TextView storeAddress = helper.getView(R.id.tv_store_address);
        // Line count is only known after layout, so the check is posted. With more than two lines
        // the text is cut at the end of the second line, skipping the four-character tag because
        // getDecoratedString adds it again: if line two ends at offset 40, characters 4 to 38 are
        // kept and "..." is appended.
        storeAddress.post(new Runnable() {
            @Override
            public void run() {
                if (storeAddress.getLineCount() > 2) {
                    int line = storeAddress.getLayout().getLineEnd(1);//索引0开始第二行
                    String data = storeAddress.getText().toString();
                    String newText = data.subSequence(4, line - 1) + "...";
                    storeAddress.setText(getDecoratedString(newText, index));
                }
            }
        });
        // Needed for the clickable spans in the address to receive taps.
        storeAddress.setMovementMethod(LinkMovementMethod.getInstance());

        final TextView storeName = helper.getView(R.id.tv_name);
        // Posted for the same reason; the top margin of btn_navi grows by 14sp per name line
        // beyond two, so four lines give 15dp plus 28sp, while the right margin stays 20dp.
        storeName.post(new Runnable() {
                           @Override
                           public void run() {
                               int lineCnt = storeName.getLineCount();
                               ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) helper.getView(R.id.btn_navi).getLayoutParams();
                               if (lineCnt > 2) {
                                   lp.setMargins(0, DensityUtils.dp2px(mContext, 15) + DensityUtils.sp2px(mContext,14) * (lineCnt - 2), DensityUtils.dp2px(mContext, 20), 0);
                               } else {
                                   lp.setMargins(0, DensityUtils.dp2px(mContext, 15), DensityUtils.dp2px(mContext, 20), 0);
                               }
                               helper.getView(R.id.btn_navi).requestLayout();

                           }
                       }

        );
    }

    /**
     * Picks a text size in sp from the name length: under 20 characters gives 14, 20 to 29 gives
     * 12, 30 or more gives 10; a null name leaves the size unchanged.
     */
    private void autoSetTextSize(TextView tv, String name) {
        if (name == null) {
            return;
        }
        int len = name.length();
        if (len < 20) {
            tv.setTextSize(14);
        } else if (len < 30) {
            tv.setTextSize(12);
        } else {
            tv.setTextSize(10);
        }
    }

    /**
     * False for null or empty text; otherwise true when StringUtils.compare ranks the string above
     * "0.0".
     */
    private boolean isGreaterThanZero(String num) {
        return !StringUtils.isEmpty(num) && (StringUtils.compare(num, "0.0") > 0);
    }

    /**
     * Returns an empty span for an empty address. The position is captured so clicks read the
     * address from the data list, meaning a trimmed display still copies or shows the full
     * address.
     */
    private SpannableString getDecoratedString(String address, final int position) {
        if (StringUtils.isEmpty(address)) {
            return new SpannableString("");
        }
        String fullAddress = "[复制]" + address;
        SpannableString span = new SpannableString(fullAddress);
        // The tag's opening bracket is at offset 0 and its closing bracket at offset 3, so the tag
        // span covers 0 to 4 and the address span runs from 4 to the end.
        final int fromIndexStart = StringUtils.indexOf(fullAddress, '[');
        final int fromIndexEnd = StringUtils.indexOf(fullAddress, ']') + 1;
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#004DFF")), fromIndexStart, fromIndexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The clickable span's updateDrawState repeats the tag colour and drops the underline, so
        // the link styling does not override the colour span.
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Copies the full address as plain text with no label, then replaces any current
                // toast with the confirmation.
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText(null, getData().get(position).getAdrnr());
                cm.setPrimaryClip(mClipData);
                CenterToast.cancelToast();
                CenterToast.showToast(mContext, 0, "已复制");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#004DFF"));
                ds.setUnderlineText(false);
            }
        }, fromIndexStart, fromIndexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Tapping the address text itself shows the whole address in a toast, including any part
        // cut off by the two-line trim.
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CenterToast.cancelToast();
                CenterToast.showToast(mContext, 0, getData().get(position).getAdrnr());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#333333"));
                ds.setUnderlineText(false);
            }
        }, fromIndexEnd, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

}
