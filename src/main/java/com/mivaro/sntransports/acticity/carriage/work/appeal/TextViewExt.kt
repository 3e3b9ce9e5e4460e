/*
 * Shows a positive numeric string through the appeal_late_mould template and blanks the view
 * otherwise.
 */
package com.mivaro.sntransports.acticity.carriage.work.appeal

import android.widget.TextView

import com.mivaro.sntransports.R
import com.mivaro.sntransports.utils.StringUtils

fun TextView.setDelayText(data: String?) {
    if (StringUtils.isEmpty(data)) {
        text = ""
    } else {
        val temp = data?.toDoubleOrNull()
        // For example, "abc", "0" and "-1" all blank.
        if (null == temp || temp <= 0) {
            text = ""
        } else {
            text = String.format(context.getString(R.string.appeal_late_mould), data)
        }
    }
}
