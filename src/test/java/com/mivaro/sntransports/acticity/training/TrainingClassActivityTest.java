/*
 * Opens the training course list for the driver role, waits until the server's two courses fill
 * the list, then taps the first row. The test expects that tap to start VideoActivity.
 * AccountTestSupport provides the logged-in driver and a fresh server for each test and stops them
 * afterwards.
 */
package com.mivaro.sntransports.acticity.training;

import static com.mivaro.sntransports.acticity.login.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.register.AccountTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The driver's training courses are listed and a video course opens in the player. */
@RunWith(RobolectricTestRunner.class)
public class TrainingClassActivityTest {
    private AccountTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new AccountTestSupport();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void a9TheDriversCoursesAreListedAndAVideoOpens() throws Exception {
        // As DriverUserFragment starts it.
        TrainingClassActivity courses = Robolectric.buildActivity(TrainingClassActivity.class,
                new Intent().putExtra("ROLE_TYPE", "1")).setup().get();
        RecyclerView list = courses.findViewById(R.id.rv_data);
        // The courses arrive asynchronously from the server, so the test polls until the adapter
        // exists and holds exactly two items.
        waitFor(() -> list.getAdapter() != null && ((BaseQuickAdapter) list.getAdapter()).getData().size() == 2);

        // Measuring and laying out the list makes RecyclerView create its row views; otherwise
        // findViewHolderForAdapterPosition(0) would return null and the click would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertEquals(VideoActivity.class.getName(), shadowOf(courses).getNextStartedActivity().getComponent().getClassName());
    }
}
