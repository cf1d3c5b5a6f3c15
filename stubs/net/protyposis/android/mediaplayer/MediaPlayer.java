// Stand-in for MediaPlayer-Extended's MediaPlayer: the video's size as read by its VideoView, and start().
package net.protyposis.android.mediaplayer;

public class MediaPlayer {
    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    private final VideoView view;
    private final int width, height;

    MediaPlayer(VideoView view, int width, int height) {
        this.view = view;
        this.width = width;
        this.height = height;
    }

    public int getVideoWidth() {
        return width;
    }

    public int getVideoHeight() {
        return height;
    }

    public void start() {
        view.start();
    }
}
