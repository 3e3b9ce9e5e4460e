/*
 * Base fragment for the chat screens that sets page statistics fields from a subclass title and
 * ties the fragment to its host activity's back-key dispatch. The host activity is given through
 * the constructor; onCreate checks that it implements BackHandledInterface, and onStart then
 * registers this fragment with it as the selected one. On resume and on pause the pop-message flag
 * is turned off, and on resume the chat service is started again when the connection or service is
 * gone. Subclasses supply the statistics title and the key and back handling, and may override
 * handleMessage to receive messages from MyHandler.
 */
package com.mivaro.mobile.yunxin.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.service.YXBaseChatService;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;
import com.mivaro.service.ebuy.service.statistics.StatisticsData;
import com.mivaro.service.ebuy.service.statistics.StatisticsFragment;

import java.lang.ref.WeakReference;

/**
 * Fragment基类
 */
public abstract class YunxinBaseFragment extends StatisticsFragment {
    /**
     * Host activity, set only by the one-argument constructor; onCreate, onResume, onPause and
     * startChatService all read it.
     */
    protected SuningBaseActivity mActivity;

    /**
     * 宿主Activity，用于返回键事件分发
     */
    protected BackHandledInterface mBackHandledInterface;

    public YunxinBaseFragment() {

    }

    /**
     * Only this constructor sets mActivity; a fragment made with the no-argument constructor
     * reaches onCreate with a null mActivity.
     */
    public YunxinBaseFragment(SuningBaseActivity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Returning null keeps the parent's statistics data unchanged; any other value, even empty,
     * overrides the page name and layers.
     */
    public abstract String getStatisticsTitle();

    /**
     * getPointInfo
     *
     * @return
     */
    @Override
    public StatisticsData getPageStatisticsData() {
        StatisticsData pointInfo;
        String title = getStatisticsTitle();
        // Null title: return the parent data as is, without the fixed layer values.
        if (title == null) {
            return super.getPageStatisticsData();
        }

        // Start from the parent data and overwrite the page name and the fixed first and third
        // layers.
        pointInfo = super.getPageStatisticsData();
        pointInfo.setPageName(title);
        pointInfo.setLayer1("10009");
        pointInfo.setLayer3("100044/null");

        // The fourth layer gets a path form of the title, e.g. "云信消息-聊天_详情" becomes "云信消息/聊天/详情";
        // an empty title leaves it unset.
        if (!TextUtils.isEmpty(title)) {
            title = title.replace("_", "/").replace("云信消息-", "云信消息/");
            pointInfo.setLayer4(title);
        }
        return pointInfo;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SuningLog.e("YunxinBaseFragment","Fragment = " + this.getClass().getName());
        // The check is made on mActivity from the constructor, not on getActivity(); when it fails
        // (null or no BackHandledInterface) the attached activity is finished instead of throwing.
        if (!(mActivity instanceof BackHandledInterface)) {
            SuningLog.e("YunxinBaseFragment", "Hosting Activity must implement BackHandledInterface");
            getActivity().finish();
        } else {
            mBackHandledInterface = (BackHandledInterface) mActivity;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // mActivity将此Fragment作为其selected Fragment进行通知
        if (mBackHandledInterface != null) {
            mBackHandledInterface.setSelectedFragment(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pop-message flag is cleared here and again in onPause, so it is false while this
        // fragment is resumed.
        YunxinChatConfig.getInstance(mActivity).setShowPopMessage(false);
        /**
         * 连接服务，若断开或服务在页面卸载时被关闭了，才需要再次启动服务
         */
        if (!ConnectionManager.getInstance().isConnected() || YXBaseChatService.getInstance() == null) {
            // Restart only when the connection manager reports disconnected or no service instance
            // exists, so a running, connected service is left alone.
            startChatService();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        YunxinChatConfig.getInstance(mActivity).setShowPopMessage(false);
    }

    /**
     * Static handler holding the fragment through a weak reference, so pending messages do not
     * keep a finished fragment reachable; messages arriving after it is collected are dropped.
     */
    public static class MyHandler extends Handler {
        private final WeakReference mHandlerReference;

        public MyHandler(YunxinBaseFragment mInstance) {
            mHandlerReference = new WeakReference(mInstance);
        }

        @Override
        public void handleMessage(Message msg) {
            // get() returns null once the fragment has been collected, hence the null check before
            // forwarding.
            YunxinBaseFragment mInstance = (YunxinBaseFragment) mHandlerReference.get();
            if (mInstance != null) {
                mInstance.handleMessage(msg);
            }
        }
    }

    protected void handleMessage(Message msg) {

    }

    /**
     * Abstract hooks the host activity calls through the back-handling interface for this selected
     * fragment.
     */
    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    public abstract boolean onBackPressed();

    public void doRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    protected void startChatService() {
        // Skipped when there is no host activity or it is already finishing, so a closing screen
        // does not start the service.
        if (mActivity != null && !mActivity.isFinishing()) {
            ActivityJumpUtils.startChatService(mActivity.that);
        }
    }

}
