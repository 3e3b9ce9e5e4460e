/*
 * Renders a vertical timeline of weighing sites, one row per WeighSiteInfoBean, with connector
 * lines, a dot and a name label. A row's place in the adapter's data decides whether its top and
 * bottom lines show and whether its name is greyed against currentPos. The item's own isNow flag
 * decides whether its dot is enlarged and highlighted and whether its title view is hidden.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.weigh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.operate.weigh.data.WeighSiteInfoBean;
import com.mivaro.sntransports.utils.DensityUtils;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.List;

public class WeighSiteAdapter extends BaseQuickAdapter<WeighSiteInfoBean,BaseViewHolder> {

    private Context mContext;
    /**
     * Rows whose position is below this index get grey names; call setCurrentPos and then refresh
     * the list, because the value is only read when rows are bound.
     */
    private int currentPos = 0;

    public WeighSiteAdapter(List<WeighSiteInfoBean> siteList,Context ct) {
        super(R.layout.item_weigh_site,siteList);
        mContext = ct;
    }

    public void setCurrentPos(int pos){
        currentPos = pos;
    }

    @Override
    protected void convert(BaseViewHolder helper, WeighSiteInfoBean item) {
        // indexOf returns the first element equal to item, so the position is found by searching
        // the data rather than being passed in.
        int pos = getData().indexOf(item);
        boolean isFirst = pos == 0;
        boolean isLast = getData().indexOf(item) == getData().size() - 1;
        // A site counts as current only when isNow is exactly "1".
        boolean isCurr = StringUtils.equals(item.getIsNow(),"1");
        helper.setVisible(R.id.view_line_top,!isFirst)
                .setVisible(R.id.view_line_bottom,!isLast)
                .setText(R.id.tv_name,item.getWerksName() + " " + item.getWerks())
                .setBackgroundRes(R.id.tv_dot,isCurr ? R.drawable.ic_dot_history_focus : R.drawable.ic_dot_history_normal)
                .setTextColor(R.id.tv_name, Color.parseColor(pos < currentPos ? "#999999" : "#333333"))
                .setGone(R.id.tv_title,isCurr);
        TextView mDotTv = helper.getView(R.id.tv_dot);
        // The current dot is 18dp square and every other dot is 8dp, converted to pixels for this
        // device.
        mDotTv.getLayoutParams().height = isCurr ? DensityUtils.dp2px(helper.itemView.getContext(),18) : DensityUtils.dp2px(helper.itemView.getContext(),8);
        mDotTv.getLayoutParams().width = isCurr ? DensityUtils.dp2px(helper.itemView.getContext(),18) : DensityUtils.dp2px(helper.itemView.getContext(),8);
    }
}
