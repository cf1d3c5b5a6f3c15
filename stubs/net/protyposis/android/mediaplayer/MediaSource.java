// Stand-in for MediaPlayer-Extended's MediaSource: only used as a type.
package net.protyposis.android.mediaplayer;

public interface MediaSource {
}
