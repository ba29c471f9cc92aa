package androidx.work.impl.background.systemalarm.internal

import android.app.Activity
import com.norvolix.sdk.model.AresConfig
import com.tapjoy.wall.TapjoyWall

/**
 * The Tapjoy offer wall of a unit, for userId (the user whose credits it collects); its events go
 * to listener.
 */
class j0(
    private val activity: Activity,
    userId: String?,
    unit: AresConfig.AdsConfig.Ads.Unit,
    private val listener: h0
) {
    private val wall = TapjoyWall(unit.name, userId, object : TapjoyWall.Listener {
        override fun onLoaded() = listener.a()

        override fun onShown() = listener.b()

        override fun onDismissed() = listener.c()

        override fun onEarned(credits: Int) = listener.d()

        override fun onFailed(code: Int, message: String) = listener.a(l0(code, message))
    })

    fun e() = wall.load()

    fun d(): Boolean = wall.isLoaded()

    fun g() = wall.show(activity)

    /** Gives the credits earned since the last call. */
    fun b(): Int = wall.takeCredits()
}
