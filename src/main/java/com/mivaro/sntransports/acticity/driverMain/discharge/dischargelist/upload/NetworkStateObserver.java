/*
 * Reports connectivity changes to the caller's Handler as empty messages. What 1 means internet is
 * available and 0 means it is not. Below Lollipop it listens for the connectivity broadcast and
 * reads the current state from NetUtils. On later versions it registers a NetworkCallback for wifi
 * or cellular networks. registerObserver and unRegisterObserver branch on the same SDK check, so
 * the receiver or callback that was registered is the one released.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;

import com.mivaro.sntransports.utils.NetUtils;

public class NetworkStateObserver {

    private static final String TAG = "SPC";

    private Handler mHandler;
    private Context mContext;

    public NetworkStateObserver(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /**
     * Must be called once before unRegisterObserver, and with the same mContext, because
     * unregistering something that was never registered makes the framework throw.
     */
    public void registerObserver() {
        // ConnectivityManager.NetworkCallback and NetworkRequest exist only from Lollipop (API
        // 21), so older devices fall back to the deprecated CONNECTIVITY_ACTION broadcast.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(netSateReceiver, filter);
        } else {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            // Transport types added to one request are OR'd, so a network matches if it is either
            // wifi or cellular.
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);// wifi
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);// 蜂窝网络
            callback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                    // 1 = 有网络, 0 = 无网络
                    if (network != null && networkCapabilities != null
                            && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.sendEmptyMessage(0);
                    }
                }

                @Override
                public void onLost(Network network) {
                    // Sends 0 whenever one matching network is lost, even if another matching
                    // network is still up.
                    mHandler.sendEmptyMessage(0);
                }
            };
            cm.registerNetworkCallback(builder.build(), callback);
        }
    }

    /**
     * Keeps the callback created in registerObserver so that unRegisterObserver can hand the same
     * instance back to ConnectivityManager.
     */
    private ConnectivityManager.NetworkCallback callback;

    public void unRegisterObserver() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mContext.unregisterReceiver(netSateReceiver);
        } else {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            cm.unregisterNetworkCallback(callback);
        }
    }

    private BroadcastReceiver netSateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast intent is not inspected; each broadcast triggers a fresh check through
            // NetUtils.
            boolean isConnected = NetUtils.hasNetwork();
            if (isConnected) {
                mHandler.sendEmptyMessage(1);
            } else {
                mHandler.sendEmptyMessage(0);
            }
        }
    };
}
