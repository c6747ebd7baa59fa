/*
 * Fills a caller's LinearLayout with a banner-sized ad from one of three sources. fbNativeBannerAd
 * requests a Facebook native banner and lays it out through inflateAd once it loads. If that
 * request reports an error, it falls back to admobNativeAdvance, an AdMob unified native ad.
 * admobBannerAds instead places a plain AdMob smart banner. Each path that shows an ad clears the
 * container first and then adds the ad view, so whatever the container held before is replaced.
 */
package vpn.master.free.unblock.proxy.vpnmaster.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

import vpn.master.free.unblock.proxy.vpnmaster.R;

public class CommonBannerAd {
    /**
     * Facebook banner layout inflated by the most recent inflateAd call; the field is shared by
     * all callers.
     */
    private static LinearLayout adView;
    public static String TAG = "CommonBannerAd";
    /**
     * Latest Facebook banner request; onAdLoaded compares against it so that callbacks from a
     * request a newer call has replaced are dropped.
     */
    public static NativeBannerAd nativeBannerAd;

    public static void fbNativeBannerAd(final Context context, final LinearLayout linearLayout) {
        // A new wrapper for each call; the inflated layout and the AdOptionsView both hang off it
        // before it goes into the caller's container.
        final NativeAdLayout nativeAdLayout = new NativeAdLayout(context);
        nativeBannerAd = new NativeBannerAd(context, context.getString(R.string.facebook_native_banner_ads_id));
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

                // Fall back to an AdMob native ad
                admobNativeAdvance(context, linearLayout);

            }
            @Override
            public void onAdLoaded(Ad ad) {
                // The static field may already point at a newer request, for example when this
                // method was called twice before the first ad loaded; only the ad that matches the
                // current field is shown.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                inflateAd(nativeBannerAd, context, nativeAdLayout, linearLayout);
            }

            @Override public void onAdClicked(Ad ad) {}

            @Override public void onLoggingImpression(Ad ad) {}

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });
        nativeBannerAd.loadAd();
    }


    private static void inflateAd(NativeBannerAd nativeBannerAd, Context context, NativeAdLayout nativeAdLayout, LinearLayout linearLayout) {
        // Detaches views registered earlier on this ad before new ones are registered at the end
        // of the method.
        nativeBannerAd.unregisterView();
        // Inflated against the wrapper so it gets the right layout params, but not attached, so it
        // can be added explicitly on the next line.
        adView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.native_banner_ad_layout, nativeAdLayout, false);

        // Add the Ad view into the ad container.
        nativeAdLayout.addView(adView);
        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, nativeAdLayout);
        // Emptied first so that inflating again never stacks two AdChoices icons.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);

        AdIconView nativeAdIcon = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE keeps the button's space, so the row does not shift when an ad has no call to
        // action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the button react to clicks; the icon is passed as the ad's icon view
        // and the whole layout as the ad's view.
        nativeBannerAd.registerViewForInteraction(
                adView,
                nativeAdIcon,
                clickableViews);
        linearLayout.removeAllViews();
        // Match-parent in both directions so the ad fills the container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        linearLayout.addView(nativeAdLayout, layoutParams);
    }

    public static void admobBannerAds(Context context, LinearLayout linearLayoutCompat) {
        // Initializes the SDK with the app id before the request; this happens on every call.
        MobileAds.initialize(context, context.getResources().getString(R.string.admob_appid));
        AdView adView = new AdView(context);
        adView.setAdUnitId(context.getResources().getString(R.string.admob_banner));
        // SMART_BANNER sizes the banner to the screen width.
        adView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load starts before the view is attached, and the banner appears in the container
        // once the ad arrives.
        adView.loadAd(adRequest);
        linearLayoutCompat.removeAllViews();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        linearLayoutCompat.addView(adView, layoutParams);
    }


    public static void admobNativeAdvance(final Context context, final LinearLayout linearLayout) {

        // Any exception while building or starting the request is caught, and the container stays
        // as it was.
        try {

            AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.admob_native_advance));

            // Runs when an ad arrives: it inflates native_advance, copies the headline, body, icon
            // and button text into it, and registers each view on the ad view so the SDK knows
            // which view holds which asset.
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    // Show the ad.
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context)
                            .inflate(R.layout.native_advance, null);

                    // Set other ad assets.
                    final TextView mTextView = adView.findViewById(R.id.native_ad_title);
                    mTextView.setText(unifiedNativeAd.getHeadline());
                    adView.setHeadlineView(mTextView);
                    final TextView mTextView2 = adView.findViewById(R.id.native_ad_text);
                    mTextView2.setText(unifiedNativeAd.getBody());
                    adView.setBodyView(mTextView2);

                    final ImageView iconView = adView.findViewById(R.id.native_ad_icon_image);
                    // Any failure reading the icon is ignored, and the icon view keeps whatever
                    // the layout gave it.
                    try {
                        iconView.setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                    } catch (Exception e) {
                    }
                    adView.setIconView(iconView);
                    final Button mButton = adView.findViewById(R.id.native_call_to_action);
                    mButton.setText(unifiedNativeAd.getCallToAction());
                    adView.setCallToActionView(mButton);

                    // This method tells the Google Mobile Ads SDK that you have finished populating your
                    // native ad view with this native ad.
                    adView.setNativeAd(unifiedNativeAd);

                    // With a null container the ad is loaded and bound but never shown.
                    if (linearLayout != null) {
                        linearLayout.removeAllViews();
                        linearLayout.addView(adView);
                    }

                }
            });


            // Load failures do nothing here, so an AdMob failure after a Facebook failure leaves
            // the container unchanged.
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            }).withNativeAdOptions(new NativeAdOptions.Builder().build());

            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.getMessage();
        }

    }


}
