/*
 * Fans each ad callback out to every registered listener, in the order they were registered. The
 * copy-on-write list lets a listener be added while an event is being delivered without breaking
 * the loop. A listener added that way misses the event in progress. There is no unregister, and
 * adding the same listener twice makes it receive each event twice.
 */
package com.norvolix.sdk

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The AdListener handed to AdsManager: every ad event goes on to each registered listener.
 */
object MessageCallbackRegistry : AdListener {
    /**
     * Iteration works on a snapshot, so register during a callback is allowed.
     */
    private val listeners = CopyOnWriteArrayList<AdListener>()

    fun register(listener: AdListener) {
        listeners.add(listener)
    }

    override fun initSuccessful() = listeners.forEach { it.initSuccessful() }

    override fun ready(placementName: String, network: String) =
        listeners.forEach { it.ready(placementName, network) }

    override fun error(placementName: String, network: String, errorCode: Int, message: String) =
        listeners.forEach { it.error(placementName, network, errorCode, message) }

    override fun rewarded(placementName: String, network: String) =
        listeners.forEach { it.rewarded(placementName, network) }

    override fun shown(placementName: String, network: String) =
        listeners.forEach { it.shown(placementName, network) }

    override fun clicked(placementName: String, network: String) =
        listeners.forEach { it.clicked(placementName, network) }

    override fun closed(placementName: String, network: String) =
        listeners.forEach { it.closed(placementName, network) }

    override fun playended(placementName: String, network: String) =
        listeners.forEach { it.playended(placementName, network) }

    override fun opened(placementName: String, network: String) =
        listeners.forEach { it.opened(placementName, network) }
}
