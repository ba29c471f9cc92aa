package androidx.work.impl.background.systemalarm.internal

/**
 * Where the native ad view goes and how big it is, in pixels from the content view's top left.
 * Parsed by Gson from the JSON the game passes to showNativeAd.
 */
class NativeAdViewAttributes(val x: Int, val y: Int, val width: Int, val height: Int)
