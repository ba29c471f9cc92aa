/*
 * Forwards activity lifecycle events to registered listeners, but only for this app's launcher
 * activity, and wraps each activity's window callback when it is created. initialize must run
 * first: it resolves the launcher class name once and registers one set of callbacks with the
 * Application. Each callback compares the activity's class against that name and then calls the
 * listeners in the order they were added. A listener can join through addListener at any time, but
 * it misses events that came before.
 */
package com.norvolix.internal.lifecycle

import android.app.Activity
import android.app.Application
import android.app.Application.ActivityLifecycleCallbacks
import android.content.Intent
import android.os.Bundle
import androidx.work.impl.background.systemalarm.internal.LogViewerWindowCallback

class LifeCycleManager private constructor() {

    companion object {
        private var instance: LifeCycleManager? = null
            /**
             * The getter creates the instance on first read and checks again inside a lock on the
             * class, so two threads racing on first use create only one. Without JvmName the
             * generated getter would be named getInstance and clash with the function below.
             */
            @JvmName("instanceOrCreate")
            get() {
                if (field == null) {
                    synchronized(LifeCycleManager::class.java) {
                        if (field == null) {
                            field = LifeCycleManager()
                        }
                    }
                }
                return field
            }

        fun getInstance(): LifeCycleManager {
            // The getter never returns null, so !! cannot fail here; other code reaches the
            // singleton through this call.
            return instance!!
        }
    }

    /**
     * Duplicates are not filtered, so a listener added twice is called twice per event.
     */
    private val lifeCycleListeners: MutableList<LifeCycleListener> = ArrayList()
    private var launcherActivityName: String? = null

    private fun findLauncherActivity(application: Application) {
        // The query can return launcher activities of other packages, so entries are filtered by
        // package name. If this app declares several, the last one in the result list wins.
        val intent = Intent(Intent.ACTION_MAIN, null)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        val packageManager = application.packageManager
        val resolveInfoList = packageManager.queryIntentActivities(intent, 0)
        for (i in resolveInfoList.indices) {
            val activityName = resolveInfoList[i].activityInfo.name
            val packageName = resolveInfoList[i].activityInfo.packageName
            if (application.packageName == packageName) {
                launcherActivityName = activityName
            }
        }
    }

    /**
     * Call this once, with the Application. Each call registers another set of callbacks, which
     * would deliver every event to the listeners again.
     */
    fun initialize(applicationContext: Application) {
        findLauncherActivity(applicationContext)
        applicationContext.registerActivityLifecycleCallbacks(object :
            ActivityLifecycleCallbacks {
            override fun onActivityCreated(
                activity: Activity,
                savedInstanceState: Bundle?
            ) {
                // Only the launcher activity reaches the listeners, and every callback below
                // filters the same way.
                if (matchesLauncher(activity)) {
                    for (lifeCycleListener in lifeCycleListeners) {
                        lifeCycleListener.onActivityCreated(activity, savedInstanceState)
                    }
                }
                // This runs for every activity, not only the launcher. The window's current
                // callback is wrapped in a LogViewerWindowCallback built from that callback and
                // the activity.
                activity.window.callback = LogViewerWindowCallback(activity.window.callback, activity)
            }

            override fun onActivityStarted(activity: Activity) {
                if (matchesLauncher(activity)) {
                    for (lifeCycleListener in lifeCycleListeners) {
                        lifeCycleListener.onActivityStarted(activity)
                    }
                }
            }

            override fun onActivityResumed(activity: Activity) {
                if (matchesLauncher(activity)) {
                    for (lifeCycleListener in lifeCycleListeners) {
                        lifeCycleListener.onActivityResumed(activity)
                    }
                }
            }

            override fun onActivityPaused(activity: Activity) {
                if (matchesLauncher(activity)) {
                    for (lifeCycleListener in lifeCycleListeners) {
                        lifeCycleListener.onActivityPaused(activity)
                    }
                }
            }

            override fun onActivityStopped(activity: Activity) {
                if (matchesLauncher(activity)) {
                    for (lifeCycleListener in lifeCycleListeners) {
                        lifeCycleListener.onActivityStopped(activity)
                    }
                }
            }

            override fun onActivitySaveInstanceState(
                activity: Activity,
                outState: Bundle
            ) {
                if (matchesLauncher(activity)) {
                    for (lifeCycleListener in lifeCycleListeners) {
                        lifeCycleListener.onActivitySaveInstanceState(activity, outState)
                    }
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (matchesLauncher(activity)) {
                    for (lifeCycleListener in lifeCycleListeners) {
                        lifeCycleListener.onActivityDestroyed(activity)
                    }
                }
            }
        })
    }

    private fun matchesLauncher(activity: Activity): Boolean {
        // Compares the class's canonical name with the manifest's activity name, so a subclass of
        // the launcher never matches.
        return activity.javaClass.canonicalName == launcherActivityName
    }

    fun addListener(lifeCycleListener: LifeCycleListener) {
        lifeCycleListeners.add(lifeCycleListener)
    }

    /**
     * Every callback has an empty body, so a listener overrides only the events it needs.
     */
    open class LifeCycleListener : ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

        }

        override fun onActivityStarted(activity: Activity) {

        }

        override fun onActivityResumed(activity: Activity) {

        }

        override fun onActivityPaused(activity: Activity) {

        }

        override fun onActivityStopped(activity: Activity) {

        }

        override fun onActivitySaveInstanceState(
            activity: Activity,
            outState: Bundle
        ) {

        }

        override fun onActivityDestroyed(activity: Activity) {

        }
    }
}
