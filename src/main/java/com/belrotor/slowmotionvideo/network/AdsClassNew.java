/*
 * Shows a full-screen interstitial ad from either Google or Facebook before starting another
 * activity with video-related extras. ShowIntertialads decides whether to try an ad, based on
 * connectivity and a random draw against a stored priority. It reads the stored network type,
 * flips it for the next call, and then calls loadfb or loadgoogle. Each loader shows a
 * non-cancelable progress dialog driven by a 30-second CountDownTimer kept in the shared static
 * countDownTimer. The ad being shown, a load failure, the ad being dismissed or the timer expiring
 * then leads to nextactivity, which forwards the three strings to the target class.
 */
package com.belrotor.slowmotionvideo.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.utils.ConstantFlag;
import com.belrotor.slowmotionvideo.utils.Preferenc;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AdsClassNew {

    /**
     * Static so that the listener can call show on the most recently created Google ad.
     */
    public static com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Static counterpart for the Facebook interstitial, shown from its own onAdLoaded callback.
     */
    public static InterstitialAd fbFullscreen;
    /**
     * Shared by both loaders; each load replaces it, and the listener callbacks cancel whichever
     * timer is stored at that moment.
     */
    static CountDownTimer countDownTimer;
    private static final String TAG = "AdsClassNew";
    private static Preferenc preferenc;


    /**
     * aClass and the three strings are not used for the ad itself; they are forwarded unchanged to
     * nextactivity on every exit path.
     */
    public static void loadgoogle(final Activity context, final Class aClass, final String vidpath, final String vidpathfg, final String textde) {

        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.google_fullscreen_ads_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);


        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);

        // 10000 * 3 = 30000 ms with a tick every 1000 ms, and the dialog is shown from the ticks
        // while waiting. If no callback cancels the timer within 30 s, onFinish dismisses the
        // dialog and moves on without the ad.
        countDownTimer = new CountDownTimer(10000 * 3, 1000) {
            public void onTick(long millisUntilFinished) {
                progressDialog.show();
            }

            public void onFinish() {

                progressDialog.dismiss();

                nextactivity(context, aClass, vidpath, vidpathfg, textde);
            }

        }.start();

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.

                Log.e(TAG, "google onAdLoaded: ");
                // The timer is cancelled right after show so that onFinish cannot start the next
                // activity while the ad is on screen; navigation then waits for onAdClosed.
                mInterstitialAd.show();
                countDownTimer.cancel();
                progressDialog.dismiss();

            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e(TAG, "onAdClosed: ");
                countDownTimer.cancel();
                progressDialog.dismiss();

                // After an ad has been shown, closing it is the path that continues to the target
                // activity.
                nextactivity(context, aClass, vidpath, vidpathfg, textde);


            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Log.e(TAG, "onAdImpression: ");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.e(TAG, "onAdClicked: ");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e(TAG, "onAdFailedToLoad: ");
                countDownTimer.cancel();
                progressDialog.dismiss();
                nextactivity(context, aClass, vidpath, vidpathfg, textde);


            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.e(TAG, "onAdLeftApplication: ");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.e(TAG, "onAdOpened: ");
            }
        });


    }


    /**
     * Same flow as loadgoogle but uses a Facebook interstitial, and registers test device ids with
     * AdSettings before anything is requested.
     */
    public static void loadfb(final Activity context, final Class aClass, final String vidpath, final String vidpathfg, final String textde) {


        List<String> testDevices = new ArrayList<>();
        testDevices.add("89a9e946-f9a9-4e0a-a20b-e567bdbbd89a");
        testDevices.add("31d7e73c-17c9-4e5b-be26-9b90ae4f6e85");
        AdSettings.addTestDevices(testDevices);

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);


        // Same 30000 ms limit as in loadgoogle; it is started before the ad is created, so the
        // waiting period covers the whole Facebook load.
        countDownTimer = new CountDownTimer(10000 * 3, 1000) {
            public void onTick(long millisUntilFinished) {
                progressDialog.show();
            }

            public void onFinish() {

                progressDialog.dismiss();
                nextactivity(context, aClass, vidpath, vidpathfg, textde);
            }
        }.start();


        fbFullscreen = new InterstitialAd(context, context.getResources().getString(R.string.facebook_fullscreen_ads_id));
        fbFullscreen.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG, "onInterstitialDisplayed: ");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e(TAG, "onInterstitialDismissed: ");

                countDownTimer.cancel();
                progressDialog.dismiss();
                // Dismissing the displayed Facebook ad is what leads on to the target activity in
                // the normal case.
                nextactivity(context, aClass, vidpath, vidpathfg, textde);


            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "onError facebook fullscreen: " + adError.getErrorMessage());

                countDownTimer.cancel();
                progressDialog.dismiss();

                nextactivity(context, aClass, vidpath, vidpathfg, textde);

            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e(TAG, "Facebook onAdLoaded: ");
                progressDialog.dismiss();
                countDownTimer.cancel();
                // The dialog and timer are stopped first so that the ad appears without the
                // dialog, and the timeout cannot navigate away underneath it.
                fbFullscreen.show();


            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e(TAG, "onAdClicked: ");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e(TAG, "onLoggingImpression: ");
            }
        });

        fbFullscreen.loadAd();
    }


    // Returns 0 when max is not a valid bound
    private static int getRandomNumber(int max) {

        // Random.nextInt throws IllegalArgumentException when max is 0 or negative, and the catch
        // turns that into 0; for max 3 the result is 0, 1 or 2.
        try {
            Random rand = new Random();
            return rand.nextInt(max);
        } catch (Exception e) {
            return 0;
        }
    }


    public static void ShowIntertialads(final Activity activity, final Class aClass, final String vidpath, final String vidpathfg, final String textde) {


        if (ConstantFlag.isOnline(activity)) {
            preferenc = new Preferenc(activity);
            // With Priority missing or 0 the draw fails and yields 0, so every online call tries
            // an ad. Priority 1 always gives 0, and Priority 4 gives 0 about one time in four.
            int randomNumber = getRandomNumber(preferenc.getInt(ConstantFlag.Priority, 0));
            Log.e(TAG, "ShowADS: " + randomNumber);

            // Only a draw of 0 leads to an ad. The stored type is switched before loading, so a
            // run of calls goes Facebook, Google, Facebook and so on.
            if (randomNumber == 0) {
                // Alternate between Facebook and Google on each shown ad
                if (new Preferenc(activity).getString(ConstantFlag.type_ads).equals(ConstantFlag.ADS_FB)) {
                    new Preferenc(activity).putString(ConstantFlag.type_ads, ConstantFlag.ADS_GOOGLE);
                    loadfb(activity, aClass, vidpath, vidpathfg, textde);
                }
                else if (new Preferenc(activity).getString(ConstantFlag.type_ads).equals(ConstantFlag.ADS_GOOGLE)) {
                    new Preferenc(activity).putString(ConstantFlag.type_ads, ConstantFlag.ADS_FB);
                    loadgoogle(activity, aClass, vidpath, vidpathfg, textde);
                }
            } else {

                // A nonzero draw skips the ad and opens the target activity at once.
                nextactivity(activity, aClass, vidpath, vidpathfg, textde);

            }

        } else {
            // Without connectivity no ad is requested, so the user moves on immediately.
            nextactivity(activity, aClass, vidpath, vidpathfg, textde);
        }
    }


    /**
     * Reached from every timeout, failure and dismissal path and from ShowIntertialads when no ad
     * is tried. It starts the target activity without finishing the current one, and the target
     * reads the strings under the three extra keys.
     */
    public static void nextactivity(final Activity activity, Class aClass, String vidpath, String vidpathfg, String textde) {
        Intent i = new Intent(activity, aClass);
        i.putExtra("VideoPath", vidpath);
        i.putExtra("exportvideopath", vidpathfg);
        i.putExtra("defaulttext", textde);
        activity.startActivity(i);
    }
}
