/*
 * Binds a mixed list of transfer bill rows to two registered layouts. BaseMultiItemQuickAdapter
 * picks the layout for each row from its TransDetail item type: type 2 rows show only a date
 * header, and type 1 rows show a route, a time and an amount.
 */
package com.mivaro.sntransports.acticity.driverMain.mywallet

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivaro.sntransports.R

class TransBillListAdapter(data: MutableList<TarnsBillListActivity.TransDetail>) : BaseMultiItemQuickAdapter<TarnsBillListActivity.TransDetail, BaseViewHolder>(data) {

    init {
        addItemType(1, R.layout.mywallet_trans_details_item_layout)
        addItemType(2, R.layout.mywallet_date_details_item_layout)
    }

    override fun convert(helper: BaseViewHolder, walletDetail: TarnsBillListActivity.TransDetail) {
        when (helper.itemViewType) {
            2 -> helper.setText(R.id.tvDate, walletDetail.createTime)
            // The route joins start and end with a hyphen. For example, start A and end B display
            // as A-B.
            1 -> helper
                    .setText(R.id.tv_wallet_cash_operation, walletDetail.start + "-" + walletDetail.end)
                    .setText(R.id.tv_load_time, walletDetail.createTime)
                    .setText(R.id.tv_wallet_cash_operation_sum, walletDetail.money)
        }
    }
}
