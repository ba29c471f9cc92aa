package androidx.work.impl.background.systemalarm.internal

/**
 * An offer-wall error: its code and its text.
 */
class OfferWallError(val code: Int, override val message: String) : Exception(message)
