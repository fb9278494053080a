package net.fenbevo.donut.common

import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import app.appconfig.AppContext
import app.appconfig.appContext
import app.appconfig.prettyTime
import net.fenbevo.donut.common.utils.PreferenceKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InitializerTest {
    @Test
    fun startupProviderRunsTheInitializerNamedInTheManifest() {
        // Robolectric 4.18 starts no manifest provider by itself: start the startup provider the
        // way the system does at app start; it finds the initializer in the manifest's meta-data
        Robolectric.setupContentProvider(InitializationProvider::class.java, "ai.lannero.androidx-startup")
        assertSame(ApplicationProvider.getApplicationContext(), appContext)
        assertNotNull(AppContext.storedContext)
        assertNotNull(prettyTime)
        // the preference store is open
        assertEquals(0, PreferenceKeys.lastVersion.value)
    }
}
