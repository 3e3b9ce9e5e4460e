/*
 * Shows account strings as a single-choice list and tracks which one is checked. A parallel
 * checkList holds one flag per account. refreshCheckList sets the flags, getView draws each row's
 * radio state from them, and getCheckedAccount reads the choice back. Since refreshCheckList does
 * not notify the adapter, rows redraw only after the caller calls notifyDataSetChanged.
 */
package com.mivaro.sntransports.acticity.driverMain.mywallet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.mivaro.sntransports.R

class WalletAccountsAdapter(private val mContext: Context, dataList: List<String>) : BaseAdapter() {
    private val mInflater: LayoutInflater = LayoutInflater.from(mContext)
    private var list: List<String> = dataList
    /**
     * Sized to the list at construction with every flag false, so nothing is checked until
     * refreshCheckList runs.
     */
    private val checkList: MutableList<Boolean> = ArrayList()

    init {
        val size = list.size
        for (i in 0 until size) {
            checkList.add(false)
        }
    }

    /**
     * Leaves exactly one flag true. A position outside 0 until size clears every flag, so no
     * account stays checked.
     */
    fun refreshCheckList(position: Int) {
        val size = checkList.size
        for (i in 0 until size) {
            if (i == position)
                checkList[position] = true
            else
                checkList[i] = false
        }
    }

    /**
     * Returns the account of the first true flag. Returns null when nothing is checked or when the
     * flag count differs from the list length.
     */
    fun getCheckedAccount(): String? {
        if (checkList.size == list.size) {
            val size = checkList.size
            for (i in 0 until size) {
                if (checkList[i])
                    return list[i]
            }
        }
        return null
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val holder: ViewHolder
        // A recycled row keeps its holder in the tag, so findViewById runs only when a row is
        // first inflated.
        if (view == null) {
            view = mInflater.inflate(R.layout.mywallet_account_item_layout, parent, false)
            holder = ViewHolder()
            holder.mRadioButton = view!!.findViewById(R.id.rb_wallet_account_item)
            holder.mTextView = view.findViewById(R.id.tv_wallet_account_item)
            view.tag = holder
        } else {
            holder = view.tag as ViewHolder
        }

        holder.mTextView!!.text = SelectAccountActivity.dealAccount(list[position])
        // Set on every bind, because a recycled view may still carry another row's selected state.
        holder.mRadioButton!!.isSelected = checkList[position]

        return view
    }

    inner class ViewHolder {
        var mRadioButton: View? = null
        var mTextView: TextView? = null
    }
}
