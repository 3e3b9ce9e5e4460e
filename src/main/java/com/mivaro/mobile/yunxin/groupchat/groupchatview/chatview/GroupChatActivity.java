/*
 * Hosts the group chat screen as a single fragment and routes activity-level callbacks to it. On
 * create it sets the window background, keeps the soft keyboard hidden, makes the window
 * transparent, logs every intent extra and attaches a new group chat fragment. A new intent
 * replaces the stored intent and shows the fragment again. Back presses, activity results and
 * permission results go to the current fragment, and the statistics title is taken from it.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.chatview;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.ui.base.BackHandledInterface;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YunxinBaseFragment;
import com.mivaro.mobile.yunxin.ui.utils.InputManagerUtils;
import com.mivaro.mobile.yunxin.ui.utils.YXSystemUIUtils;

import java.util.Set;

public class GroupChatActivity extends SuningBaseActivity implements BackHandledInterface {

    private static final String TAG = "GroupChatActivity";

    private GroupChatFragment mGroupFragment;

    private YunxinBaseFragment mCurrentFragment;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it instead of the intent that
        // started the activity.
        setIntent(intent);
        SuningLog.d(this, "---onNewIntent--intent--" + intent);
        // Re-shows the same fragment instance. Because mCurrentFragment is already set,
        // showFragment takes the replace branch.
        showFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SuningLog.i(this, "--GroupChatActivity----onCreate---");
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_window);
        getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_chat_full_screen, false);

        YXSystemUIUtils.setTransparentForWindow(that);

        InputManagerUtils.getInstance().initViewLayoutListener(findViewById(android.R.id.content));

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Set<String> bundleKeys = bundle.keySet();
            for (String key : bundleKeys) {
                Object value = bundle.get(key);
                SuningLog.w(TAG, "key:" + key + " " + "value:" + value);
            }
        }

        // Created before showFragment is called, because showFragment returns early while this
        // field is null.
        mGroupFragment = new GroupChatFragment(this);
        showFragment();
    }

    private void showFragment() {
        if (null == mGroupFragment) {
            return;
        }
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The first show adds the fragment, and later shows replace the container's content with
        // the same instance. commitAllowingStateLoss lets the commit run even after the state has
        // been saved, though that change is then not kept in the saved state.
        if (null == mCurrentFragment) {
            transaction.add(R.id.fragment_id, mGroupFragment).commitAllowingStateLoss();
            mCurrentFragment = mGroupFragment;
        } else {
            transaction.replace(R.id.fragment_id, mGroupFragment).commitAllowingStateLoss();
            mCurrentFragment = mGroupFragment;
        }
    }

    @Override
    public void setSelectedFragment(YunxinBaseFragment selectedFragment) {

    }

    @Override
    public void onBackPressed() {
        try {
            // The flag on the plugin manager is set before anything else. If the current fragment
            // consumes the back press the activity stays, otherwise the default back handling
            // runs. Any exception is logged and swallowed.
            DLPluginManager.getInstance(that).shieldBackPressed = true;
            if (mCurrentFragment != null && mCurrentFragment.onBackPressed()) {
                return;
            }
            super.onBackPressed();
        } catch (Exception ex) {
            SuningLog.i(TAG, "onBackPressed ex=" + ex.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment sees the result before the base activity does.
        if (mCurrentFragment != null) {
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            SuningLog.i(TAG, "onSaveInstanceState not restore fragments state");
            // Adds a boolean marker to the saved state before the superclass writes its own state.
            outState.putBoolean("UnRestoreFragmentsState", true);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getStatisticsTitle() {
        SuningLog.i(TAG, "getStatisticsTitle ----- ");
        if (mCurrentFragment != null) {
            SuningLog.i(TAG, "getStatisticsTitle ----- " + mCurrentFragment.getStatisticsTitle());
            return mCurrentFragment.getStatisticsTitle();
        }
        // Returns an empty title while no fragment has been shown.
        return "";
    }

    public YunxinBaseFragment getCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public boolean isGroupChatFragment() {
        // Returns true only when the current fragment is a GroupChatFragment, which holds once
        // onCreate has run, since that is the only fragment this activity shows.
        if (this instanceof GroupChatActivity) {
            YunxinBaseFragment yunxinBaseFragment = getCurrentFragment();
            if (yunxinBaseFragment != null && yunxinBaseFragment instanceof GroupChatFragment) {
                GroupChatFragment fragment = (GroupChatFragment) yunxinBaseFragment;
                if (fragment != null) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SuningLog.i(TAG, "onRequestPermissionsResult requestCode = " + requestCode);
        // A result with a null permissions or grant array, or one that arrives before a fragment
        // is shown, is dropped, and the superclass method is not called.
        if (null != mCurrentFragment && permissions != null && grantResults != null) {
            mCurrentFragment.doRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
