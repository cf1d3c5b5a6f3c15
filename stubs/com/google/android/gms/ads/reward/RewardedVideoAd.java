// Stand-in for Google Mobile Ads' RewardedVideoAd: only used as a type.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAd {
}
