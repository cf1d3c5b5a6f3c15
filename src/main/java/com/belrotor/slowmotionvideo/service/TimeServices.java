/*
 * Runs a background service that, while the notification preference is 1, posts a reminder
 * notification once a day when the local clock reads 02:45. onCreate reads preferences through
 * Preferenc and, on Android O and later, sets up NotificationUtils. It then schedules a task that
 * runs every second. That task formats the current time and checks it against the reminder minute
 * and lastReminder. On a match it posts either the channel-based notification or the compat one
 * from bigNotification. onDestroy stops the executor, and binding is not supported.
 */
package com.belrotor.slowmotionvideo.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.activity.MainActivity;
import com.belrotor.slowmotionvideo.utils.ConstantFlag;
import com.belrotor.slowmotionvideo.utils.NotificationUtils;
import com.belrotor.slowmotionvideo.utils.Preferenc;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TimeServices extends Service {

    private static final String TAG = "TimeServices";
    /**
     * Used only by the channel path; bigNotification posts with id 1, so the two paths post under
     * different ids.
     */
    private static final int NOTIFICATION_ID = 101;
    private Preferenc preferenc;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Wall-clock millis of the last posted reminder; it starts at 0, so the first match of the
     * reminder minute always posts.
     */
    private long lastReminder;

    @Override
    public void onCreate() {
        super.onCreate();
        preferenc = new Preferenc(getApplicationContext());
        // NotificationUtils builds NotificationChannel objects, which exist only from API 26, so
        // below O mNotificationUtils stays null and the task uses bigNotification instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationUtils = new NotificationUtils(this);
        }
        // Checks every second whether the daily reminder time has been reached, posting once in that minute
        scheduledExecutorService = Executors.newScheduledThreadPool(5);
        // Fixed-rate runs of a single task never overlap, so the reads and writes of lastReminder
        // in run() stay in order.
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // The default is 0 when the key is unset, so reminders stay off until the
                // preference holds exactly 1.
                int checkNotificationOn = preferenc.getInt(ConstantFlag.NOTIFICATIO_ON, 0);
                Log.e(TAG, "check: " + checkNotificationOn);

                if (checkNotificationOn == 1) {

                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                    String currentTime = sdf.format(Calendar.getInstance().getTime());
                    Log.e(TAG, "time: " + currentTime);
                    // HH is 24-hour, so this is 02:45 in the morning. At 02:45:00 the gap since
                    // lastReminder exceeds 60000 ms, so one notification posts and lastReminder is
                    // reset. The runs from 02:45:01 to 02:45:59 see less than 60000 ms and skip,
                    // and from 02:46:00 the prefix no longer matches.
                    if (currentTime.startsWith("02:45") && System.currentTimeMillis() - lastReminder > 60000) {
                        lastReminder = System.currentTimeMillis();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Notification.Builder nb = mNotificationUtils.getAndroidChannelNotification("Slomo", "Slow motion video is waiting for you.");
                            mNotificationUtils.getManager().notify(NOTIFICATION_ID, nb.build());
                        } else {
                            bigNotification();
                        }
                    }
                }
            }
        }, 0, 1, TimeUnit.SECONDS);
    }


    /**
     * Builds and posts the pre-O reminder with a big-picture banner, a sound from a raw resource
     * and a tap action that opens MainActivity.
     */
    public void bigNotification() {

        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                R.drawable.app_icon);
        Bitmap banner = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_drawer_banner);
        NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle()
                .bigPicture(
                        banner
                ).setSummaryText("Slow motion video is waiting for you.");
        NotificationCompat.Builder build = new NotificationCompat.Builder(this);
        // The setters below keep changing this same builder; the notification that is posted comes
        // from the last build() call.
        build
                .setContentTitle("Slomo")
                .setContentText("Slow motion video is waiting for you.")
                .setSmallIcon(R.drawable.app_icon)
                .setLargeIcon(bm)
                .setStyle(bigPicStyle)
                .build();

        build.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification_sound));

        Intent notIntent = new Intent(this, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // addParentStack adds MainActivity's declared parents, so pressing Back from the opened
        // activity follows that chain.
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(notIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its
        // extras.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT);

        build.setContentIntent(pendingIntent);
        build.setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The fixed id 1 makes each daily reminder replace the previous one instead of stacking.
        notificationManager.notify(1, build.build());
    }

    private NotificationUtils mNotificationUtils;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow cancels the repeating task; without it the pool threads would keep checking
        // the clock after the service is gone.
        scheduledExecutorService.shutdownNow();

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service runs only when started.
        return null;
    }
}
