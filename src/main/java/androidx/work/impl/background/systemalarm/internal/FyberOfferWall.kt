package androidx.work.impl.background.systemalarm.internal

import android.app.Activity
import com.fyber.wall.FyberWall
import com.norvolix.sdk.model.AresConfig

/**
 * The Fyber offer wall of a unit, started for userId (the user whose credits it collects); its
 * events go to listener.
 */
class FyberOfferWall(
    private val activity: Activity,
    private val userId: String?,
    private val unit: AresConfig.AdsConfig.Ads.Unit,
    private val listener: OfferWallListener
) {
    /** Credits that came in and were not yet given out by takeCredits(). */
    private var credits = 0

    fun start() {
        FyberWall.start(unit.name, userId, object : FyberWall.Listener {
            override fun onReady() = listener.onReady()

            override fun onOpened() = listener.onOpened()

            override fun onClosed() {
                listener.onClosed()
                // What the user earned on the wall is asked for as soon as it closes.
                FyberWall.requestCredits()
            }

            override fun onCredits(amount: Int) {
                if (amount > 0) {
                    credits += amount
                    listener.onRewarded()
                }
            }

            override fun onError(code: Int, message: String) = listener.onError(OfferWallError(code, message))
        })
    }

    fun load() = FyberWall.load()

    fun isLoaded(): Boolean = FyberWall.isLoaded()

    fun show() = FyberWall.show(activity)

    /**
     * Gives the credits that came in since the last call and asks the network for newer ones,
     * which come in later.
     */
    fun takeCredits(): Int {
        val earned = credits
        credits = 0
        FyberWall.requestCredits()
        return earned
    }
}
