/*
 * Binds wallet bill rows of two kinds to their registered layouts. Type 1 rows show a
 * transaction's type, remarks, amount and time, and type 2 rows show a date header. The amount's
 * text colour comes from isIncrease: amounts judged as increases use the yellow increase colour,
 * and the rest use the normal text colour.
 */
package com.mivaro.sntransports.acticity.driverMain.mywallet

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivaro.sntransports.R

class WalletBillListAdapter(data: MutableList<BillListActivity.WalletDetail>) : BaseMultiItemQuickAdapter<BillListActivity.WalletDetail, BaseViewHolder>(data) {

    init {
        addItemType(1, R.layout.mywallet_cash_details_item_layout)
        addItemType(2, R.layout.mywallet_date_details_item_layout)
    }

    override fun convert(helper: BaseViewHolder, walletDetail: BillListActivity.WalletDetail) {
        val itemViewType = helper.itemViewType
        when (itemViewType) {
            1 -> helper
                    .setText(R.id.tv_wallet_cash_operation, walletDetail.transType)
                    .setText(R.id.tv_wallet_cash_operation_status, walletDetail.remarks)
                    .setText(R.id.tv_wallet_cash_operation_sum, walletDetail.money)
                    .setText(R.id.tv_wallet_cash_operation_time, walletDetail.createTime)
                    .setTextColor(R.id.tv_wallet_cash_operation_sum, ContextCompat.getColor(helper.itemView.context, if (isIncrease(walletDetail.money)) R.color.color_yellow_increase else R.color.textColorNormal))
            2 -> helper.setText(R.id.tvDate, walletDetail.createTime)
        }
    }

    /**
     * A null amount counts as an increase, and a minus sign anywhere in the string counts as a
     * decrease. For example, -20.00 gives false and 20.00 gives true.
     */
    private fun isIncrease(money: String?): Boolean {
        if (money == null) {
            return true
        }
        return !money.contains("-")
    }
}
