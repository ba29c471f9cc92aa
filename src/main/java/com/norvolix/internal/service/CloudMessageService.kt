/*
 * Receives Firebase Cloud Messaging callbacks: each incoming message and each refreshed
 * registration token is first passed to the base service, then a debug log line is written.
 */
package com.norvolix.internal.service

import android.util.Log
import androidx.annotation.Keep
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

@Keep
class CloudMessageService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        Log.d("test", "test")
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d("received", token)
    }
}
