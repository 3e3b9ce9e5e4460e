/*
 * Keeps a per-group flag in a process-wide singleton map so the group settings page can block
 * repeated requests. setGroupManagerMap marks a group false, resetGroupManagerMap turns every
 * tracked group back to true, and removeGroupId drops the entry. Only getInstance is synchronized,
 * not the map itself.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 群设置页面管理不允许重复点击的帮助类
 */

public class NotRepeatRequestHelper {
    private Map<String, Boolean> map = new HashMap<>();
    private static NotRepeatRequestHelper instance;

    public static synchronized NotRepeatRequestHelper getInstance() {
        if (instance == null) {
            instance = new NotRepeatRequestHelper();
        }
        return instance;
    }

    public void setGroupManagerMap(String groupId) {
        map.put(groupId, false);
    }

    public void resetGroupManagerMap() {
        Iterator<Map.Entry<String, Boolean>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Boolean> entry = iterator.next();
            // Putting a value under an existing key does not change the map's structure, so
            // iteration continues without ConcurrentModificationException.
            map.put(entry.getKey(), true);
        }
    }

    /**
     * A group that isn't tracked reads as true. For example, after setGroupManagerMap("g1"), this
     * returns false for "g1" until a reset or removal.
     */
    public boolean isConnectSucessed(String groupId) {
        if (map.containsKey(groupId)) {
            return map.get(groupId);
        }
        return true;
    }

    public void removeGroupId(String groupId) {
        if (map.containsKey(groupId)) {
            map.remove(groupId);
        }
    }
}
