package com.belrotor.slowmotionvideo.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

public class VideoControl {
    private static final String TAG = "VideoControl";

    // Length of the video or audio at uri, in ms; 0 when it can't be read
    public static long getDuration(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            Log.e(TAG, "getDuration: " + e);
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    // ffmpeg's "time=" value, such as "00:01:02.50", in ms; 0 when it can't be read
    public static long progressDurationInMs(String time) {
        try {
            String[] parts = time.trim().split(":");
            return (long) ((Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60
                    + Double.parseDouble(parts[2])) * 1000);
        } catch (Exception e) {
            Log.e(TAG, "progressDurationInMs: " + e);
            return 0;
        }
    }
}
