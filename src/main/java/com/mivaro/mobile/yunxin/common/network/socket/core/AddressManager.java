/*
 * Holds an ordered failover list of socket host and port pairs and picks the next one to try after
 * a failure. init fills the shared static list from YunxinChatConfig, pairing each of five hosts
 * first with the main port and then with the backup port. getAddress walks that list one step past
 * the address that just failed. init must run before getAddress, which returns null while the list
 * is empty. NettyConnection calls getAddress when it has no last good address to fall back to.
 */
package com.mivaro.mobile.yunxin.common.network.socket.core;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.KeyValueEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;

import java.util.ArrayList;
import java.util.List;

public class AddressManager {
    private static final String TAG = "AddressManager";

    /**
     * Shared by all callers through the static methods; order matters because getAddress moves
     * through it by index.
     */
    private static List<KeyValueEntity<String, Integer>> hostLs = new ArrayList<KeyValueEntity<String, Integer>>();

    //初始化链接列表
    public static void init() {
        // Cleared first so a repeated init rebuilds the list from the current config values
        // instead of appending to the old one.
        hostLs.clear();
        List<KeyValueEntity<String, Integer>> tmpHostLs = new ArrayList<KeyValueEntity<String, Integer>>();
        tmpHostLs.add(new KeyValueEntity<String, Integer>(YunxinChatConfig.chatTimelyConnectHost, YunxinChatConfig.chatTimelyConnectPort));
        tmpHostLs.add(new KeyValueEntity<String, Integer>(YunxinChatConfig.chatTimelyConnectHost, YunxinChatConfig.chatTimelyConnectPortBak));

        tmpHostLs.add(new KeyValueEntity<String, Integer>(YunxinChatConfig.chatTimelyConnectHostBak1, YunxinChatConfig.chatTimelyConnectPort));
        tmpHostLs.add(new KeyValueEntity<String, Integer>(YunxinChatConfig.chatTimelyConnectHostBak1, YunxinChatConfig.chatTimelyConnectPortBak));

        tmpHostLs.add(new KeyValueEntity<String, Integer>(YunxinChatConfig.chatTimelyConnectHostBak2, YunxinChatConfig.chatTimelyConnectPort));
        tmpHostLs.add(new KeyValueEntity<String, Integer>(YunxinChatConfig.chatTimelyConnectHostBak2, YunxinChatConfig.chatTimelyConnectPortBak));

        tmpHostLs.add(new KeyValueEntity<String, Integer>(YunxinChatConfig.chatTimelyConnectHostBak3, YunxinChatConfig.chatTimelyConnectPort));
        tmpHostLs.add(new KeyValueEntity<String, Integer>(YunxinChatConfig.chatTimelyConnectHostBak3, YunxinChatConfig.chatTimelyConnectPortBak));

        tmpHostLs.add(new KeyValueEntity<String, Integer>(YunxinChatConfig.chatTimelyConnectHostBak4, YunxinChatConfig.chatTimelyConnectPort));
        tmpHostLs.add(new KeyValueEntity<String, Integer>(YunxinChatConfig.chatTimelyConnectHostBak4, YunxinChatConfig.chatTimelyConnectPortBak));

        if (!tmpHostLs.isEmpty()) {
            for (KeyValueEntity<String, Integer> keyValue : tmpHostLs) {
                // Entries that compare equal through KeyValueEntity.equals are added once and keep
                // their first position, so the list holds at most ten entries.
                if (!hostLs.contains(keyValue)) {
                    hostLs.add(keyValue);
                }
            }
        }
    }

    //获取链接地址
    public static KeyValueEntity<String, Integer> getAddress(KeyValueEntity<String, Integer> failedAddress) {
        SuningLog.i(TAG, "_fun#getAddress:failedAddress = " + failedAddress);
        // Before init, or if init added nothing, there is no address to give.
        if (hostLs.isEmpty()) {
            return null;
        }
        //默认
        if (failedAddress == null) {
            //取第一个
            return hostLs.get(0);
        }

        //当前链接
        int failedIndex;
        //链接总数
        int size = hostLs.size();
        //已失败链接地址的位置
        failedIndex = hostLs.indexOf(failedAddress);

        // indexOf also compares with KeyValueEntity.equals, so the failed address must match an
        // entry that way to be found.
        SuningLog.i(TAG, "_fun#getAddress:failedAddress index = " + failedIndex + ",size - 1 = " + (size - 1));
        //如果没有，则取第一个
        if (failedIndex < 0) {
            // An address that is not in the list restarts the walk at the first entry.
            return hostLs.get(0);
        }

        //如果已是最后一个，则返回空
        if (failedIndex >= size - 1) {
            // With ten entries, a failure at index 9 gives null, which tells the caller that every
            // address has been tried.
            return null;
        }

        //如果中间位置，则取下一个链接位置
        failedIndex++;
        // Example: with ten entries, a failure at index 3 returns the entry at index 4.
        return hostLs.get(failedIndex);
    }

}
