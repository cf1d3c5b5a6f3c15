/*
 * Queries MediaStore for external videos, newest first, and turns each existing .mp4 or .MP4 file
 * into a Motion_VideoItem with its path and its duration in milliseconds. Rows whose file is
 * missing are skipped, and so are rows whose handling throws. A metadata failure still adds the
 * item, with duration 0. It also reports whether the stored purchase flag is "yes".
 */
package com.belrotor.slowmotionvideo.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.belrotor.slowmotionvideo.model.Motion_VideoItem;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public class MediaQuery {
    private Context context;
    private Cursor cursor;
    private ArrayList<Motion_VideoItem> videoItems;
    private Preferenc preferenc;
    private static final String TAG = "MediaQuery";

    public MediaQuery(Context context) {

        this.context = context;
        preferenc = new Preferenc(context);
    }

    public ArrayList<Motion_VideoItem> getAllVideo() {

        String[] projection = {MediaStore.Video.Media.DATA};
        // Only the DATA column, the file path, is fetched, and date_added DESC puts the newest
        // videos first.
        cursor = context.getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, "date_added DESC");
        videoItems = new ArrayList<>();
        // dura carries over between rows, but both the success and failure branches below set it
        // before it is used.
        long dura = 0;
        while (cursor.moveToNext()) {
            try {
                Uri vidUri = Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
                File videoPath = new File(vidUri.getPath());
                // This skips MediaStore rows whose file no longer exists on disk.
                if (videoPath.exists()) {
                    String ext = FilenameUtils.getExtension(videoPath.getAbsolutePath());

                    try {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(context, vidUri);
                        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        retriever.release();
                        // The duration string is in ms, for example "12345" becomes 12345. A null
                        // value makes parseInt throw, and the catch then sets dura to 0.
                        dura = Integer.parseInt(duration);
                    } catch (Exception e) {
                        Log.e(TAG, "getAllVideo: ");
                        dura = 0;
                    }

                    try {
                        // Only these two spellings pass, so a file ending in .Mp4 is left out.
                        if (ext.equals("mp4") || ext.equals("MP4")) {
                            Motion_VideoItem item = new Motion_VideoItem("", videoPath.getPath(), "", dura);
                            videoItems.add(item);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "getAllVideo: " + e);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "getAllVideo: " + e);
            }
        }
        // The cursor is closed only after the loop, which is why each row's errors are caught
        // inside it.
        cursor.close();
        return videoItems;
    }

    /**
     * Runs the whole scan, including a metadata read per file, just to count the items.
     */
    public int getVideoCount() {
        return getAllVideo().size();
    }

    public boolean isPurchage() {
        // Returns true only when the stored string equals "yes" exactly.
        if (preferenc.getString(ConstantFlag.ispurchase).equals("yes")) {
            return true;
        }
        return false;
    }


}
