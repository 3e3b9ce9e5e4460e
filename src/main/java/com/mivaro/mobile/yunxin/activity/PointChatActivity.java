/*
 * Hosts one chat fragment, which onCreate adds to the fragment_id container, and passes activity
 * results, permission results and back presses on to it. The fragment is kept in
 * mPointChatFragment, and each forwarding method checks it for null first. A back press first sets
 * the plugin manager's shieldBackPressed flag and then offers the press to the fragment. The
 * default back behaviour runs only when the fragment returns false.
 */
package com.mivaro.mobile.yunxin.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.WindowManager;

import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.activity.fragment.PointChatFragment;
import com.mivaro.mobile.yunxin.ui.base.BackHandledInterface;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YunxinBaseFragment;

public class PointChatActivity extends SuningBaseActivity implements BackHandledInterface {

    private static final String TAG = PointChatActivity.class.getSimpleName();

    private PointChatFragment mPointChatFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_window);
        SuningLog.i(TAG, "onCreate");
        // The soft keyboard starts hidden when the chat opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.chat_frag_continer, true);

        try {

            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // The fragment is kept in a field so that later callbacks (results, permissions, back)
            // can reach the same instance.
            mPointChatFragment = new com.mivaro.mobile.yunxin.activity.fragment.PointChatFragment(PointChatActivity.this);
            ft.add(R.id.fragment_id, mPointChatFragment);
            // commitAllowingStateLoss commits even after the activity state has been saved, so no
            // IllegalStateException is thrown, but the add may not be restored later.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            // A failure here is only logged, so the screen stays without its chat content.
            SuningLog.e(TAG, "onCreate add fragment occurred exception");
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        SuningLog.i(TAG, "_fun#onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(mPointChatFragment != null) {
            mPointChatFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 设置当前选中的Fragment
     *
     */
    @Override
    public void setSelectedFragment(YunxinBaseFragment selectedFragment) {

    }

    @Override
    public String getStatisticsTitle() {
        return "云信消息-好友聊天";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SuningLog.i(TAG, "onRequestPermissionsResult requestCode = " + requestCode);
        // The fragment's own doRequestPermissionsResult gets the result, and only when none of the
        // fragment, permissions or grantResults is null.
        if(mPointChatFragment != null && permissions != null && grantResults != null) {
            mPointChatFragment.doRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void onBackPressed() {
        try {
            // The flag is set on every back press, before the fragment is asked.
            DLPluginManager.getInstance(that).shieldBackPressed = true;
            if (mPointChatFragment != null) {
                // A true result means the fragment consumed the press, so super.onBackPressed is
                // skipped.
                if (mPointChatFragment.onBackPressed()) return;
            }
            super.onBackPressed();
        } catch (Exception ex) {
            // Any exception is logged at info level, and the press is then dropped.
            SuningLog.i(TAG, "#fun_onBackPressed ex=" + ex.getMessage());
        }
    }

    @Override
    public boolean isPointChatActivity() {
        // This always yields true, because this object is a PointChatActivity.
        return this instanceof PointChatActivity ? true : false;
    }
}
