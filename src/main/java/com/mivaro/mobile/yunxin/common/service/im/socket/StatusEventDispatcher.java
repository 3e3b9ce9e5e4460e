package com.mivaro.mobile.yunxin.common.service.im.socket;

import com.mivaro.mobile.yunxin.common.service.im.socket.core.Status;
import com.mivaro.mobile.yunxin.common.service.im.socket.listener.StatusListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each connection status change to the listeners registered for that status.
 */
public class StatusEventDispatcher {
    private static final StatusEventDispatcher INSTANCE = new StatusEventDispatcher();

    private final Map<Status, List<StatusListener>> listeners = new ConcurrentHashMap<>();

    private StatusEventDispatcher() {
    }

    public static StatusEventDispatcher getInstance() {
        return INSTANCE;
    }

    public void registerStatusListener(Status[] statuses, StatusListener listener) {
        if (statuses == null || listener == null) {
            return;
        }
        for (Status status : statuses) {
            List<StatusListener> list = listeners.get(status);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                listeners.put(status, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void unregisterStatusListener(StatusListener listener) {
        for (List<StatusListener> list : listeners.values()) {
            list.remove(listener);
        }
    }

    public void dispatch(Status status) {
        List<StatusListener> list = status == null ? null : listeners.get(status);
        if (list != null) {
            for (StatusListener listener : list) {
                listener.onChanged(status);
            }
        }
    }
}
