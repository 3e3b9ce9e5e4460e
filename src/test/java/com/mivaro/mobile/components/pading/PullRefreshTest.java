/*
 * Drives the pull-to-refresh list and recycler views with synthetic touch drags and scrolls. A
 * long downward drag calls onRefresh once, and the list stays refreshing until
 * onPullRefreshCompleted resets the header. A short drag, or any drag while refresh is disabled,
 * never calls onRefresh. Scrolling the recycler to its end calls onLoad once.
 */
package com.mivaro.mobile.components.pading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.commonview.pading.ILoadingLayout;
import com.mivaro.mobile.commonview.pading.PullBaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PullRefreshTest {

    /**
     * Sends one DOWN, ten evenly spaced MOVE events 10 ms apart and an UP at 200 ms, all at x 100.
     * Worked example: a drag from 100 to 130 moves through 103, 106 and so on up to 130.
     */
    private void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullingTheListDownRefreshesItUntilTheCallerCompletes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullRefreshListView list = new PullRefreshListView(activity, null);
        activity.setContentView(list);
        final int[] refreshes = {0};
        list.setOnRefreshListener(new PullBaseView.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullBaseView<ListView> refreshView) {
                refreshes[0]++;
            }

            @Override
            public void onLoad(PullBaseView<ListView> refreshView) {
            }
        });
        // The drag goes 4 times the trigger distance plus 200 pixels, well beyond the distance the
        // view reports as its refresh trigger.
        int trigger = list.getRefreshTrigger();
        drag(list, 100, 100 + 4 * trigger + 200);
        assertEquals(1, refreshes[0]);
        assertTrue(list.isPullRefreshing());

        // Completing the refresh must clear the refreshing flag and put the header back in the
        // RESET state.
        list.onPullRefreshCompleted();
        assertFalse(list.isPullRefreshing());
        assertEquals(ILoadingLayout.State.RESET, list.getHeaderLoadingLayout().getState());
    }

    @Test
    public void aShortPullOrADisabledRefreshDoesNotRefresh() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullRefreshListView list = new PullRefreshListView(activity, null);
        activity.setContentView(list);
        final int[] refreshes = {0};
        list.setOnRefreshListener(new PullBaseView.OnRefreshListener<ListView>() {
            public void onRefresh(PullBaseView<ListView> refreshView) { refreshes[0]++; }
            public void onLoad(PullBaseView<ListView> refreshView) { }
        });
        // A 30-pixel drag is the short pull. The next drag, after refresh is disabled, is long,
        // yet neither may call onRefresh.
        drag(list, 100, 130);
        list.setPullRefreshEnabled(false);
        drag(list, 100, 100 + 4 * list.getRefreshTrigger() + 200);
        assertEquals(0, refreshes[0]);
    }

    @Test
    public void scrollingToTheEndOfTheRecyclerViewLoadsMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullRefreshLoadRecyclerView list = new PullRefreshLoadRecyclerView(activity, null);
        activity.setContentView(list);
        final int[] loads = {0};
        list.setOnRefreshListener(new PullBaseView.OnRefreshListener<RecyclerView>() {
            public void onRefresh(PullBaseView<RecyclerView> refreshView) { }
            public void onLoad(PullBaseView<RecyclerView> refreshView) { loads[0]++; }
        });
        RecyclerView recycler = list.getContentView();
        // The recycler needs a layout manager and an adapter before it can lay out rows and
        // scroll.
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                TextView row = new TextView(parent.getContext());
                // Worked example: 40 rows of 100 pixels give 4000 pixels of content.
                row.setHeight(100);
                return new RecyclerView.ViewHolder(row) { };
            }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("任务 " + position);
            }
            public int getItemCount() { return 40; }
        });
        // Idling the looper runs the first layout, so the scrolls below have laid-out rows to move
        // over.
        ShadowLooper.idleMainLooper();

        // After 1000 pixels the end is not yet reached, so onLoad has not run.
        recycler.scrollBy(0, 1000);
        assertEquals(0, loads[0]);
        // A further 4000 pixels is more than the content left below, so the list reaches its end
        // and onLoad runs once.
        recycler.scrollBy(0, 40 * 100);
        assertEquals(1, loads[0]);
    }
}
