/*
 * Keeps a static list of subscriber objects and hands each posted event to them by reflection.
 * post makes delivery run on the main thread, either directly or through a Handler on the main
 * looper. deliver copies the list under the class lock, then looks up in each subscriber a public
 * one-argument onSuningEvent method whose parameter type accepts the event's class. An exception
 * from a handler is logged, and delivery goes on to the next subscriber.
 */
package com.mivaro.service.ebuy.service.base.event;

import android.os.Handler;
import android.os.Looper;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用内事件总线：订阅者登记后，{@link #post(Object)} 在主线程调用每个订阅者的
 * public onSuningEvent(参数类型可接收该事件) 方法。
 */
public class EventBusProvider {

    private static final String TAG = "EventBusProvider";
    private static final List<Object> SUBSCRIBERS = new ArrayList<Object>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static synchronized void register(Object subscriber) {
        // contains uses equals, so registering twice has no effect and the subscriber still gets
        // each event once.
        if (subscriber != null && !SUBSCRIBERS.contains(subscriber)) {
            SUBSCRIBERS.add(subscriber);
        }
    }

    public static synchronized void unregister(Object subscriber) {
        // A subscriber that is not registered, or null, leaves the list unchanged.
        SUBSCRIBERS.remove(subscriber);
    }

    public static synchronized boolean isRegistered(Object subscriber) {
        return subscriber != null && SUBSCRIBERS.contains(subscriber);
    }

    /** Delivers the event on the main thread (at once when called there). */
    public static void post(final Object event) {
        if (event == null) {
            return;
        }
        // On the main thread, handlers run before post returns. From other threads the event is
        // queued, and the subscribers registered when the runnable runs are the ones that receive
        // it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    private static void deliver(Object event) {
        List<Object> subscribers;
        synchronized (EventBusProvider.class) {
            // Handlers run on this copy and outside the lock, so a handler may register or
            // unregister without changing the loop that is running.
            subscribers = new ArrayList<Object>(SUBSCRIBERS);
        }
        for (Object subscriber : subscribers) {
            Method method = findHandler(subscriber.getClass(), event.getClass());
            if (method == null) {
                continue;
            }
            try {
                // A handler's own exception arrives wrapped in InvocationTargetException and is
                // caught below.
                method.invoke(subscriber, event);
            } catch (Exception e) {
                SuningLog.e(TAG, e);
            }
        }
    }

    private static Method findHandler(Class<?> subscriberClass, Class<?> eventClass) {
        // getMethods includes inherited public methods in no fixed order. If a subscriber has both
        // onSuningEvent(Object) and onSuningEvent(UserEvent), either one may receive a UserEvent.
        // The methods are scanned again for every delivery.
        for (Method method : subscriberClass.getMethods()) {
            if ("onSuningEvent".equals(method.getName()) && method.getParameterTypes().length == 1
                    && method.getParameterTypes()[0].isAssignableFrom(eventClass)) {
                return method;
            }
        }
        return null;
    }
}
