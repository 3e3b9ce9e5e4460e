/*
 * Robolectric tests for two tab widgets: a LayoutTab driven by a TextIndicator, and a TabMenu. The
 * first test binds two recording Page instances under one root and one title row. It then checks
 * that clicking a title swaps which page is visible and fires the show and hide callbacks in
 * order. The second test fills a TabMenu with three items, clicks one, and checks the reported
 * index and the text colours that mark the selection.
 */
package com.mivaro.mobile.components.view.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.components.view.tab.indicator.TextIndicator;
import com.mivaro.mobile.components.view.tab.pager.LayoutPager;
import com.mivaro.mobile.components.view.tab.tab.LayoutTab;
import com.mivaro.mobile.components.view.tabmenu.MenuItem;
import com.mivaro.mobile.components.view.tabmenu.TabMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabTest {

    /**
     * Minimal pager that inflates a fixed layout and appends "show" or "hide" to events each time
     * the tab switches it, so a test can assert the exact order of the callbacks.
     */
    static class Page extends LayoutPager {
        final List<String> events = new ArrayList<>();

        Page(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutResId() {
            // Any existing layout serves here; the test only checks the visibility of the page's
            // content view.
            return R.layout.dialog_environment;
        }

        @Override
        public void onPageShow() {
            events.add("show");
        }

        @Override
        public void onPageHide() {
            events.add("hide");
        }
    }

    @Test
    public void clickingATabTitleShowsItsPageAndHidesTheOther() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        LinearLayout titles = new LinearLayout(activity);
        Page tasks = new Page(activity);
        Page history = new Page(activity);
        LayoutTab tab = new LayoutTab().bindLayoutPagers(root, tasks, history);
        TextIndicator indicator = new TextIndicator(tab).bindIndicator(titles, "Tasks", "History");

        // Selecting page 0 first gives tasks its "show" event. The click on title 1 then adds
        // tasks' "hide" and history's "show", which is why tasks expects two events and history
        // only one.
        indicator.setCurrentPager(0);
        // The test relies on the titles being added in the order passed to bindIndicator, so child
        // 1 is the "History" title.
        titles.getChildAt(1).performClick();
        assertEquals(View.GONE, tasks.getContentView().getVisibility());
        assertEquals(View.VISIBLE, history.getContentView().getVisibility());
        assertEquals(Arrays.asList("show", "hide"), tasks.events);
        assertEquals(Arrays.asList("show"), history.events);
    }

    @Test
    public void scrollingTabMenuSelectsTheFirstItemAndReportsClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TabMenu menu = new TabMenu(activity);
        // One-element array so the lambda can store the reported index; -1 means the listener was
        // never called.
        final int[] clicked = {-1};
        menu.setOnItemClickListener((index, view) -> clicked[0] = index);
        menu.setData(Arrays.asList(new MenuItem("Drivers", "d"), new MenuItem("Trucks", "t"), new MenuItem("Stations", "s")));

        LinearLayout items = menu.findViewById(R.id.common_title_menu_layout);
        assertEquals(3, items.getChildCount());
        // Each row child carries its own text view, and child 1 comes from the second MenuItem,
        // "Trucks".
        TextView trucks = items.getChildAt(1).findViewById(R.id.djh_menu_one_text);
        assertEquals("Trucks", trucks.getText().toString());
        trucks.performClick();
        assertEquals(1, clicked[0]);
        // The clicked item must take the selected colour while item 0 must not keep it, showing
        // the selection moved to the tapped item.
        int selected = activity.getResources().getColor(R.color.cpt_no_transparent_white);
        assertEquals(selected, trucks.getCurrentTextColor());
        assertTrue(((TextView) items.getChildAt(0).findViewById(R.id.djh_menu_one_text)).getCurrentTextColor() != selected);
    }
}
