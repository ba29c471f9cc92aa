// Stand-in for the IronSource ad network SDK: the layout a native ad of a placement loads into.
// Once loaded it holds the ad's view; a click on it reaches the listener.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.NativeAdListener;

public class IronSourceNativeAdLayout extends FrameLayout {
    final String placementName;
    private NativeAdListener listener;
    private boolean loaded;

    IronSourceNativeAdLayout(Activity activity, String placementName) {
        super(activity);
        this.placementName = placementName;
        setOnClickListener(v -> {
            if (loaded && listener != null) listener.onNativeAdClicked();
        });
    }

    public void setNativeAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    void load() {
        removeAllViews();
        addView(IronSource.adView(getContext(), "Native ad", 0xFF2E7D32), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loaded = true;
        if (listener == null) return;
        listener.onNativeAdLoaded();
        // An ad loaded into a layout that is already placed on screen is seen at once.
        if (getParent() != null) listener.onNativeAdShown();
    }

    void fail(IronSourceError error) {
        if (listener != null) listener.onNativeAdLoadFailed(error);
    }

    void destroy() {
        loaded = false;
        removeAllViews();
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }
}
