/*
 * Binds a list of coupon entities into RecyclerView rows inflated from item_coupon_list. Each row
 * shows the price, the label and a combined name-and-rule line, and taps are reported through the
 * listener given at construction. The list starts null and is replaced only through setDatas,
 * which triggers a full redraw. Each bound row carries its entity as the itemView tag, and the
 * adapter itself is the shared click listener, so onClick reads the tag back to find which coupon
 * was tapped.
 */
package com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean.CouponActInfoEntity;

import java.util.List;

public class CouponListPageAdapter extends RecyclerView.Adapter<CouponListPageHolder> implements View.OnClickListener {

    /**
     * Stays null until setDatas receives a non-null list; getItemCount and onBindViewHolder both
     * treat null as an empty list.
     */
    private List<CouponActInfoEntity> datas = null;
    private CouponListPageItemClickListener mCouponListPageItemClickListener;

    public CouponListPageAdapter(CouponListPageItemClickListener couponListPageItemClickListener) {
        this.mCouponListPageItemClickListener = couponListPageItemClickListener;
    }

    @Override
    public CouponListPageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_list, parent, false);
        return new CouponListPageHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CouponListPageHolder couponListPageHolder, int position) {
        CouponActInfoEntity couponActInfoEntity;
        // If the position is past the end of the list or the entity is null, nothing is set, so a
        // recycled row keeps whatever it showed before.
        if (null != datas && datas.size() > position) {
            couponActInfoEntity = datas.get(position);
            if(couponActInfoEntity != null){
                couponListPageHolder.price.setText(formatString(couponActInfoEntity.getCouponValue()));
                couponListPageHolder.couponType.setText(formatString(couponActInfoEntity.getPromotionLabel()));
                couponListPageHolder.couponNameAndRule.setText(formatCouponTypeAndPromotionLabel(couponActInfoEntity.getCouponName(),
                        couponActInfoEntity.getCouponRuleName()));
                // The entity is stored as the tag so the single onClick handler can recover it;
                // each bind overwrites the tag of a recycled row.
                couponListPageHolder.itemView.setOnClickListener(this);
                couponListPageHolder.itemView.setTag(couponActInfoEntity);
            }
        }
    }

    /**
     * Description: 处理优惠券名称和规则
     */
    public Spanned formatCouponTypeAndPromotionLabel(String couponType, String promotionLabel) {
        // Builds an HTML fragment: the name in brackets, coloured #FF5500, then the rule in the
        // default colour. For example, name "A" and rule "B" render as an orange "[A]" followed by
        // "B". Null or empty parts become "", so a missing name still shows "[]".
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("<font color=#FF5500>[");
        stringBuffer.append(formatString(couponType));
        stringBuffer.append("]</font>");
        stringBuffer.append(formatString(promotionLabel));
        return Html.fromHtml(stringBuffer.toString());
    }

    /**
     * Maps null and "" to "" so setText and the HTML builder never receive null.
     */
    public String formatString(String string) {
        return TextUtils.isEmpty(string) ? "" : string;
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    //添加数据
    public void setDatas(List<CouponActInfoEntity> datas) {
        // A null argument is ignored and the current list is kept. The reference is held without
        // copying, so later changes the caller makes to the list appear after the next notify.
        if (datas != null) {
            this.datas = datas;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        CouponActInfoEntity couponActInfoEntity;
        Object object = v.getTag();
        // instanceof already rejects null, and views whose tag is not a coupon are ignored.
        if (null != object && object instanceof CouponActInfoEntity) {
            couponActInfoEntity = (CouponActInfoEntity) object;
            if (null != mCouponListPageItemClickListener) {
                mCouponListPageItemClickListener.onItemClick(couponActInfoEntity);
            }
        }
    }

}
