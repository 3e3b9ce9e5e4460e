/*
 * Binds each car group entry from the profile response to one activity_profile_item row, numbering
 * the rows and spacing the last one off the end of the list.
 */
package com.mivaro.sntransports.acticity.dispatchMain.profile;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.utils.DensityUtils;

import java.util.List;

public class ProfileAdapter extends BaseQuickAdapter<ProfileItemBean, BaseViewHolder> {

    public ProfileAdapter(List<ProfileItemBean> data) {
        super(R.layout.activity_profile_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProfileItemBean item) {
        // Titles count from 1, so the row at adapter position 0 reads 车组信息1, and the style text
        // joins zvech and zvedis with two spaces. The margin below is set in both branches because
        // recycled views keep their old layout params, so a row that was once last would otherwise
        // keep its 10dp gap.
        helper.setText(R.id.activity_profile_item_titleText, String.format("车组信息%s", helper.getAdapterPosition() + 1))
                .setText(R.id.activity_profile_item_carNoText, item.getZvehtab())
                .setText(R.id.activity_profile_item_carGroupNoText, item.getZteno())
                .setText(R.id.activity_profile_item_carStyleText, String.format("%s  %s", item.getZvech(), item.getZvedis()))
                .setText(R.id.activity_profile_item_workStyleText, item.getZtenotyp());

        // Only the last item gets extra bottom spacing
        if (helper.getAdapterPosition() == getItemCount() - 1) {
            ((RecyclerView.LayoutParams) helper.itemView.getLayoutParams()).bottomMargin = DensityUtils.dp2px(helper.itemView.getContext(), 10.0F);
        } else {
            ((RecyclerView.LayoutParams) helper.itemView.getLayoutParams()).bottomMargin = 0;
        }

    }
}
