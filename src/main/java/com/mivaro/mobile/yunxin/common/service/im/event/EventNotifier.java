/*
 * Acts as a process-wide hub: it routes message events to listeners chosen by the event's action,
 * and routes connection events to every connection listener. Message listeners sit in a
 * ConcurrentHashMap keyed by action, with one CopyOnWriteArrayList per action. Registration skips
 * a listener already present (an equals match), while unregistration matches by reference. Both
 * notify overloads call listeners in turn on the caller's thread, iterating a snapshot of the
 * list, so a listener may register or unregister during dispatch without upsetting the loop.
 */
package com.mivaro.mobile.yunxin.common.service.im.event;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.service.im.listener.ConnectEventListener;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageEventListener;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * description: 该类命名为EventNotifier，因为它可以理解为消息事件通知中心，
 * 是消息事件的中转枢纽，作用是将收到的消息事件分发到已注册的监听器中负责处理。
 */
public class EventNotifier {
    private static final String TAG = "MessageNotifier";

    /**
     * Created eagerly when the class loads, so getInstance only returns this field.
     */
    private static final EventNotifier INSTANCE = new EventNotifier();

    /**
     * An action's entry is never taken out of the map, so after unregistration it can remain as an
     * empty list. ConcurrentHashMap rejects null keys, which is why registration refuses a null
     * action.
     */
    private Map<MsgAction, List<MessageEventListener>> messageListeners = new ConcurrentHashMap<>();
    private List<ConnectEventListener> connectLiseners = new CopyOnWriteArrayList<>();

    private EventNotifier() {
    }

    public static synchronized EventNotifier getInstance() {
        return INSTANCE;
    }

    /**
     * 多消息事件监听注册
     */
    public void registerMessageEventListener(MsgAction[] actions, MessageEventListener listener) {
        // A null or empty array, or a null listener, only logs a warning. Otherwise each action
        // goes through the single-action overload, which also absorbs repeated actions in the
        // array.
        if (actions != null && actions.length != 0 && listener != null) {
            MsgAction[] actionArray = actions;
            int count = actions.length;
            for (int i = 0; i < count; ++i) {
                MsgAction action = actionArray[i];
                this.registerMessageEventListener(action, listener);
            }
        } else {
            SuningLog.w(TAG, "_fun#registerMessageEventListener:register invalid");
        }
    }

    /**
     * 单消息事件监听注册
     */
    public void registerMessageEventListener(MsgAction type, MessageEventListener listener) {
        if (type != null && listener != null) {
            List<MessageEventListener> listeners;
            if (this.messageListeners.containsKey(type)) {
                listeners = this.messageListeners.get(type);
                // Skips the add when an equal listener is already present, so registering twice
                // for one action still gives one callback per event.
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            } else {
                listeners = new CopyOnWriteArrayList<>();
                listeners.add(listener);
                // If another thread inserted a list for this action after the containsKey check,
                // putIfAbsent returns that list instead of storing ours. The listener is then
                // added there. For example, threads registering A and B for the same new action
                // both end up in the one stored list.
                List<MessageEventListener> existing = this.messageListeners.putIfAbsent(type, listeners);
                if (existing != null && !existing.contains(listener)) {
                    existing.add(listener);
                }
            }
        } else {
            SuningLog.w(TAG, "_fun#registerMessageEventListener:register invalid");
        }
    }

    /**
     * 删除此消息事件监听
     */
    public void unregisterMessageEventListener(MessageEventListener listener) {
        if (listener == null) {
            SuningLog.w(TAG, "_fun#unregisterMessageEventListener:unregister invalid listener");
        } else {
            // Removes the listener from every action's list, not just from one action.
            Collection<List<MessageEventListener>> listeners = this.messageListeners.values();
            if (listeners != null) {
                Iterator<List<MessageEventListener>> iterator = listeners.iterator();

                while (iterator.hasNext()) {
                    List<MessageEventListener> list = iterator.next();
                    this.removeMessageEventListener(list, listener);
                }
            }
        }
    }

    /**
     * Returns true if the listener is registered for at least one action, and false for null or
     * when it is found nowhere.
     */
    public boolean checkMessageEventListenerExist(MessageEventListener listener) {
        if (listener == null) {
            SuningLog.w(TAG, "_fun#checkMessageEventListenerExist:check invalid listener");
            return false;
        } else {
            Collection<List<MessageEventListener>> listeners = this.messageListeners.values();
            if (listeners != null) {
                Iterator<List<MessageEventListener>> iterator = listeners.iterator();

                while (iterator.hasNext()) {
                    List<MessageEventListener> list = iterator.next();
                    if (list != null && list.contains(listener)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * 发布消息事件
     */
    public void notifyEvent(MessageEvent event) {
        if (event == null) {
            SuningLog.w(TAG, "_fun#notifyEvent:invalid event");
        } else {
            MsgAction type = event.getAction();
            // An event whose action has no entry is dropped without a log.
            if (this.messageListeners != null && this.messageListeners.containsKey(type)) {
                List<MessageEventListener> listeners = this.messageListeners.get(type);
                if (listeners != null) {
                    Iterator<MessageEventListener> iterator = listeners.iterator();

                    // An exception thrown by a listener propagates out of notifyEvent and skips
                    // the listeners after it.
                    while (iterator.hasNext()) {
                        MessageEventListener listener = iterator.next();
                        listener.onEvent(event);
                    }

                }
            }
        }
    }

    private void removeMessageEventListener(List<MessageEventListener> listeners, MessageEventListener removeObject) {
        if (listeners == null || removeObject == null) {
            SuningLog.w(TAG, "_fun#removeMessageEventListener:remove invalid");
        }
        // The match is by reference (==), unlike the equals-based duplicate check at registration.
        // Removing inside the loop is allowed because the iterator walks a snapshot.
        Iterator<MessageEventListener> it = listeners.iterator();
        while (it.hasNext()) {
            MessageEventListener listener = it.next();
            if (removeObject == listener) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * 连接状态监听注册
     */
    public void registerConnectEventListener(ConnectEventListener listener) {
        if (listener == null) {
            SuningLog.w(TAG, "_fun#registerConnectEventListener:register invalid");
        } else {
            // Duplicate connection listeners, judged by equals, are ignored.
            if (!connectLiseners.contains(listener)) {
                connectLiseners.add(listener);
            }
        }
    }

    public void unregisterConnectEventListener(ConnectEventListener listener) {
        if (listener == null) {
            SuningLog.w(TAG, "_fun#registerConnectEventListener:register invalid");
        } else {
            Iterator<ConnectEventListener> it = connectLiseners.iterator();
            while (it.hasNext()) {
                ConnectEventListener _listener = it.next();
                if (listener == _listener) {
                    connectLiseners.remove(_listener);
                }
            }
        }
    }

    /**
     * Calls every connection listener in registration order with the same action and message,
     * without checking either argument.
     */
    public void notifyEvent(ConnectAction action, String msg) {
        Iterator<ConnectEventListener> iterator = this.connectLiseners.iterator();
        while (iterator.hasNext()) {
            ConnectEventListener listener = iterator.next();
            listener.onEvent(action, msg);
        }

    }
}
