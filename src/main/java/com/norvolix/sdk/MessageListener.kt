/*
 * Single callback through which SDK actions report their JSON results.
 */
package com.norvolix.sdk

import androidx.annotation.Keep

@Keep
interface MessageListener {
    fun onResult(action: String, resultJson: String, resultCode: Int, errorMessage: String)
}
