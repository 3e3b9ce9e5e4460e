/*
 * Polls for new announcements in the background and raises a system notification when one arrives.
 * onCreate starts a background HandlerThread, a handler on its looper, the notification channel
 * and an AnnouncementPresenter that reports back through showNotice. Each onStartCommand queues
 * one pull message; the handler either asks the presenter for data or stops the service when no
 * user id is set. showNotice posts the notification and a broadcast when the presenter reports
 * something new, then stops the service either way, and onDestroy quits the looper so the thread
 * can end.
 */
package com.mivaro.sntransports.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.announcement.AnnouncementActivity;
import com.mivaro.sntransports.acticity.announcement.IAnnouncementNotice;
import com.mivaro.sntransports.acticity.announcement.presenter.AnnouncementPresenter;
import com.mivaro.sntransports.acticity.announcement.presenter.IAnnouncementPresenter;
import com.mivaro.sntransports.acticity.information.InformationMainActivity;
import com.mivaro.sntransports.utils.AppConstant;

/**
 * 轮询数据接口服务
 */

public class PullingService extends Service implements IAnnouncementNotice {

	/**
	 * Built in showNotification and then handed to the notification manager.
	 */
	private Notification mNotification;
	// 使用后台异步实现
	private HandlerThread mHandlerThread;
	/**
	 * 拉取公告通知
	 */
	public static final int ACTION_PULL_NOTICE = 1;

	private NotificationManager mNotificationManager;

	// Handles the request on mServiceLooper thread,
	// which is distinct from main thread to avoid blocking the UI thread.
	private ServiceHandler mHandler;

	private Looper mServiceLooper;

	/**
	 * Runs on the HandlerThread's looper, so requestData is called off the main thread and
	 * messages are handled one at a time in queue order.
	 */
	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_PULL_NOTICE:
				// A pull only goes ahead for a logged-in user; with an empty user id the service
				// stops at once instead of waiting for a presenter reply.
				if (!TextUtils.isEmpty(SNTransportApplication.getInstance().getmUser().getUserId()))
					presenter.requestData();
				else
					stopSelf();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Created in onCreate with this service as its callback, so the presenter's answer arrives in
	 * showNotice.
	 */
	private IAnnouncementPresenter presenter;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Start up the thread running the service.
		// Note that we create a separate thread because the service normally
		// runs in the process's main thread,
		// which we don't want to block.
		mHandlerThread = new HandlerThread("PullingServcieThread", Process.THREAD_PRIORITY_BACKGROUND);
		// The thread must be started before getLooper is called, since getLooper returns null for
		// a thread that was never started.
		mHandlerThread.start();

		// Get the HandlerThread's Looper and use it for our Handler
		mServiceLooper = mHandlerThread.getLooper();
		// 创建一个looper关联的handler
		mHandler = new ServiceHandler(mServiceLooper);

		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		//高版本allert必须指定通道
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			//8.0
			NotificationChannel mNotificationChannel=new NotificationChannel(
					"default",getApplication().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
			// The channel id "default" must match the id given to NotificationCompat.Builder in
			// showNotification, because on Android 8.0 and up a notification on an unregistered
			// channel is not shown.
			mNotificationManager.createNotificationChannel(mNotificationChannel);
		}

		presenter = new AnnouncementPresenter(getApplicationContext(), this);
	}

	private void showNotification(InformationMainActivity.InformationType alarm) {
		try {
			if (alarm == InformationMainActivity.InformationType.Notice) {
				Log.d(AppConstant.getInstance().getTAG(), "执行通知 Notice");
				// Request code 1 with FLAG_CANCEL_CURRENT cancels any earlier pending intent, so a
				// tap opens AnnouncementActivity through a freshly created intent.
				mNotification = new NotificationCompat.Builder(this,"default").setSmallIcon(R.drawable.appicon)
						.setTicker("您有一个新的通知消息!")
						.setContentTitle(getApplication().getString(R.string.app_name))
						.setContentText("您有一个新的通知消息,点击查看")
						.setAutoCancel(true)
						.setPriority(Notification.PRIORITY_HIGH)
						.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
						.setContentIntent(
								PendingIntent.getActivity(this, 1, new Intent(this, AnnouncementActivity.class),
										PendingIntent.FLAG_CANCEL_CURRENT))
						.build();
			}

			if (mNotificationManager!=null){
				// The fixed id 0 makes a new notice replace the one already shown instead of
				// stacking a second one.
				mNotificationManager.notify(0, mNotification);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called on every startService; each call queues one pull, so several starts before a reply
	 * lead to several requestData calls.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 使用Handler post一个消息到消息队列中，便于HandlerThread拿到Looper来管理?
		Message msg = mHandler.obtainMessage(ACTION_PULL_NOTICE);
		mHandler.sendMessage(msg);
		// Returns the base Service's default restart mode.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Callback from the presenter, where state true means new announcements exist; stopping in
	 * both cases ends each poll after a single reply.
	 */
	@Override
	public void showNotice(boolean state) {
		if (state) {
			showNotification(InformationMainActivity.InformationType.Notice);
			// Sent for any receiver registered for this action, so open screens can react to the
			// new message.
			sendBroadcast(new Intent("action.new.message"));
		}
		stopSelf();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("JC---", getClass().getName() + " onDestroy()");
		// Quitting the looper lets the HandlerThread's loop return so the thread ends; messages
		// still queued are dropped.
		if (mServiceLooper != null) {
			mServiceLooper.quit();
		}
	}
}
