/*
 * Keeps the default selectable range in static fields and in SaveParams, and builds a dialog
 * holding a range-mode calendar for choosing query dates. initSelector must run first: it stores
 * the default start and end dates and the maximum day count. showTimeSelector later uses these for
 * the calendar's bounds, its preselection and the limit checked on confirm. While the dialog is
 * open, each selection rewrites a local list and the summary text. The confirm button counts
 * distinct days against the limit before dismissing and passing that list to the callback.
 */
package com.squareup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.CalendarPickerViewImpl;
import com.squareup.timessquare.DefaultDayViewAdapter;
import com.squareup.timessquare.R;
import com.squareup.utils.DateTimeUtils;
import com.squareup.utils.FormatUtil;
import com.squareup.utils.SaveParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 处理日期选择器相关逻辑
 *
 */
public class DateSelector {
    /**
     * Holds the END offset given to initSelector; showTimeSelector adds it to the picker's upper
     * bound.
     */
    private static int  END_DATE = 0;
    /**
     * Largest number of distinct days that confirm accepts; set by initSelector.
     */
    private static int  DATE_RANGE = 0;

    public static void initSelector(int START,int END){
        //默认选择器的最大最小范围
        Calendar localCalendar = Calendar.getInstance();
        // Shifts now by END units of calendar field 5 to get the end date. The START shift below
        // is applied to this already-shifted calendar, so the start date lands at now + END +
        // START.
        localCalendar.add(5, END);
        SaveParams.endDate = localCalendar.getTime();
        END_DATE = END;
        // Example: START -6 and END 0 give DATE_RANGE 0 - (-6) + 1 = 7. START -7 and END 1 give 1
        // - (-7) = 8, without the extra one.
        if(END==0){
            DATE_RANGE = END - START + 1;
        }else {
            DATE_RANGE = END - START;
        }
        localCalendar.add(5, START);
        SaveParams.startDate = localCalendar.getTime();
    }

    /**
     * 弹出筛选日期框
     */
    public static void showTimeSelector(Calendar currentTime, int PRE_DATE, Context context, final CalendarPickerViewImpl.EnterCallback callback) {
        showTimeSelector(currentTime, PRE_DATE, 1, context, callback);
    }

    /**
     * Example: PRE_DATE -30, NEXT_DATE 1 and END_DATE 0 give bounds from 30 days before
     * currentTime to one day after it.
     */
    public static void showTimeSelector(Calendar currentTime, int PRE_DATE, int NEXT_DATE, Context context, final CalendarPickerViewImpl.EnterCallback callback) {
        final Dialog mDialog = new Dialog(context, R.style.tipDialog);
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setWindowAnimations(R.style.style_top_to_bottom);
        }
        final View time_view = LayoutInflater.from(context).inflate(R.layout.date_dialog_date_selector, null);
        ImageView tv_back =  time_view.findViewById(R.id.iv_back);
        tv_back.setVisibility(View.VISIBLE);
        View v_transparent = time_view.findViewById(R.id.v_transparent);
        TextView title = time_view.findViewById(R.id.tv_title);
        title.setText("查询日期");
        TextView tvEnter = time_view.findViewById(R.id.tv_enter);
        final TextView tvNarrow = time_view.findViewById(R.id.narrow);
        final CalendarPickerView calendar = time_view.findViewById(R.id.picker_view);

        // Holds what confirm hands back. It is seeded with the saved start and end dates further
        // down. Each selection then replaces it with the single selected date, or with the first
        // and last selected dates.
        final List<Date> dates = new ArrayList<>();
        final Calendar maxDate = Calendar.getInstance();
        maxDate.setTime(currentTime.getTime());
        maxDate.add(Calendar.DAY_OF_YEAR, END_DATE + NEXT_DATE);

        final Calendar minDate = Calendar.getInstance();
        minDate.setTime(currentTime.getTime());
        minDate.add(Calendar.DAY_OF_YEAR, PRE_DATE);

        calendar.setCustomDayView(new DefaultDayViewAdapter());
        calendar.setDecorators(Collections.emptyList()); //设置不需要特殊处理的日期
        // The dates saved by initSelector are preselected, so initSelector must have run before
        // the dialog opens.
        calendar.init(minDate.getTime(), maxDate.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE) //范围选择模式
                .withSelectedDate(SaveParams.startDate)
                .withSelectedDate(SaveParams.endDate);
        calendar.setTitleTypeface(Typeface.DEFAULT);
        calendar.setTypeface(Typeface.DEFAULT);
        calendar.setOnInvalidDateSelectedListener(new CalendarPickerView.OnInvalidDateSelectedListener() {
            @Override
            public void onInvalidDateSelected(Date date) {
            }
        });
        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                //更新左侧筛选日期项
                List<Date> selects = calendar.getSelectedDates();
                String start = "";
                String end = "";
                dates.clear();
                // A single selection reports that date as both start and end. Otherwise only the
                // first and last selected dates are kept, whatever lies between them.
                if (selects.size() == 1) {
                    dates.add(selects.get(0));
                    start = DateTimeUtils.formatDate(selects.get(0));
                    end = start;
                } else {
                    dates.add(selects.get(0));
                    dates.add(selects.get(selects.size() - 1));
                    start = DateTimeUtils.formatDate(selects.get(0));
                    end = DateTimeUtils.formatDate(selects.get(selects.size() - 1));
                }
                tvNarrow.setText(FormatUtil.formatShowTime(start, end));
            }

            @Override
            public void onDateUnselected(Date date) {

            }
        });
        //默认值
        dates.add(SaveParams.startDate);
        dates.add(SaveParams.endDate);
        tvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback the button does nothing and the dialog stays open.
                if (callback != null) {
                    // The limit counts distinct calendar days in the picker's current selection,
                    // not entries in the two-entry dates list. Over the limit a toast shows and
                    // the dialog stays open.
                    if(removeduplicateDates(calendar.getSelectedDates()).size()>DATE_RANGE){
                        Toast.makeText(context,String.format("最多可以选择%1$s天",DATE_RANGE),Toast.LENGTH_SHORT).show();
                    }else {
                        mDialog.dismiss();
                        callback.onEnterClick(dates);
                    }
                }
            }
        });

        tvNarrow.setText(FormatUtil.formatShowTime(
                DateTimeUtils.formatDate(SaveParams.startDate),
                DateTimeUtils.formatDate(SaveParams.endDate)));
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        v_transparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog.setContentView(time_view);
        mDialog.show();
    }

    /**
     * Keeps the first Date seen for each yy-MM-dd day, in input order. The list must be non-empty,
     * since its first element is read directly. Example: [day A 09:00, day A 18:00, day B] gives
     * [day A 09:00, day B]. The first two match the seed and break; the third matches nothing and
     * is appended when j reaches the last index.
     */
    private static List<Date> removeduplicateDates(List<Date> alist){
        SimpleDateFormat sDateFormat  = new SimpleDateFormat("yy-MM-dd");
        List<Date> blist = new ArrayList<>();
        blist.add(alist.get(0));
        for(int i=0;i<alist.size();i++){
            for(int j = 0;j<blist.size();j++){
                if(sDateFormat.format(alist.get(i)).equals(sDateFormat.format(blist.get(j)))){
                    break;
                }
                if(j==blist.size()-1){
                    blist.add(alist.get(i));
                    break;
                }
            }
        }
        return blist;
    }

    /**
     * Null or fewer than two dates count as one month. Otherwise only the two-digit months of the
     * first and last dates are compared, and the year is not checked.
     */
    private static boolean checkMonth(List<Date> checkDate) {
        if(checkDate == null){
            return true;
        }
        if(checkDate.size() < 2){
            return true;
        }
        String month1 = getMonthViaDate(checkDate.get(0));
        String month2 = getMonthViaDate(checkDate.get(checkDate.size() - 1));
        return month1.equals(month2);
    }

    private static String getMonthViaDate(Date date) {
        String time = "";
        SimpleDateFormat sDateFormat = new SimpleDateFormat("MM");
        try {
            time = sDateFormat.format(date);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return time;
    }

    /**
     * Counts whole 24-hour periods from the parsed 1970-1-1 local midnight to now. If parsing
     * fails, the initial 60 is returned.
     */
    private static int calculateDays() {
        int day = 60;
        String s1 = "1970-1-1";
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar rightNow = Calendar.getInstance();
        try {
            Date d1 = df.parse(s1);
            long diff = System.currentTimeMillis() - d1.getTime();
            day = (int) (diff / (24 * 60 * 60 * 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;
    }

    /**
     * 默认时间
     */
    public static List<Date> getSelectedDateRange() {
        // Holds zero, one or two entries depending on which saved dates are non-null, with start
        // always before end.
        List<Date> dates = new ArrayList<>();
        if (SaveParams.startDate != null) {
            dates.add(SaveParams.startDate);
        }
        if (SaveParams.endDate != null) {
            dates.add(SaveParams.endDate);
        }
        return dates;
    }

}
