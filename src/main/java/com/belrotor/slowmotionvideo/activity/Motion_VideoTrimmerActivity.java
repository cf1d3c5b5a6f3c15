/*
 * Lets the user choose a part of one video and a slow-down factor. ffmpeg then writes that part,
 * slowed and without sound, to a temp file, and the editor opens on it. The intent's content URI
 * is resolved to a file path, and that file's duration sets the range of the two-thumb seek bar.
 * The bar's left and right values, in ms, bound both the looping preview and the ffmpeg command. A
 * repeating runnable on the main handler keeps playback inside the chosen range, and the ffmpeg
 * binary is loaded at creation so the Done button can run it.
 */
package com.belrotor.slowmotionvideo.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.utils.VideoControl;
import com.belrotor.slowmotionvideo.utils.VideoSliceSeekBar;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.util.Locale;

import net.protyposis.android.mediaplayer.MediaPlayer;
import net.protyposis.android.mediaplayer.VideoView;

public class Motion_VideoTrimmerActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "Motion_VideoTrimmerActivity";
    private String videoPath;
    private String outputPath;
    private long durationInMs;
    /**
     * Playback factor for the output: 0.5 is half speed. The command stretches timestamps by
     * 1/speed, and the progress percentage scales by it.
     */
    private float speed = 0.5f;
    private VideoView mVideoView;
    private VideoSliceSeekBar seekBar;
    private TextView txtStartTime, txtEndTime, btnSpeed25, btnSpeed50, btnSpeed75;
    private ProgressDialog progressDialog;
    private FFmpeg ffmpeg;
    /**
     * Main-thread handler. progressObserver re-posts itself on it every 100 ms, from the moment
     * the video is prepared until onDestroy removes it.
     */
    private final Handler handler = new Handler();

    // Keeps the playing marker on the video's position and the video within the chosen part
    private final Runnable progressObserver = new Runnable() {
        @Override
        public void run() {
            int position = mVideoView.getCurrentPosition();
            // Outside [left, right) playback jumps back to the left thumb. For example, with left
            // at 2000, right at 5000 and position at 5010, it seeks to 2000. This makes the
            // preview loop over the chosen part, and it also catches a thumb moved past the
            // current position.
            if (position < seekBar.getLeftProgress() || position >= seekBar.getRightProgress()) {
                position = seekBar.getLeftProgress();
                mVideoView.seekTo(position);
            }
            seekBar.videoPlayingProgress(position);
            handler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_trimmer);

        // Resolves the content URI to a file path through the DATA column. If the query returns
        // null or no row, videoPath stays null.
        Cursor cursor = getContentResolver().query(getIntent().getData(), new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst())
                videoPath = cursor.getString(0);
            cursor.close();
        }
        // VideoControl.getDuration returns 0 when the metadata can't be read, which gives the seek
        // bar a zero range.
        durationInMs = VideoControl.getDuration(this, Uri.parse(videoPath));

        mVideoView = findViewById(R.id.videoview);
        seekBar = findViewById(R.id.seek_bar);
        txtStartTime = findViewById(R.id.txtStartTime);
        txtEndTime = findViewById(R.id.txtEndTime);
        btnSpeed25 = findViewById(R.id.btnSpeed25);
        btnSpeed50 = findViewById(R.id.btnSpeed50);
        btnSpeed75 = findViewById(R.id.btnSpeed75);
        ImageView btnBack = findViewById(R.id.btnBack);
        ImageView btnDone = findViewById(R.id.btnDone);
        btnBack.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        btnSpeed25.setOnClickListener(this);
        btnSpeed50.setOnClickListener(this);
        btnSpeed75.setOnClickListener(this);
        // Highlights the 50% button to match the field's initial value of 0.5.
        selectSpeed(btnSpeed50, 0.5f);

        seekBar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
            @Override
            public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                // Labels show the thumbs as mm:ss. For example, a left thumb at 65000 ms reads
                // "01:05".
                txtStartTime.setText(getTimeForTrackFormat(leftThumb, true));
                txtEndTime.setText(getTimeForTrackFormat(rightThumb, true));
            }
        });
        // The long duration is cast to int, and the whole video is selected at the start.
        seekBar.setMaxValue((int) durationInMs);
        seekBar.setLeftProgress(0);
        seekBar.setRightProgress((int) durationInMs);

        mVideoView.setVideoPath(videoPath);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                // The observer starts only once the player is prepared, so its first
                // getCurrentPosition reads a ready player.
                handler.post(progressObserver);
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarting on completion loops the preview, and the observer then moves playback
                // back to the left thumb.
                mp.start();
            }
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.apply_loader));
        progressDialog.setCancelable(false);
        loadFFMpegBinary();
    }

    /**
     * Stores the factor and resets all three labels to white before accenting the chosen one, so
     * exactly one label is highlighted.
     */
    private void selectSpeed(TextView button, float speed) {
        this.speed = speed;
        btnSpeed25.setTextColor(getResources().getColor(R.color.white));
        btnSpeed50.setTextColor(getResources().getColor(R.color.white));
        btnSpeed75.setTextColor(getResources().getColor(R.color.white));
        button.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;

            case R.id.btnDone:
                slowDownVideo();
                break;

            case R.id.btnSpeed25:
                selectSpeed(btnSpeed25, 0.25f);
                break;

            case R.id.btnSpeed50:
                selectSpeed(btnSpeed50, 0.5f);
                break;

            case R.id.btnSpeed75:
                selectSpeed(btnSpeed75, 0.75f);
                break;
        }
    }

    // Keeps [left, right] of the video, slowed down by the chosen speed, without its sound
    private void slowDownVideo() {
        mVideoView.pause();
        progressDialog.show();
        // Output goes under SlowMotion/Temp with a millisecond timestamp in its name. The field is
        // read again in onSuccess to pass the file on.
        outputPath = makeSubAppFolder(makeAppFolder("SlowMotion"), "Temp") + "/VID_" + System.currentTimeMillis() + ".mp4";
        // Length of the chosen part in ms. For example, thumbs at 2000 and 5000 give 3000.
        final long partInMs = seekBar.getRightProgress() - seekBar.getLeftProgress();
        // With -ss placed before -i, ffmpeg seeks the input to the left thumb, and -t keeps
        // partInMs of input. setpts multiplies timestamps by 1/speed, so 0.25 gives 4.0000 and 3 s
        // becomes 12 s. -an drops the audio. Locale.US keeps a dot as the decimal separator
        // whatever the device locale is.
        String[] command = new String[]{
                "-y", "-ss", String.format(Locale.US, "%.3f", seekBar.getLeftProgress() / 1000f),
                "-t", String.format(Locale.US, "%.3f", partInMs / 1000f),
                "-i", videoPath,
                "-filter:v", String.format(Locale.US, "setpts=%.4f*PTS", 1 / speed),
                "-an", "-c:v", "libx264", "-preset", "superfast",
                outputPath};
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onProgress(String s) {
                    // ffmpeg progress lines carry "time=HH:MM:SS.xx". The 11 characters after the
                    // last "time=" are parsed to ms, and a bad parse gives 0.
                    if (s.contains("time=")) {
                        long done = VideoControl.progressDurationInMs(s.substring(s.lastIndexOf("time=") + 5, s.lastIndexOf("time=") + 16));
                        // The output runs 1/speed times longer than the input, so done*speed is
                        // the input already processed. For example, with speed 0.5, partInMs 3000
                        // and time=00:00:03.00: 3000*0.5*100/3000 = 50%.
                        progressDialog.setMessage("Please wait. " + (int) (done * speed * 100f / partInMs) + "%");
                    }
                }

                @Override
                public void onSuccess(String s) {
                    // The editor receives the temp file path under "VideoPath", and this screen
                    // finishes, so Back from the editor does not return here.
                    progressDialog.dismiss();
                    Intent intent = new Intent(Motion_VideoTrimmerActivity.this, Motion_VideoEditorActivity.class);
                    intent.putExtra("VideoPath", outputPath);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFailure(String s) {
                    // On failure the dialog closes and the user stays on this screen with the same
                    // selection and can press Done again.
                    Log.e(TAG, "Failure command : ffmpeg " + s);
                    progressDialog.dismiss();
                    Toast.makeText(Motion_VideoTrimmerActivity.this, "Failed to save Video", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            Log.e(TAG, "slowDownVideo: " + e);
        }
    }

    /**
     * An unsupported device (the exception) and a failed load (the callback) both lead to the same
     * dialog, which closes the screen.
     */
    private void loadFFMpegBinary() {
        try {
            ffmpeg = FFmpeg.getInstance(this);
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    showUnsupportedExceptionDialog();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        }
    }

    /**
     * The dialog can't be cancelled, so OK is the only way out, and OK finishes the activity.
     */
    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getResources().getString(R.string.device_not_supported))
                .setMessage(getResources().getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create()
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the preview whenever the screen comes back to the front, including right after
        // onCreate.
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView.isPlaying())
            mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callback stops the 100 ms loop, which would otherwise keep re-posting
        // itself and holding this activity.
        handler.removeCallbacks(progressObserver);
    }
}
