/*
 * Home screen. On creation it fills shared settings in ConstantFlag (font asset names, text
 * colours and a default ad network), starts the timer service, ties the notification switch to a
 * stored 0/1 flag and loads a native ad. Once both storage permissions are granted, either already
 * or through the permission callback, loadLists fills two views: a grid of every device video and
 * a grid of saved creations, newest first. The two tab buttons only swap which view is visible and
 * which label is highlighted, and the video tab is shown first.
 */
package com.belrotor.slowmotionvideo.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.adapter.Motion_VideoGridAdapter;
import com.belrotor.slowmotionvideo.adapter.Motion_Videocreationadapter;
import com.belrotor.slowmotionvideo.model.Motion_Videocreationclass;
import com.belrotor.slowmotionvideo.network.AdsClass;
import com.belrotor.slowmotionvideo.service.TimeServices;
import com.belrotor.slowmotionvideo.utils.ConstantFlag;
import com.belrotor.slowmotionvideo.utils.MediaQuery;
import com.belrotor.slowmotionvideo.utils.Preferenc;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int SPAN_COUNT = 3;
    private TextView btnVideoTab, btnCreationTab;
    private RecyclerView videoRecyclerview;
    private GridView creationGrid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        preferenc = new Preferenc(this);

        // Fills shared statics that other code reads from ConstantFlag. Copying into an ArrayList
        // makes the font list modifiable, unlike the fixed-size list that getAssertFile returns.
        ConstantFlag.fontName = new ArrayList<>(getAssertFile("inputfont"));
        ConstantFlag.colorList = getResources().getIntArray(R.array.text_colors);
        // getString gives "" for a missing key, so the default ad network is written only while
        // nothing is stored, and a value stored earlier is kept.
        if (preferenc.getString(ConstantFlag.type_ads).equals("")) {
            preferenc.putString(ConstantFlag.type_ads, ConstantFlag.ADS_FB);
        }
        startService(new Intent(this, TimeServices.class));

        btnVideoTab = findViewById(R.id.btnVideoTab);
        btnCreationTab = findViewById(R.id.btnCreationTab);
        videoRecyclerview = findViewById(R.id.videoRecyclerview);
        creationGrid = findViewById(R.id.creationGrid);
        btnVideoTab.setOnClickListener(this);
        btnCreationTab.setOnClickListener(this);

        Switch switchNotification = findViewById(R.id.switchNotification);
        // The flag is stored as 1 or 0 rather than as a boolean. A missing key reads as 0, so the
        // switch starts off.
        switchNotification.setChecked(preferenc.getInt(ConstantFlag.NOTIFICATIO_ON, 0) == 1);
        switchNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferenc.putInt(ConstantFlag.NOTIFICATIO_ON, isChecked ? 1 : 0);
            }
        });

        LinearLayout nativeAdContainer = findViewById(R.id.native_ad_container);
        new AdsClass(this).loadFacebookNativeAds(nativeAdContainer, this, 0, false);

        // Without both permissions the lists stay empty until onRequestPermissionsResult loads
        // them. videoTab runs in either case, so the initial tab state is always set.
        if (hasStoragePermission()) {
            loadLists();
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, ConstantFlag.PERMISSION_REQUEST_CODE);
        }
        videoTab();
    }

    /**
     * Returns true only when every entry in PERMISSIONS is granted; the first one that is not
     * granted returns false at once.
     */
    private boolean hasStoragePermission() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This rechecks the live permission state instead of reading grantResults. If the user
        // denies, nothing loads and no new request is made.
        if (requestCode == ConstantFlag.PERMISSION_REQUEST_CODE && hasStoragePermission()) {
            loadLists();
        }
    }

    private void loadLists() {
        final Motion_VideoGridAdapter videoAdapter = new Motion_VideoGridAdapter(new MediaQuery(this).getAllVideo(), this, "All Videos", true, true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The first and last adapter positions span all three columns. For example, with 8
                // items, positions 0 and 7 are full width and positions 1 to 6 sit three to a row.
                // The count is read on each call, so it follows the adapter's current size.
                return position == 0 || position == videoAdapter.getItemCount() - 1 ? SPAN_COUNT : 1;
            }
        });
        videoRecyclerview.setLayoutManager(layoutManager);
        videoRecyclerview.setAdapter(videoAdapter);

        // Creations are the files in SlowMotion/Video under external storage, and the folders are
        // created if they are missing. A null listing becomes an empty array, so the sort and the
        // loop still run and the grid gets an empty list.
        File[] files = new File(makeSubAppFolder(makeAppFolder("SlowMotion"), "Video")).listFiles();
        files = files == null ? new File[0] : files;
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The arguments are reversed (b before a), so the most recently modified file
                // comes first.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        ArrayList<Motion_Videocreationclass> creations = new ArrayList<>();
        for (File file : files) {
            creations.add(new Motion_Videocreationclass(file.getAbsolutePath()));
        }
        creationGrid.setAdapter(new Motion_Videocreationadapter(this, creations));
    }

    /**
     * Highlights the active tab label in the accent colour and the other label in white.
     * creationTab mirrors this, so exactly one list is visible at a time.
     */
    private void videoTab() {
        btnVideoTab.setTextColor(getResources().getColor(R.color.colorAccent));
        btnCreationTab.setTextColor(getResources().getColor(R.color.white));
        creationGrid.setVisibility(View.GONE);
        videoRecyclerview.setVisibility(View.VISIBLE);
    }

    private void creationTab() {
        btnVideoTab.setTextColor(getResources().getColor(R.color.white));
        btnCreationTab.setTextColor(getResources().getColor(R.color.colorAccent));
        videoRecyclerview.setVisibility(View.GONE);
        creationGrid.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnVideoTab:
                videoTab();
                break;

            case R.id.btnCreationTab:
                creationTab();
                break;
        }
    }
}
