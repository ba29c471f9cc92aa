// Stand-in for the IronSource ad network SDK: the listener of a native ad layout.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface NativeAdListener {
    void onNativeAdLoaded();

    void onNativeAdLoadFailed(IronSourceError error);

    /** The loaded ad is on screen. */
    void onNativeAdShown();

    void onNativeAdClicked();
}
