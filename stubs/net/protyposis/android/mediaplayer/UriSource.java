// Stand-in for MediaPlayer-Extended's UriSource: the MediaSource of a Uri (nothing here reads it back).
package net.protyposis.android.mediaplayer;

import android.content.Context;
import android.net.Uri;

public class UriSource implements MediaSource {

    public UriSource(Context context, Uri uri) {
    }
}
