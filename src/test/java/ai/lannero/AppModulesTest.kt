package ai.lannero

import ai.lannero.datastore.UserProfileRepository
import ai.lannero.datastore.localstorage.LocalStorageDataSource
import ai.lannero.datastore.rating.RatingStore
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppModulesTest {
    @After
    fun stop() = stopKoin()

    @Test
    fun appModulesGiveOneOfEachStore() = runBlocking {
        val koin = startKoin {
            androidContext(ApplicationProvider.getApplicationContext())
            modules(appModules)
        }.koin
        assertSame(koin.get<UserProfileRepository>(), koin.get<UserProfileRepository>())
        koin.get<UserProfileRepository>().updateBios("Reads the stars")
        assertEquals("Reads the stars", koin.get<UserProfileRepository>().profileFlow.first().bios)
        koin.get<LocalStorageDataSource>().setHasNewMessage(true)
        assertEquals(true, koin.get<LocalStorageDataSource>().storageFlow.first().hasNewMessage)
        assertEquals(1, koin.get<RatingStore>().getDrawCardTimes())
    }
}
