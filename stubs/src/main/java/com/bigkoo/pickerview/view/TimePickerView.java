// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview, not served on Maven Central):
// shows the platform's date picker dialog, limited to the range, and hands the chosen date to the listener.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final DatePickerDialog dialog;

    public TimePickerView(Context context, final OnTimeSelectListener listener, Calendar date, Calendar startDate,
                          Calendar endDate, String title, String submitText, String cancelText, boolean outSideCancelable) {
        Calendar selected = date == null ? Calendar.getInstance() : date;
        dialog = new DatePickerDialog(context, null, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH),
                selected.get(Calendar.DAY_OF_MONTH));
        final DatePicker picker = dialog.getDatePicker();
        if (startDate != null) {
            picker.setMinDate(startDate.getTimeInMillis());
        }
        if (endDate != null) {
            picker.setMaxDate(endDate.getTimeInMillis());
        }
        if (title != null && title.length() > 0) {
            dialog.setTitle(title);
        }
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, submitText == null ? "OK" : submitText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                Calendar chosen = Calendar.getInstance();
                // Clearing first makes every returned time midnight local time; the library's
                // wheels also hand back hours, minutes and seconds.
                chosen.clear();
                chosen.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                listener.onTimeSelect(chosen.getTime(), picker);
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText == null ? "Cancel" : cancelText, (DialogInterface.OnClickListener) null);
    }

    public void show() {
        dialog.show();
    }
}
