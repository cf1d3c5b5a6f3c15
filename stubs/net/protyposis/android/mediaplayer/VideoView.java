// Stand-in for MediaPlayer-Extended's VideoView: a plain View that keeps the path, tells the prepared
// listener (posted, so after the first layout as on a device) with a MediaPlayer giving the video's size, and keeps play state.
package net.protyposis.android.mediaplayer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.View;

public class VideoView extends View {
    private String path;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private boolean playing;
    private int position;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(final String path) {
        this.path = path;
        playing = false;
        position = 0;
        post(new Runnable() {
            @Override
            public void run() {
                if (preparedListener != null)
                    preparedListener.onPrepared(new MediaPlayer(VideoView.this, size(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH),
                            size(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
            }
        });
    }

    private static int size(String path, int key) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return Integer.parseInt(retriever.extractMetadata(key));
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    /**
     * Only sets a flag, so nothing plays, getCurrentPosition stays at the last seekTo value, and
     * the completion listener is never called. The library's view decodes and renders the video.
     */
    public void start() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(int msec) {
        position = msec;
    }

    public int getCurrentPosition() {
        return position;
    }
}
