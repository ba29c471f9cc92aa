/*
 * Keeps at most one IronSource native ad view per unit name. The view is added to the activity's
 * content frame at the position and size from NativeAdViewAttributes. Its load, show and click
 * events go to the AdListener with "native" and the unit name as arguments. remove detaches the
 * view, destroys it and forgets it. The map is shared across activities, so remove needs the
 * activity the view was added to.
 */
package androidx.work.impl.background.systemalarm.internal

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceNativeAdLayout
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.NativeAdListener
import com.norvolix.sdk.AdListener
import com.norvolix.sdk.model.AresConfig

/**
 * The native ad views on screen, one per unit, placed over the activity's content.
 */
object NativeAdViews {
    /**
     * Holds only views that were added to a content frame, keyed by unit name.
     */
    private val views = HashMap<String, IronSourceNativeAdLayout>()

    fun show(activity: Activity, unit: AresConfig.AdsConfig.Ads.Unit, attributes: NativeAdViewAttributes, listener: AdListener) {
        // A unit shows one view at a time: an earlier one is replaced.
        remove(activity, unit)
        val nativeAd = IronSource.createNativeAd(activity, unit.name)
        nativeAd.setNativeAdListener(object : NativeAdListener {
            override fun onNativeAdLoaded() = listener.ready("native", unit.name)

            override fun onNativeAdLoadFailed(error: IronSourceError) =
                listener.error("native", unit.name, error.errorCode, error.errorMessage ?: "none")

            override fun onNativeAdShown() = listener.shown("native", unit.name)

            override fun onNativeAdClicked() = listener.clicked("native", unit.name)
        })
        // Placed from the top left by margins, e.g. x 10, y 20, width 300, height 150 gives
        // leftMargin 10 and topMargin 20.
        val params = FrameLayout.LayoutParams(attributes.width, attributes.height).apply {
            gravity = Gravity.TOP or Gravity.START
            leftMargin = attributes.x
            topMargin = attributes.y
        }
        // Without a content view the ad is neither kept in views nor loaded.
        activity.findViewById<ViewGroup>(android.R.id.content)?.addView(nativeAd, params) ?: return
        views[unit.name] = nativeAd
        // Loading starts only after the view is attached and recorded, so a later remove finds it.
        IronSource.loadNativeAd(nativeAd)
    }

    fun remove(activity: Activity, unit: AresConfig.AdsConfig.Ads.Unit) {
        views.remove(unit.name)?.let {
            activity.findViewById<ViewGroup>(android.R.id.content)?.removeView(it)
            IronSource.destroyNativeAd(it)
        }
    }
}
