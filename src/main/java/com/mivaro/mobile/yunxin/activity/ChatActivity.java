/*
 * Hosts the chat screen in a single fragment container. onCreate sets up the window, logs the
 * intent extras and creates the fragments, then showPageByType reads the extras, possibly writes
 * specialService or isCStore back into the intent, and always ends in showChatFragment.
 * switchFragment records the shown fragment in mCurrentFragment. Back presses, activity results,
 * permission results and the statistics title are all forwarded to that fragment. onNewIntent runs
 * the same routing again with the new intent.
 */
package com.mivaro.mobile.yunxin.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.activity.fragment.ChatFragment;
import com.mivaro.mobile.yunxin.activity.fragment.SaleAfterChannelFragment;
import com.mivaro.mobile.yunxin.ui.activity.IChatActivityHandleFragment;
import com.mivaro.mobile.yunxin.ui.base.BackHandledInterface;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YunxinBaseFragment;
import com.mivaro.mobile.yunxin.ui.utils.InputManagerUtils;
import com.mivaro.mobile.yunxin.ui.utils.YXSystemUIUtils;

import java.util.HashMap;
import java.util.Set;

public class ChatActivity extends SuningBaseActivity implements BackHandledInterface, IChatActivityHandleFragment {

    /**
     * The fragment that every routing branch shows; showSelectChannelFragment swaps in a new
     * instance.
     */
    ChatFragment chatFragment;
    SaleAfterChannelFragment mSaleAfterChannelFragment;
    private boolean mIsCStore;
    private boolean mIsSWL;
    private String mComeFromPage;
    private String mContactType;
    /**
     * Fragment last placed in R.id.fragment_id, null until the first switchFragment call;
     * callbacks are forwarded to it only when it is non-null.
     */
    private YunxinBaseFragment mCurrentFragment;
    private String TAG = ChatActivity.class.getSimpleName();

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent() calls on this activity return it instead of
        // the launching one.
        setIntent(intent);
        SuningLog.d(this, "---onNewIntent--intent--" + intent);
        // chatFragment is normally already current here, so switchFragment takes its same-fragment
        // path and only re-sends hidden-state changes without a transaction.
        showPageByType(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SuningLog.i(this, "--ChatActivity----onCreate---");
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_window);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_chat_full_screen, false);
        YXSystemUIUtils.setTransparentForWindow(that);
        InputManagerUtils.getInstance().initViewLayoutListener(findViewById(android.R.id.content));

        // Extras are only logged here; showPageByType reads the ones it needs again.
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        if (b != null) {
            Set<String> s = b.keySet();
            for (String key : s) {
                Object value = b.get(key);
                SuningLog.w(TAG, "key:" + key + " value:" + value);
            }
        }
        // Both fragments must exist before routing, because switchFragment silently returns on
        // null.
        chatFragment = new ChatFragment(this);
        mSaleAfterChannelFragment = new SaleAfterChannelFragment(this);
        showPageByType(intent);
    }

    private void showPageByType(Intent intent) {
        if (intent != null) {
            // The isCStore extra is only a default; a "map" extra overrides it through
            // contactType.
            mIsCStore = intent.getBooleanExtra("isCStore", false);
            mIsSWL = intent.getBooleanExtra("isSWL", false);
            mComeFromPage = intent.getStringExtra("comeFrompage");
            HashMap<String, Object> map = (HashMap<String, Object>) intent.getSerializableExtra("map");
            if (map != null) {
                // A missing contactType becomes "2", which makes mIsCStore true. For example, a
                // map with contactType 1 gives "1" and mIsCStore false, whatever the isCStore
                // extra said.
                if (map.get("contactType") != null) {
                    mContactType = map.get("contactType").toString();
                } else {
                    mContactType = "2";
                }
                mIsCStore = "2".equals(mContactType);
            }
        }
        SuningLog.i(TAG, "comeFromPage:" + mComeFromPage + "-isCStore:" + mIsCStore + "-isSWL:" + mIsSWL);
        // The comeFrompage values are tested before the store flags. Only "kefuyun" rewrites the
        // intent, forcing isCStore false and specialService "1".
        if ("default".equals(mComeFromPage)) {
            showChatFragment();
        } else if ("fourGoodpage".equals(mComeFromPage)) {
            showChatFragment();
        } else if ("kefuyun".equals(mComeFromPage)) {
            intent.putExtra("isCStore", false);
            intent.putExtra("specialService", "1");
            showChatFragment();
        } else if (mIsCStore && !mIsSWL) {
            showChatFragment();
        } else {
            // Fallback case: a missing or empty gId adds specialService "1" to the intent; a
            // present gId leaves the intent unchanged.
            String channelId = "";
            if (intent == null) {
                channelId = "";
            } else {
                channelId = intent.getStringExtra("gId");
            }
            if (!TextUtils.isEmpty(channelId)) {
                showChatFragment();
            } else {
                intent.putExtra("specialService", "1");
                showChatFragment();
            }
        }
    }

    //显示聊天Fragment
    @Override
    public void showChatFragment() {
        switchFragment(chatFragment);
    }

    // 以专属客服标识重新显示聊天Fragment
    @Override
    public void showSelectChannelFragment() {
        // The replacement intent carries only specialService "1", so every other launch extra is
        // dropped for later getIntent() calls.
        Intent intent = new Intent();
        intent.putExtra("specialService", "1");
        setIntent(intent);
        if (that != null) {
            that.setIntent(intent);
        }
        //首先需要显示chatFragment
        chatFragment = new ChatFragment(this);
        showChatFragment();
    }

    //获取当前Fragment
    @Override
    public YunxinBaseFragment getCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public void setSelectedFragment(YunxinBaseFragment selectedFragment) {
        this.mCurrentFragment = selectedFragment;
    }

    /**
     * Takes one of three paths. With no current fragment it adds selectedFragment; with a
     * different one it replaces; with the same one it runs no transaction and only re-sends
     * hidden-state changes.
     */
    public void switchFragment(YunxinBaseFragment selectedFragment) {
        if (selectedFragment == null) {
            return;
        }
        FragmentManager fm = getFragmentManager();
        // 开启Fragment事务
        FragmentTransaction transaction = fm.beginTransaction();

        if (mCurrentFragment == null) {
            // commitAllowingStateLoss commits even after state has been saved, at the cost that
            // the change can be lost if the activity is recreated.
            transaction.add(R.id.fragment_id, selectedFragment).commitAllowingStateLoss();
            mCurrentFragment = selectedFragment;
        } else if (selectedFragment != mCurrentFragment) {
            transaction.replace(R.id.fragment_id, selectedFragment).commitAllowingStateLoss();
            mCurrentFragment = selectedFragment;
        } else {
            hideCurrAndShowSelectFrag(selectedFragment);
            mCurrentFragment = selectedFragment;
        }
    }

    //如果是售后fragment到下一个fragment标识
    private void addSaleAfterFlag(YunxinBaseFragment selectedFragment) {
        if (mCurrentFragment instanceof SaleAfterChannelFragment && (selectedFragment != null)) {
            Bundle bundle = mCurrentFragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("title", "苏宁客服"); //标题保持苏宁客服
            selectedFragment.setArguments(bundle);
        }
    }

    /**
     * 不重建fragment，仅通知选中的fragment其隐藏状态发生变化
     */
    private void hideCurrAndShowSelectFrag(YunxinBaseFragment selectedFragment) {
        // Order matters: the fragment is told hidden first, then shown, so hidden=false is the last
        // state it receives.
        selectedFragment.onHiddenChanged(true);
        selectedFragment.onHiddenChanged(false);
    }

    @Override
    public void onBackPressed() {
        // Any exception from the fragment or from super is logged and swallowed, so a failure here
        // leaves the activity open.
        try {
            DLPluginManager.getInstance(that).shieldBackPressed = true;
            // A fragment returning true from onBackPressed consumes the press and the activity
            // stays.
            if ((mCurrentFragment != null) && (mCurrentFragment.onBackPressed())) {
                return;
            } else {
                super.onBackPressed();
            }
        } catch (Exception ex) {
            SuningLog.i(TAG, "#fun_onBackPressed ex=" + ex.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The current fragment sees the result before the superclass handles it.
        if (mCurrentFragment != null) {
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            SuningLog.i(TAG, "onSaveInstanceState not restore fragments state");
            // The flag is written before super so it is part of the bundle the superclass saves.
            outState.putBoolean("UnRestoreFragmentsState", true);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * 获取统计的标题名称
     *
     * @return 返回标题名称
     */
    @Override
    public String getStatisticsTitle() {
        SuningLog.i(TAG, "getStatisticsTitle ----- ");
        // Returns the empty string before any fragment has been shown.
        if (mCurrentFragment != null) {
            SuningLog.i(TAG, "getStatisticsTitle ----- " + mCurrentFragment.getStatisticsTitle());
            return mCurrentFragment.getStatisticsTitle();
        }
        return "";
    }

    /**
     * Activity 主要是传递给需要的Fragment
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SuningLog.i(TAG, "onRequestPermissionsResult requestCode = " + requestCode);
        // Forwarded only when a fragment is current and both arrays are non-null; super is not
        // called in any case.
        if (mCurrentFragment != null && permissions != null && grantResults != null) {
            mCurrentFragment.doRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean isChatFragment() {
        // This check and isShowReadState give the same answer: the current ChatFragment's
        // isNormalTalk(), or false when the current fragment is null or of another type.
        if (this instanceof ChatActivity) {
            YunxinBaseFragment currentFragment = getCurrentFragment();
            if (currentFragment != null && currentFragment instanceof ChatFragment) {
                ChatFragment chatFragment = (ChatFragment) currentFragment;
                return chatFragment.isNormalTalk();
            }
        }
        return false;
    }

    @Override
    public boolean isShowReadState() {
        if (this instanceof ChatActivity) {
            YunxinBaseFragment currentFragment = getCurrentFragment();
            if (currentFragment != null && currentFragment instanceof ChatFragment) {
                ChatFragment chatFragment = (ChatFragment) currentFragment;
                return chatFragment.isNormalTalk();
            }
        }
        return false;
    }
}
