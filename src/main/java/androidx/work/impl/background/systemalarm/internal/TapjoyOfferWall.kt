package androidx.work.impl.background.systemalarm.internal

import android.app.Activity
import com.norvolix.sdk.model.AresConfig
import com.tapjoy.wall.TapjoyWall

/**
 * The Tapjoy offer wall of a unit, for userId (the user whose credits it collects); its events go
 * to listener.
 */
class TapjoyOfferWall(
    private val activity: Activity,
    userId: String?,
    unit: AresConfig.AdsConfig.Ads.Unit,
    private val listener: OfferWallListener
) {
    private val wall = TapjoyWall(unit.name, userId, object : TapjoyWall.Listener {
        override fun onLoaded() = listener.onReady()

        override fun onShown() = listener.onOpened()

        override fun onDismissed() = listener.onClosed()

        override fun onEarned(credits: Int) = listener.onRewarded()

        override fun onFailed(code: Int, message: String) = listener.onError(OfferWallError(code, message))
    })

    fun load() = wall.load()

    fun isLoaded(): Boolean = wall.isLoaded()

    fun show() = wall.show(activity)

    /** Gives the credits earned since the last call. */
    fun takeCredits(): Int = wall.takeCredits()
}
