/*
 * Lets the user pick an audio track from a library list, preview it in a dialog with a two-thumb
 * slice seek bar, and lay the chosen audio over the incoming video with FFmpeg. Picking a list
 * item opens the preview dialog, which swaps in a fresh MediaPlayer for that path and loops it,
 * while moving the left thumb stores a start offset in preferences. Confirming copies the track
 * into the SlowMotion/audio folder on a background task and trims it from that offset with a first
 * FFmpeg run. When that run succeeds, audioFlag moves from 1 to 2 and a second run combines the
 * input video's picture with the trimmed audio, after which the editor activity is reopened with
 * the new file. A Handler subclass polls the player every 50 ms to move the seek bar's progress
 * marker and keep playback inside the selected range.
 */
package com.belrotor.slowmotionvideo.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.adapter.Motion_MyLibraryAdapter;
import com.belrotor.slowmotionvideo.callback.SingleCallback;
import com.belrotor.slowmotionvideo.model.AudioInfo;
import com.belrotor.slowmotionvideo.utils.Preferenc;
import com.belrotor.slowmotionvideo.utils.VideoControl;
import com.belrotor.slowmotionvideo.utils.VideoSliceSeekBar;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class Motion_AddMusicActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "Motion_AddMusicActivity";
    /**
     * Replaced in musicplayer for each chosen track and set to null when prepare fails, which is
     * why the lifecycle methods check it for null.
     */
    private MediaPlayer mp = new MediaPlayer();
    /**
     * 0 before confirming, 1 once Done is tapped so the next FFmpeg success is read as the trim,
     * and 2 after the trim so the next success is read as the mux.
     */
    private int audioFlag;
    private ProgressDialog progressDialog;
    private String audioPath;
    private String video_output_path;
    private String output_oudio_path;
    private String tempAudioPath;
    private LinearLayout music_control_layout;
    private ImageView btn_save;
    public static ImageView btn_back;
    private ImageView btn_play;
    private TextView song_name;
    /**
     * Receives a space-joined text copy of the mux command; the array form is what gets executed.
     */
    private String ffmpegQuery="null";
    String[] complexCommand = {"null"};
    FFmpeg ffmpeg;
    /**
     * Stays 0 until a seek bar thumb first moves; while it is 0 the observer keeps polling without
     * checking the right bound.
     */
    private int oneTimeFlag;
    private long durationInMs;
    private Preferenc pref;
    private AdView adView;
    ImageView closemusic,donemusic;
    RecyclerView audioLibraryRecyclerView;
    private String videoPath;
    public static Motion_MyLibraryAdapter myLibraryAdapter;
    public ArrayList<AudioInfo> allAudio = new ArrayList<>();
    private VideoSliceSeekBar seekbar = null;
    private StateObserver videoStateObserver=new StateObserver();
    private TextView start_time, end_time,play_stop;
    /**
     * Thumb positions in whole seconds, e.g. a left thumb at 12500 ms gives 12.
     */
    private int mStartPos,mEndPos;
    /**
     * Position in ms that playback restarts from; it is updated on pause, and when the left thumb
     * moves during playback.
     */
    int startPos;
    /**
     * Whether the player was running when the activity paused, so onResume restarts only a preview
     * the user had playing.
     */
    private boolean resumePlaying;
    private TextView titleBar;
    Typeface tf;
    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videomusicnew);

        preferenc = new Preferenc(this);

        adView=findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        adView.loadAd(adRequest);
        // This instance, bound to the application context, holds the startingTime offset shared by
        // the slider listener and the trim step.
        pref=new Preferenc(getApplicationContext());
        allAudio=getAllAudioFiles();
        Intent intent = getIntent();
        // videoPath stays null if the extra is missing, and it is later used as the mux input and
        // as the file deleted after a successful mux.
        if (intent != null) {
            videoPath = intent.getStringExtra("VideoPath");
            Log.e(TAG, "Incoming Input File: " + videoPath);
        }
        audioLibraryRecyclerView = findViewById(R.id.audio_recyclerview);
        audioLibraryRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // The adapter is stored in the static field as it is handed to the list.
        audioLibraryRecyclerView.setAdapter(myLibraryAdapter = new Motion_MyLibraryAdapter(getApplicationContext(), allAudio));
        myLibraryAdapter.setItemClickCallback(new SingleCallback<Boolean, AudioInfo, Integer>() {
            @Override
            public void onSingleCallback(Boolean b, AudioInfo audioInfo, Integer pos) {
                if(audioInfo != null){
                    audioPath=audioInfo.getAudioPath();
                    musicplayer();
                }

            }
        });

       btn_back = findViewById(R.id.btnback_text);

        btn_back.setOnClickListener(this);

        btn_save=findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
    }
    /**
     * Builds a new non-cancelable dialog on each call and rebinds the view fields to its widgets,
     * so they always refer to the latest dialog. audioPath must be set before the call because it
     * is parsed and used as the data source.
     */
    public void musicplayer() {
        final Dialog dilog = new Dialog(this);
        dilog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dilog.requestWindowFeature(dilog.getWindow().FEATURE_NO_TITLE);
        dilog.setContentView(R.layout.music_dailog);
        dilog.setCancelable(false);

        closemusic=dilog.findViewById(R.id.closemusic);
        donemusic=dilog.findViewById(R.id.donemusic);
        song_name = dilog.findViewById(R.id.song_name);
        start_time = dilog.findViewById(R.id.total_time);
        end_time = dilog.findViewById(R.id.current_time);
        play_stop=dilog.findViewById(R.id.play_stop);
        seekbar = dilog.findViewById(R.id.seek_bar);
        btn_play=dilog.findViewById(R.id.btn_paly_pause);

        song_name.setSelected(true);//to show marquee

        seekbar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
            @Override
            public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                Log.e("leftThumb:",leftThumb+" rightThumb:"+rightThumb);
                start_time.setText(getTimeForTrackFormat(leftThumb, true));
                pref.putString("startingTime","00:"+getTimeForTrackFormat(leftThumb+1, true));
                end_time.setText(getTimeForTrackFormat(rightThumb, true));

                // From now on the observer enforces the right bound instead of polling freely.
                oneTimeFlag=1;
                mStartPos=leftThumb/1000;
                mEndPos=rightThumb/1000;

                // A left-thumb change during playback seeks to the new left edge and restarts
                // observing. When paused, startPos is left unchanged, so the next play resumes
                // where it was paused rather than at the new left edge.
                if(startPos==leftThumb){
                    startPos=leftThumb;
                }else if(startPos!=leftThumb){
                    if(mp.isPlaying()){
                        mp.pause();
                        mp.seekTo(seekbar.getLeftProgress());
                        startPos = leftThumb;
                        seekbar.videoPlayingProgress(seekbar.getLeftProgress());
                        mp.start();
                        videoStateObserver.startVideoProgressObserving();
                    }
                }
            }
        });
        // Creates a progress dialog that copyAudioFile later replaces with its own.
        initUI();

        // The binary is loaded each time the dialog opens, and a load failure shows a dialog that
        // ends the activity.
        ffmpeg = FFmpeg.getInstance(this);
        loadFFMpegBinary();


        closemusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mp.pause();
                dilog.dismiss();
            }
        });
        donemusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                audioFlag=1;
                if(complexCommand.equals("null")){
                    Motion_VideoEditorActivity.videoEditorActivity.finish();
                    Intent a_msv = new Intent(Motion_AddMusicActivity.this, Motion_VideoEditorActivity.class);
                    a_msv.putExtra("VideoPath", videoPath);
                    startActivity(a_msv);
                    finish();
                }else{
                    // With a null player, after a failed prepare, tapping Done does nothing;
                    // otherwise a chosen path starts the copy, trim and mux chain.
                    if (mp != null) {
                        if (audioPath != null) {
                            mp.pause();
                            copyAudioFile(audioPath);
                        } else {
                            Toast.makeText(Motion_AddMusicActivity.this, "Select Audio File.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
       btn_play.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               if(play_stop.getText().equals("isPlaying")){
                   startPos= mp.getCurrentPosition();
                   mp.pause();
                   play_stop.setText("isPause");
                   btn_play.setImageResource(R.drawable.ic_paly);
               }else{
                   mp.seekTo(startPos);
                   seekbar.videoPlayingProgress(seekbar.getLeftProgress());
                   mp.start();
                   videoStateObserver.startVideoProgressObserving();
                   play_stop.setText("isPlaying");
                   btn_play.setImageResource(R.drawable.ic_pause);
               }

           }
       });

        durationInMs = VideoControl.getDuration(this, Uri.parse(audioPath));

        song_name.setText(getFileName(audioPath));

        // The previous player is paused and released before being replaced, so previewing a second
        // track stops the first.
        try{
            if (mp!= null && mp.isPlaying()) {
                mp.pause();
            }
            if (mp != null) {
                mp.release();
            }

            mp = new MediaPlayer();
            try {
                // prepare is synchronous. The seek bar's max and right thumb are set to the track
                // length in ms and the left thumb to 0, so the whole track starts out selected and
                // plays at once.
                mp.setDataSource(audioPath);
                mp.prepare();
                seekbar.setMaxValue(mp.getDuration());
                mp.seekTo(0);
                seekbar.setLeftProgress(0);
                seekbar.setRightProgress(mp.getDuration());
                seekbar.videoPlayingProgress(seekbar.getLeftProgress());
                mp.start();
                videoStateObserver.startVideoProgressObserving();
                play_stop.setText("isPlaying");
                btn_play.setImageResource(R.drawable.ic_pause);
                start_time.setText(getTotalTime(mp.getCurrentPosition()));
            } catch (Exception ex) {
                ex.printStackTrace();
                mp.release();
                mp = null;
                Toast.makeText(getApplicationContext(), "Video error", Toast.LENGTH_SHORT).show();
                return;
            }
            seekbar.setMaxValue(mp.getDuration());
            // Restarting on completion makes the preview loop.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.start();
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Video error", Toast.LENGTH_SHORT).show();
        }
        // Reached after a successful load, or after an outer exception was caught.
        dilog.show();
    }

    private void initUI() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait. ");
        progressDialog.setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_save:
                Intent a_msv = new Intent(Motion_AddMusicActivity.this, Motion_VideoEditorActivity.class);
                startActivity(a_msv);
                finish();

                break;
                case R.id.btnback_text:
                onBackPressed();
        }
    }

    /**
     * Replaces the dialog from initUI with a spinner that stays up until the mux succeeds or
     * either FFmpeg run fails.
     */
    private void copyAudioFile(String audioPath) {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();

        new copyAudioFile(audioPath).execute("");
    }

    /**
     * Copies the chosen file byte for byte into SlowMotion/audio/audio.mp3 off the main thread,
     * then builds and starts the trim command on the main thread.
     */
    private class copyAudioFile extends AsyncTask<String, Void, Boolean> {

        String audioPath;

        public copyAudioFile(String audioPath) {
            this.audioPath = audioPath;
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                FileInputStream inputStream = new FileInputStream(audioPath);
                File file = new File(makeSubAppFolder(makeAppFolder("SlowMotion"), "audio") + "/audio.mp3");
                deleteFile(file.getPath());
                tempAudioPath = makeSubAppFolder(makeAppFolder("SlowMotion"), "audio") + "/audio.mp3";
                // Opening the stream truncates any existing audio.mp3, so a leftover file from an
                // earlier copy is overwritten.
                FileOutputStream outputStream = new FileOutputStream(tempAudioPath);
                byte[] buffer = new byte[1024];
                int length;
                // Copies in 1024-byte chunks; read returns -1 at the end of the stream, which
                // stops the loop.
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
                inputStream.close();
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean s) {
            super.onPostExecute(s);
            try {

                // temp.mp3 receives the trimmed audio; any earlier copy is deleted, and -y also
                // allows overwriting.
                output_oudio_path = makeSubAppFolder(makeAppFolder("SlowMotion"), "audio") + "/temp.mp3";

                File file = new File(output_oudio_path);

                if (file.exists()) {
                    file.delete();
                }
                // A zero offset is bumped to one second before it is used as -ss.
                if(pref.getString("startingTime").equals("00:00:00")){
                    pref.putString("startingTime","00:00:01");
                }
                // -acodec copy copies the audio stream unchanged, starting at the stored -ss
                // offset, into temp.mp3.
                complexCommand = new String[]{"-y", "-i", tempAudioPath, "-strict", "experimental", "-acodec", "copy", "-ss", pref.getString("startingTime"), "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050", output_oudio_path};

                if (complexCommand.length != 0) {
                    execFFmpegBinary(complexCommand);
                } else {
                    Toast.makeText(Motion_AddMusicActivity.this, complexCommand.toString(), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    private void loadFFMpegBinary() {
        // An unsupported device and a failed load both end in the same dialog.
        try {
            ffmpeg.loadBinary(new loadBinaryResponseHandler());
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        }
    }

    class loadBinaryResponseHandler extends LoadBinaryResponseHandler {

        @Override
        public void onFailure() {
            showUnsupportedExceptionDialog();
        }

    }

    private void showUnsupportedExceptionDialog() {
        // The dialog cannot be cancelled, and its only button finishes the activity through
        // FinishListener.
        new AlertDialog.Builder(this)
                .setIcon(getResources().getDrawable(R.drawable.ic_video))
                .setTitle("devise not supported")
                .setMessage("devise not supported")
                .setCancelable(false)
                .setPositiveButton("Cancel", new FinishListener())
                .create()
                .show();

    }

    class FinishListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }

    }

    private void execFFmpegBinary(final String[] command) {
        try {
            // If another command is already running, this one is dropped and none of its callbacks
            // fire.
            ffmpeg.execute(command, new executeBinaryResponseHandler(command));
        } catch (FFmpegCommandAlreadyRunningException e) {
            // a command is already running; ignored
        }
    }

    /**
     * One handler class serves both runs, and audioFlag tells which run has just finished.
     */
    public class executeBinaryResponseHandler extends ExecuteBinaryResponseHandler {
        final String[] commandArgs;

        executeBinaryResponseHandler(String[] commandArgs) {
            this.commandArgs = commandArgs;
        }

        @Override
        public void onSuccess(String s) {
            // After the trim, the output goes to SlowMotion/Video/VID_<current millis>.mp4, so
            // every save gets its own file name.
            if (audioFlag == 1) {
                audioFlag = 2;
                video_output_path = makeSubAppFolder(makeAppFolder("SlowMotion"), "Video") + "/VID_" + System.currentTimeMillis() + ".mp4";
                ffmpegQuery = "-i " + videoPath + " -i " + output_oudio_path + " -strict experimental -vcodec mpeg4 -b 2097152 -c copy -map 0:v:0 -map 1:a:0 -shortest " + video_output_path;
                // -map 0:v:0 takes the first video stream of the input video, and -map 1:a:0 takes
                // the first audio stream of temp.mp3. -c copy avoids re-encoding, and -shortest
                // ends the output with the shorter of the two.
                String[] muxCommand = {"-i", videoPath, "-i", output_oudio_path, "-strict", "experimental", "-vcodec", "mpeg4", "-b", "2097152", "-c", "copy", "-map", "0:v:0", "-map", "1:a:0", "-shortest", video_output_path};
                if (muxCommand.length != 0) {
                    execFFmpegBinary(muxCommand);
                } else {
                    Toast.makeText(Motion_AddMusicActivity.this, "null command", Toast.LENGTH_LONG).show();
                }
            }else if (audioFlag == 2) {
                progressDialog.dismiss();
                Motion_VideoEditorActivity.videoEditorActivity.finish();
                deleteFile(output_oudio_path);
                deleteFile(videoPath);
                Intent intent = new Intent(Motion_AddMusicActivity.this, Motion_VideoEditorActivity.class);
                intent.putExtra("VideoPath", video_output_path);
                startActivity(intent);
                finish();

            }
        }

        @Override
        public void onProgress(String s) {
            Log.e(TAG, "Progress command : ffmpeg " + s);
            // Only lines carrying a time= field reset the dialog message.
            if (s.contains("time=")) {
                progressDialog.setMessage("Please wait... ");
            }
        }

        @Override
        public void onFailure(String s) {
            Log.e(TAG, "Failure command : ffmpeg " + s);
            progressDialog.dismiss();
            Toast.makeText(Motion_AddMusicActivity.this, "Failed to save Video", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart() {
            Log.d(TAG, "Started command : ffmpeg " + commandArgs);
        }

        @Override
        public void onFinish() {
            Log.d(TAG, "Finished command : ffmpeg " + commandArgs);
        }
    }
    @Override
    public void onBackPressed() {
        if (mp!= null && mp.isPlaying()) {
            mp.pause();
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mp != null) {
            resumePlaying = mp.isPlaying();
            mp.pause();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mp != null && resumePlaying) {
            mp.start();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoStateObserver.removeCallbacksAndMessages(null);
        if (mp != null) {
            mp.release();
        }
    }

    /**
     * Drives the seek bar's progress marker from the player. alreadyStarted is set when a message
     * is sent and cleared when it is handled, so repeated start calls between two ticks queue only
     * one message.
     */
    private class StateObserver extends Handler{
        private boolean alreadyStarted=false;

        private Runnable observerWork=new Runnable(){
            @Override
            public void run(){
                startVideoProgressObserving();
            }
        };

        private void startVideoProgressObserving(){
            if(!alreadyStarted){
                alreadyStarted=true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg){
            alreadyStarted=false;
            seekbar.videoPlayingProgress(mp.getCurrentPosition());
            if(oneTimeFlag==0){
                postDelayed(observerWork,50);
            }else if(mp.isPlaying() && mp.getCurrentPosition()<seekbar.getRightProgress()){
                postDelayed(observerWork,50);
            }else{
                if(mp.isPlaying()){
                    mp.pause();
                    mp.seekTo(startPos);
                    seekbar.videoPlayingProgress(seekbar.getLeftProgress());
                    mp.start();
                    videoStateObserver.startVideoProgressObserving();
                }
                seekbar.setSliceBlocked(false);
                seekbar.removeVideoStatusThumb();
            }
        }
    }

}
