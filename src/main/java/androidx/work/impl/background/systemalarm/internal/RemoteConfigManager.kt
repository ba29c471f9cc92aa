/*
 * Provides Firebase Remote Config values to callers. Construction sets a one-hour minimum fetch
 * interval, loads optional defaults and starts fetch-and-activate. It also schedules a log of the
 * Firebase instance id two seconds later on the main looper. The fetch callback only sets
 * remoteConfigReady; reads go through getString on the shared FirebaseRemoteConfig instance.
 */
package androidx.work.impl.background.systemalarm.internal

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.norvolix.sdk.model.AresConfig
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

class RemoteConfigManager(activity: Activity, private val defaults: AresConfig.RemoteConfig?) : RemoteConfigProvider {

    /**
     * Set from the fetch task's outcome when it completes; stays false until then.
     */
    private var remoteConfigReady = false
    private val remoteConfig = FirebaseRemoteConfig.getInstance()
    private val handler: Handler = Handler(Looper.getMainLooper())

    init {
        configure()
        scheduleTokenLog()
    }

    /**
     * 初始化参数
     */
    private fun configure() {
        val settings = FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600L).build()
        remoteConfig.setConfigSettingsAsync(settings)

        // Defaults are optional; without them, keys read before a fetch succeeds return Firebase's
        // own empty defaults.
        val defaultConfig = defaults?.defaultConfig
        if (defaultConfig != null) {
            remoteConfig.setDefaultsAsync(defaultConfig)
        }

        remoteConfig.fetchAndActivate().addOnCompleteListener(object : OnCompleteListener<Boolean> {
            override fun onComplete(task: Task<Boolean>) {
                // A failed fetch sets false, so readiness then depends only on values already
                // loaded.
                remoteConfigReady = task.isSuccessful
            }
        })
    }


    override fun getRemoteConfig(key: String): String = remoteConfig.getString(key)

    override fun isRemoteConfigReady(): Boolean {
        // True once any value, including defaults, is loaded, even while the fetch is still
        // running or after it failed.
        return remoteConfig.all.isNotEmpty() || remoteConfigReady
    }

    /**
     * 晚两秒释放 firebase instance token 到日志中
     */
    private fun scheduleTokenLog() {
        // Runs on the main thread after 2000 ms; the posted Runnable is one shared instance.
        handler.postDelayed(TokenLogger.tokenLogger, 2000)
    }

    /**
     * Stateless, so the single companion instance is reused for every post.
     */
    private class TokenLogger : Runnable {

        companion object {
            val tokenLogger = TokenLogger()
        }

        override fun run() {
            FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(TokenLogCallback.instance)
        }
    }

    /**
     * Stateless callback, shared through its companion instance.
     */
    private class TokenLogCallback : OnCompleteListener<InstanceIdResult> {

        companion object {
            val instance = TokenLogCallback()
        }

        override fun onComplete(task: Task<InstanceIdResult>) {
            try {
                // Throws when the task did not succeed, so nothing is logged then.
                task.result
                val formatString = "onComplete: id:%s;token:%s"
                // Only records whether a token exists; the token text itself is never written to
                // the log.
                val token = if (task.result?.getToken() != null) "<redacted>" else null
                Log.d("RemoteConfig", String.format(formatString, task.result?.getId(), token))
            } catch (ex: Exception) {
                // No instance id available; skip logging.
            }

        }
    }
}
