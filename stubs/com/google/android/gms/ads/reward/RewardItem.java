package com.google.android.gms.ads.reward;

// Stand-in for the Google Mobile Ads SDK (not served by any reachable registry): the reward of a watched video.
public class RewardItem {
}
