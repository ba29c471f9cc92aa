// Stand-in for the IronSource ad network SDK: the layout a banner loads into. Once loaded it holds
// the banner's view; a click on it reaches the listener.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

/**
 * Loads at once: a screen-wide placeholder as high as the size's dp times display density, then
 * onBannerAdLoaded, unlike IronSource's SDK, which fetches ads asynchronously.
 */
public class IronSourceBannerLayout extends FrameLayout {
    private final ISBannerSize size;
    private BannerListener listener;
    private boolean loaded;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
        setOnClickListener(v -> {
            if (loaded && listener != null) listener.onBannerAdClicked();
        });
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    void load() {
        removeAllViews();
        int height = Math.round(size.heightDp * getResources().getDisplayMetrics().density);
        int width = getResources().getDisplayMetrics().widthPixels;
        addView(IronSource.adView(getContext(), "Banner ad", 0xFF1565C0), new LayoutParams(width, height));
        loaded = true;
        if (listener != null) listener.onBannerAdLoaded();
    }

    void fail(IronSourceError error) {
        if (listener != null) listener.onBannerAdLoadFailed(error);
    }

    void destroy() {
        loaded = false;
        removeAllViews();
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }
}
