/*
 * Binds GoodsInfo rows to item_take_goods, showing the index, name, should-send and sent amounts.
 * In editable mode it lets the user type a switch count, clamped between 0 and shouldSendAmount,
 * and stores that count in outHandoverAmount. After each edit, enableBtn updates tv_add and
 * tv_plus at the bounds, and a programmatic click on tv_had_send passes the change to the
 * adapter's child-click callback. Rows are recycled, so each EditText keeps its current watcher in
 * its tag and drops it before rebinding.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.citydetails

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivaro.sntransports.R
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.GoodsInfo

class TakeGoodsAdapter(data: MutableList<GoodsInfo>?, val editable: Boolean) : BaseQuickAdapter<GoodsInfo, BaseViewHolder>(R.layout.item_take_goods, data) {
    override fun convert(helper: BaseViewHolder, item: GoodsInfo) {
        // adapterPosition is zero-based, so the first row shows 1.
        helper.setText(R.id.tv_index, "${helper.adapterPosition + 1}")
        helper.setText(R.id.tv_goods_name, item.productName)
        helper.setText(R.id.tv_goods_should_send, item.shouldSendAmount)
        helper.setText(R.id.tv_had_send, item.sendAmount)
        val etSwitchCount = helper.getView<EditText>(R.id.et_switch_count)
        // These views report to the adapter's child-click callback; tv_had_send is registered so
        // the performClick below reaches it.
        helper.addOnClickListener(R.id.tv_add)
        helper.addOnClickListener(R.id.tv_plus)
        helper.addOnClickListener(R.id.tv_goods_name)
        helper.addOnClickListener(R.id.tv_had_send)
        if (editable) {
            etSwitchCount.isEnabled = true
            enableBtn(helper, item)
            val tvHadSend = helper.getView<TextView>(R.id.tv_had_send)
            val etSwitchCountWatcher = object : TextWatcher {
                // Set just before the watcher's own setText, so the nested afterTextChanged that
                // follows skips clamping.
                private var isSetInSide = false
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    // An existing "0" is selected only at the start of a user edit, not during the
                    // watcher's own setText.
                    if (s?.toString() == "0" && !isSetInSide) {
                        etSwitchCount.selectAll()
                    }
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    if (!isSetInSide) {
                        // Unparsable amounts count as 0
                        if (s.isNullOrEmpty() || ("${s}".toLongOrNull() ?: 0L) < 0) {
                            item.outHandoverAmount = "0"
                            isSetInSide = true
                            etSwitchCount.setText("0")
                            etSwitchCount.selectAll()
                        } else if (("${s}".toLongOrNull() ?: 0L) > (item.shouldSendAmount?.toLongOrNull() ?: 0L)) {
                            item.outHandoverAmount = item.shouldSendAmount
                            isSetInSide = true
                            etSwitchCount.setText(item.shouldSendAmount)
                            etSwitchCount.setSelection(etSwitchCount.text.length)
                        } else {
                            item.outHandoverAmount = s.toString()
                        }

                        // Button states follow the stored amount, and the click forwards the edit
                        // to the child-click callback.
                        enableBtn(helper, item)
                        tvHadSend.performClick()
                    }
                    // Reset on every call, so only the one nested callback caused by the watcher's
                    // setText is skipped.
                    isSetInSide = false
                }
            }
            // Without removal, the setText below would run the previous row's watcher and write
            // into that row's item.
            if (etSwitchCount.tag is TextWatcher) {
                etSwitchCount.removeTextChangedListener((etSwitchCount.tag as TextWatcher))
            }
            // The text is set before the new watcher is attached, so the initial value is not
            // clamped or reported as a click.
            etSwitchCount.setText(item.outHandoverAmount)
            etSwitchCount.setSelection(etSwitchCount.text.length)
            etSwitchCount.addTextChangedListener(etSwitchCountWatcher)
            etSwitchCount.tag = etSwitchCountWatcher
        } else {
            etSwitchCount.isEnabled = false
            helper.setText(R.id.et_switch_count, item.outHandoverAmount)
            helper.setVisible(R.id.ll_add_plus, false)
            helper.setBackgroundColor(R.id.et_switch_count, Color.WHITE)
        }
    }

    /**
     * Disables tv_plus when the amount is 0 or less and tv_add when it reaches shouldSendAmount,
     * snapping outHandoverAmount to that bound; e.g. "12" with should-send "10" becomes "10".
     */
    fun enableBtn(helper: BaseViewHolder, item: GoodsInfo) {
        if ((item.outHandoverAmount?.toLongOrNull() ?: 0L) <= 0) {
            item.outHandoverAmount = "0"
            helper.setEnabled(R.id.tv_plus, false)
        } else {
            helper.setEnabled(R.id.tv_plus, true)
        }
        if ((item.outHandoverAmount?.toLongOrNull() ?: 0L) >= (item.shouldSendAmount?.toLongOrNull() ?: 0L)) {
            item.outHandoverAmount = item.shouldSendAmount
            helper.setEnabled(R.id.tv_add, false)
        } else {
            helper.setEnabled(R.id.tv_add, true)
        }
    }
}
