/*
 * Binds each bid summary to one list row, showing its route, apply time and a status label chosen
 * by its audit status.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.priceapprove;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.operate.priceapprove.data.CompetitionInfoShortCut;

import java.util.List;

public class PriceListAdapter extends BaseQuickAdapter<CompetitionInfoShortCut, BaseViewHolder> {

    public PriceListAdapter(@Nullable List<CompetitionInfoShortCut> data) {
        super(R.layout.item_price_competition_shortcut, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CompetitionInfoShortCut item) {
        // indexOf finds the first equal element, so isFirst depends on item equality rather than
        // on the position being bound.
        boolean isFirst = getData().indexOf(item) == 0;
        boolean isLast = getData().indexOf(item) == getData().size() - 1;
        // setGone shows gray_line on every row except the first. Each status label uses
        // setVisible, which hides with INVISIBLE, so exactly one label shows for status "0", "1"
        // or "2". Any other value shows no label, and the labels' space stays reserved.
        helper
                .setGone(R.id.gray_line, !isFirst)
                .setText(R.id.tv_line_name, String.format("%1$s%2$s-%3$s%4$s", item.getStartProvince(), item.getStartCity(), item.getEndProvince(), item.getEndCity()))
                .setText(R.id.tv_apply_time, item.getApplyTime())
                .setVisible(R.id.tv_apply_succeed, TextUtils.equals("2", item.getAuditStatus()))
                .setVisible(R.id.tv_apply_rejected, TextUtils.equals("1", item.getAuditStatus()))
                .setVisible(R.id.tv_apply_undo, TextUtils.equals("0", item.getAuditStatus()));
    }
}
