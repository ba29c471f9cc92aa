package com.norvolix.test

import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox

/**
 * Robolectric 4.18.1 has AndroidTestEnvironment.setInstallContentProviders(boolean), default false,
 * and nothing calls it: manifest <provider>s are not created at application start. This runner
 * switches it on before the application is set up for each test.
 */
class InstallProvidersRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val env = (sandbox as AndroidSandbox).testEnvironment
        env.javaClass.getMethod("setInstallContentProviders", java.lang.Boolean.TYPE).invoke(env, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}
