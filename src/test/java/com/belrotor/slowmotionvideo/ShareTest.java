/*
 * Checks what follows a finished video: the share screen's share, save and home buttons, the
 * rate-us dialog with its stored flag, the daily reminder that TimeServices posts, and the
 * interstitial flow between screens. Installed apps are faked through the shadow package manager
 * to choose between sharing directly and opening a store page. The reminder test moves the default
 * time zone so the service's one-second ticks fall on chosen local times. Every service it starts
 * is kept in services, so the finally block can destroy all of them even when an assert fails.
 * Small helpers take started intents, click dialog views, run the main looper and collect visible
 * Snackbar texts.
 */
package com.belrotor.slowmotionvideo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrotor.slowmotionvideo.activity.MainActivity;
import com.belrotor.slowmotionvideo.activity.Motion_AddMusicActivity;
import com.belrotor.slowmotionvideo.activity.Motion_ShareVideoActivity;
import com.belrotor.slowmotionvideo.activity.Motion_VideoEditorActivity;
import com.belrotor.slowmotionvideo.network.AdsClassNew;
import com.belrotor.slowmotionvideo.service.TimeServices;
import com.belrotor.slowmotionvideo.utils.ConstantFlag;
import com.belrotor.slowmotionvideo.utils.NotificationUtils;
import com.belrotor.slowmotionvideo.utils.Preferenc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The share screen, the rate-us dialog, the daily reminder, the ads between screens. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private Application app;
    private Preferenc pref;
    /**
     * Lets tests install or remove apps and intent resolutions that the app's package queries see.
     */
    private ShadowPackageManager pm;
    /**
     * Each reminder service still alive; destroyServices ends and forgets all of them.
     */
    private final List<ServiceController<TimeServices>> services = new ArrayList<>();

    @Before
    public void setUp() {
        AppHost.setUp();
        app = RuntimeEnvironment.getApplication();
        pref = new Preferenc(app);
        pm = shadowOf(app.getPackageManager());
    }

    private Motion_ShareVideoActivity share(File video) {
        Intent intent = new Intent(app, Motion_ShareVideoActivity.class).putExtra("VideoPath", video.getPath());
        return Robolectric.buildActivity(Motion_ShareVideoActivity.class, intent).setup().get();
    }

    private static Intent next(Activity activity) {
        // Removes the intent it returns, so each started activity is seen once; null when none is
        // left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private static void idle() {
        // Runs the main-looper tasks that are already due; delayed ones stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the whole window's view tree, so every Snackbar text on screen is listed, and toString
     * gives the "[...]" form the asserts use.
     */
    private static List<String> snacks(Activity activity) {
        List<String> out = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void texts(View view, List<String> out) {
        if (view.getId() == android.support.design.R.id.snackbar_text) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * A null pkg checks an intent with no target package, as inside a chooser.
     */
    private static void assertSends(Intent send, String pkg) {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        assertEquals(pkg, send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.mobile.slowmotionvideomaker", stream.getAuthority());
    }

    @Test
    public void shareScreenSharesSavesAndGoesHome() throws Exception {
        File video = AppHost.video("slow.mp4", 2);
        Motion_ShareVideoActivity activity = share(video);
        idle();
        assertFalse(activity.isFinishing());
        // The rate-us dialog opens on the share screen while the app is not yet rated.
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        click(rate, R.id.btnNoThanks);

        activity.findViewById(R.id.btnShare).performClick();
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertSends(chooser.getParcelableExtra(Intent.EXTRA_INTENT), null);

        activity.findViewById(R.id.btnShareWhatsApp).performClick();
        // With WhatsApp not installed, its button opens the app's store page instead of sharing.
        assertEquals(Uri.parse("market://details?id=com.whatsapp"), next(activity).getData());
        activity.findViewById(R.id.btnShareInstagram).performClick();
        Intent store = next(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.instagram.android"), store.getData());

        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        // A launcher activity makes WhatsApp count as installed, so the same button now sends the
        // video straight to that package.
        pm.addActivityIfNotPresent(whatsapp);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(whatsapp, launcher);
        activity.findViewById(R.id.btnShareWhatsApp).performClick();
        assertSends(next(activity), "com.whatsapp");

        View save = activity.findViewById(R.id.btnShareDownlaod);
        File away = new File(video.getPath() + ".away"); // the copy fails while the video is away: tap again later
        assertTrue(video.renameTo(away));
        save.performClick();
        Dialog failing = ShadowDialog.getLatestDialog();
        // The save runs in the background; the dialog hides when it ends.
        AppHost.waitFor(() -> !failing.isShowing());
        assertEquals("[Failed to save Video]", snacks(activity).toString());
        // Lets the failure Snackbar time out before the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(away.renameTo(video));
        save.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        AppHost.waitFor(() -> !progress.isShowing());
        File folder = new File(Environment.getExternalStorageDirectory(), "SlowMotion/Video");
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // Saved copies are named VID_ plus digits in SlowMotion/Video.
        assertTrue(saved[0].getName().matches("VID_\\d+\\.mp4"));
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(saved[0].toPath()));
        // The saved file is also added to the media store, found by its path.
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://media/external/video/media"),
                null, "_data = ?", new String[]{saved[0].getPath()}, null)) {
            assertEquals(1, c.getCount());
        }
        assertEquals("[File Saved]", snacks(activity).toString());

        // Once that Snackbar has gone (the manager holds a new one weakly while another is dismissed), tap again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        save.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second save finds the file already there and copies nothing.
        assertEquals("[Video Already Saved]", snacks(activity).toString());
        assertEquals(1, folder.listFiles().length);

        activity.findViewById(R.id.btnHome).performClick();
        Intent home = next(activity);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Home restarts MainActivity on a cleared task and finishes the share screen.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateUsOpensStoreOnceRated() {
        File video = AppHost.video("rate.mp4", 1);
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.belrotor.slowmotionvideo"));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "com.android.vending";
        storeApp.activityInfo.name = "com.android.vending.Details";
        // Makes the market link resolve to a store app, as on a device with one.
        pm.addResolveInfoForIntent(market, storeApp);

        Motion_ShareVideoActivity first = share(video);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog, R.id.btnNoThanks);
        assertFalse(dialog.isShowing());
        assertNull(next(first));
        // No thanks leaves the rated flag at 0, so the next visit asks again.
        assertEquals(0, pref.getInt(ConstantFlag.isRated, 0));

        Motion_ShareVideoActivity second = share(video);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog, R.id.btn5StareRate);
        Intent opened = next(second);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(market.getData(), opened.getData());
        // Five stars opens the app's store page and stores 1 under isRated.
        assertEquals(1, pref.getInt(ConstantFlag.isRated, 0));
        assertFalse(dialog.isShowing());

        int shown = ShadowDialog.getShownDialogs().size();
        Motion_ShareVideoActivity third = share(video);
        // Once rated, the share screen shows no dialog.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        third.findViewById(R.id.btnBack).performClick();
        assertTrue(third.isFinishing());

        // No store app: 5 stars starts nothing (a device would throw ActivityNotFoundException).
        pm.removeResolveInfosForIntent(market, "com.android.vending");
        // The dialog can still be shown directly, whatever the rated flag says.
        ConstantFlag.showRateUsDailog(third);
        click(ShadowDialog.getLatestDialog(), R.id.btn5StareRate);
        assertNull(next(third));
    }

    @Test
    public void reminderPostedAtTheTimeOnlyWhenSwitchedOn() throws Exception {
        TimeZone saved = TimeZone.getDefault();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager nm = shadowOf(manager);
        try {
            pref.putInt(ConstantFlag.NOTIFICATIO_ON, 1);
            // Its first tick reads 02:45:01, as when a late tick skips 02:45:00: it posts, once in that minute.
            long deadline = reminderAt(AT_0245 + 3000) + 2000;
            while (nm.size() == 0 && System.currentTimeMillis() < deadline) Thread.sleep(20);
            assertEquals(1, nm.size());
            Notification reminder = nm.getAllNotifications().get(0);
            assertEquals("Slomo", reminder.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(NotificationUtils.ANDROID_CHANNEL_ID, reminder.getChannelId());
            manager.cancelAll();
            Thread.sleep(2500);
            // After cancelAll, no repost arrives for the rest of that minute.
            assertEquals(0, nm.size());

            // Destroyed services post nothing; nor does a live one at 14:45:00, nor at 02:45:00 when switched off.
            destroyServices();
            // A service started for 02:45:00 and destroyed at once must not post when its tick
            // comes.
            long tick = reminderAt(AT_0245);
            destroyServices();
            // Java evaluates reminderAt before currentTimeMillis in the calls below, so each sleep
            // runs to 2 s past that service's tick.
            Thread.sleep(tick + 2000 - System.currentTimeMillis());
            assertEquals(0, nm.size());
            // Twelve hours later, 14:45:00.3, is not the reminder time; this live service stays
            // silent.
            Thread.sleep(reminderAt(AT_0245 + 43_200_000L) + 2000 - System.currentTimeMillis());
            pref.putInt(ConstantFlag.NOTIFICATIO_ON, 0);
            Thread.sleep(reminderAt(AT_0245) + 2000 - System.currentTimeMillis());
            // Zero covers both the 14:45 service and a 02:45 service started with the switch off.
            assertEquals(0, nm.size());
        } finally {
            // Restores the flag, services and zone so later tests start from the defaults.
            pref.putInt(ConstantFlag.NOTIFICATIO_ON, 0);
            destroyServices();
            TimeZone.setDefault(saved);
        }
    }

    private void destroyServices() {
        for (ServiceController<TimeServices> service : services) service.destroy();
        services.clear();
    }

    /**
     * 2 h 45 min is 9,900,000 ms; the extra 300 ms keeps the tick inside the second.
     */
    private static final long AT_0245 = 9_900_300L; // 02:45:00.3 in ms of the day

    /**
     * Sets the time zone so that the local time reads localMs 2 s from now, then starts a service: it ticks
     * every second from the end of its onCreate, its third tick in that same second. Returns that moment.
     * The service is kept in services.
     */
    private long reminderAt(long localMs) {
        // Epoch milliseconds are whole UTC days plus a time of day, so the day arithmetic works on
        // the raw clock.
        long tick = System.currentTimeMillis() + 2000, day = 86_400_000L;
        // Offset that makes UTC at tick plus offset read localMs: with tick at 10:00:00.0 UTC
        // (36,000,000) and localMs 9,900,300, floorMod gives 60,300,300.
        long offset = Math.floorMod(localMs - tick, day);
        // Offsets past 12 h are moved back a day, so 60,300,300 becomes -26,099,700, about -7 h 15
        // min, and the value always fits in an int.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Reminder"));
        // Only create runs; its ticks start from the end of onCreate.
        services.add(Robolectric.buildService(TimeServices.class).create());
        return tick;
    }

    @Test
    public void adsNeverStopTheFlow() {
        File video = AppHost.video("ads.mp4", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // No native ad view is added, yet the screen stays open.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.native_ad_container)).getChildCount());
        assertFalse(main.isFinishing());
        assertEquals(ConstantFlag.ADS_FB, pref.getString(ConstantFlag.type_ads));

        Intent toEditor = new Intent(main, Motion_VideoEditorActivity.class).putExtra("VideoPath", video.getPath());
        Motion_VideoEditorActivity editor = Robolectric.buildActivity(Motion_VideoEditorActivity.class, toEditor).setup().get();
        idle();
        assertEquals(0, ((ViewGroup) editor.findViewById(R.id.native_banner_ad_container)).getChildCount());
        assertFalse(editor.isFinishing());

        AdsClassNew.ShowIntertialads(editor, Motion_AddMusicActivity.class, "path", "", "");
        // The stored type flips from Facebook to Google with each call, and the next screen starts
        // only after the looper runs.
        assertEquals(ConstantFlag.ADS_GOOGLE, pref.getString(ConstantFlag.type_ads));
        assertNull(next(editor));
        idle();
        Intent music = next(editor);
        assertEquals(Motion_AddMusicActivity.class.getName(), music.getComponent().getClassName());
        // Extras pass through unchanged to the started activity.
        assertEquals("path", music.getStringExtra("VideoPath"));
        assertEquals("", music.getStringExtra("exportvideopath"));
        assertEquals("", music.getStringExtra("defaulttext"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        AdsClassNew.ShowIntertialads(editor, Motion_AddMusicActivity.class, "path", "", "");
        // The next call flips the type back to Facebook.
        assertEquals(ConstantFlag.ADS_FB, pref.getString(ConstantFlag.type_ads));
        idle();
        assertNotNull(next(editor));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)); // the 30 s fallback timers were cancelled
        assertNull(next(editor));

        // Nothing stored under type_ads (before MainActivity stores "facebook"): the app does nothing at all.
        pref.remove(ConstantFlag.type_ads);
        AdsClassNew.ShowIntertialads(editor, Motion_AddMusicActivity.class, "path", "", "");
        idle();
        assertNull(next(editor));

        pref.putString(ConstantFlag.type_ads, ConstantFlag.ADS_FB);
        // With no active network, the next screen starts at once and the stored type is left
        // unchanged.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AdsClassNew.ShowIntertialads(editor, Motion_AddMusicActivity.class, "path", "", "");
        assertNotNull(next(editor));
        assertEquals(ConstantFlag.ADS_FB, pref.getString(ConstantFlag.type_ads));
    }
}
