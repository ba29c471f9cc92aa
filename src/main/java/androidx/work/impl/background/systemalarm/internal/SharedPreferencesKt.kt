/*
 * Opens the app's private "ares" preferences file, from which the channel and device id are read.
 */
package androidx.work.impl.background.systemalarm.internal

import android.content.Context
import android.content.SharedPreferences

fun Context.sharePreference(): SharedPreferences {
    return this.getSharedPreferences("ares", Context.MODE_PRIVATE)
}
