/*
 * Starts the SDK automatically at app launch through a content provider that the system creates
 * from the manifest, before the Application's onCreate runs. It serves no data: every query and
 * change method returns null or zero.
 */
package com.norvolix.internal.lifecycle

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri
import androidx.work.impl.background.systemalarm.internal.AdvertisingIdFetcher
import com.norvolix.sdk.SdkManager

class LifeCycleProvider : ContentProvider() {

    override fun attachInfo(context: Context, info: ProviderInfo) {
        // Start-up fails with IllegalStateException when the manifest authority is only the
        // class's simple name, which the message ties to an unresolved applicationId.
        check(LifeCycleProvider::class.java.simpleName != info.authority) {
            "Incorrect provider authority in manifest. Most likely due to " +
                "a missing applicationId variable in application's build.gradle."
        }
        super.attachInfo(context, info)
    }

    override fun onCreate(): Boolean {
        // Lifecycle callbacks are registered first, then SdkManager.initializeWithApplication, then
        // AdvertisingIdFetcher.fetch. The application context is cast to Application.
        context?.applicationContext?.let {
            LifeCycleManager.getInstance().initialize(it as Application)
            SdkManager.initializeWithApplication(it)
            AdvertisingIdFetcher.fetch(it)
        }
        // Returning true reports the provider as loaded, even when context was null and nothing
        // was initialized.
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return 0
    }
}
