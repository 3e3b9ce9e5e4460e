/*
 * Hosts the dispatcher's four tab fragments in one container, showing one and hiding the others
 * instead of replacing them. Fragments are created the first time their tab is selected and tagged
 * "dealer_tab_<index>", so after the activity is recreated they are found again rather than added
 * twice. The view model is fetched in onCreate before any fragment exists. The activity also
 * registers with the application's activity list, relays a push message to the floating window,
 * and needs two back presses to exit.
 */
package com.mivaro.sntransports.acticity.carriage;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.carriage.home.DealerHomeFragment;
import com.mivaro.sntransports.acticity.carriage.task.DealerTaskFragment;
import com.mivaro.sntransports.acticity.carriage.user.DealerUserFragment;
import com.mivaro.sntransports.acticity.carriage.work.WorkFragment;
import com.mivaro.sntransports.dialog.CenterToast;

/**
 * Main screen of the carrier dispatcher (user type "Y"): four bottom tabs (bidding pool, tasks,
 * work, mine) whose fragments share R.id.id_content and the activity-scoped DealerMainViewModel.
 */
public class DealerMainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tab indexes are used both in fragments and in tabViews, so they must match the order of the
     * views built in onCreate.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_TASK = 1;
    private static final int TAB_WORK = 2;
    private static final int TAB_USER = 3;

    private TextView[] tabViews;
    private Fragment[] fragments = new Fragment[4];
    private int currentTab = TAB_HOME;
    /**
     * Time of the last back press that showed the prompt. It starts at 0, so the first press after
     * launch always prompts.
     */
    private long firstBackTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_main);
        SNTransportApplication.getInstance().addActivity(this);
        // Fetching DealerMainViewModel here creates it in the activity's scope before the tab
        // fragments are made, so tab fragments that ask for it from this activity get the same
        // instance.
        ViewModelProviders.of(this).get(DealerMainViewModel.class);

        tabViews = new TextView[]{
                (TextView) findViewById(R.id.tv_tab_home),
                (TextView) findViewById(R.id.tv_tab_task),
                (TextView) findViewById(R.id.tv_tab_work),
                (TextView) findViewById(R.id.tv_tab_user)};
        for (TextView tab : tabViews) {
            tab.setOnClickListener(this);
        }
        // Fragments restored by the system are found again by tag instead of being added twice.
        FragmentManager fragmentManager = getSupportFragmentManager();
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = fragmentManager.findFragmentByTag(tag(i));
        }
        // Always opens on the bidding-pool tab, including after recreation, since currentTab is
        // not saved.
        setTabSelection(TAB_HOME);
        showFloatWindow(getIntent().getStringExtra("PUSH_MSG"));
    }

    @Override
    public void onClick(View v) {
        // Clicks from views other than the four tabs fall through and change nothing.
        switch (v.getId()) {
            case R.id.tv_tab_home:
                setTabSelection(TAB_HOME);
                break;
            case R.id.tv_tab_task:
                setTabSelection(TAB_TASK);
                break;
            case R.id.tv_tab_work:
                setTabSelection(TAB_WORK);
                break;
            case R.id.tv_tab_user:
                setTabSelection(TAB_USER);
                break;
        }
    }

    /**
     * Hides every existing fragment, then adds or shows the chosen one in one transaction. The
     * first tap on the task tab, for example, finds fragments[1] null, creates a
     * DealerTaskFragment and adds it with tag "dealer_tab_1". Later taps only show it. An index
     * outside 0–3 throws ArrayIndexOutOfBoundsException at fragments[index].
     */
    public void setTabSelection(int index) {
        currentTab = index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            transaction.add(R.id.id_content, fragments[index], tag(index));
        } else {
            transaction.show(fragments[index]);
        }
        // commitAllowingStateLoss does not throw if this runs after the state is saved. That
        // commit's change may then be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == index);
            // Selected state and colour are reset for all four tabs, so exactly one tab looks
            // selected.
            tabViews[i].setTextColor(ContextCompat.getColor(this, i == index ? R.color.carrier_tab_selected : R.color.carrier_tab_normal));
        }
    }

    /**
     * The tabs start AppointCarActivity from this activity (4113), so its result arrives here and is
     * handed on to the task tab, which switches to its finished list and reloads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the task tab was never opened, fragments[TAB_TASK] is null and the result is not
        // forwarded.
        if (requestCode == 4113 && fragments[TAB_TASK] != null) {
            fragments[TAB_TASK].onActivityResult(requestCode, resultCode, data);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Any index other than 1, 2 or 3 falls to the default and gets the home fragment.
     */
    private Fragment createFragment(int index) {
        switch (index) {
            case TAB_TASK:
                return new DealerTaskFragment();
            case TAB_WORK:
                return new WorkFragment();
            case TAB_USER:
                return new DealerUserFragment();
            default:
                return new DealerHomeFragment();
        }
    }

    /**
     * Tags must stay stable, because onCreate uses them to find fragments the system restored.
     */
    private static String tag(int index) {
        return "dealer_tab_" + index;
    }

    /**
     * Hands a push message on to the floating window, as the other roles' main screens do.
     */
    private void showFloatWindow(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("CONTENT", message);
        intent.putExtra("IMAGE_ID", R.drawable.ic_warning);
        intent.setAction("show_float_window");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    // 3秒内连按两次返回键退出程序
    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        // A press more than 3000 ms after the last prompt shows the prompt again and restarts the
        // window. Pressing at t and again at t + 2000 exits, while t + 3500 only prompts again.
        if (secondTime - firstBackTime > 3000) {
            CenterToast.showToast(getApplicationContext(), 0, "再按一次退出");
            firstBackTime = secondTime;
        } else {
            // The application-wide exit runs before this activity's own finish.
            SNTransportApplication.getInstance().exit();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The activity is removed from the application's list before the superclass tears it down,
        // mirroring addActivity in onCreate.
        SNTransportApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
