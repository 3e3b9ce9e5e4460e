/*
 * Queues custom toasts and shows them one at a time through Handler messages on the main looper.
 * add appends a toast and calls showNextSuningToast, which posts ADD for the queue head if it is
 * not visible, or retries later if it is. ADD attaches the view and schedules REMOVE. REMOVE
 * detaches the view, drops the queue head and posts DISPLAY, which starts the cycle again. The
 * head stays queued while on screen, so it marks the current toast.
 */
package com.mivaro.mobile.components.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.lang.reflect.Method;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class SuningToastManager extends Handler {

    private static SuningToastManager mSuningToastManager = null;
    private AccessibilityManager mAccessibilityManager = null;
    /**
     * A thread-safe queue, because add runs on whichever thread called show, while the handler
     * steps run on the main looper.
     */
    private final Queue<SuningToast> mQueue = new LinkedBlockingQueue<SuningToast>();

    private static final class Messages {
        private static final int ADD_SUNINGTOAST = 0x415354;
        private static final int DISPLAY_SUNINGTOAST = 0x445354;
        private static final int REMOVE_SUNINGTOAST = 0x525354;
    }

    private SuningToastManager() {
        // 防止创建SuningToastManager对象
    }

    private SuningToastManager(Looper looper) {
        super(looper);
    }

    /**
     * Both branches end bound to the main looper. Off the main thread, including threads with no
     * looper, the main looper is passed explicitly. On the main thread, the no-argument
     * constructor takes the current looper, which is the main one.
     */
    protected synchronized static SuningToastManager getInstance() {
        if (mSuningToastManager != null) {
            return mSuningToastManager;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mSuningToastManager = new SuningToastManager(Looper.getMainLooper());
        } else {
            mSuningToastManager = new SuningToastManager();
        }
        return mSuningToastManager;
    }

    protected void add(SuningToast suningToast) {
        mQueue.add(suningToast);
        showNextSuningToast();
    }

    /**
     * Only looks at the head without removing it. The head leaves the queue only in
     * removeSuningToast or cancelAllSuningToasts.
     */
    private void showNextSuningToast() {
        if (mQueue.isEmpty()) {
            return;
        }
        SuningToast suningToast = mQueue.peek();
        if (!suningToast.isShowing()) {
            Message message = obtainMessage(Messages.ADD_SUNINGTOAST);
            message.obj = suningToast;
            sendMessage(message);
        } else {
            // The head is still visible, so check again later; for example, after 1500 + 1000 =
            // 2500 ms for a SHORT toast.
            sendMessageDelayed(suningToast, Messages.DISPLAY_SUNINGTOAST, getDuration(suningToast));
        }
    }

    private void sendMessageDelayed(SuningToast suningToast, int what, long millis) {
        Message message = obtainMessage(what);
        message.obj = suningToast;
        sendMessageDelayed(message, millis);
    }

    private long getDuration(SuningToast superToast) {
        return superToast.getDuration() + 1000L;
    }

    @Override
    public void handleMessage(Message message) {
        SuningToast superToast = (SuningToast) message.obj;
        switch (message.what) {
            case Messages.ADD_SUNINGTOAST:
                displaySuningToast(superToast);
                break;
            case Messages.REMOVE_SUNINGTOAST:
                removeSuningToast(superToast);
                break;
            case Messages.DISPLAY_SUNINGTOAST:
                showNextSuningToast();
                break;
            default:
                super.handleMessage(message);
        }
    }

    /**
     * Returns without scheduling removal when the view is already showing, so the REMOVE scheduled
     * earlier stays the one that ends it.
     */
    private void displaySuningToast(SuningToast suningToast) {
        if (suningToast.isShowing()) {
            return;
        }

        WindowManager windowManager = suningToast.getWindowManager();
        View view = suningToast.getView();
        WindowManager.LayoutParams params = suningToast.getWindowManagerParams();

        if (windowManager != null) {
            try {
                // 加载SuningToast视图
                windowManager.addView(view, params);
            } catch (Exception e) {
                // If the window cannot be added, removal runs at once, so the queue head is
                // dropped and the next toast can be shown.
                sendMessageDelayed(suningToast, Messages.REMOVE_SUNINGTOAST, 0);
                return;
            }
            // The accessibility manager is looked up once, by reflection on the hidden static
            // getInstance(Context), and cached. On failure it stays null, and the lookup is tried
            // again on the next display.
            if (mAccessibilityManager == null) {
                try {
                    Method sGetInstanceMethod = AccessibilityManager.class.getDeclaredMethod("getInstance", Context.class);
                    sGetInstanceMethod.setAccessible(true);
                    Object instance = sGetInstanceMethod.invoke(null, view.getContext());
                    if (instance != null && instance instanceof AccessibilityManager) {
                        mAccessibilityManager = (AccessibilityManager) instance;
                    }
                } catch (Exception e) {
                    SuningLog.e(this, e);
                    mAccessibilityManager = null;
                }
            }
            // Announces the toast to enabled accessibility services, with the view's content
            // filled into the event.
            if (null != mAccessibilityManager && mAccessibilityManager.isEnabled()) {
                AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
                event.setClassName(getClass().getName());
                event.setPackageName(view.getContext().getPackageName());
                view.dispatchPopulateAccessibilityEvent(event);
                mAccessibilityManager.sendAccessibilityEvent(event);
            }
        }
        // Example: a 2000 ms toast is removed 2500 ms after it was added.
        sendMessageDelayed(suningToast, Messages.REMOVE_SUNINGTOAST, suningToast.getDuration() + 500);
    }

    protected void removeSuningToast(SuningToast suningToast) {
        WindowManager windowManager = suningToast.getWindowManager();
        View view = suningToast.getView();
        if (windowManager != null) {
            // Drops whatever toast is at the head of the queue. In the normal cycle, that is the
            // toast being removed.
            mQueue.poll();
            // 卸载SuningToast视图
            try {
                windowManager.removeView(view);
            } catch (Exception e) {
                SuningLog.e(e.getMessage());
            }
            // Leaves a 500 ms gap before the next queued toast is considered.
            sendMessageDelayed(suningToast, Messages.DISPLAY_SUNINGTOAST, 500);
        }
    }

    /**
     * 移除队列里所有SuningToast
     */
    protected void cancelAllSuningToasts() {
        // Pending steps are cleared first, so no scheduled ADD, REMOVE or DISPLAY acts on toasts
        // after the queue is emptied.
        removeMessages(Messages.ADD_SUNINGTOAST);
        removeMessages(Messages.DISPLAY_SUNINGTOAST);
        removeMessages(Messages.REMOVE_SUNINGTOAST);

        for (SuningToast suningToast : mQueue) {
            if (suningToast.isShowing()) {
                suningToast.getWindowManager().removeView(suningToast.getView());
            }
        }

        mQueue.clear();
    }
}
