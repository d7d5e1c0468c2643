/*
 * Background service that loads the verse data and runs a timer that ticks every 10 seconds. On a
 * tick that falls within the first 10 seconds after midnight, it picks a random verse and posts a
 * notification. Tapping the notification opens TinMungActivity with that verse's type, title,
 * content and section as extras. The timer lives from onCreate until onDestroy.
 */
package com.obvivex.tinmung;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class MyService extends Service {
	private Timer mTimer = null;

	/**
	 * The interval is in milliseconds and equals the 10-second window checked in run, so about one
	 * tick lands in that window each day.
	 */
	public static final long NOTIFY_INTERVAL = 10000;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startid) {
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate and restarts the timer.
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		// schedule task
		Data.loadList(this);
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mTimer = new Timer();
		// A first delay of 0 runs the check at once, then every NOTIFY_INTERVAL.
		mTimer.schedule(new DailyVerseTimerTask(), 0, NOTIFY_INTERVAL);
	}

	// time schedule task
	class DailyVerseTimerTask extends TimerTask {
		public void run() {
			Calendar calendar = Calendar.getInstance();
			int second = calendar.get(Calendar.SECOND);
			int minute = calendar.get(Calendar.MINUTE);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			// The time comes from the device's default time zone; for example, 00:00:07 passes and
			// 00:00:12 does not.
			if (hour == 0 && minute == 0 && second < 10) {
				LoiChua loiChua = Data.getRandom();
				String[] types = getResources().getStringArray(R.array.type_array);
				// The verse's book index picks the notification title from type_array.
				String title = types[loiChua.type];
				String message = loiChua.content;
				String section = loiChua.section;
				generateNotification(loiChua.type, title, message, section);
			}
		}

	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.d("SERVICE", "onStart");
	}

	@Override
	public void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		Log.d("SERVICE", "onDestroy");
	}

	private void generateNotification(int type, String title, String message, String section) {
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title)
				.setContentText(message);
		// Creates an explicit intent for an Activity in your app
		Intent resultIntent = new Intent(this, TinMungActivity.class);
		resultIntent.putExtra("type", type);
		resultIntent.putExtra("title", title);
		resultIntent.putExtra("content", message);
		resultIntent.putExtra("section", section);
		// The built stack places TinMungActivity's declared parent under it, so back from the
		// opened screen leads there.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		// Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addParentStack(TinMungActivity.class);
		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent =
				stackBuilder.getPendingIntent(
						0,
						PendingIntent.FLAG_CANCEL_CURRENT
						);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = mBuilder.build();
		// This assignment replaces any flags the builder set; auto-cancel removes the notification
		// when it is tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// The fixed id 0 makes each new notification replace the previous one.
		mNotificationManager.notify(0, notification);
	}
}
