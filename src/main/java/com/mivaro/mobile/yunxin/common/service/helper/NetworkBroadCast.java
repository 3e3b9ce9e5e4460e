/*
 * Receives connectivity-change broadcasts and the reconnect alarm's broadcast. For a connectivity
 * change it reads the current network type through NetworkUtil and passes it to every registered
 * listener. For the reconnect action it asks ConnectionManager to try reconnecting. The listener
 * list is static, so all receiver instances share the same listeners.
 */
package com.mivaro.mobile.yunxin.common.service.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class NetworkBroadCast extends BroadcastReceiver {

    private static final String TAG = "NetWorkBroadCast";

    /**
     * Every access synchronizes on this list itself.
     */
    private static List<NetChangeListener> mNetListeners = new ArrayList<NetChangeListener>();

    public NetworkBroadCast() {
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent==null || intent.getAction() == null) {
            SuningLog.w(TAG, "NetWorkBroadCast recived null action");
            return;
        }
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            int newConnType = NetworkUtil.getNetworkState(context);
            List<NetChangeListener> listeners;
            synchronized (mNetListeners) {
                // Listeners are called on a snapshot copy, outside the lock. A listener can
                // therefore add or remove listeners during its callback without disturbing the
                // loop.
                listeners = new ArrayList<NetChangeListener>(mNetListeners);
            }
            for (NetChangeListener listener : listeners) {
                listener.onNetChaned(newConnType);
            }
        } else if(ReconnectAlarm.INTENT_ACTION_RECONNECT.equals(intent.getAction())){
            SuningLog.w(TAG, "NetWorkBroadCast recived reconnect action");
            ConnectionManager.getInstance().tryReconnect();
        }
    }

    /**
     * Duplicates are not checked, so a listener added twice is notified twice per change.
     */
    public static void addNetListener(NetChangeListener listener) {
        synchronized (mNetListeners) {
            mNetListeners.add(listener);
        }
    }

    /**
     * List.remove takes out only the first occurrence of a listener that was added more than once.
     */
    public static void removeNetListener(NetChangeListener listener) {
        synchronized (mNetListeners) {
            if (mNetListeners.contains(listener))
                mNetListeners.remove(listener);
        }
    }

    public interface NetChangeListener {
        public void onNetChaned(int newNetType);
    }
}
