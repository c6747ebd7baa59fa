/*
 * Loads a Facebook native ad and, once it arrives, adds a filled-in ad layout to the caller's
 * LinearLayout. facebookNativeAds starts the request, and its listener passes the loaded ad to
 * inflateFacebookAd. That method fills in the title, body, social context, sponsored label and
 * call to action, adds the AdChoices view and registers the layout for clicks. Errors are only
 * logged, so after a failure the container stays as it was.
 */
package vpn.master.free.unblock.proxy.vpnmaster.ads;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

import vpn.master.free.unblock.proxy.vpnmaster.R;

public class CommonNativeAds {
    public static String TAG = "CommonNativeAds";

    public static void facebookNativeAds(final Context context, final LinearLayout native_fb_container) {
        // One ad object per call, held by the listener's closure rather than a shared field, so
        // separate calls do not replace each other's ad.
        final NativeAd nativeAd = new NativeAd(context, context.getString(R.string.facebook_native));

        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, adError.toString());

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                inflateFacebookAd(nativeAd, context, native_fb_container);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    private static void inflateFacebookAd(NativeAd nativeAd, Context context, final LinearLayout native_fb_container) {
        // Unregister last ad
        nativeAd.unregisterView();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        LinearLayout advertiseContainer = (LinearLayout) layoutInflater.inflate(R.layout.face_book_native_ads, native_fb_container, false);
        // The container is not cleared first, so each loaded ad is added after whatever the
        // container already holds.
        native_fb_container.addView(advertiseContainer);

        // Create an AdChoicesView
        LinearLayout adChoicesContainer = advertiseContainer.findViewById(R.id.ad_choices_container);
        AdChoicesView adOptionsView = new AdChoicesView(context, nativeAd, true);
        // Index 0 puts the AdChoices icon first in its container.
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata
        AdIconView nativeAdIcon = advertiseContainer.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = advertiseContainer.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = advertiseContainer.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = advertiseContainer.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = advertiseContainer.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = advertiseContainer.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = advertiseContainer.findViewById(R.id.native_ad_call_to_action);

        // Set the Text
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // The media view and the icon view are passed separately so the SDK can show the ad's
        // image and icon in them, while only the title and the button are registered as clickable.
        nativeAd.registerViewForInteraction(
                advertiseContainer,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }
}
