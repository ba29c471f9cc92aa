package androidx.work.impl.background.systemalarm.internal

import android.app.Activity
import com.fyber.wall.FyberWall
import com.norvolix.sdk.model.AresConfig

/**
 * The Fyber offer wall of a unit, started for userId (the user whose credits it collects); its
 * events go to listener.
 */
class f0(
    private val activity: Activity,
    private val userId: String?,
    private val unit: AresConfig.AdsConfig.Ads.Unit,
    private val listener: h0
) {
    /** Credits that came in and were not yet given out by b(). */
    private var credits = 0

    fun d() {
        FyberWall.start(unit.name, userId, object : FyberWall.Listener {
            override fun onReady() = listener.a()

            override fun onOpened() = listener.b()

            override fun onClosed() {
                listener.c()
                // What the user earned on the wall is asked for as soon as it closes.
                FyberWall.requestCredits()
            }

            override fun onCredits(amount: Int) {
                if (amount > 0) {
                    credits += amount
                    listener.d()
                }
            }

            override fun onError(code: Int, message: String) = listener.a(l0(code, message))
        })
    }

    fun f() = FyberWall.load()

    fun e(): Boolean = FyberWall.isLoaded()

    fun h() = FyberWall.show(activity)

    /**
     * Gives the credits that came in since the last call and asks the network for newer ones,
     * which come in later.
     */
    fun b(): Int {
        val earned = credits
        credits = 0
        FyberWall.requestCredits()
        return earned
    }
}
