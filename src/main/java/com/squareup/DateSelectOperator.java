/*
 * Bridges a date-range picker to a caller-supplied DateBack. It seeds default start and end dates
 * through DateSelector, opens the picker dialog, and returns the chosen range as two formatted
 * strings. Both initDefaultDate and the picker's confirm callback turn a list of one or two dates
 * into a start/end pair, repeating the single date when only one exists.
 */
package com.squareup;

import android.content.Context;

import com.squareup.timessquare.CalendarPickerViewImpl;
import com.squareup.utils.DateTimeUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateSelectOperator {

    private DateBack mDateBack;
    private Context mContext;
    /**
     * Minimum gap in milliseconds between two accepted showDateSelector calls.
     */
    private static final int MIN_CLICK_DELAY = 2000;
    private long lastClickTime = 0;

    public DateSelectOperator(final Context context,DateBack callBack){
        this.mDateBack = callBack;
        mContext = context;
    }

    public interface DateBack{
        void onDateSelceted(String startDate,String endDate);
    }

    /**
     * initSelector always stores both dates as non-null, so the list normally holds two entries
     * and case 2 is the usual path. Case 1 reports one date as both start and end.
     */
    public void initDefaultDate(int START,int END){
        DateSelector.initSelector(START, END);
        switch (DateSelector.getSelectedDateRange().size()){
            case 0:
                break;
            case 1:
                mDateBack.onDateSelceted(DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0)),DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0)));
                break;
            case 2:
                mDateBack.onDateSelceted(DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0)),DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(1)));
                break;
        }
    }

    public void showDateSelector(int day){
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Taps within 2000 ms of the last accepted one are dropped. lastClickTime moves only on
        // accepted calls, and its starting value of 0 lets the first call through.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY) {
            lastClickTime = currentTime;
        } else {
            return;
        }
        // Negating day puts the picker's earliest date day units before now.
        DateSelector.showTimeSelector(Calendar.getInstance(), -day, mContext, new CalendarPickerViewImpl.EnterCallback() {
            @Override
            public void onEnterClick(List<Date> selectedDates) {
                if(selectedDates!=null){
                    switch (selectedDates.size()){
                        case 0:
                            break;
                        case 1:
                            mDateBack.onDateSelceted(DateTimeUtils.formatDate(selectedDates.get(0)),DateTimeUtils.formatDate(selectedDates.get(0)));
                            break;
                        case 2:
                            mDateBack.onDateSelceted(DateTimeUtils.formatDate(selectedDates.get(0)),DateTimeUtils.formatDate(selectedDates.get(1)));
                            break;
                    }
                }
            }
        });
    }

}
