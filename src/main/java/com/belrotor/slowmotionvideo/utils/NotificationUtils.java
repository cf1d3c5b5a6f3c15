/*
 * Wraps a Context to register two notification channels and build the reminder notification on
 * Android O and later. The constructor creates both channels at once through the lazily fetched
 * NotificationManager, so any builder made afterwards can post to them.
 * getAndroidChannelNotification returns a Notification.Builder on the first channel. It carries
 * title, text, icons, a big-picture banner, a custom sound and a tap intent for MainActivity, and
 * the caller posts it through getManager().
 */
package com.belrotor.slowmotionvideo.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.activity.MainActivity;

public class NotificationUtils extends ContextWrapper {
    /**
     * Each ID pairs with the NAME below it, and the name is the label users see in system
     * notification settings.
     */
    public static final String ANDROID_CHANNEL_ID="com.example.notifyalerts.ANDROID";
    public static final String ANDROID_CHANNEL_NAME="ANDROID CHANNEL";
    public static final String IOS_CHANNEL_ID="com.example.notifyalerts.IOS";
    public static final String IOS_CHANNEL_NAME="IOS CHANNEL";
    /**
     * Cached by getManager and filled on first use, which here happens inside the constructor.
     */
    private NotificationManager mManager;
    int NOTIFICATION_ID = 1;
    /**
     * This must only run on API 26 or later because it creates NotificationChannel objects.
     * Creating a channel again with the same id is allowed, and settings the user has changed are
     * kept.
     */
    public NotificationUtils(Context base) { super(base); createChannels();
    }
    public void createChannels(){
// create android channel
        NotificationChannel androidChannel = new NotificationChannel(ANDROID_CHANNEL_ID,
                ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
// Sets whether notifications posted to this channel should display notification lights
        androidChannel.enableLights(true);
// Sets whether notification posted to this channel should vibrate.
        androidChannel.enableVibration(true);
        // VISIBILITY_PRIVATE shows only basic information on a secure lock screen and hides the
        // content.
        androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        getManager().createNotificationChannel(androidChannel);
        // create ios channel
        NotificationChannel iosChannel = new NotificationChannel(IOS_CHANNEL_ID,
                IOS_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        iosChannel.enableLights(true); iosChannel.enableVibration(true);
        // IMPORTANCE_HIGH lets notifications appear as heads-up, and VISIBILITY_PUBLIC shows their
        // full content on the lock screen.
        iosChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        getManager().createNotificationChannel(iosChannel);
    }
    /** Returns the notification manager, looking it up on first use. */
    public NotificationManager getManager() { if (mManager == null) { mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }
        return mManager; }
    /**
     * Builds the reminder notification on the android channel.
     *
     * @return the builder, so callers can still adjust the notification
     */
    public Notification.Builder getAndroidChannelNotification(String title, String text) {
        // The two-argument constructor ties the notification to ANDROID_CHANNEL_ID and exists only
        // from API 26.
        Notification.Builder notificationBuilder = new Notification.Builder(getApplicationContext(), ANDROID_CHANNEL_ID);

        // Both drawables are decoded again on every call.
        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                R.drawable.app_icon);
        Bitmap banner = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_drawer_banner);

        NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle()
                .bigPicture(
                        banner
                ).setSummaryText("Slow motion video is waiting for you.");

        // The setters below keep changing this same builder, and the caller builds it again before
        // posting.
        notificationBuilder.setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.drawable.app_icon)
                .setLargeIcon(bm)
                .setStyle(new Notification.BigPictureStyle().bigPicture(banner).bigLargeIcon(bm))
                .build();
        // The sound is addressed by an android.resource URI made from the package name and the raw
        // resource id.
        notificationBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification_sound));

        Intent notIntent = new Intent(this, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(notIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and updates its
        // extras.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(pendingIntent);
        // Auto-cancel removes the notification once the user taps it.
        notificationBuilder.setAutoCancel(true);


        // The builder is returned unbuilt, so TimeServices calls build() and posts it with
        // getManager().notify.
        return notificationBuilder;

    }
}
