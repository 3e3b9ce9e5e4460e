/*
 * Drives the date-range picker end to end in Robolectric: a DateSelectOperator reports each chosen
 * range as "start~end" into a list, and its calendar dialog is clicked through as a user would, by
 * finding day cells in the view tree and pressing Enter. A second test uses CalendarPickerViewImpl
 * directly, setting a server time and reading the dates its callback hands back. A third checks
 * that a range longer than the limit is refused.
 */
package com.squareup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.CalendarPickerViewImpl;
import com.squareup.timessquare.R;
import com.squareup.utils.DateTimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DateSelectorTest {

    /**
     * Collects every range the operator reports, in order; JUnit builds a new test instance per
     * method, so each test starts with an empty list.
     */
    private final List<String> reported = new ArrayList<>();

    private DateSelectOperator operator(Activity activity) {
        return new DateSelectOperator(activity, new DateSelectOperator.DateBack() {
            @Override
            public void onDateSelceted(String startDate, String endDate) {
                reported.add(startDate + "~" + endDate);
            }
        });
    }

    /**
     * Calendar.add carries across month and year ends, so -5 near the first of a month still gives
     * the right earlier date.
     */
    private static Date daysFromToday(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return calendar.getTime();
    }

    /** Lays the dialog out and taps the calendar cell of the day, as a user would. */
    private static void tapDay(Dialog dialog, Date day) {
        // Runs pending main-looper work so the dialog and its calendar are laid out before the
        // view tree is searched.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = dialog.getWindow().getDecorView();
        View cell = findCell(root, DateTimeUtils.formatDate(day));
        assertTrue("no cell for " + day, cell != null);
        cell.performClick();
    }

    /** The picker tags each day cell with its (package-private) cell descriptor. */
    private static View findCell(View view, String day) {
        Object tag = view.getTag();
        // The descriptor class is compared by simple name and read by reflection because the test
        // cannot refer to it directly.
        if (tag != null && tag.getClass().getSimpleName().equals("MonthCellDescriptor")) {
            try {
                java.lang.reflect.Method getDate = tag.getClass().getDeclaredMethod("getDate");
                getDate.setAccessible(true);
                if (DateTimeUtils.formatDate((Date) getDate.invoke(tag)).equals(day)) {
                    return view;
                }
            } catch (ReflectiveOperationException e) {
                // A reflection failure fails the test instead of being read as no matching cell.
                throw new AssertionError(e);
            }
        }
        // Depth-first, children in order; the first match wins, and null means no cell in this
        // subtree shows that day.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findCell(group.getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Job 54: the default range is reported at once; a picked range comes back on Enter. */
    @Test
    public void pickDateRangeReportsDefaultThenPickedRange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DateSelectOperator operator = operator(activity);

        // With -9 and 1 the range reported straight away, before any dialog, is expected to run
        // from 8 days back to 1 day ahead.
        operator.initDefaultDate(-9, 1);
        assertEquals(DateTimeUtils.formatDate(daysFromToday(-8)) + "~" + DateTimeUtils.formatDate(daysFromToday(1)),
                reported.get(0));

        operator.showDateSelector(30);
        Dialog dialog = ShadowDialog.getLatestDialog();
        CalendarPickerView calendar = dialog.findViewById(R.id.picker_view);
        // Two taps, earlier day first, pick a range of 4 days, from 5 days back to 2 days back.
        tapDay(dialog, daysFromToday(-5));
        tapDay(dialog, daysFromToday(-2));
        dialog.findViewById(R.id.tv_enter).performClick();

        assertEquals(DateTimeUtils.formatDate(daysFromToday(-5)) + "~" + DateTimeUtils.formatDate(daysFromToday(-2)),
                reported.get(1));
        // Enter both reports the range and closes the dialog.
        assertTrue(!dialog.isShowing());
    }

    /** Job 54, the picker view: once the server's time is set, Enter reports the two days preselected from it. */
    @Test
    public void pickerViewReportsTheDaysPreselectedFromTheServerTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarPickerViewImpl picker = new CalendarPickerViewImpl(activity, null);
        List<String> entered = new ArrayList<>();
        picker.setCallBack(dates -> dates.forEach(date -> entered.add(DateTimeUtils.formatDate(date))));
        Calendar serverTime = Calendar.getInstance();
        serverTime.add(Calendar.DAY_OF_YEAR, -20);
        // With the server time 20 days back, Enter with nothing tapped is expected to report 19
        // and 17 days back, that is 1 and 3 days after the server time.
        picker.setServerTime(serverTime, -30, 1);
        picker.findViewById(R.id.tv_enter).performClick();

        assertEquals(Arrays.asList(DateTimeUtils.formatDate(daysFromToday(-19)), DateTimeUtils.formatDate(daysFromToday(-17))), entered);
    }

    /** More days than the configured range keeps the dialog open with a toast and reports nothing. */
    @Test
    public void rangeLongerThanTheLimitIsRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DateSelectOperator operator = operator(activity);
        operator.initDefaultDate(-2, 0); // a 3-day limit
        // Drops the default range that initDefaultDate reported, so the emptiness check below sees
        // only what Enter reports.
        reported.clear();

        operator.showDateSelector(30);
        Dialog dialog = ShadowDialog.getLatestDialog();
        CalendarPickerView calendar = dialog.findViewById(R.id.picker_view);
        // Selects days 10 and 1 back, a 10-day range, longer than the 3-day limit.
        calendar.selectDate(daysFromToday(-10));
        calendar.selectDate(daysFromToday(-1));
        ((TextView) dialog.findViewById(R.id.tv_enter)).performClick();

        assertTrue(reported.isEmpty());
        assertTrue(dialog.isShowing());
        // The toast text reads "at most 3 days can be selected", with the number taken from the
        // limit.
        assertEquals("最多可以选择3天", ShadowToast.getTextOfLatestToast());
    }
}
