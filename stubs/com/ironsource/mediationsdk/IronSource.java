// Stand-in for the IronSource ad network SDK: the static facade the app talks to. It keeps the app
// key and ad units of init, the ads that are loaded, and shows full-screen ads and the offer wall
// as views over the activity's content; a click on such a view is a click on the ad.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import java.util.Arrays;
import java.util.EnumSet;

public final class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, OFFERWALL, BANNER }

    private static final int ERROR_NOT_INITIALIZED = 1;
    private static final int ERROR_NOTHING_LOADED = 2;
    /** Credits the wall's offer pays when the user completes it. */
    private static final int OFFER_CREDITS = 100;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final EnumSet<AD_UNIT> units = EnumSet.noneOf(AD_UNIT.class);
    private static String appKey;
    private static String userId;
    private static Activity activity;
    private static boolean paused;
    private static boolean adaptersDebug;
    private static RewardedVideoListener rewardedVideoListener;
    private static InterstitialListener interstitialListener;
    private static OfferwallListener offerwallListener;
    private static boolean rewardedVideoAvailable;
    private static boolean interstitialReady;
    private static boolean offerwallAvailable;

    private IronSource() {
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        IronSource.activity = activity;
        IronSource.appKey = appKey;
        units.addAll(Arrays.asList(adUnits));
        if (units.contains(AD_UNIT.REWARDED_VIDEO)) setRewardedVideoAvailable(true);
    }

    public static void setAdaptersDebug(boolean enabled) {
        adaptersDebug = enabled;
    }

    /** The user the offer wall's credits belong to. */
    public static void setUserId(String userId) {
        IronSource.userId = userId;
    }

    public static void onResume(Activity activity) {
        IronSource.activity = activity;
        paused = false;
    }

    public static void onPause(Activity activity) {
        paused = true;
    }

    /** True between the host activity's onPause and its next onResume. */
    public static boolean isPaused() {
        return paused;
    }

    // Rewarded video

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        RewardedVideoListener listener = rewardedVideoListener;
        if (listener == null) return;
        if (!rewardedVideoAvailable) {
            listener.onRewardedVideoAdShowFailed(new IronSourceError(ERROR_NOTHING_LOADED, "No rewarded video available"));
            return;
        }
        setRewardedVideoAvailable(false);
        Placement placement = new Placement("DefaultRewardedVideo");
        listener.onRewardedVideoAdOpened();
        View ad = addAdView("Rewarded video", 0xFFB71C1C, v -> listener.onRewardedVideoAdClicked(placement));
        listener.onRewardedVideoAdStarted();
        // The video plays to its end, then the next one is fetched.
        handler.post(() -> {
            listener.onRewardedVideoAdEnded();
            listener.onRewardedVideoAdRewarded(placement);
            removeView(ad);
            listener.onRewardedVideoAdClosed();
            setRewardedVideoAvailable(true);
        });
    }

    private static void setRewardedVideoAvailable(boolean available) {
        rewardedVideoAvailable = available;
        if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAvailabilityChanged(available);
    }

    // Interstitial

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        InterstitialListener listener = interstitialListener;
        if (listener == null) return;
        if (!units.contains(AD_UNIT.INTERSTITIAL)) {
            listener.onInterstitialAdLoadFailed(notInitialized(AD_UNIT.INTERSTITIAL));
            return;
        }
        interstitialReady = true;
        listener.onInterstitialAdReady();
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        InterstitialListener listener = interstitialListener;
        if (listener == null) return;
        if (!interstitialReady) {
            listener.onInterstitialAdShowFailed(new IronSourceError(ERROR_NOTHING_LOADED, "No interstitial loaded"));
            return;
        }
        interstitialReady = false;
        listener.onInterstitialAdOpened();
        View ad = addAdView("Interstitial ad", 0xFF6A1B9A, v -> listener.onInterstitialAdClicked());
        listener.onInterstitialAdShowSucceeded();
        handler.post(() -> {
            removeView(ad);
            listener.onInterstitialAdClosed();
        });
    }

    // Banner

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        if (units.contains(AD_UNIT.BANNER)) banner.load();
        else banner.fail(notInitialized(AD_UNIT.BANNER));
    }

    /** Takes the banner off its parent; it shows nothing more. */
    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.destroy();
    }

    // Native ad

    public static IronSourceNativeAdLayout createNativeAd(Activity activity, String placementName) {
        return new IronSourceNativeAdLayout(activity, placementName);
    }

    public static void loadNativeAd(IronSourceNativeAdLayout nativeAd) {
        if (appKey != null) nativeAd.load();
        else nativeAd.fail(new IronSourceError(ERROR_NOT_INITIALIZED, "init not called, native ad " + nativeAd.placementName));
    }

    public static void destroyNativeAd(IronSourceNativeAdLayout nativeAd) {
        nativeAd.destroy();
    }

    // Offer wall

    public static void setOfferwallListener(OfferwallListener listener) {
        offerwallListener = listener;
    }

    public static void loadOfferwall() {
        OfferwallListener listener = offerwallListener;
        if (listener == null) return;
        if (!units.contains(AD_UNIT.OFFERWALL)) {
            listener.onOfferwallFailed(notInitialized(AD_UNIT.OFFERWALL));
            return;
        }
        offerwallAvailable = true;
        listener.onOfferwallAvailable();
    }

    public static boolean isOfferwallAvailable() {
        return offerwallAvailable;
    }

    /**
     * Shows the wall over the content: one offer for the user. Clicking it completes the offer,
     * pays its credits once and closes the wall. The wall stays loaded for the next show.
     */
    public static void showOfferwall() {
        OfferwallListener listener = offerwallListener;
        if (listener == null) return;
        if (!offerwallAvailable) {
            listener.onOfferwallFailed(new IronSourceError(ERROR_NOTHING_LOADED, "Offer wall not loaded"));
            return;
        }
        listener.onOfferwallOpened();
        TextView wall = new TextView(activity);
        wall.setText("Offer for " + (userId == null ? "this device" : userId) + ": complete it to earn " + OFFER_CREDITS + " credits");
        wall.setOnClickListener(v -> {
            if (v.getParent() == null) return;
            removeView(v);
            listener.onOfferwallCredited(OFFER_CREDITS);
            listener.onOfferwallClosed();
        });
        addView(wall);
    }

    private static IronSourceError notInitialized(AD_UNIT unit) {
        return new IronSourceError(ERROR_NOT_INITIALIZED, "init not called for " + unit);
    }

    /** A full-screen ad on top of the activity's content (its last child). */
    private static View addAdView(String name, int color, View.OnClickListener onClick) {
        View ad = adView(activity, name, color);
        ad.setOnClickListener(onClick);
        addView(ad);
        return ad;
    }

    /** The plain placeholder an ad shows: its name in white on a solid colour of its own. */
    static TextView adView(Context context, String name, int color) {
        TextView ad = new TextView(context);
        ad.setText(name);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(color);
        ad.setGravity(Gravity.CENTER);
        return ad;
    }

    private static void addView(View view) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private static void removeView(View view) {
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
    }
}
