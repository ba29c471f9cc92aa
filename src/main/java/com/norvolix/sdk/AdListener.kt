/*
 * Callback interface for ad events, each identified by placement name and ad network. Most
 * callbacks default the network to "unknown". initSuccessful takes no arguments, and error
 * requires every argument.
 */
package com.norvolix.sdk

import androidx.annotation.Keep

@Keep
interface AdListener {
    /**
     * 表示Ad SDK初始化成功
     */
    fun initSuccessful()

    /**
     * 广告位准备好了
     */
    fun ready(placementName: String, network: String = "unknown")


    /**
     * errorCode and message describe the failure for this placement and network.
     */
    fun error(placementName: String, network: String, errorCode: Int, message: String)

    /**
     * 恭喜你获得奖励
     */
    fun rewarded(placementName: String, network: String = "unknown")

    /**
     * 表示广告展示
     */
    fun shown(placementName: String, network: String = "unknown")

    /**
     * 广告位被点击
     */
    fun clicked(placementName: String, network: String = "unknown")

    /**
     * 此广告位被关闭
     */
    fun closed(placementName: String, network: String = "unknown")

    /**
     * 表示播放结束
     */
    fun playended(placementName: String, network: String = "unknown")

    /**
     * 表示开始播放
     */
    fun opened(placementName: String, network: String = "unknown")
}
