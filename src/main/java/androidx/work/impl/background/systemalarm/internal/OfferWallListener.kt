package androidx.work.impl.background.systemalarm.internal

/**
 * Listener of an offer wall: ready, opened, closed, rewarded and error.
 */
interface OfferWallListener {
    fun onReady()
    fun onOpened()
    fun onClosed()
    fun onRewarded()
    fun onError(error: OfferWallError)
}
