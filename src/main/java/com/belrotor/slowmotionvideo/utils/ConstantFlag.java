/*
 * Holds app-wide constants and mutable static settings: preference keys, editor defaults and
 * ad-related keys and endpoints. It also offers static helpers called with an Activity or Context.
 * showRateUsDailog shows a rating dialog whose rate button opens the store page through
 * toGooglePlay and then stores isRated as 1 in Preferenc. isOnline reports whether an active
 * network is connected or connecting.
 */
package com.belrotor.slowmotionvideo.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Layout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belrotor.slowmotionvideo.R;

import java.util.ArrayList;

public class ConstantFlag {

    public static String defaultText = "Double Tap To Edit";

    public static Typeface defaultFont;
    public static final int DEFAULT_LIMIT = 40;
    public static final int PERMISSION_REQUEST_CODE = 1000;

    public static ArrayList<String> fontName;
    public static int defaultColor = Color.BLACK;

    /**
     * These mutable statics are shared by all code in the process and go back to these values
     * whenever the process restarts.
     */
    public static int selectedEffect = 0;
    public static int selectedfont = 0;
    public static int[] colorList;
    public static Layout.Alignment defaultAlignment = Layout.Alignment.ALIGN_CENTER;

    public static final String EXPORTVIDEO_PATH = "exportvideopath";
    public static final String ONE_TIME_START = "ONE_TIME_START";
    public static final String IS_EMOJI_VIDEO_ADS = "ONE_TIME_START";

    public static final String STARTING_TIME = "startingTime";
    public static final String URI_VIDEO_KEY = "UriVideoPath";
    public static final String VIDEO_KEY = "VideoPath";
    /**
     * TimeServices reads this key with default 0; the value 1 turns the daily reminder on, and any
     * other value leaves it off.
     */
    public static final String NOTIFICATIO_ON = "notificationon";


     public static String type_ads = "type_ads";
    public static String ADS_FB = "facebook";
    public static String ADS_GOOGLE = "google";


    public static String RateFlag = "CheckNativePriority";


    /**
     * ADS urls
     **/
    public static final String adsManageUrl = "http://apps-server.example/MoreApp/ManageAds/Services/ManageAds.php?appid=";
     public static String adsIhalfUrl = "http://apps-server.example/MoreApp/ManageAds/AllIcons/";

    public static String NativePriority = "Native Priority";
    public static String Priority = "Priority";


    public static final String DEFAULT_TEXT = "defaulttext";

    /**
     * Dialog needs a live activity window, so call this on the UI thread with an activity that is
     * not finishing. Only the rate button writes isRated; the no-thanks button just dismisses, so
     * a caller that checks isRated may show the dialog again.
     */
    public static void showRateUsDailog(final Activity act) {

        final Preferenc preferenc = new Preferenc(act);
        final Dialog dialog = new Dialog(act, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.rateapp_dialog);
        LinearLayout main = dialog.findViewById(R.id.main);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtDescription = dialog
                .findViewById(R.id.txtDescription);
        RatingBar ratingbar = dialog.findViewById(R.id.ratingbar);

        Button ratebtn = dialog.findViewById(R.id.btn5StareRate);
        Button cancel = dialog.findViewById(R.id.btnNoThanks);
        ratingbar.setNumStars(5);

        ratebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isRated is stored after this call whether or not a store app took the intent,
                // because toGooglePlay returns quietly when nothing matches.
                toGooglePlay(act);

                preferenc.putInt(isRated, 1);
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /*********  To open Google Play Store to Rate Application **********/
    public static void toGooglePlay(Activity act) {

        // The query below checks that some activity handles the market URI, because startActivity
        // throws ActivityNotFoundException when none does.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + act.getPackageName()));
        if (act.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY).size() >= 1) {
            act.startActivity(intent);
        }
    }


    public static SharedPreferences prefs;

    /**
     * A preference key that the rate button sets to 1.
     */
    public static String isRated = "isRated";

    /**********  To check Online Status  ***********/
    public static boolean isOnline(Context mContext) {

        // getActiveNetworkInfo returns null when there is no active network, which this method
        // reports as offline.
        ConnectivityManager conMgr = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        // A connection still being set up also counts as online, so a request made right after may
        // still fail.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

        /**
         * MediaQuery.isPurchage reads the ispurchase key and treats only the string "yes" as
         * purchased.
         */
        public static final String url = "url";
        public static final String icon = "icon";
        public static final String ispurchase = "ispurchase";


}
