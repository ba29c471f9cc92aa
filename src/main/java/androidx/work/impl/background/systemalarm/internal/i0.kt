package androidx.work.impl.background.systemalarm.internal

import android.app.Activity
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.OfferwallListener
import com.norvolix.sdk.model.AresConfig

/**
 * The IronSource offer wall of one unit. Credits the user earns on the wall are kept until b()
 * hands them out.
 */
class i0(
    activity: Activity,
    private val userId: String?,
    private val unit: AresConfig.AdsConfig.Ads.Unit,
    private val listener: h0
) {
    private var credits = 0

    /**
     * Starts the wall: the network learns whose credits these are and where to report. Runs
     * before IronSource.init.
     */
    fun d() {
        userId?.let { IronSource.setUserId(it) }
        IronSource.setOfferwallListener(object : OfferwallListener {
            override fun onOfferwallAvailable() = listener.a()

            override fun onOfferwallOpened() = listener.b()

            override fun onOfferwallCredited(credits: Int) {
                this@i0.credits += credits
                listener.d()
            }

            override fun onOfferwallClosed() = listener.c()

            override fun onOfferwallFailed(error: IronSourceError) =
                listener.a(l0(error.errorCode, error.errorMessage ?: "offer wall ${unit.name} failed"))
        })
    }

    fun f() = IronSource.loadOfferwall()

    fun e(): Boolean = IronSource.isOfferwallAvailable()

    fun h() = IronSource.showOfferwall()

    /**
     * The credits earned since the last call.
     */
    fun b(): Int {
        val earned = credits
        credits = 0
        return earned
    }
}
