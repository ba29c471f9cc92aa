package androidx.work.impl.background.systemalarm.internal

import android.content.Intent
import android.net.Uri

object IntentUriHelper {
    /**
     * The Uri that the intent carries, null when it has none.
     */
    fun uriOf(intent: Intent?): Uri? = intent?.data
}
