/*
 * Shows toasts for the download service on the main thread, so worker threads can request one by
 * sending a message.
 */
package com.mivaro.mobile.download.core;

import android.app.Service;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * 下载服务的主线程消息：显示提示（{@link SuningDownloadService#HANDLER_WHAT_MSG_SHOW_TOAST}，obj 为文字）。
 */
public class MessageHandler extends Handler {

    /**
     * Weak so a pending message does not keep a stopped service alive; messages arriving after it
     * is collected are dropped.
     */
    private final WeakReference<Service> serviceReference;

    public MessageHandler(Service service) {
        // Bound to the main looper, since toasts must be shown from the UI thread.
        super(Looper.getMainLooper());
        this.serviceReference = new WeakReference<Service>(service);
    }

    @Override
    public void handleMessage(Message msg) {
        Service service = serviceReference.get();
        if (service == null) {
            return;
        }
        // Other message codes, and toast messages without text, are ignored.
        if (msg.what == SuningDownloadService.HANDLER_WHAT_MSG_SHOW_TOAST && msg.obj != null) {
            Toast.makeText(service.getApplicationContext(), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
        }
    }
}
