/*
 * Builds a bottom pop-up date and time picker entirely in code, with no layout file. A Builder
 * collects the listener, the year and day limits and the whole-hour switch, and build() rejects a
 * year range whose start is after its end before calling the private constructor. The constructor
 * makes a row of cancel and confirm buttons and five NumberPicker wheels that start at the current
 * time, then keeps the day wheel fitted to the picked year and month through updateDays. Both
 * buttons close the window; confirm first reads the wheels and calls the listener.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.crenelmanagement.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import java.util.Calendar;
import java.util.Locale;

/**
 * Bottom pop-up with wheels for year, month, day, hour and minute. Confirm hands the picked values
 * and their text "yyyy-MM-dd HH:mm" to the OnDatePickedListener and closes the window. The day wheel
 * runs from minDay to maxDay, cut to the length of the picked month.
 */
public class DatePickerPopWin extends PopupWindow {

    /**
     * month runs 1 to 12, not Calendar's 0-based value, and minute is always 0 when the builder
     * set fullHour.
     */
    public interface OnDatePickedListener {
        void onDatePickCompleted(int year, int month, int day, int hour, int minute, String dateDesc);
    }

    /**
     * Kept after construction because updateDays reads minDay and maxDay, and confirm reads
     * fullHour and the listener.
     */
    private final Builder builder;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;

    private DatePickerPopWin(final Builder builder) {
        super(builder.context);
        this.builder = builder;
        Context context = builder.context;
        Calendar now = Calendar.getInstance();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        Button confirm = new Button(context);
        confirm.setText("确定");
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        // The current year is clamped into minYear..maxYear, so a range that excludes it starts
        // the wheel at the nearer end.
        yearPicker = wheel(context, wheels, builder.minYear, builder.maxYear, clamp(now.get(Calendar.YEAR), builder.minYear, builder.maxYear));
        monthPicker = wheel(context, wheels, 1, 12, now.get(Calendar.MONTH) + 1);
        // 1..31 is only a placeholder; updateDays below sets the real range once the year and
        // month wheels exist.
        dayPicker = wheel(context, wheels, 1, 31, 1);
        hourPicker = wheel(context, wheels, 0, 23, now.get(Calendar.HOUR_OF_DAY));
        minutePicker = wheel(context, wheels, 0, 59, builder.fullHour ? 0 : now.get(Calendar.MINUTE));
        minutePicker.setEnabled(!builder.fullHour);
        root.addView(wheels);
        // Must run after yearPicker and monthPicker are assigned, since updateDays reads both;
        // today's day is then clamped into the allowed days of this month.
        updateDays(now.get(Calendar.DATE));

        // One listener serves both wheels because a month's length can depend on the year,
        // February having 28 or 29 days; the current day is kept when it still fits.
        NumberPicker.OnValueChangeListener monthChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays(dayPicker.getValue());
            }
        };
        yearPicker.setOnValueChangedListener(monthChange);
        monthPicker.setOnValueChangedListener(monthChange);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopWin();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * If min is above max the result is min: clamp(5, 1, 3) gives 3, clamp(2, 4, 3) gives 4.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static NumberPicker wheel(Context context, LinearLayout parent, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        // Math.max keeps the maximum from falling below the minimum, which leaves the wheel with
        // the single value min.
        picker.setMaxValue(Math.max(min, max));
        picker.setValue(clamp(value, min, Math.max(min, max)));
        picker.setWrapSelectorWheel(false);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void updateDays(int wanted) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields, and day 1 keeps set() from rolling into the next
        // month, so getActualMaximum sees the intended month.
        c.clear();
        c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        int monthDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Example: for a 30-day month with minDay 5 and maxDay 31, min is 5 and max is 30, and a
        // wanted day of 31 becomes 30; with minDay 31 both ends become 30, leaving one day.
        int min = clamp(builder.minDay, 1, monthDays);
        int max = clamp(builder.maxDay, min, monthDays);
        dayPicker.setMinValue(min);
        dayPicker.setMaxValue(max);
        dayPicker.setValue(clamp(wanted, min, max));
    }

    /** Hands the picked date to the listener and closes the window. */
    void confirm() {
        int year = yearPicker.getValue();
        int month = monthPicker.getValue();
        int day = dayPicker.getValue();
        int hour = hourPicker.getValue();
        int minute = builder.fullHour ? 0 : minutePicker.getValue();
        // Locale.CHINA keeps the digits ASCII; each part is zero-padded, so month 3 and minute 5
        // appear as 03 and 05, and the year is padded to four digits.
        String desc = String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d", year, month, day, hour, minute);
        // A null listener is allowed: the values are then dropped and the window still closes.
        if (builder.listener != null) {
            builder.listener.onDatePickCompleted(year, month, day, hour, minute, desc);
        }
        dismissPopWin();
    }

    public void showPopWin(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void dismissPopWin() {
        dismiss();
    }

    public static class Builder {
        private final Context context;
        private final OnDatePickedListener listener;
        /**
         * Field initialisers run in order, so maxYear defaults to the current year plus one;
         * calling minYear alone with a later year than that makes build() throw unless maxYear is
         * raised too.
         */
        private int minYear = Calendar.getInstance().get(Calendar.YEAR);
        private int maxYear = minYear + 1;
        private int minDay = 1;
        private int maxDay = 31;
        private boolean fullHour = false;

        public Builder(Context context, OnDatePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder minYear(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public Builder maxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        public Builder minDay(int minDay) {
            this.minDay = minDay;
            return this;
        }

        public Builder maxDay(int maxDay) {
            this.maxDay = maxDay;
            return this;
        }

        /** true: only whole hours can be picked (minute 00). */
        public Builder fullHour(boolean fullHour) {
            this.fullHour = fullHour;
            return this;
        }

        public DatePickerPopWin build() {
            // The only check build() makes; an equal minYear and maxYear is allowed and gives a
            // single-year wheel.
            if (minYear > maxYear) {
                throw new IllegalArgumentException("minYear must not be later than maxYear");
            }
            return new DatePickerPopWin(this);
        }
    }
}
