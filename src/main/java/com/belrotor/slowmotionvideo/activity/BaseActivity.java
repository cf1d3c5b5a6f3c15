/*
 * Shared helpers for the app's activities. They list asset folders, give the filter thumbnails and
 * names as parallel arrays, and make and empty folders under external storage. They also query the
 * device's audio library into AudioInfo items and format millisecond times as minutes and seconds.
 * Subclasses set the preferenc field themselves, because this class never assigns it.
 */
package com.belrotor.slowmotionvideo.activity;

import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.model.AudioInfo;
import com.belrotor.slowmotionvideo.utils.Preferenc;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";
    protected Preferenc preferenc;

    // Names of the files in a folder of the assets
    public List<String> getAssertFile(String folder) {
        try {
            // The success path returns a fixed-size list backed by the array, so callers copy it
            // before adding, as MainActivity does. A read error is logged and gives an empty
            // ArrayList instead.
            return Arrays.asList(getAssets().list(folder));
        } catch (IOException e) {
            Log.e(TAG, "getAssertFile: " + e);
            return new ArrayList<>();
        }
    }

    /**
     * Index i here pairs with index i of getFilterName, so both arrays must keep the same order
     * and length.
     */
    public Integer[] getFilterImages() {
        return new Integer[]{R.drawable.filter_original, R.drawable.filter_warm, R.drawable.filter_cool, R.drawable.filter_green};
    }

    public String[] getFilterName() {
        return new String[]{"Original", "Warm", "Cool", "Green"};
    }

    public String makeAppFolder(String name) {
        return makeSubAppFolder(Environment.getExternalStorageDirectory().getAbsolutePath(), name);
    }

    public String makeSubAppFolder(String folder, String name) {
        File file = new File(folder, name);
        // The result of mkdirs is ignored. The path is returned whether the folder already
        // existed, was made, or could not be made.
        file.mkdirs();
        return file.getAbsolutePath();
    }

    // Deletes the files inside the folder
    public void deleteTemp(String folder) {
        // listFiles gives null when the folder is missing or is not a directory. Only direct
        // children are deleted, and a subfolder that still has contents stays because File.delete
        // fails on it.
        File[] files = new File(folder).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    // Deletes the file at a full path (Context's own only takes a name in the app's files)
    @Override
    public boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    public ArrayList<AudioInfo> getAllAudioFiles() {
        ArrayList<AudioInfo> audios = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID};
        // Rows come back sorted by title. The indexes read below follow the projection order: 0 is
        // the path, 1 the title, 2 the album and 3 the album id.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Audio.Media.TITLE);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                audios.add(new AudioInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3)));
            }
            cursor.close();
        }
        return audios;
    }

    // "m:ss", or "mm:ss" when twoDigitMinutes
    public String getTimeForTrackFormat(int timeInMs, boolean twoDigitMinutes) {
        // Example: 125000 ms gives 2 minutes and 125000/1000 % 60 = 5 seconds, so "02:05" or
        // "2:05". Minutes do not wrap at the hour, so 3700000 ms gives "61:40".
        int minutes = timeInMs / 60000;
        int seconds = timeInMs / 1000 % 60;
        return String.format(twoDigitMinutes ? "%02d:%02d" : "%d:%02d", minutes, seconds);
    }

    public String getTotalTime(int timeInMs) {
        return getTimeForTrackFormat(timeInMs, true);
    }

    public String getFileName(String path) {
        return new File(path).getName();
    }
}
