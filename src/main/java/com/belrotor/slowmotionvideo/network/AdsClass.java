/*
 * Loads a Facebook native ad and shows it inside a LinearLayout that the caller supplies.
 * loadFacebookNativeAds creates a NativeAd, stores it in the nativeAd field, attaches a listener
 * and requests the ad. When the SDK reports a load for that same instance, inflateAd inflates the
 * facebook_native_proper layout into the container. It then fills in the ad's text, sizes and
 * shows or hides the media view, and registers the title and call-to-action button for clicks. The
 * activity field is set in the constructor and overwritten by each load call, and it supplies the
 * resources and the inflater.
 */
package com.belrotor.slowmotionvideo.network;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.activity.BaseActivity;
import com.belrotor.slowmotionvideo.utils.Preferenc;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.ArrayList;
import java.util.List;

public class AdsClass extends BaseActivity {
    private static final String TAG = "AdsClass";
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    private InterstitialAd facebookFullscreenAds;


    /**
     * Replaced on every loadFacebookNativeAds call, so inflateAd always inflates with the activity
     * passed in the most recent request.
     */
    private Activity activity;
    private int pos;
    private String type;
    private Preferenc preferenc;

    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Holds only the newest requested ad; onAdLoaded compares the loaded ad against it so that
     * results from older requests are dropped.
     */
    private NativeAd nativeAd;

    public AdsClass(Activity activity) {
        this.activity = activity;
        preferenc = new Preferenc(activity);
    }

    /**
     * height_media is a height in pixels for the media view, where 0 keeps the layout's own size,
     * and showMedia decides whether the media view is visible. Each successful load adds another
     * ad view to the container and does not replace earlier ones.
     */
    public void loadFacebookNativeAds(final LinearLayout nativeAdContainer, Activity activity, final int height_media, final boolean showMedia) {
        this.activity = activity;


        nativeAd = new NativeAd(activity, activity.getResources().getString(R.string.facebook_native_ads_id));
        AdSettings.addTestDevice(activity.getResources().getString(R.string.fbaddtestdevice)); //USE THIS CODE FOR TEST ADS

        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e(TAG, "onMediaDownloaded: ");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e(TAG, "onError: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e(TAG, "facebook Native ads loaded ");
                // Native ad is loaded and ready to be displayed
                // Race condition, load() called again before last ad was displayed
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                inflateAd(nativeAd, nativeAdContainer, height_media, showMedia);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d(TAG, "onAdClicked: ");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d(TAG, "onLoggingImpression: ");
            }
        });

        // Request an ad
        nativeAd.loadAd();

    }

    /**
     * The nativeAd parameter shadows the field; callers pass the instance that has just been
     * confirmed as loaded.
     */
    private void inflateAd(NativeAd nativeAd, final LinearLayout nativeAdContainer, int height_media, boolean showMedia) {
        // Unregister last ad
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Passing the container with attachToRoot false gives the inflated root the container's
        // layout params without attaching it; the addView on the next line attaches it exactly
        // once.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.facebook_native_proper, nativeAdContainer, false);
        nativeAdContainer.addView(adView);


        // Add the AdChoices icon
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(activity, nativeAd, true);
        // Index 0 places the AdChoices icon before any other child of its container.
        adChoicesContainer.addView(adChoicesView, 0);


        // Create native UI using the ad metadata.
        AdIconView nativeIconView = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdMedia.setVisibility(View.GONE); // media is hidden unless showMedia is set
        if (showMedia) {
            nativeAdMedia.setVisibility(View.VISIBLE);
        }

        // For example, height_media 300 makes the media view 300 px tall and as wide as its
        // parent, while 0 leaves the sizes from the XML layout untouched.
        if (height_media != 0) {
            ViewGroup.LayoutParams params = nativeAdMedia.getLayoutParams();
            params.height = height_media;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            nativeAdMedia.setLayoutParams(params);
        }


        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE keeps the button's space in the layout, so the surrounding views do not shift
        // when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the button go into the click list, so taps on the body, social
        // context or sponsored label do not open the ad; the media and icon views are passed
        // separately to the SDK along with the root view.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeIconView,
                clickableViews);
    }


}
