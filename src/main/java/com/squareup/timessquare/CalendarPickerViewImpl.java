/*
 * Hosts a calendar in range mode with a confirm view and a label showing the chosen span.
 * setServerTime sets the selectable window around a given day, preselects two days two apart,
 * seeds the shared dates list with them and wires the listeners; the constructor calls it with the
 * current time. Each selection rewrites dates with the range ends and refreshes the label. Tapping
 * the confirm view hands that same list to the registered EnterCallback.
 */
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CalendarPickerViewImpl extends LinearLayout {


    private final TextView tvEnter;
    private final TextView tvNarrow;
    private CalendarPickerView calendar;
    public interface EnterCallback {
        void onEnterClick(List<Date> dates);
    }

    private EnterCallback callback;

    /**
     * Month and day only, so the label shows for example 03 - 15 for 15 March.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM - dd");
    /**
     * Holds the current range ends in order. The callback receives this very list, which later
     * selections clear and refill.
     */
    private List<Date> dates = new ArrayList<>();


    public CalendarPickerViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.picker, this, true);
        calendar = (CalendarPickerView) findViewById(R.id.picker_view);
        tvEnter = (TextView) findViewById(R.id.tv_enter);
        tvNarrow = (TextView) findViewById(R.id.narrow);
        // Starts from the current time with past -7 and future 8.
        setServerTime(Calendar.getInstance(), -7, 8);
    }

    /**
     * true 代表确定了日期，false代表未确定
     */
    public boolean hasClick = false;

    /**
     * 按天数偏移日期并初始化日历
     *
     * @param past   加到日期上的天数
     * @param future 加到日期上的天数
     */
    public void setServerTime(Calendar nextYear, int past, int future) {
        Calendar lastYear = (Calendar) nextYear.clone();
        // Each shift lands on its own Calendar: past moves lastYear and future moves nextYear.
        // The caller's Calendar is changed.
        nextYear.add(Calendar.DAY_OF_YEAR, future);
        lastYear.add(Calendar.DAY_OF_YEAR, past);
        calendar.setCustomDayView(new DefaultDayViewAdapter());
        calendar.setDecorators(Collections.<CalendarCellDecorator>emptyList());
        calendar.setCustomDayView(new DefaultDayViewAdapter());
        Date d = nextYear.getTime();
        // d is the shifted day and k is two days later, e.g. today+8 and today+10 when called from
        // the constructor.
        nextYear.add(Calendar.DAY_OF_YEAR, 2);
        Date k = nextYear.getTime();
        // The picker's maxDate is exclusive, so it ends one day after k.
        nextYear.add(Calendar.DAY_OF_YEAR, 1);
        calendar.init(lastYear.getTime(), nextYear.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE)
                .withSelectedDate(k)
                .withSelectedDate(d);
        calendar.setTitleTypeface(Typeface.DEFAULT);
        calendar.setTypeface(Typeface.DEFAULT);
        // An empty handler, so a tap outside the window triggers nothing here.
        calendar.setOnInvalidDateSelectedListener(new CalendarPickerView.OnInvalidDateSelectedListener() {
            @Override
            public void onInvalidDateSelected(Date date) {

            }
        });
        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                // Set on any selection, so callers can tell a user choice from the preset range.
                hasClick = true;
                List<Date> selects = calendar.getSelectedDates();
                dates.clear();
                String start, end;
                // A single selected date gives a one-day span with equal ends. Otherwise the first
                // and last selected dates become the ends.
                if (selects.size() == 1) {
                    dates.add(selects.get(0));
                    start = sdf.format(selects.get(0));
                    end = start;
                } else {
                    dates.add(selects.get(0));
                    dates.add(selects.get(selects.size() - 1));
                    start = sdf.format(selects.get(0));
                    end = sdf.format(selects.get(selects.size() - 1));
                }
                tvNarrow.setText(formatTimeNarrow(start, end));
            }

            @Override
            public void onDateUnselected(Date date) {
            }
        });

        // Seeded with the preset ends, so confirming without a tap reports d and k.
        dates.clear();
        dates.add(d);
        dates.add(k);
        tvEnter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onEnterClick(dates);
                }
            }
        });
        tvNarrow.setText(formatTimeNarrow(sdf.format(d), sdf.format(k)));
    }

    /**
     * Wraps both days in big font between the words for from and to. For 03 - 15 and 03 - 17 it
     * yields 从 03 - 15 至 03 - 17.
     */
    public Spanned formatTimeNarrow(String day1, String day2) {
        String time1 = "<font  ><big>" + day1 + "</big></font>";
        String time2 = "<font ><big>" + day2 + "</big></font>";
        return Html
                .fromHtml("<font  >从 </font>" + time1 + "<font > 至 </font>" + time2);
    }

    /**
     * Only one callback is kept. A later call replaces it, and null makes the confirm tap do
     * nothing.
     */
    public void setCallBack(EnterCallback callback) {
        this.callback = callback;
    }
}
