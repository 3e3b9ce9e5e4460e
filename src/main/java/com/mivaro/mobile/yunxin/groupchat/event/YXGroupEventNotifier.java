/*
 * Keeps one shared registry that maps each group message action to the listeners interested in it,
 * and hands each group message event to the listeners registered for that event's action. Callers
 * register a listener for one action or for an array of actions, can check whether it is
 * registered anywhere, and remove it from every action at once. notifyEvent looks up the event's
 * action and calls onEvent on each listener in the order the listeners were registered. All state
 * lives in one map held by the single instance.
 */
package com.mivaro.mobile.yunxin.groupchat.event;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageEventListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Descriptions：群聊事件分发
 */

public class YXGroupEventNotifier {
    private final static String TAG = "YXGroupEventNotifier";

    /**
     * Created when the class is loaded, and getInstance returns this same object every time.
     */
    private static final YXGroupEventNotifier INSTANCE = new YXGroupEventNotifier();

    /**
     * Message事件注册监听 MessageEventListener
     */
    private Map<GroupMsgAction, List<MessageEventListener>> messageListeners;

    private YXGroupEventNotifier() {
        // The concurrent map covers the map's own structure only; the list stored for each action
        // is a plain ArrayList.
        messageListeners = new ConcurrentHashMap<>();
    }

    public static synchronized YXGroupEventNotifier getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the same listener for each action in turn. A null or empty array, or a null
     * listener, is logged and ignored, and a null entry inside the array is skipped by the
     * single-action overload.
     */
    public void registerMessageEventListener(GroupMsgAction[] events, MessageEventListener listener) {
        if (events == null || events.length == 0 || listener == null) {
            SuningLog.w(TAG, "_fun#registerMessageEventListener:register invalid");
            return;
        }
        for (GroupMsgAction event : events) {
            registerMessageEventListener(event, listener);
        }
    }

    public void registerMessageEventListener(GroupMsgAction event, MessageEventListener listener) {
        if (event == null || listener == null) {
            SuningLog.w(TAG, "_fun#registerMessageEventListener:register invalid");
            return;
        }
        List<MessageEventListener> listeners = null;
        // The list for an action is created on its first registration. A listener already in the
        // list is not added again, so registering twice for one action still gives one onEvent
        // call per event.
        if (messageListeners.containsKey(event)) {
            listeners = messageListeners.get(event);
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        } else {
            listeners = new ArrayList<>();
            listeners.add(listener);
            messageListeners.put(event, listeners);
        }
    }

    /**
     * Walks every action's list, because one listener may have been registered under several
     * actions. Lists that become empty stay in the map.
     */
    public void unregisterMessageEventListener(MessageEventListener listener) {
        if (listener == null) {
            SuningLog.w(TAG, "_fun#unregisterMessageEventListener:unregister invalid listener");
            return;
        }
        Collection<List<MessageEventListener>> collection = messageListeners.values();
        if (collection != null) {
            Iterator<List<MessageEventListener>> iterator = collection.iterator();
            while (iterator.hasNext()) {
                removeMessageEventListener(iterator.next(), listener);
            }
        }
    }

    /**
     * Returns true as soon as any action's list contains the listener, so it reports whether the
     * listener is registered for anything, not for a particular action.
     */
    public boolean checkMessageEventListenerExist(MessageEventListener listener) {
        if (listener == null) {
            SuningLog.w(TAG, "_fun#checkMessageEventListenerExist:check invalid listener");
            return false;
        }
        Collection<List<MessageEventListener>> collection = messageListeners.values();
        if (collection != null) {
            Iterator<List<MessageEventListener>> iterator = collection.iterator();
            List<MessageEventListener> list = null;
            while (iterator.hasNext()) {
                list = iterator.next();
                if (list != null && list.contains(listener)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void notifyEvent(YXGroupMessageEvent event) {
        if (event == null) {
            SuningLog.w(TAG, "_fun#notifyEvent:invalid event");
            return;
        }
        // An event whose action has no registered listeners finds no key, and it is dropped
        // without a log.
        GroupMsgAction type = event.getGroupMsgAction();
        List<MessageEventListener> listeners = null;
        if (messageListeners != null && messageListeners.containsKey(type)) {
            listeners = messageListeners.get(type);
            if (listeners != null) {
                // Walks a copy of the list, so a listener that registers or unregisters from
                // inside onEvent does not change the list being iterated, which would otherwise
                // throw ConcurrentModificationException.
                Iterator<MessageEventListener> iterator = new ArrayList<>(listeners).iterator();
                while (iterator.hasNext()) {
                    MessageEventListener listener = iterator.next();
                    listener.onEvent(event);
                }
            }
        }
    }

    /**
     * Matches by reference (==), unlike the contains calls used when registering and checking, and
     * removes every matching entry in the list.
     */
    private void removeMessageEventListener(List<MessageEventListener> list, MessageEventListener listener) {
        if (list == null || listener == null) {
            SuningLog.w(TAG, "_fun#removeMessageEventListener:remove invalid");
        }
        Iterator<MessageEventListener> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (listener == iterator.next()) {
                iterator.remove();
            }
        }
    }
}
