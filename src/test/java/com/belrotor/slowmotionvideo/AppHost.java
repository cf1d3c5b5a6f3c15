package com.belrotor.slowmotionvideo;

import android.Manifest;
import android.content.ContentValues;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import mediastore.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The host's part: the device's media store, a user who allows storage, sample media made with ffmpeg. */
public class AppHost {

    /** Registers the media-store stand-in and grants storage as a user who taps Allow. */
    public static void setUp() {
        try { // each test has new storage folders: FileProvider's static cache must not keep the last one's
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // "media" is the authority of MediaStore's URIs, so the app's media queries reach
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Granted up front, so the app's permission check passes without a request dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A test-pattern video with a tone, in the device's DCIM folder, put in the media store. */
    public static File video(String name, int seconds) {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        // testsrc and sine both last the given seconds; -shortest ends the file with the shorter
        // stream.
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=320x240:rate=25",
                "-f", "lavfi", "-i", "sine=duration=" + seconds, "-c:v", "libx264", "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-shortest", file.getPath());
        // tell runs inside insert, so every file put in the media store also has its length and
        // size known to the media classes.
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file);
        return file;
    }

    /** A tone in the device's Music folder, put in the media store. */
    public static File audio(String name, int seconds) {
        File file = new File(Environment.getExternalStorageDirectory(), "Music/" + name);
        file.getParentFile().mkdirs();
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, file.getPath());
        insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, file);
        return file;
    }

    private static Uri insert(Uri collection, File file) {
        tell(file.getPath());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        return RuntimeEnvironment.getApplication().getContentResolver().insert(collection, values);
    }

    /** Tells Robolectric's media classes what ffprobe reads of the file, as a device's decoders would know. */
    public static void tell(String path) {
        // default=nw=1 prints bare "key=value" lines without section wrappers, e.g.
        // "duration=2.000000", which becomes 2000 ms.
        List<String> probe = Arrays.asList(run("ffprobe", "-v", "error", "-show_entries",
                "format=duration:stream=width,height", "-of", "default=nw=1", path).split("\n"));
        long durationMs = 0;
        for (String line : probe) {
            String[] pair = line.trim().split("=");
            if (pair[0].equals("duration")) {
                durationMs = Math.round(Double.parseDouble(pair[1]) * 1000);
                ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
            } else if (pair[0].equals("width")) {
                ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, pair[1]);
                // Rotation is always given as "0", together with the width.
                ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
            } else if (pair[0].equals("height")) {
                ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, pair[1]);
            }
        }
        // The player gets the same duration. A file with no duration line gets 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
    }

    /** Seconds that ffprobe gives the file, and its stream kinds ("video", "audio"). */
    public static double duration(String path) {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).trim());
    }

    public static String streams(String path) {
        return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", path).trim();
    }

    /** Runs the main looper until the condition holds (background work posts back to it), at most two minutes. */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            // 1200 rounds of at most 100 ms each are the two-minute limit.
            for (int i = 0; i < 1200; i++) {
                // Runs all work posted to the main thread before each check.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(100);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }

    public static String run(String... command) {
        try {
            // Errors are merged into the text so a failed exit shows them. Input comes from
            // /dev/null, so ffmpeg never waits on the keyboard.
            Process process = new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectInput(new File("/dev/null")).start();
            String text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // The command's output is the assertion message when the exit code isn't 0.
            assertEquals(text, 0, process.waitFor());
            return text;
        } catch (IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
