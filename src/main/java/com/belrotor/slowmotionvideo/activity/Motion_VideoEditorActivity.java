/*
 * Plays the video whose path arrives in the "VideoPath" extra as a scaled-to-fit loop and lets the
 * user add a filter overlay, text stickers and emoji stickers on a StickerView above it. Saving
 * renders the sticker layer to a PNG scaled to the video's width, overlays that PNG on the video
 * with ffmpeg into a new MP4, and opens the share screen with the result. The text controls write
 * the current text, colour, alignment and font into ConstantFlag, and changeTextSticker rebuilds
 * the selected sticker from those values. onCreate must read the path and video metadata and load
 * the ffmpeg binary before a save can run, because emojisave and execFFmpegBinary depend on that
 * state.
 */
package com.belrotor.slowmotionvideo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Layout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.adapter.Motion_ColorAdapter;
import com.belrotor.slowmotionvideo.adapter.Motion_EmojiAdapter;
import com.belrotor.slowmotionvideo.adapter.Motion_FontAdapter;
import com.belrotor.slowmotionvideo.adapter.Motion_VideoFilterAdapter;
import com.belrotor.slowmotionvideo.callback.SingleCallback;
import com.belrotor.slowmotionvideo.network.AdsClassNew;
import com.belrotor.slowmotionvideo.network.ConnectivityReceiver;
import com.belrotor.slowmotionvideo.utils.ConstantFlag;
import com.belrotor.slowmotionvideo.utils.FileUtil;
import com.belrotor.slowmotionvideo.utils.Preferenc;
import com.belrotor.slowmotionvideo.utils.VideoControl;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.HelloIconEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.protyposis.android.mediaplayer.MediaPlayer;
import net.protyposis.android.mediaplayer.VideoView;

public class Motion_VideoEditorActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static fields hold one shared value rather than one per instance; videoEditorActivity is set
     * to the newest instance in onCreate, and the ffmpeg success handler finishes that instance.
     */
    public static ImageView btnAddSticker;
    public static StickerView stickerView;
    public static GridView sticker_grid;
    /**
     * Read by stickerTab as the index into emojiName of the emoji to add; it starts at 0, so the
     * first listed asset is used until the field is assigned.
     */
    public static int emojiPos;
    public static Motion_VideoEditorActivity videoEditorActivity;
    /**
     * Static and empty by default; onCreate overwrites it from the intent extra, and the "" checks
     * elsewhere treat an empty value as "no video".
     */
    private static String videoInputPath = "";
    ArrayList<String> emojiName;
    ImageView overlayIv;
    RecyclerView filterrecylerview;
    Motion_VideoFilterAdapter videoFilterAdapter;
    /**
     * Set by emojisave to the timestamped MP4 that ffmpeg writes, then passed to the share screen
     * on success.
     */
    String output_path;
    private static final String TAG = "Motion_VideoEditorActivity";
    private Preferenc preferenc;
    private ImageView btnBack, btnSave;
    public static String savedPath;
    /**
     * Total video length taken from the input at creation; it is the denominator of the
     * save-progress percentage.
     */
    private long durationInMs;
    private LinearLayout layoutFilter, layoutText, layoutSticker, layoutmusic;
    private ImageView btnAddMusic, btnAddText, btnAddFilter;
    private Button btnAddMusicopen;
    private RecyclerView fontRecyclerview;
    private TextView toolbarTitle;
    private LinearLayout layoutTextColor, layoutTextFont, layoutTextEdit;
    private RelativeLayout mVideoLayout;
    private VideoView mVideoView;
    private NativeAdLayout nativeAdLayout;
    private NativeBannerAd nativeBannerAd;
    private File outpuFolder;
    private String[] filtername;
    private Integer[] effectsArr;
    private RecyclerView.LayoutManager filterLayoutManager;
    private int oneTimeSave = 0;
    private Bitmap thumb = null;
    /**
     * -1 means no filter has been picked; the filter callback replaces it with the tapped adapter
     * position.
     */
    int checkEffectSelectedOrNot = -1;
    private RecyclerView colorRecyclerview;
    private Motion_FontAdapter fontAdapter;
    private Motion_ColorAdapter colorAdapter;
    private ImageView btnFontTab, btnColorTab, btnTextEditTab;
    private boolean[] unlockArr;
    private ImageView btnLeftText, btnCenterText, btnRightText, btnCapitalText, btnBoldText, btnItalicText, btnUnderLineText;
    /**
     * 0 means the capital toggle is off and 1 means it is on; each tap flips it and recases
     * ConstantFlag.defaultText to match.
     */
    private int capitalFlage;
    /**
     * Filled from the video metadata in onCreate; emojisave uses one of them as the target width
     * of the sticker bitmap, depending on rotation1.
     */
    public static float videoheight, videowidth;
    private static ProgressDialog mProgressDialog;
    private int vidHeight, vidWidth;
    /**
     * rotation1 holds the metadata rotation in degrees as text, for example "90"; emojisave
     * compares it with "90" and "270".
     */
    private String rotation, rotation1;
    /**
     * Starts true and is set to false by the sticker listener whenever a sticker is deleted.
     */
    private boolean isStickerDeleted = true;
    /**
     * The text sticker built most recently; addTextSticker and changeTextSticker assign a fresh
     * instance on each call.
     */
    private TextSticker sticker;
    private ProgressDialog progressDialog;
    private boolean isBold = false;
    private boolean isItalic = false;
    private boolean isUnderLine = false;
    private String waterMarkerPath = null;
    /**
     * Obtained lazily in loadFFMpegBinary; loadFFMpegBinary1 and execFFmpegBinary use it without a
     * null check, so loadFFMpegBinary must run first.
     */
    private FFmpeg ffmpeg;
    private String outputPath = null;
    private String command = "null";

    @SuppressLint("LongLogTag")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The window flags are set before super.onCreate and setContentView, so the layout is
        // inflated already in fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor);
        preferenc = new Preferenc(this);
        NativeAdLayout nativeBannerAdContainer = findViewById(R.id.native_banner_ad_container);

        // The banner ad is only requested while a network connection is reported.
        if (ConnectivityReceiver.isConnected()) {
            nativebannerad(nativeBannerAdContainer);
        }

        toolbarTitle = findViewById(R.id.toolbarTitle);
        videoEditorActivity = this;
        // The thumbnail feeds the filter previews in filteradapterdata, and durationInMs feeds the
        // progress text in onProgress; without extras, both keep their defaults.
        if (getIntent().getExtras() != null) {
            videoInputPath = getIntent().getExtras().getString("VideoPath");
            thumb = ThumbnailUtils.createVideoThumbnail(videoInputPath, MediaStore.Images.Thumbnails.MINI_KIND);
            durationInMs = VideoControl.getDuration(this, Uri.parse(videoInputPath));


        }
        // findView must run before anything below, because the prepared listener, the adapters and
        // the sticker setup all use the views it looks up.
        findView();

        try {
            // Playback is only set up when a non-empty path names an existing file; in every other
            // case the code only logs.
            if (videoInputPath != null && !videoInputPath.equals("")) {
                if (new File(videoInputPath).exists()) {
                    mVideoView.setVideoPath(videoInputPath);
                    mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Fits the video inside mVideoLayout while keeping its aspect.
                            // Example: a 1920x1080 video (ratio 1.78) in a 1080x1500 layout (ratio
                            // 0.72) takes the width branch and becomes 1080x607. A 720x1280 video
                            // (ratio 0.5625) takes the height branch and becomes 843x1500.
                            float videoRatio = mp.getVideoWidth() / (float) mp.getVideoHeight();
                            int width = mVideoLayout.getWidth();
                            int height = mVideoLayout.getHeight();
                            float screenRatio = width / (float) height;

                            ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();

                            if (videoRatio > screenRatio) {
                                lp.width = width;
                                lp.height = (int) (width / videoRatio);
                            } else {
                                lp.width = (int) (videoRatio * height);
                                lp.height = height;
                            }

                            mVideoView.setLayoutParams(lp);
                            // The overlay receives the same size as the video, so the filter image
                            // covers exactly the visible video rectangle.
                            overlayIv.setLayoutParams(lp);
                            mp.start();
                        }
                    });
                    mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Restarting on completion makes the preview loop continuously.
                            mp.start();
                        }
                    });
                } else
                    Log.e(TAG, "onCreate: ");
            } else
                Log.e(TAG, "onCreate: null path");
        } catch (Exception e) {
            Log.e(TAG, "onCreate: " + e);
        }

        // effectsArr must be set before filteradapterdata, because the click callback indexes
        // effectsArr by the tapped position.
        effectsArr = getFilterImages();
        filtername = getFilterName();
        emojiName = new ArrayList<>(getAssertFile("emoji"));
        filteradapterdata();
        emojiadapterdata();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.apply_loader));
        progressDialog.setCancelable(false);

        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp), 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp), 3);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp), 1);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        BitmapStickerIcon heartIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp), 2);
        heartIcon.setIconEvent(new HelloIconEvent());

        stickerView.setIcons(Arrays.asList(zoomIcon, flipIcon, deleteIcon));
        // A background colour of 0 is fully transparent, so the video shows through under the
        // stickers.
        stickerView.setBackgroundColor(0);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        // A placeholder sticker with blank text and transparent colour 0, held in the field until
        // addTextSticker or changeTextSticker replaces it.
        sticker = new TextSticker(this);
        sticker.setText(" ");
        sticker.setTextColor(0);
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        sticker.resizeText();
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerAdded");
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerClicked");
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerDeleted");
                isStickerDeleted = false;
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
            Log.d(TAG, "onStickerDragFinished");
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerZoomFinished");
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerFlipped");
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                Log.d(TAG, "onDoubleTapped: double tap will be with two click");
                // Emoji stickers are also built as TextSticker in addemojiSticker, so a double tap
                // on an emoji also opens the text dialog.
                if (sticker instanceof TextSticker) {
                    addTextDialog();

                }
            }
        });

        // The music panel is the tab shown first; the colour and font lists are built after
        // findView because their adapters receive stickerView.
        musicTab();
        setupColorList();
        setupFontList();
        // Fills vidHeight, vidWidth and rotation, separately from the float values read below.
        gettingVideoDimension(videoInputPath);
        // Order matters: loadFFMpegBinary creates the ffmpeg instance that loadFFMpegBinary1 uses
        // directly.
        loadFFMpegBinary();
        loadFFMpegBinary1();

        // Float.parseFloat throws when a metadata key is missing. The catch then leaves
        // videoheight and videowidth at their previous static values, which are 0 on first launch.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(videoInputPath);
            String mVideoHeight = mediaMetadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String mVideoWidth = mediaMetadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            rotation1 = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            mediaMetadataRetriever.release();
            android.util.Log.e("Video", "Resolution:  Width: " + mVideoWidth + " Height: " + mVideoHeight + " :Rotation: " + rotation1);
            videoheight = Float.parseFloat(mVideoHeight);
            videowidth = Float.parseFloat(mVideoWidth);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one native banner ad. When it loads, the banner layout is inflated into the given
     * container and filled with the ad's title, social context, sponsored label and
     * call-to-action, and only the title and call-to-action are registered as clickable.
     */
    public void nativebannerad(NativeAdLayout nativeAdContainer) {
        nativeBannerAd = new NativeBannerAd(this, getResources().getString(R.string.facebook_native_banner_ads_id));

        AdSettings.addTestDevice(getResources().getString(R.string.fbaddtestdevice));
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "onError: ");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LayoutInflater inflater = LayoutInflater.from(Motion_VideoEditorActivity.this);
                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_layout, nativeAdLayout, false);
                nativeAdContainer.addView(adView);

                RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                AdOptionsView adOptionsView = new AdOptionsView(Motion_VideoEditorActivity.this, nativeBannerAd, nativeAdLayout);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);

                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                // INVISIBLE rather than GONE keeps the button's space, so the banner layout does
                // not shift when the ad has no call-to-action.
                nativeAdCallToAction.setVisibility(
                        nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                nativeBannerAd.registerViewForInteraction(
                        adView,
                        nativeAdIconView,
                        clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        nativeBannerAd.loadAd();
    }

    //Getting vidHeight, vidWidth and rotation
    private void gettingVideoDimension(String videoPath) {
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(videoPath);
            // Integer.parseInt throws NumberFormatException, an IllegalArgumentException subclass,
            // when a key is missing, so the catch below also covers missing metadata.
            vidHeight = Integer.parseInt(mediaMetadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            vidWidth = Integer.parseInt(mediaMetadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            rotation = String.valueOf(mediaMetadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            mediaMetadataRetriever.release();

        } catch (IllegalArgumentException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The grid lists the emoji asset file names that onCreate collected from the "emoji" asset
     * folder.
     */
    public void emojiadapterdata() {
        sticker_grid.setAdapter(new Motion_EmojiAdapter(this, emojiName));
    }

    /**
     * Adds one emoji as a TextSticker with blank, transparent text and the asset image as its
     * drawable. An out-of-range index fails in emojiName.get and is caught and logged by the outer
     * catch, so no sticker is added.
     */
    public void addemojiSticker(int emoji_no) {
        try {
            TextSticker stickerr = new TextSticker(this);
            stickerr.setText(" ");
            stickerr.setTextColor(0);
            stickerr.setTextAlign(Layout.Alignment.ALIGN_CENTER);
            stickerr.resizeText();
            // try-with-resources closes the asset stream whether the drawable loads or not.
            try (InputStream inputStream = getAssets().open("emoji" + "/" + emojiName.get(emoji_no))) {
                Drawable d = Drawable.createFromStream(inputStream, null);
                stickerr.setDrawable(d);
                stickerView.addSticker(stickerr);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.e(TAG, "addTextSticker: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Adds a new text sticker built from the current ConstantFlag text, colour, alignment and
     * font. Html.fromHtml lets markup such as the <u> tags from the underline toggle render as
     * styling.
     */
    public void addTextSticker(Activity activity, StickerView stickerView) {
        try {
            sticker = new TextSticker(activity);
            sticker.setText(Html.fromHtml(ConstantFlag.defaultText));
            sticker.setTextColor(ConstantFlag.defaultColor);
            sticker.setTextAlign(ConstantFlag.defaultAlignment);
            sticker.resizeText();
            sticker.setTypeface(ConstantFlag.defaultFont);
            stickerView.addSticker(sticker);
        } catch (Exception e) {
            Log.e(TAG, "addTextSticker: " + e);
            e.printStackTrace();
        }
    }

    //adapter Filter
    public void filteradapterdata() {
        filterrecylerview.setHasFixedSize(true);
        filterLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        filterrecylerview.setLayoutManager(filterLayoutManager);
        videoFilterAdapter = new Motion_VideoFilterAdapter(this, effectsArr, filtername, thumb);
        filterrecylerview.setAdapter(videoFilterAdapter);
        // On a tap, the callback records the position both locally and in
        // ConstantFlag.selectedEffect, shows that effect image over the video, and redraws the
        // list so the selection is reflected.
        videoFilterAdapter.setItemClickCallback(new SingleCallback<Boolean, Integer, Integer>() {
            @Override
            public void onSingleCallback(Boolean obj, Integer position, Integer ints) {
                checkEffectSelectedOrNot = position;
                ConstantFlag.selectedEffect = position;
                overlayIv.setVisibility(View.VISIBLE);
                overlayIv.setImageResource(effectsArr[position]);
                videoFilterAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The font and colour adapters receive stickerView so their own item clicks can act on the
     * stickers.
     */
    public void setupFontList() {
        fontRecyclerview.setHasFixedSize(true);
        fontAdapter = new Motion_FontAdapter(this, ConstantFlag.fontName, stickerView);
        fontRecyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        fontRecyclerview.setAdapter(fontAdapter);
    }

    public void setupColorList() {
        colorRecyclerview.setHasFixedSize(true);
        colorAdapter = new Motion_ColorAdapter(this, ConstantFlag.colorList, stickerView);
        colorRecyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colorRecyclerview.setAdapter(colorAdapter);
    }

    /**
     * Every button is routed to this activity's onClick, which tells them apart by view id.
     */
    private void findView() {
        mVideoLayout = findViewById(R.id.videoLayout);
        mVideoView = findViewById(R.id.videoview);

        btnAddMusic = findViewById(R.id.btnAddMusic);
        btnAddMusicopen = findViewById(R.id.btnAddMusicopen);
        btnAddText = findViewById(R.id.btnAddText);
        btnAddFilter = findViewById(R.id.btnAddFilter);
        btnAddSticker = findViewById(R.id.btnAddSticker);
        btnBack = findViewById(R.id.btnBack);
        btnSave = findViewById(R.id.btnSave);

        overlayIv = findViewById(R.id.overlay_iv);

        filterrecylerview = findViewById(R.id.filter_data);

        stickerView = findViewById(R.id.sticker_view);
        sticker_grid = findViewById(R.id.gridEmoji);

        layoutSticker = findViewById(R.id.emojiview);
        layoutText = findViewById(R.id.textview);
        layoutFilter = findViewById(R.id.filterview);
        layoutmusic = findViewById(R.id.musicview);

        btnFontTab = findViewById(R.id.btnFontTab);
        btnColorTab = findViewById(R.id.btnColorTab);
        btnTextEditTab = findViewById(R.id.btnTextEditTab);

        fontRecyclerview = findViewById(R.id.fontRecyclerview);
        colorRecyclerview = findViewById(R.id.colorRecyclerview);

        layoutTextFont = findViewById(R.id.layoutTextFont);
        layoutTextColor = findViewById(R.id.layoutTextColor);
        layoutTextEdit = findViewById(R.id.layoutTextEdit);

        btnLeftText = findViewById(R.id.btnLeftText);
        btnCenterText = findViewById(R.id.btnCenterText);
        btnRightText = findViewById(R.id.btnRightText);
        btnCapitalText = findViewById(R.id.btnCapitalText);
        btnBoldText = findViewById(R.id.btnBoldText);
        btnItalicText = findViewById(R.id.btnItalicText);
        btnUnderLineText = findViewById(R.id.btnUnderLineText);

        btnFontTab.setOnClickListener(this);
        btnColorTab.setOnClickListener(this);
        btnTextEditTab.setOnClickListener(this);

        btnLeftText.setOnClickListener(this);
        btnCenterText.setOnClickListener(this);
        btnRightText.setOnClickListener(this);
        btnCapitalText.setOnClickListener(this);
        btnBoldText.setOnClickListener(this);
        btnItalicText.setOnClickListener(this);
        btnUnderLineText.setOnClickListener(this);

        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnAddMusic.setOnClickListener(this);
        btnAddMusicopen.setOnClickListener(this);
        btnAddText.setOnClickListener(this);
        btnAddFilter.setOnClickListener(this);
        btnAddSticker.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAddFilter:
                filterTab();
                break;
            case R.id.btnAddMusic:
                musicTab();
                break;

            case R.id.btnAddMusicopen:
                // The music screen is only opened when an input path is known; otherwise the tap
                // is only logged.
                if (videoInputPath != null && !videoInputPath.equals("")) {
                    openMusicActivity();
                } else {
                    Log.e(TAG, "null path: ");
                }
                break;

            case R.id.btnAddSticker:
                stickerTab();
                break;

            case R.id.btnAddText:
                textTab();
                break;

            case R.id.btnBack:
                onBackPressed();
                break;

            case R.id.btnSave:
                emojisave();
                break;

            case R.id.btnFontTab:
                fontTab();
                break;

            case R.id.btnColorTab:
                colorTab();
                break;

            case R.id.btnTextEditTab:
                textEditTab();
                break;

            case R.id.btnLeftText:
                // Each alignment button marks itself as selected and the other two as unselected.
                // ALIGN_NORMAL and ALIGN_OPPOSITE mean left and right in left-to-right text.
                btnLeftText.setImageDrawable(getResources().getDrawable(R.drawable.ic_left_align_select));
                btnCenterText.setImageDrawable(getResources().getDrawable(R.drawable.ic_middle_align_unselect));
                btnRightText.setImageDrawable(getResources().getDrawable(R.drawable.ic_right_align_unselect));
                ConstantFlag.defaultAlignment = Layout.Alignment.ALIGN_NORMAL;
                changeTextSticker(this, stickerView);
                break;

            case R.id.btnCenterText:
                btnLeftText.setImageDrawable(getResources().getDrawable(R.drawable.ic_left_align_unselect));
                btnCenterText.setImageDrawable(getResources().getDrawable(R.drawable.ic_middle_align_select));
                btnRightText.setImageDrawable(getResources().getDrawable(R.drawable.ic_right_align_unselect));
                ConstantFlag.defaultAlignment = Layout.Alignment.ALIGN_CENTER;
                changeTextSticker(this, stickerView);
                break;

            case R.id.btnRightText:
                btnLeftText.setImageDrawable(getResources().getDrawable(R.drawable.ic_left_align_unselect));
                btnCenterText.setImageDrawable(getResources().getDrawable(R.drawable.ic_middle_align_unselect));
                btnRightText.setImageDrawable(getResources().getDrawable(R.drawable.ic_right_align_select));
                ConstantFlag.defaultAlignment = Layout.Alignment.ALIGN_OPPOSITE;
                changeTextSticker(this, stickerView);
                break;

            case R.id.btnCapitalText:
                // Recases the whole stored text, so the original mixed case is not kept: "Hello"
                // becomes "HELLO" and then "hello".
                if (capitalFlage == 0) {
                    btnCapitalText.setImageDrawable(getResources().getDrawable(R.drawable.ic_capital_select));
                    capitalFlage = 1;
                    ConstantFlag.defaultText = ConstantFlag.defaultText.toUpperCase();
                    changeTextSticker(this, stickerView);
                } else {
                    capitalFlage = 0;
                    btnCapitalText.setImageDrawable(getResources().getDrawable(R.drawable.ic_capital_unselect));
                    ConstantFlag.defaultText = ConstantFlag.defaultText.toLowerCase();
                    changeTextSticker(this, stickerView);
                }
                break;

            // Sets defaultFont to the plain or bold default face; isItalic is not read on this
            // path.
            case R.id.btnBoldText:
                if (isBold) {
                    isBold = false;
                    btnBoldText.setImageDrawable(getResources().getDrawable(R.drawable.ic_bold_unselect));
                    ConstantFlag.defaultFont = Typeface.DEFAULT;
                } else {
                    isBold = true;
                    btnBoldText.setImageDrawable(getResources().getDrawable(R.drawable.ic_bold_select));
                    ConstantFlag.defaultFont = Typeface.DEFAULT_BOLD;
                }
                changeTextSticker(this, stickerView);
                break;

            case R.id.btnItalicText:
                if (isItalic) {
                    isItalic = false;
                    btnItalicText.setImageDrawable(getResources().getDrawable(R.drawable.ic_etalic_unselect));
                    // A throwaway TextView derives a styled Typeface from its current face. Italic
                    // is combined with the bold flag, so bold plus italic yields BOLD_ITALIC.
                    TextView temptv = new TextView(this);
                    temptv.setText(ConstantFlag.defaultText);
                    if (isBold) {
                        temptv.setTypeface(temptv.getTypeface(), Typeface.BOLD);
                    } else
                        temptv.setTypeface(temptv.getTypeface(), Typeface.NORMAL);
                    ConstantFlag.defaultFont = temptv.getTypeface();
                } else {
                    isItalic = true;
                    btnItalicText.setImageDrawable(getResources().getDrawable(R.drawable.ic_etalic_select));
                    TextView temptv = new TextView(this);
                    temptv.setText(ConstantFlag.defaultText);
                    if (isBold) {
                        temptv.setTypeface(temptv.getTypeface(), Typeface.BOLD_ITALIC);
                    } else
                        temptv.setTypeface(temptv.getTypeface(), Typeface.ITALIC);
                    ConstantFlag.defaultFont = temptv.getTypeface();
                }
                changeTextSticker(this, stickerView);
                break;

            case R.id.btnUnderLineText:
                if (isUnderLine) {
                    isUnderLine = false;
                    btnUnderLineText.setImageDrawable(getResources().getDrawable(R.drawable.ic_underline_unselect));
                    // The case-insensitive pattern removes every <u> or </u> tag, including tags
                    // that the capital toggle turned into <U> and </U>.
                    ConstantFlag.defaultText = ConstantFlag.defaultText.replaceAll("(?i)</?u>", "");
                } else {
                    isUnderLine = true;
                    btnUnderLineText.setImageDrawable(getResources().getDrawable(R.drawable.ic_underline_select));
                    // Wraps the whole text in <u> tags, which Html.fromHtml renders as underline
                    // when the sticker is rebuilt.
                    ConstantFlag.defaultText = "<u>" + ConstantFlag.defaultText + "</u>";
                }

                changeTextSticker(this, stickerView);
                break;

        }
    }

    /**
     * Builds a new text sticker from the current ConstantFlag values and swaps it, through
     * StickerView.replace, for the sticker the view currently holds. Every style control and the
     * text dialog use this to apply their changes.
     */
    public void changeTextSticker(Activity activity, StickerView stickerView) {
        try {
            sticker = new TextSticker(activity);
            sticker.setText(Html.fromHtml(ConstantFlag.defaultText));
            sticker.setTextColor(ConstantFlag.defaultColor);
            sticker.setTextAlign(ConstantFlag.defaultAlignment);
            sticker.resizeText();
            sticker.setTypeface(ConstantFlag.defaultFont);
            stickerView.replace(sticker);
        } catch (Exception e) {
            Log.e(TAG, "addTextSticker: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog to edit the sticker text. It is prefilled with ConstantFlag.defaultText
     * exactly as stored, including any <u> markup, and in the current colour and font.
     */
    public void addTextDialog() {
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.add_text_dialog);
        dialog.setCancelable(false);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        final EditText etAddText = dialog.findViewById(R.id.etAddText);
        etAddText.setText(ConstantFlag.defaultText);
        etAddText.setTextColor(ConstantFlag.defaultColor);
        // Places the cursor after the last character, so typing continues the existing text.
        etAddText.setSelection(etAddText.getText().length());
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        Button btnAdd = dialog.findViewById(R.id.btnAdd);
        etAddText.setTypeface(ConstantFlag.defaultFont);

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input is rejected with a toast and the dialog stays open. Any other text
                // is stored as the new defaultText and applied through changeTextSticker.
                if (etAddText.getText().toString().length() > 0) {
                    ConstantFlag.defaultText = etAddText.getText().toString();
                    changeTextSticker(Motion_VideoEditorActivity.this, stickerView);
                    dialog.dismiss();
                } else {
                    Toast.makeText(Motion_VideoEditorActivity.this, "Enter Text Here..", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The three text sub-tabs work the same way: the chosen icon shows its selected drawable, the
     * others their unselected ones, and only the chosen panel is visible.
     */
    private void fontTab() {
        btnFontTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_font_select));
        btnColorTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_color_unselect));
        btnTextEditTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit));

        layoutTextColor.setVisibility(View.GONE);
        layoutTextEdit.setVisibility(View.GONE);
        layoutTextFont.setVisibility(View.VISIBLE);
    }

    private void colorTab() {
        btnFontTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_font_unselect));
        btnColorTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_color_select));
        btnTextEditTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit));

        layoutTextEdit.setVisibility(View.GONE);
        layoutTextFont.setVisibility(View.GONE);
        layoutTextColor.setVisibility(View.VISIBLE);
    }

    private void textEditTab() {
        btnFontTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_font_unselect));
        btnColorTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_color_unselect));
        btnTextEditTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit_select));

        layoutTextEdit.setVisibility(View.VISIBLE);
        layoutTextColor.setVisibility(View.GONE);
        layoutTextFont.setVisibility(View.GONE);
    }

    /**
     * The four main tabs follow the same pattern as the text sub-tabs, switching icons and leaving
     * only their own panel visible.
     */
    private void musicTab() {
        btnAddMusic.setImageDrawable(getResources().getDrawable(R.drawable.ic_music_select));
        btnAddFilter.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter));
        btnAddText.setImageDrawable(getResources().getDrawable(R.drawable.ic_text));
        btnAddSticker.setImageDrawable(getResources().getDrawable(R.drawable.ic_emoji));

        layoutSticker.setVisibility(View.GONE);
        layoutText.setVisibility(View.GONE);
        layoutFilter.setVisibility(View.GONE);
        layoutmusic.setVisibility(View.VISIBLE);
    }

    private void textTab() {
        btnAddSticker.setImageDrawable(getResources().getDrawable(R.drawable.ic_emoji));
        btnAddText.setImageDrawable(getResources().getDrawable(R.drawable.ic_text_select));
        btnAddMusic.setImageDrawable(getResources().getDrawable(R.drawable.ic_music));
        btnAddFilter.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter));

        layoutSticker.setVisibility(View.GONE);
        layoutFilter.setVisibility(View.GONE);
        layoutmusic.setVisibility(View.GONE);
        layoutText.setVisibility(View.VISIBLE);
        // Opening the text tab adds a new text sticker every time it is tapped.
        addTextSticker(this, stickerView);
    }

    private void filterTab() {
        btnAddFilter.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter_select));
        btnAddText.setImageDrawable(getResources().getDrawable(R.drawable.ic_text));
        btnAddMusic.setImageDrawable(getResources().getDrawable(R.drawable.ic_music));
        btnAddSticker.setImageDrawable(getResources().getDrawable(R.drawable.ic_emoji));

        layoutText.setVisibility(View.GONE);
        layoutSticker.setVisibility(View.GONE);
        layoutmusic.setVisibility(View.GONE);
        layoutFilter.setVisibility(View.VISIBLE);
    }

    private void stickerTab() {
        btnAddFilter.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter));
        btnAddText.setImageDrawable(getResources().getDrawable(R.drawable.ic_text));
        btnAddMusic.setImageDrawable(getResources().getDrawable(R.drawable.ic_music));
        btnAddSticker.setImageDrawable(getResources().getDrawable(R.drawable.ic_sticker_select));

        layoutText.setVisibility(View.GONE);
        layoutFilter.setVisibility(View.GONE);
        layoutmusic.setVisibility(View.GONE);
        layoutSticker.setVisibility(View.VISIBLE);
        // Opening the sticker tab adds the emoji at emojiPos every time it is tapped.
        addemojiSticker(emojiPos);
    }

    private void openMusicActivity() {
        // The music screen is reached through the ad helper, which receives the target activity
        // class and the input path.
        AdsClassNew.ShowIntertialads(this, Motion_AddMusicActivity.class, videoInputPath, "", "");
    }

    private void shareVideo() {
        Intent intent = new Intent(this, Motion_ShareVideoActivity.class);
        intent.putExtra("VideoPath", videoInputPath);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        deleteFile(videoInputPath);
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming restarts the preview that onPause paused.
        if (mVideoView != null)
            mVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null && mVideoView.isPlaying())
            mVideoView.pause();
    }

    /**
     * Gets the shared ffmpeg instance if it is missing and loads its binary. A load failure, or a
     * device reported as unsupported, shows a dialog that closes the activity.
     */
    private void loadFFMpegBinary() {
        try {
            if (ffmpeg == null) {
                Log.d(TAG, "ffmpeg : era nulo");
                ffmpeg = FFmpeg.getInstance(this);
            }
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onFailure() {
                    showUnsupportedExceptionDialog();
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "ffmpeg : correct Loaded");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        } catch (Exception e) {
            Log.d(TAG, "EXception no controlada : " + e);
        }
    }

    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(Motion_VideoEditorActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getResources().getString(R.string.device_not_supported))
                .setMessage(getResources().getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Motion_VideoEditorActivity.this.finish();
                    }
                })
                .create()
                .show();
    }

    // Renders the stickers to a PNG sized to the video, then overlays it on the video with ffmpeg
    private void emojisave() {
        progressDialog.show();
        String createFolder = makeAppFolder("SlowMotion");
        String saveFile = "Sticker";
        String session_exact_dir = makeSubAppFolder(createFolder, saveFile);
        Bitmap decode = null;
        // The PNG's name carries the current time in milliseconds, so repeated saves do not
        // overwrite each other.
        String path = session_exact_dir + "/EM" + System.currentTimeMillis() + ".png";
        File exact_dir = FileUtil.getNewFile(this, saveFile);
        if (exact_dir != null) {
            // For a 90 or 270 degree rotation, the stored height is the width seen on screen.
            // Example: a 1920x1080 file with rotation 90 displays 1080 wide, so videoheight (1080)
            // becomes the bitmap width.
            if ("90".equals(rotation1) || "270".equals(rotation1)) {
                stickerView.save(exact_dir, stickerView, videoheight);
                Log.e(TAG, "onClick: Video Width: " + videowidth + " Video Height: " + videoheight);
                decode = decodeFile(exact_dir.getPath(), videoheight);
            } else {
                stickerView.save(exact_dir, stickerView, videowidth);
                Log.e(TAG, "onClick: Video Width: " + videowidth + " Video Height: " + videoheight);
                decode = decodeFile(exact_dir.getPath(), videowidth);
            }
            // When the saved sticker image cannot be decoded, the save stops here and no ffmpeg
            // command is started.
            if (decode == null) {
                progressDialog.dismiss();
                Toast.makeText(Motion_VideoEditorActivity.this, "Failed to save Video", Toast.LENGTH_SHORT).show();
                return;
            }
            try (FileOutputStream fOut = new FileOutputStream(path)) {
                // PNG is lossless, so the quality argument of 100 does not change the output.
                decode.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.e(TAG, "onClick:" + "Apply saved in " + exact_dir.getAbsolutePath());

        } else {
            progressDialog.dismiss();
            Toast.makeText(Motion_VideoEditorActivity.this, "the file is null", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "onClick: the file is null");
            return;
        }
        String outputFolder = makeAppFolder("SlowMotion");
        String fileType = "Video";
        String videoFolder = makeSubAppFolder(outputFolder, fileType);
        // The output MP4 also takes a millisecond timestamp, and onSuccess passes it to the share
        // screen.
        output_path = videoFolder + "/VID_" + System.currentTimeMillis() + ".mp4";
        command = "-i " + videoInputPath + " -i " + path + " -filter_complex overlay=0:0 " +
                "-r 25 -b:v 5000k -minrate 5000k -maxrate 5000k -vcodec mpeg4 -ab 48000 -ac 2 -ar 22050 " +
                "-c:v libx264 -preset superfast " + output_path;
        // Only this array is executed. Giving each argument as its own element keeps a path
        // containing spaces as one argument. overlay=0:0 draws the PNG from the top-left corner of
        // the video, the video is set to 25 fps at a fixed 5000k, and the audio is set to 48000
        // bitrate, 2 channels and 22050 Hz.
        String[] commandarr = new String[]{
                "-i", videoInputPath,
                "-i", path,
                "-filter_complex", "overlay=0:0",
                "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k",
                "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050",
                "-c:v", "libx264", "-preset", "superfast",
                output_path};

        if (commandarr.length != 0) {
            execFFmpegBinary(commandarr);
        } else {
            Toast.makeText(Motion_VideoEditorActivity.this, "null command", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Decodes the image and scales it to width vw while keeping its aspect ratio. Example: a
     * 1080x1500 image with vw 720 becomes 720x1000. Returns null when the file cannot be decoded.
     */
    private Bitmap decodeFile(String path, float vw) {
        Bitmap b = BitmapFactory.decodeFile(path);
        if (b != null) {
            return Bitmap.createScaledBitmap(b, (int) vw, (int) ((vw * b.getHeight()) / b.getWidth()), true);
        } else {
            return b;
        }
    }

    /**
     * Loads the binary a second time through the named handler class, which only reacts to
     * failure.
     */
    private void loadFFMpegBinary1() {
        try {
            ffmpeg.loadBinary(new loadBinaryResponseHandler());
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog1();
        }
    }

    /**
     * The only button finishes the activity through FinishListener.
     */
    private void showUnsupportedExceptionDialog1() {
        new AlertDialog.Builder(Motion_VideoEditorActivity.this)
                .setIcon(getResources().getDrawable(R.drawable.app_icon))
                .setTitle("devise not supported")
                .setMessage("devise not supported")
                .setCancelable(false)
                .setPositiveButton("Cancel", new FinishListener())
                .create()
                .show();
    }

    private void execFFmpegBinary(final String[] command) {
        try {
            // If another ffmpeg command is already running, the exception is caught and this
            // command is not started.
            ffmpeg.execute(command, new executeBinaryResponseHandler(command));
        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }

    class FinishListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            Motion_VideoEditorActivity.this.finish();
        }
    }

    /**
     * On a load failure, this handler shows the same unsupported-device dialog as
     * loadFFMpegBinary.
     */
    class loadBinaryResponseHandler extends LoadBinaryResponseHandler {
        loadBinaryResponseHandler() {
        }

        @Override
        public void onFailure() {
            showUnsupportedExceptionDialog();
        }
    }

    class executeBinaryResponseHandler extends ExecuteBinaryResponseHandler {
        /**
         * The argument array is kept only so the start and finish callbacks can log it.
         */
        final String[] command;

        executeBinaryResponseHandler(String[] commnad) {
            command = commnad;
        }

        @Override
        public void onFailure(String s) {
            Log.e(TAG, "Failure command : ffmpeg " + s);
            // On failure the dialog is dismissed and a toast is shown; the user stays in the
            // editor.
            progressDialog.dismiss();
            Toast.makeText(Motion_VideoEditorActivity.this, "Failed to save Video", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(String s) {
            Log.e(TAG, "Succes " + s);
            // On success, the temporary sticker PNG folder and the input video are removed before
            // the share screen opens with output_path.
            deleteTemp(makeSubAppFolder(makeAppFolder("SlowMotion"), "Sticker"));
            deleteFile(videoInputPath);
            progressDialog.dismiss();
            videoEditorActivity.finish();
            Intent intent = new Intent(Motion_VideoEditorActivity.this, Motion_ShareVideoActivity.class);
            intent.putExtra("VideoPath", output_path);
            startActivity(intent);
            Motion_VideoEditorActivity.this.finish();
        }

        @Override
        public void onProgress(String s) {
            Log.e(TAG, "Progress command : ffmpeg " + s);
            if (s.contains("time=")) {
                // Takes the 11 characters after the last "time=" in ffmpeg's progress line, such
                // as "00:00:05.00", converts them with VideoControl.progressDurationInMs and
                // divides by durationInMs. For a converted value of 5000 and a duration of 20000,
                // the dialog shows 25%.
                progressDialog.setMessage("Please wait. " + (int) (((double) VideoControl.progressDurationInMs(s.substring(s.lastIndexOf("time=") + 5, s.lastIndexOf("time=") + 16)) / durationInMs) * 100.0) + "%             ");
            }
        }

        @Override
        public void onStart() {
            Log.d(TAG, "Started command : ffmpeg " + command);
        }

        @Override
        public void onFinish() {
            Log.d(TAG, "Finished command : ffmpeg " + command);
        }
    }
}
