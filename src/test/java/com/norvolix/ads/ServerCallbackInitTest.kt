/*
 * Builds an AdsManager directly from a JSON ads configuration whose only unit is a rewarded unit
 * with serverCallBack set. Until setUserId is called, neither the ads nor that unit count as ready
 * and the recorder stays empty. Once the user id is set, both become ready and the recorder holds
 * the unit's ready line followed by initSuccessful, in that order.
 */
package com.norvolix.ads

import com.google.gson.Gson
import com.norvolix.internal.ads.AdsManager
import com.norvolix.sdk.model.AresConfig
import com.norvolix.test.Host
import com.norvolix.test.InstallProvidersRunner
import com.norvolix.test.Recorder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Alone in its JVM: nothing has initialised the ads before. */
@RunWith(InstallProvidersRunner::class)
class ServerCallbackInitTest {
    @Test
    fun aServerCallbackUnitWaitsForTheUserId() {
        val config = Gson().fromJson(
            """{"ads":{"appId":"key-2","units":[{"name":"rv","source":"IRONSRC","type":"REWARDED","serverCallBack":true}]}}""",
            AresConfig.AdsConfig::class.java
        )
        val rec = Recorder()
        val ads = AdsManager(Host.open().get(), config, rec)
        assertFalse(ads.isAdsReady())
        assertFalse(ads.isRewardedVideoReady("rv"))
        // No callback is sent while the user id is missing.
        assertTrue(rec.lines.isEmpty())

        ads.setUserId("user-7")
        assertTrue(ads.isAdsReady())
        assertTrue(ads.isRewardedVideoReady("rv"))
        assertEquals(listOf("ready rewarded unknown", "initSuccessful"), rec.lines)
    }
}
