/*
 * Binds a list of SiteDetailsInfo stops to route rows built from item_task_detail_city. For each
 * row, convert finds the row's position in the adapter data, checks the store-code prefix and
 * reads three mode flags (isPlanTask, isMarket, isCarrefour), then decides which connector lines,
 * groups and buttons show and what labels they carry. The flags are read only during binding, so
 * their setters must run before rows are bound or refreshed. The address gets a tappable copy
 * prefix from getDecoratedString, and two posted runnables adjust the address and the navigation
 * button after layout.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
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

public class CityTaskPathAdapter extends BaseQuickAdapter<SiteDetailsInfo, BaseViewHolder> {

    /**
     * 是否是计划任务列表
     */
    private boolean isPlanTask = false;

    /**
     * 是否相关业务超市
     */
    private boolean isMarket = false;

    /**
     * 是否相关业务家乐福
     */
    private boolean isCarrefour = false;

    private String transportNum = "";

    /**
     * Context used for resources, Glide, the clipboard service, toasts and dp/sp conversion.
     */
    private Context mContext;

    public CityTaskPathAdapter(List<SiteDetailsInfo> data, Context context) {
        super(R.layout.item_task_detail_city, data);
        mContext = context;
    }

    public boolean isCarrefour() {
        return isCarrefour;
    }

    public void setTransportNum(String transportNum) {
        this.transportNum = transportNum;
    }

    public void setCarrefour(boolean carrefour) {
        isCarrefour = carrefour;
    }

    public void setMarket(boolean market) {
        isMarket = market;
    }

    public void setPlanTask(boolean planTask) {
        isPlanTask = planTask;
    }

    @Override
    protected void convert(final BaseViewHolder helper, SiteDetailsInfo item) {
        // Position comes from the data list, and the address spans and truncation runnable capture
        // it so they can look the item up again at tap or layout time.
        int index = getData().indexOf(item);
        boolean isFirst = index == 0;
        boolean isLast = getData().indexOf(item) == getData().size() - 1;
        // Store codes starting with "L" hide the navigation, picture, address, phone, scan, goods
        // and arrival groups below.
        boolean isSiteL = StringUtils.startsWith(item.getStoreCode(), "L");
        String btnString = "";
        // Maps the arrival sign to the operate-button label: "2" arrive, "3" scan pickup, "1"
        // depart; "0" and any other value leave it empty.
        switch (item.getArrivalSigns()) {
            case "2":
                btnString = "到车";
                break;
            case "3":
                btnString = "扫码取货";
                break;
            case "1":
                btnString = "发车";
                break;
            case "0":
                btnString = "";
                break;
            default:
                break;
        }

        // setVisible switches between VISIBLE and INVISIBLE, so space is kept, while setGone shows
        // the view when its flag is true and removes it from layout when false. The first row
        // drops its top and head lines and the last row drops its bottom line, so a one-row list
        // drops all three. btn_operate shows only when the arrival sign is not "0" and the task
        // ident is "0".
        helper.setVisible(R.id.view_line_top, !isFirst)
                .setVisible(R.id.view_line_bottom, !isLast)
                .setVisible(R.id.view_line_head, !isFirst)
                .setText(R.id.tv_name, item.getStoreName() + " " + item.getStoreCode())
                .setText(R.id.tv_identifier, String.format("子线路 %1$s", item.getGroupNo()))
                .setText(R.id.tv_store_address, getDecoratedString(item.getAdrnr(), index))
                .setText(R.id.tv_distance, String.format("%1$Skm", item.getMileage()))
                .setText(R.id.tv_num, item.getLodingCount())
                .setText(R.id.tv_goods_num, item.getOrderNum())
                .setText(R.id.tv_arrive_time, item.getPlanIntime())
                .setText(R.id.btn_operate, btnString)
                .setGone(R.id.group_identity, !isSiteL && !isPlanTask && !StringUtils.isEmpty(item.getGroupNo()))
                .setGone(R.id.btn_operate, !StringUtils.equals("0", item.getArrivalSigns()) && StringUtils.equals("0", item.getTaskIdent()))
                .setVisible(R.id.cl_operate, !isPlanTask)
                .setGone(R.id.cl_operate_plan, isPlanTask && isFirst)
                .setGone(R.id.btn_more_operation, !isFirst && !isSiteL)
                .setText(R.id.btn_more_operation, isSiteL ? "无需作业" : "更多操作...")
                .setGone(R.id.btn_bill_upload, !isPlanTask && !isFirst && (isMarket || isCarrefour))
                .setText(R.id.btn_bill_upload, StringUtils.equals("1", item.getReceiptStatus()) ? "回单已传" : "回单上传")
                .setText(R.id.btn_hand_over, getPickHandOverText(item.getIsHandOver()))
                .setGone(R.id.group_navi, !isSiteL && !isPlanTask)
                .setGone(R.id.iv_store_pic, !isSiteL && !isPlanTask)
                .setGone(R.id.group_address, !isSiteL && !isPlanTask)
                .setGone(R.id.group_phone, !isSiteL && !isPlanTask)
                .setGone(R.id.group_scan, !isSiteL && !isPlanTask)
                .setGone(R.id.group_goods, !isSiteL && isMarket && !isPlanTask)
                .setGone(R.id.group_arrive, !(isSiteL || isPlanTask))
                .addOnClickListener(R.id.btn_operate, R.id.btn_navi, R.id.btn_bill_upload, R.id.btn_hand_over, R.id.btn_phone,
                        R.id.btn_more_operation, R.id.iv_store_pic, R.id.btn_operate_plan, R.id.btn_details);

        final TextView storeAddress = (TextView) helper.getView(R.id.tv_store_address);
        final ImageView storePic = (ImageView) helper.getView(R.id.iv_store_pic);
        // Zextyp "S" picks ic_morentupian01 and anything else picks ic_morentupian02, so the row
        // shows a default image before Glide starts.
        boolean isStoreS = StringUtils.equals("S", item.getZextyp());
        if (isStoreS) {
            storePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_morentupian01));
        } else {
            storePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_morentupian02));
        }

        Glide.with(mContext).load(item.getPicUrl())
                .placeholder(StringUtils.equals("S", item.getZextyp()) ? R.drawable.ic_morentupian01 : R.drawable.ic_morentupian02)
                .into(storePic);

        // 地址超过两行时截断并加省略号，去掉原有的[复制]前缀后重新装饰
        storeAddress.post(new Runnable() {
            @Override
            public void run() {
                // This runs after layout because getLineCount and getLayout only hold real values
                // once the TextView has been measured.
                int lines = storeAddress.getLineCount();
                if (lines > 2) {
                    // getLineEnd(1) is the end offset of the second line. For example, if it is
                    // 40, characters 4 to 38 are kept, which drops the four-character [复制] prefix
                    // and the last character of line two to make room for "...".
                    int lineEndIndex = storeAddress.getLayout().getLineEnd(1);
                    String text = storeAddress.getText().toString();
                    String str1 = (String) text.subSequence(4, lineEndIndex-1);
                    str1 = str1 + "...";
                    // Re-decorating rebuilds both click spans, and they still act on the full
                    // address because they read it from the data list by index.
                    storeAddress.setText(getDecoratedString(str1, index));
                }
            }
        });
        ((TextView) helper.getView(R.id.tv_store_address)).setMovementMethod(LinkMovementMethod.getInstance());

        final TextView storeName = (TextView) helper.getView(R.id.tv_name);
        storeName.post(new Runnable() {
            @Override
            public void run() {
                int lines = storeName.getLineCount();
                View btnNavi = helper.getView(R.id.btn_navi);
                // The cast requires the navigation button to be a direct child of a
                // ConstraintLayout.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) btnNavi.getLayoutParams();
                if (lines > 2) {
                    // Each name line beyond two pushes the button down by 14sp. For example, a
                    // four-line name gives a top margin of 15dp plus 28sp and a right margin of
                    // 20dp.
                    layoutParams.setMargins(0, DensityUtils.dp2px(mContext, 15) + (lines - 2) * DensityUtils.sp2px(mContext, 14),
                            DensityUtils.dp2px(mContext, 20), 0);
                } else {
                    // Two lines or fewer use the base margins, so a recycled row loses any earlier shift.
                    layoutParams.setMargins(0, DensityUtils.dp2px(mContext, 15), DensityUtils.dp2px(mContext, 20), 0);
                }
                btnNavi.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Picks a size in sp from the string length: under 20 characters gives 14, under 30 gives 12,
     * and anything longer gives 10, so a 25-character string gets 12. A null string leaves the
     * size unchanged.
     */
    private void autoSetTextSize(TextView view, String str) {
        if (str == null) {
            return;
        }

        int len = str.length();

        if (len < 20) {
            view.setTextSize(14);
        } else if (len < 30) {
            view.setTextSize(12);
        } else {
            view.setTextSize(10);
        }

    }

    /**
     * 判空，且按字符串比较大于 "0.0"
     */
    private boolean isGreaterThanZero(String str) {
        return !StringUtils.isEmpty(str) && StringUtils.compare(str, "0.0") > 0;
    }

    /**
     * 获取带蓝色[复制]前缀的spannable，点击[复制]复制地址，点击其余部分提示完整地址
     */
    private SpannableString getDecoratedString(String str, final int index) {

        // An empty address yields an empty spannable with no spans.
        if (StringUtils.isEmpty(str)) {
            return new SpannableString("");
        }
        String decoratedStr = "[复制]" + str;

        SpannableString spannable = new SpannableString(decoratedStr);
        // With the fixed prefix this gives startIndex 0 and startEndIndex 4, so the blue colour
        // and the copy click cover exactly "[复制]".
        final int startIndex = StringUtils.indexOf(decoratedStr, '[');
        final int startEndIndex = StringUtils.indexOf(decoratedStr, ']') + 1;
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#004DFF")), startIndex, startEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ClickableSpan(){
            @Override
            public void onClick(View widget) {
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // The address is fetched by index at tap time, so a truncated display still copies
                // the full text.
                ClipData mClipData = ClipData.newPlainText(null, getData().get(index).getAdrnr());
                cm.setPrimaryClip(mClipData);
                CenterToast.cancelToast();
                CenterToast.showToast(mContext, 0, "已复制");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding updateDrawState keeps the prefix blue and removes the default link
                // underline.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#004DFF"));
                ds.setUnderlineText(false);
            }
        }, startIndex, startEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The rest of the text, from index 4 to the end, is drawn dark grey and shows the full
        // address in a toast when tapped.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CenterToast.cancelToast();
                CenterToast.showToast(mContext, 0, getData().get(index).getAdrnr());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#333333"));
                ds.setUnderlineText(false);
            }
        }, startEndIndex, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);



        return spannable;
    }



    /**
     * 获取领货交接文字
     */
    private String getPickHandOverText(String status){
        // Status "0" gives 领货交接 and "1" gives 商品清单; an empty or unknown status gives an empty
        // label.
        if (StringUtils.isEmpty(status)) {
            return "";
        }
        switch (status) {
            case "0":
                return "领货交接";
            case "1":
                return "商品清单";
            default:
                return "";
        }
    }
}
