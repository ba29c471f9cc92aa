package com.norvolix.test

import com.norvolix.sdk.AdListener
import com.norvolix.sdk.MessageListener
import com.norvolix.sdk.SdkManager
import com.unity3d.player.UnityPlayerActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import android.os.Looper

/**
 * Plays the game: opens its launcher activity (the manifest's provider has already run, see
 * InstallProvidersRunner) and starts the SDK from it, as the game's C# code does.
 */
object Host {
    fun open(): ActivityController<UnityPlayerActivity> =
        Robolectric.buildActivity(UnityPlayerActivity::class.java).setup()

    /** A fresh SdkManager for this test: the singleton of an earlier test is dropped first. */
    fun sdk(activity: UnityPlayerActivity): SdkManager {
        SdkManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        return SdkManager.getInstance(activity)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}

/** Records every ad event and result as one line each, e.g. "ready inter unknown". */
class Recorder : AdListener, MessageListener {
    val lines = mutableListOf<String>()
    private fun add(vararg parts: Any) { lines.add(parts.joinToString(" ")) }
    override fun initSuccessful() = add("initSuccessful")
    override fun ready(placementName: String, network: String) = add("ready", placementName, network)
    override fun error(placementName: String, network: String, errorCode: Int, message: String) =
        add("error", placementName, network, errorCode, message)
    override fun rewarded(placementName: String, network: String) = add("rewarded", placementName, network)
    override fun shown(placementName: String, network: String) = add("shown", placementName, network)
    override fun clicked(placementName: String, network: String) = add("clicked", placementName, network)
    override fun closed(placementName: String, network: String) = add("closed", placementName, network)
    override fun playended(placementName: String, network: String) = add("playended", placementName, network)
    override fun opened(placementName: String, network: String) = add("opened", placementName, network)
    override fun onResult(action: String, resultJson: String, resultCode: Int, errorMessage: String) =
        add(action, resultJson, resultCode, errorMessage)
}
