package androidx.work.impl.background.systemalarm.internal

import android.app.Activity
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.OfferwallListener
import com.norvolix.sdk.model.AresConfig

/**
 * The IronSource offer wall of one unit. Credits the user earns on the wall are kept until
 * takeCredits() hands them out.
 */
class IronSourceOfferWall(
    activity: Activity,
    private val userId: String?,
    private val unit: AresConfig.AdsConfig.Ads.Unit,
    private val listener: OfferWallListener
) {
    private var credits = 0

    /**
     * Starts the wall: the network learns whose credits these are and where to report. Runs
     * before IronSource.init.
     */
    fun start() {
        userId?.let { IronSource.setUserId(it) }
        IronSource.setOfferwallListener(object : OfferwallListener {
            override fun onOfferwallAvailable() = listener.onReady()

            override fun onOfferwallOpened() = listener.onOpened()

            override fun onOfferwallCredited(credits: Int) {
                this@IronSourceOfferWall.credits += credits
                listener.onRewarded()
            }

            override fun onOfferwallClosed() = listener.onClosed()

            override fun onOfferwallFailed(error: IronSourceError) =
                listener.onError(OfferWallError(error.errorCode, error.errorMessage ?: "offer wall ${unit.name} failed"))
        })
    }

    fun load() = IronSource.loadOfferwall()

    fun isLoaded(): Boolean = IronSource.isOfferwallAvailable()

    fun show() = IronSource.showOfferwall()

    /**
     * The credits earned since the last call.
     */
    fun takeCredits(): Int {
        val earned = credits
        credits = 0
        return earned
    }
}
