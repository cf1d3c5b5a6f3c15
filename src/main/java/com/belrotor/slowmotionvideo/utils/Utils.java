/*
 * Wraps an Android Uri in MediaPlayer-Extended's UriSource, so that it can be passed where that
 * library expects a MediaSource.
 */
package com.belrotor.slowmotionvideo.utils;

import android.content.Context;
import android.net.Uri;

import net.protyposis.android.mediaplayer.MediaSource;
import net.protyposis.android.mediaplayer.UriSource;

public class Utils {

    public static MediaSource uriToMediaSource(Context context, Uri uri) {
        return new UriSource(context, uri);
    }
}
