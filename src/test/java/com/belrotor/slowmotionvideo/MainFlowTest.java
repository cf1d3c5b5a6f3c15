/*
 * Drives the app's main screens under Robolectric and checks the rules behind them. It covers the
 * start screen listing gallery videos and saved creations, the permission request, the thumbnail
 * copy that opens the trimmer, trimming with slow-down through ffmpeg, and sharing or deleting a
 * creation. It also checks the time formatting, folder helpers, slice seek bar and preferences
 * those screens use. Each test starts from AppHost.setUp and builds its own activity. The query
 * helper turns a file path back into a media-store row, so trimmerIntent can hand the trimmer the
 * same content Uri the gallery would.
 */
package com.belrotor.slowmotionvideo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.belrotor.slowmotionvideo.activity.MainActivity;
import com.belrotor.slowmotionvideo.activity.Motion_VideoEditorActivity;
import com.belrotor.slowmotionvideo.activity.Motion_VideoTrimmerActivity;
import com.belrotor.slowmotionvideo.model.Motion_Videocreationclass;
import com.belrotor.slowmotionvideo.utils.ConstantFlag;
import com.belrotor.slowmotionvideo.utils.Preferenc;
import com.belrotor.slowmotionvideo.utils.VideoControl;
import com.belrotor.slowmotionvideo.utils.VideoSliceSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mediastore.MediaStoreProvider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The start, the gallery, trim and slow down, My Creation, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainFlowTest {
    /**
     * Base Uri of the external video table; trimmerIntent appends a row id to it.
     */
    private static final Uri VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    /**
     * The storage pair the start screen asks for; the permission test denies and then grants both
     * together.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHost.setUp();
    }

    private static MainActivity main() {
        // setup() drives the activity through create, start and resume before it is returned.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The condition already holds, so this returns after one pass of AppHost's wait rather
        // than after any particular event; tests read the activity's views only after it.
        AppHost.waitFor(() -> true);
        return activity;
    }

    /** A copy of the sample in <external storage>/SlowMotion/Video, as the editor saves one. */
    private static File creation(File sample) throws Exception {
        // The folder matches the one the share screen saves into (see ShareTest), and the VID_
        // name fits the pattern that screen uses.
        File file = new File(Environment.getExternalStorageDirectory(), "SlowMotion/Video/VID_1.mp4");
        // Files.copy does not create missing parent folders, and without REPLACE_EXISTING it
        // throws if VID_1.mp4 already exists, so each test calls creation at most once.
        file.getParentFile().mkdirs();
        Files.copy(sample.toPath(), file.toPath());
        return file;
    }

    private String query(Uri uri, String column, String where, String arg) {
        // Selection args are passed only when there is a selection, and only the one column is
        // projected; try-with-resources closes the cursor even when an assert fails.
        try (Cursor c = app.getContentResolver().query(uri, new String[]{column}, where, where == null ? null : new String[]{arg}, null)) {
            // Fails the test when no row matches; only the first row is read.
            assertTrue(c.moveToFirst());
            return c.getString(0);
        }
    }

    private Intent trimmerIntent(File video) {
        // The _id column comes back as a string and is parsed; a path that is missing from the
        // media store fails the assert in query before parsing.
        long id = Long.parseLong(query(VIDEOS, "_id", "_data=?", video.getPath()));
        return new Intent(app, Motion_VideoTrimmerActivity.class).setData(ContentUris.withAppendedId(VIDEOS, id));
    }

    /**
     * Only children that are laid out are read, and header or footer rows without a txtDuration
     * view are skipped; a set drops duplicate texts and ignores order.
     */
    private static Set<String> durations(RecyclerView list) {
        Set<String> texts = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView duration = list.getChildAt(i).findViewById(R.id.txtDuration);
            if (duration != null) texts.add(duration.getText().toString());
        }
        return texts;
    }

    /** The media store, keeping each cursor that it hands out. */
    public static class KeepingCursors extends MediaStoreProvider {
        /**
         * Static, so it is shared by every provider instance and outlives a test; the test that
         * installs the provider clears it first.
         */
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Delegates to the real store and records every cursor, including those the app
            // closes, so a test can check afterwards that none was left open.
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }

    @Test
    public void startListsVideosAndCreations() throws Exception {
        // Registers the keeping store under the "media" authority for this test, so every media
        // query the app makes goes through it.
        Robolectric.setupContentProvider(KeepingCursors.class, "media");
        KeepingCursors.cursors.clear();
        File sample = AppHost.video("holiday.mp4", 4);
        AppHost.video("birthday.mp4", 7);
        File saved = creation(sample);
        MainActivity activity = main();

        // Comparing sets ignores row order; the 4 s and 7 s samples appear as 00:04 and 00:07.
        assertEquals(new HashSet<>(Arrays.asList("00:04", "00:07")), durations(activity.findViewById(R.id.videoRecyclerview)));
        // Every cursor the app got while listing must already be closed here.
        for (Cursor cursor : KeepingCursors.cursors) assertTrue(cursor.isClosed());
        activity.findViewById(R.id.btnCreationTab).performClick();
        GridView grid = activity.findViewById(R.id.creationGrid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(saved.getAbsolutePath(), ((Motion_Videocreationclass) grid.getAdapter().getItem(0)).getPath());
        // Lets the grid lay out before its first child is read.
        AppHost.waitFor(() -> true);
        assertNotNull(grid.getChildAt(0).findViewById(R.id.share_video_creation));

        // MainActivity stores "facebook" as the ad type when it starts.
        assertEquals("facebook", new Preferenc(app).getString(ConstantFlag.type_ads));
        activity.findViewById(R.id.switchNotification).performClick();
        // Tapping the switch once stores 1 under the notification flag, which ShareTest's reminder
        // reads.
        assertEquals(1, new Preferenc(app).getInt(ConstantFlag.NOTIFICATIO_ON, 0));
    }

    @Test
    public void startWithoutPermissionAsksAndListsOnceGranted() {
        AppHost.video("holiday.mp4", 4);
        // Denied before the activity is built, so its first check sees no permission.
        shadowOf(app).denyPermissions(STORAGE);
        MainActivity activity = main();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(ConstantFlag.PERMISSION_REQUEST_CODE, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(STORAGE)));
        RecyclerView list = activity.findViewById(R.id.videoRecyclerview);
        // Neither list gets an adapter while the permission is missing.
        assertNull(list.getAdapter());
        assertNull(((GridView) activity.findViewById(R.id.creationGrid)).getAdapter());

        // The shadow grant comes first, so any permission check the activity makes in the callback
        // also passes; 0 in the results array is PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(ConstantFlag.PERMISSION_REQUEST_CODE, STORAGE, new int[]{0, 0});
        AppHost.waitFor(() -> true);
        // One video gives three adapter items because the list adds a header and a footer row.
        assertEquals(3, list.getAdapter().getItemCount()); // header, the video, footer
        assertEquals(new HashSet<>(List.of("00:04")), durations(list));
    }

    @Test
    public void thumbnailCopiesVideoAndOpensTrimmer() {
        File sample = AppHost.video("holiday.mp4", 4);
        MainActivity activity = main();
        RecyclerView list = activity.findViewById(R.id.videoRecyclerview);
        View thumb = null;
        // Stops at the first child with a thumbnail, which skips the header row.
        for (int i = 0; i < list.getChildCount() && thumb == null; i++) {
            thumb = list.getChildAt(i).findViewById(R.id.media_img_bck);
        }
        thumb.performClick();
        // The trimmer is started only after the copy ends, so the test waits for that start
        // instead of checking straight away.
        AppHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Motion_VideoTrimmerActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getData().toString().matches("content://media/external/video/media/\\d+"));
        // The video is copied to defaultVideo.mp4 in the app's external files folder, byte for
        // byte by length.
        File copy = new File(app.getExternalFilesDir(null), "defaultVideo.mp4");
        assertTrue(copy.exists());
        assertEquals(sample.length(), copy.length());
        // The Uri handed to the trimmer resolves to the copy, not to the gallery original.
        assertEquals(copy.getPath(), query(intent.getData(), MediaStore.Video.Media.DATA, null, null));

        // A video that can't be read: the wait dialog goes and nothing opens.
        assertTrue(sample.delete());
        thumb.performClick();
        // Taken right after the click, so it is the wait dialog that this second tap opened.
        Dialog wait = ShadowDialog.getLatestDialog();
        AppHost.waitFor(() -> !wait.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Clicks done in the trimmer and returns the path the editor gets after ffmpeg ran. */
    private static String done(Activity trimmer) {
        // Encoding runs off the main thread, so the caller waits for the editor to be started.
        trimmer.findViewById(R.id.btnDone).performClick();
        AppHost.waitFor(() -> shadowOf(trimmer).peekNextStartedActivity() != null);
        Intent intent = shadowOf(trimmer).getNextStartedActivity();
        assertEquals(Motion_VideoEditorActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("VideoPath");
    }

    @Test
    public void trimmerCutsAndSlowsDown() {
        File sample = AppHost.video("holiday.mp4", 4);
        Activity trimmer = Robolectric.buildActivity(Motion_VideoTrimmerActivity.class, trimmerIntent(sample)).setup().get();
        VideoSliceSeekBar seekBar = trimmer.findViewById(R.id.seek_bar);
        // Progress values are milliseconds, so 1000 to 3000 keeps a 2 s slice of the 4 s sample.
        seekBar.setLeftProgress(1000);
        seekBar.setRightProgress(3000);

        String half = done(trimmer); // 2 s at 0.5x
        // Half speed doubles the 2 s slice to about 4 s; 0.3 s of slack allows for frame rounding.
        assertEquals(4.0, AppHost.duration(half), 0.3);
        // The result holds only a video stream, as AppHost.streams reports it.
        assertEquals("video", AppHost.streams(half));

        // The 1000 to 3000 range is kept, so quarter speed turns the same 2 s into about 8 s.
        trimmer.findViewById(R.id.btnSpeed25).performClick();
        String quarter = done(trimmer);
        assertEquals(8.0, AppHost.duration(quarter), 0.3);
        assertEquals("video", AppHost.streams(quarter));
    }

    @Test
    public void trimmerToastsWhenFfmpegFails() {
        File sample = AppHost.video("holiday.mp4", 4);
        Activity trimmer = Robolectric.buildActivity(Motion_VideoTrimmerActivity.class, trimmerIntent(sample)).setup().get();
        // With the source gone after the trimmer opened, the ffmpeg run fails.
        assertTrue(sample.delete());
        trimmer.findViewById(R.id.btnDone).performClick();
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Failed to save Video", ShadowToast.getTextOfLatestToast());
        // On failure only the toast shows; the editor is not started.
        assertNull(shadowOf(trimmer).getNextStartedActivity());
    }

    @Test
    public void creationSharesAndDeletes() throws Exception {
        File saved = creation(AppHost.video("holiday.mp4", 1));
        MainActivity activity = main();
        activity.findViewById(R.id.btnCreationTab).performClick();
        GridView grid = activity.findViewById(R.id.creationGrid);
        // Child views exist only once the grid has laid out.
        AppHost.waitFor(() -> grid.getChildCount() == 1); // laid out
        View row = grid.getChildAt(0);

        row.findViewById(R.id.share_video_creation).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The stream is a content Uri from the app's file provider, not a file path.
        assertEquals("com.mobile.slowmotionvideomaker", stream.getAuthority());

        row.findViewById(R.id.delete_video_ceation).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No closes the dialog and leaves both the file and its grid cell in place.
        dialog.findViewById(R.id.btn_no_delete_gif).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(saved.exists());
        assertEquals(1, grid.getChildCount());

        Preferenc pref = new Preferenc(app);
        // path and url are parallel lists: the creation sits at index 1 in both, so deleting it
        // must drop index 1 from each.
        pref.putListString("path", new ArrayList<>(List.of("/other.mp4", saved.getAbsolutePath())));
        pref.putListString("url", new ArrayList<>(List.of("other-url", "saved-url")));
        row.findViewById(R.id.delete_video_ceation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_gif).performClick();
        assertFalse(saved.exists());
        assertEquals(List.of("/other.mp4"), pref.getListString("path")); // the other video's links stay
        assertEquals(List.of("other-url"), pref.getListString("url"));
        AppHost.waitFor(() -> true);
        // The grid refreshes after the delete, so the wait comes before counting.
        assertEquals(0, grid.getChildCount());
        assertEquals(activity.getString(R.string.delete_sucsess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void timeFormats() {
        // Parsed as hours, minutes, seconds and hundredths: 1 min + 2 s + 0.50 s gives 62500 ms.
        assertEquals(62500, VideoControl.progressDurationInMs("00:01:02.50"));
        assertEquals(3600000, VideoControl.progressDurationInMs("01:00:00.00"));
        // Text not in that h:m:s.xx form yields 0.
        assertEquals(0, VideoControl.progressDurationInMs("N/A"));
        assertEquals(0, VideoControl.progressDurationInMs("12"));

        MainActivity activity = main();
        // 61000 ms is 1 min 1 s; true pads the minutes to two digits, false leaves them unpadded.
        assertEquals("01:01", activity.getTimeForTrackFormat(61000, true));
        assertEquals("1:01", activity.getTimeForTrackFormat(61000, false));
        assertEquals("00:00", activity.getTimeForTrackFormat(0, true));
        assertEquals("0:00", activity.getTimeForTrackFormat(0, false));
        assertEquals("10:00", activity.getTimeForTrackFormat(600000, true));
        // Milliseconds are dropped, not rounded: 59999 shows as 00:59.
        assertEquals("00:59", activity.getTotalTime(59999));
        assertEquals("02:05", activity.getTotalTime(125000));
    }

    @Test
    public void foldersAndFiles() throws Exception {
        MainActivity activity = main();
        File external = Environment.getExternalStorageDirectory();
        String folder = activity.makeAppFolder("Appfolder");
        // Folders are made directly under the external storage root and returned as absolute
        // paths.
        assertEquals(new File(external, "Appfolder").getAbsolutePath(), folder);
        String sub = activity.makeSubAppFolder(folder, "Temp");
        assertEquals(new File(external, "Appfolder/Temp").getAbsolutePath(), sub);
        assertTrue(new File(sub).isDirectory());

        File a = new File(sub, "a.png"), b = new File(sub, "b.png");
        assertTrue(a.createNewFile() && b.createNewFile());
        // Empties the folder but keeps the folder itself.
        activity.deleteTemp(sub);
        assertTrue(new File(sub).isDirectory());
        assertEquals(0, new File(sub).list().length);

        File c = new File(folder, "c.mp4");
        assertTrue(c.createNewFile());
        // Takes an absolute path and reports true once the file is removed.
        assertTrue(activity.deleteFile(c.getAbsolutePath()));
        assertFalse(c.exists());
    }

    private static void touch(View view, int action, float x) {
        // y is 25, the middle of the 50 px tall bar; only x chooses the value.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 25, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void sliceSeekBarKeepsRangeAndTellsListener() {
        // Built without attributes and laid out by hand, so the thumb positions are known.
        VideoSliceSeekBar bar = new VideoSliceSeekBar(app, null);
        bar.layout(0, 0, 1000, 50);
        List<String> told = new ArrayList<>();
        bar.setSeekBarChangeListener((left, right) -> told.add(left + "-" + right));
        bar.setMaxValue(4800); // value = (x - 20) * 5 over the 960 px between the thumbs' centres
        bar.setRightProgress(4800);
        bar.setLeftProgress(1000);
        // Each setter call reports the full range; the first report is 0-100, from before
        // setRightProgress.
        assertEquals(Arrays.asList("0-100", "0-4800", "1000-4800"), told);
        bar.setLeftProgress(6000);   // can't pass right
        bar.setRightProgress(500);   // can't pass left
        // A thumb pushed past the other stops at it, and the listener is still told.
        assertEquals(4800, bar.getLeftProgress());
        assertEquals(4800, bar.getRightProgress());
        bar.setLeftProgress(-10);
        bar.setRightProgress(9000);
        // Values are clamped to 0 and the max value.
        assertEquals(0, bar.getLeftProgress());
        assertEquals(4800, bar.getRightProgress());
        // Three reports from the setup and one from each of the four clamped calls.
        assertEquals(7, told.size());

        // The down event picks the thumb nearer to x; release at 740 gives (740 - 20) * 5 = 3600.
        touch(bar, MotionEvent.ACTION_DOWN, 900); // nearer the right thumb
        touch(bar, MotionEvent.ACTION_UP, 740);
        assertEquals(0, bar.getLeftProgress());
        assertEquals(3600, bar.getRightProgress());
        touch(bar, MotionEvent.ACTION_DOWN, 100); // nearer the left thumb, dragged past the right one
        touch(bar, MotionEvent.ACTION_MOVE, 900);
        touch(bar, MotionEvent.ACTION_UP, 900);
        // The drag to 900 would give (900 - 20) * 5 = 4400, but the left thumb stops at the right
        // one's 3600.
        assertEquals(3600, bar.getLeftProgress());
        assertEquals(3600, bar.getRightProgress());
        assertEquals("3600-3600", told.get(told.size() - 1));

        int count = told.size();
        // While blocked, touches move no thumb and tell no listener.
        bar.setSliceBlocked(true);
        touch(bar, MotionEvent.ACTION_DOWN, 20);
        touch(bar, MotionEvent.ACTION_UP, 20);
        assertEquals(3600, bar.getLeftProgress());
        assertEquals(count, told.size());
    }

    @Test
    public void preferencesDefaults() {
        Preferenc preferenc = new Preferenc(app);
        // Missing keys read as an empty string, the given int default, or an empty list.
        assertEquals("", preferenc.getString("absent"));
        assertEquals(7, preferenc.getInt("absent", 7));
        assertTrue(preferenc.getListString("absent").isEmpty());
        preferenc.putString("path", "/a.mp4");
        preferenc.putInt("count", 3);
        // A plain string stored under a key reads back as a one-item list.
        assertEquals(List.of("/a.mp4"), preferenc.getListString("path"));
        preferenc.remove("path");
        preferenc.remove("count");
        assertEquals("", preferenc.getString("path"));
        assertTrue(preferenc.getListString("path").isEmpty());
        assertEquals(-1, preferenc.getInt("count", -1));
    }
}
