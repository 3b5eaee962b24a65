/*
 * Stand-in for libpd's PdService (libpd's audio engine is native Android code, not served here;
 * see README). It stands for a device with one input and two output channels and plays nothing:
 * initAudio refuses more channels than that, startAudio shows the ongoing notification and
 * stopAudio removes it.
 */
package org.puredata.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;

public class PdService extends Service {
	private static final int IN_CHANNELS = 1;
	private static final int OUT_CHANNELS = 2;
	private static final int NOTIFICATION_ID = 1;
	private static final String CHANNEL_ID = "pd";

	public class PdBinder extends Binder {
		public PdService getService() {
			return PdService.this;
		}
	}

	private final PdBinder binder = new PdBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void initAudio(int srate, int nIn, int nOut, float millis) throws IOException {
		if (nIn > IN_CHANNELS || nOut > OUT_CHANNELS) {
			throw new IOException("No audio device with " + nIn + " in and " + nOut + " out");
		}
	}

	/**
	 * This stub only posts the notification. libpd's startAudio also starts audio processing and
	 * runs the service in the foreground.
	 */
	public void startAudio(Intent intent, int icon, String title, String description) {
		NotificationManager manager = getSystemService(NotificationManager.class);
		manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title,
				NotificationManager.IMPORTANCE_LOW));
		Notification notification = new Notification.Builder(this, CHANNEL_ID)
				.setSmallIcon(icon)
				.setContentTitle(title)
				.setContentText(description)
				.setContentIntent(PendingIntent.getActivity(this, 0, intent,
						PendingIntent.FLAG_IMMUTABLE))
				.setOngoing(true)
				.build();
		manager.notify(NOTIFICATION_ID, notification);
	}

	public void stopAudio() {
		getSystemService(NotificationManager.class).cancel(NOTIFICATION_ID);
	}
}
