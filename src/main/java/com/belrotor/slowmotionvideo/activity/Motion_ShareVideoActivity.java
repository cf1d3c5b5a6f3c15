/*
 * Shows the video whose path arrives in the "VideoPath" extra, fitted to its container and
 * looping, and lets the user share or save it. Clicks go through onClick to one method per target.
 * The per-app methods wrap the path in a FileProvider content URI and send an ACTION_SEND intent
 * to one installed package, or open that package's store listing when it has no launch intent.
 * Saving copies the file into an app folder on a background AsyncTask and registers it with
 * MediaStore. The oneTimeSave field blocks repeat saves and is reset only when a save fails. The
 * rate-us prompt appears on create and after a successful save while the stored isRated value is
 * 0.
 */
package com.belrotor.slowmotionvideo.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.utils.ConstantFlag;
import com.belrotor.slowmotionvideo.utils.Preferenc;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Activity that handles its own button clicks, so each clickable view in findViews registers this
 * instance as its listener.
 */
public class Motion_ShareVideoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "Motion_ShareVideoActivity";

    private VideoView videoview;
    /**
     * Stays empty when the intent has no extras, and becomes null when extras exist without the
     * key; playVideo checks for both.
     */
    private String videoInputPath = "";
    private ImageView btnShare, btnShareTwitter, btnShareFacebook, btnShareMessanger, btnShareInstagram, btnShareWhatsApp, btnShareDownlaod, btnBack, btnHome;
    private RelativeLayout videoLayout;
    private RelativeLayout rootView;
    private TextView toolbarTitle;
    /**
     * 0 means a save may start; onClick sets it to 1 before saving, and onPostExecute puts it back
     * to 0 only when the copy fails.
     */
    private int oneTimeSave = 0;
    private Preferenc preferenc;
    private ProgressDialog mProgressDialog;
    private AdView adView;

    private NativeBannerAd nativeBannerAd;
    private NativeAdLayout nativeAdLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window flags are set before the layout is inflated, so the screen starts fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_video);
        if (getIntent().getExtras() != null) {
            videoInputPath = getIntent().getExtras().getString("VideoPath");
        }
        // findViews must run before playVideo, because playVideo uses videoview and videoLayout.
        findViews();
        playVideo();
        // Created after playback starts, but before any save can be clicked; the save task and
        // both rate checks read it.
        preferenc = new Preferenc(Motion_ShareVideoActivity.this);
        if (preferenc.getInt(ConstantFlag.isRated, 0) == 0) {
            ConstantFlag.showRateUsDailog(this);
        }

        adView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        adView.loadAd(adRequest);
    }

    /**
     * Configures the VideoView without starting it; playback begins in the prepared callback, once
     * the player knows the video size.
     */
    private void playVideo() {
        try {
            if (videoInputPath != null) {
                if (videoInputPath.equals("")) {
                    Log.e(TAG, "onCreate: null path");
                } else {
                    videoview.setVideoPath(videoInputPath);
                    videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Fits the video inside videoLayout and keeps its aspect ratio. A
                            // 1920x1080 video (1.778) in a 1080x1920 layout (0.5625) takes the
                            // first branch: width 1080, height 1080/1.778 = 607. A 720x1280 video
                            // (0.5625) in a 1080x1080 layout (1.0) takes the else branch: width
                            // 0.5625*1080 = 607, height 1080.
                            float videoRatio = (float) mp.getVideoWidth() / mp.getVideoHeight();
                            int videoLayoutWidth = videoLayout.getWidth();
                            int videoLayoutHeight = videoLayout.getHeight();
                            float layoutRatio = (float) videoLayoutWidth / videoLayoutHeight;
                            ViewGroup.LayoutParams params = videoview.getLayoutParams();
                            if (videoRatio > layoutRatio) {
                                params.width = videoLayoutWidth;
                                params.height = (int) (videoLayoutWidth / videoRatio);
                            } else {
                                params.width = (int) (videoRatio * videoLayoutHeight);
                                params.height = videoLayoutHeight;
                            }
                            videoview.setLayoutParams(params);
                            // Starts only after the new size is applied, so the first frame is
                            // drawn at the fitted size.
                            mp.start();
                        }
                    });
                    videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            // Restarting the same player on completion makes the preview loop with
                            // no end.
                            mediaPlayer.start();
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any exception while setting the path is only printed, and the screen stays up with
            // no playback.
            e.printStackTrace();
        }


    }

    private void findViews() {

        rootView = findViewById(R.id.rootView);
        videoLayout = findViewById(R.id.videoLayout);
        videoview = findViewById(R.id.videoview);

        btnShare = findViewById(R.id.btnShare);
        btnShareTwitter = findViewById(R.id.btnShareTwitter);
        btnShareFacebook = findViewById(R.id.btnShareFacebook);
        btnShareMessanger = findViewById(R.id.btnShareMessanger);
        btnShareInstagram = findViewById(R.id.btnShareInstagram);
        btnShareWhatsApp = findViewById(R.id.btnShareWhatsApp);
        btnShareDownlaod = findViewById(R.id.btnShareDownlaod);
        btnBack = findViewById(R.id.btnBack);
        btnHome = findViewById(R.id.btnHome);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        // Reuses a shared toolbar layout. The home button is shown here, and its visibility is
        // otherwise left to the layout.
        toolbarTitle.setText("Save & Share");
        btnHome.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        btnHome.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnShareTwitter.setOnClickListener(this);
        btnShareFacebook.setOnClickListener(this);
        btnShareMessanger.setOnClickListener(this);
        btnShareInstagram.setOnClickListener(this);
        btnShareWhatsApp.setOnClickListener(this);
        btnShareDownlaod.setOnClickListener(this);

    }

    /**
     * Every share target receives the same path. The clicked view is passed on so the Snackbars
     * have an anchor.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnShare:
                shareVideo(videoInputPath);
                break;

            case R.id.btnShareTwitter:
                sendShareTwitter(videoInputPath, view);
                break;

            case R.id.btnShareFacebook:
                sendFacebookAppMsg(videoInputPath, view);
                break;

            case R.id.btnShareMessanger:
                sendFacebookMessanger(videoInputPath, view);
                break;

            case R.id.btnShareInstagram:
                sendInstagramAppMsg(videoInputPath, view);
                break;

            case R.id.btnShareWhatsApp:
                sendwhatsupVideo(videoInputPath, view);
                break;

            case R.id.btnShareDownlaod:
                // Guards against starting a second copy while one runs or after one succeeds. A
                // failed save resets the flag, so the user can retry.
                if (oneTimeSave == 0) {
                    oneTimeSave = 1;
                    saveFile(videoInputPath, view);
                } else {
                    Snackbar.make(view, "Video Already Saved", Snackbar.LENGTH_LONG).show();
                }


                break;

            case R.id.btnBack:
                onBackPressed();
                break;

            case R.id.btnHome:
                // Clears the task so the stack holds only MainActivity, marked with the ToHome
                // extra, and then finishes this screen.
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ToHome", true);
                startActivity(intent);
                finish();
                break;
        }
    }


    /**
     * Sends to no fixed package. The system chooser lists every app that accepts an mp4 stream,
     * and the file is passed as a content URI under the given authority, not as a file path.
     */
    public void shareVideo(String path) {
        Uri videoURI = FileProvider.getUriForFile(this, "com.mobile.slowmotionvideomaker", new File(path));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/mp4");
        share.putExtra(Intent.EXTRA_STREAM, videoURI);
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(share, "Share with"));
    }

    public void sendInstagramAppMsg(String path, View view) {
        // A non-null launch intent serves as the check that the package is installed; otherwise
        // the user is sent to its store page.
        if (getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null) {
            Uri videoURI = FileProvider.getUriForFile(this, "com.mobile.slowmotionvideomaker", new File(path));
            Intent instagramIntent = new Intent();
            instagramIntent.setAction(Intent.ACTION_SEND);
            instagramIntent.setType("video/mp4");
            instagramIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
            instagramIntent.setPackage("com.instagram.android");
            instagramIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(instagramIntent);
        } else {
            // bring user to the market to download the app.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id="
                    + "com.instagram.android"));
            startActivity(intent);
        }
    }

    public void sendFacebookAppMsg(String path, View view) {
        // The URI is built before the install check, so it is created even when the method only
        // opens the store page.
        Uri videoURI = FileProvider.getUriForFile(this, "com.mobile.slowmotionvideomaker", new File(path));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setPackage("com.facebook.katana");
        if (getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.facebook.katana") != null) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
            shareIntent.setType("video/mp4");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The chooser wraps an intent that is already bound to one package, and the grant flag
            // lets that app read the content URI.
            startActivity(Intent.createChooser(shareIntent, "Share Gif."));
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id="
                    + "com.facebook.katana"));
            startActivity(intent);
        }
    }

    public void sendFacebookMessanger(String path, View view) {
        Uri videoURI = FileProvider.getUriForFile(this, "com.mobile.slowmotionvideomaker", new File(path));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setPackage("com.facebook.orca");
        if (getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.facebook.orca") != null) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
            shareIntent.setType("video/mp4");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(shareIntent, "Share Gif."));
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id="
                    + "com.facebook.orca"));
            startActivity(intent);
        }
    }

    public void sendwhatsupVideo(String path, View view) {

        // Two packages are looked up. The first installed one gets the video, the second serves as
        // a fallback, and the store page opens for the first when neither is present.
        Intent intentApp = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.whatsapp");
        Intent intentAppD = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.whatsapp.w4b");
        Uri videoURI = FileProvider.getUriForFile(this, "com.mobile.slowmotionvideomaker", new File(path));

        if (intentApp != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("video/mp4");
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
            shareIntent.setPackage("com.whatsapp");
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(shareIntent);
        } else if (intentAppD != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("video/mp4");
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setPackage("com.whatsapp.w4b");
            startActivity(shareIntent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id="
                    + "com.whatsapp"));
            startActivity(intent);
        }
    }

    private void sendShareTwitter(String path, View view) {
        try {
            Uri videoURI = FileProvider.getUriForFile(this, "com.mobile.slowmotionvideomaker", new File(path));
            // When the app is installed, the query lists every activity that accepts an mp4 send.
            // The loop picks the first whose class name contains "twitter". If none matches, the
            // loop ends and nothing starts.
            if (getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.twitter.android") != null) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
                sendIntent.setType("video/mp4");
                // send directly to the first activity whose class name mentions twitter
                for (ResolveInfo resolveInfo : getPackageManager().queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY)) {
                    if (resolveInfo.activityInfo.name.contains("twitter")) {
                        sendIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(sendIntent);
                        return;
                    }
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id="
                        + "com.twitter.android"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "You don't seem to have twitter installed on this device", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a modal spinner, then starts the copy on the background task. The empty-string
     * argument is never read by doInBackground.
     */
    private void saveFile(String path, View view) {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getResources().getString(R.string.loader_message));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        // mutate() gives this drawable its own state, so the accent tint does not change other
        // progress bars that share the same drawable.
        Drawable drawable = new ProgressBar(Motion_ShareVideoActivity.this).
                getIndeterminateDrawable().mutate();
        drawable.setColorFilter(ContextCompat.getColor(Motion_ShareVideoActivity.this,
                R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        mProgressDialog.setIndeterminateDrawable(drawable);
        mProgressDialog.show();
        new saveVideoFile(path, view).execute("");
    }

    /**
     * Non-static inner class, so it can reach preferenc, mProgressDialog and oneTimeSave of the
     * activity that started it.
     */
    private class saveVideoFile extends AsyncTask<String, Void, Boolean> {
        /**
         * Destination path, set only inside doInBackground once the source file exists.
         */
        String savdVidPath;
        String videoPath;
        View view;

        public saveVideoFile(String path, View view) {
            this.videoPath = path;
            this.view = view;

        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // Returns false on any exception and true otherwise. A missing source makes the
            // FileInputStream constructor throw, so that case also yields false.
            try {
                FileInputStream in = new FileInputStream(videoPath);
                File file = new File(videoPath);
                if (file.exists()) {
                    // The folder helpers return path strings, and the copy is written under the
                    // returned subfolder.
                    String appFolder = makeAppFolder("SlowMotion");
                    String subAppFolder = makeSubAppFolder(appFolder, "Video");
                    // The file name is VID_ followed by the current millisecond count, so saves
                    // made at different times never share a name.
                    savdVidPath = subAppFolder + "/VID_" + System.currentTimeMillis() + ".mp4";
                    OutputStream out = new FileOutputStream(savdVidPath);
                    // Copies in 1024-byte chunks until read returns a value of zero or less, and
                    // writes only the len bytes actually read.
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                        // Records the destination path under "exportvideopath" so other screens
                        // can read where the last export went.
                        preferenc.putString("exportvideopath", savdVidPath);
                    }
                    in.close();
                    out.close();
                    // Registers the copy with the media store only after both streams are closed,
                    // so the indexed file is complete.
                    addImageToGallery(savdVidPath, getApplicationContext());
                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        /**
         * Inserts a row into the external video table for the copied file. The bucket fields come
         * from the parent folder: BUCKET_ID is the hash of the lower-cased parent path, and the
         * display name is the lower-cased folder name, so a parent named "Video" is listed as
         * "video".
         */
        public void addImageToGallery(final String filePath, Context context) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.TITLE, new File(filePath).getName());
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.TITLE, new File(filePath).getName());
            values.put(MediaStore.MediaColumns.DATA, filePath);
            values.put(MediaStore.Video.Media.BUCKET_ID, new File(filePath).getParent().toLowerCase(Locale.US).hashCode());
            values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, new File(filePath).getParentFile().getName().toLowerCase(Locale.US));

            context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The dialog is dismissed first, so the spinner closes whether the copy succeeded or
            // failed.
            mProgressDialog.dismiss();
            super.onPostExecute(aBoolean);
            // On failure the save guard is reopened and the user is told, and the rate prompt is
            // skipped.
            if (!aBoolean) {
                oneTimeSave = 0;
                Snackbar.make(view, "Failed to save Video", Snackbar.LENGTH_LONG).show();
                return;
            }
            Snackbar.make(view, "File Saved", Snackbar.LENGTH_LONG).show();
            // Offers the rate prompt again after a successful save, as long as the user has not
            // rated yet.
            if (preferenc.getInt(ConstantFlag.isRated, 0) == 0) {
                ConstantFlag.showRateUsDailog(Motion_ShareVideoActivity.this);
            }
        }
    }
}
