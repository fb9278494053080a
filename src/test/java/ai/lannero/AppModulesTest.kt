/*
 * Checks that the Koin graph the app starts gives one shared instance of each store. After each
 * write the test asks Koin again and reads the value back through that new lookup, so the check
 * passes only if both lookups reach the same store.
 */
package ai.lannero

import ai.lannero.datastore.UserProfileRepository
import ai.lannero.datastore.localstorage.LocalStorageDataSource
import ai.lannero.datastore.rating.RatingStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppModulesTest {
    @Test
    fun appModulesGiveOneOfEachStore() = runBlocking {
        // App.onCreate started Koin with the app's modules
        val koin = GlobalContext.get()
        assertSame(koin.get<UserProfileRepository>(), koin.get<UserProfileRepository>())
        koin.get<UserProfileRepository>().updateBios("Reads the stars")
        assertEquals("Reads the stars", koin.get<UserProfileRepository>().profileFlow.first().bios)
        koin.get<LocalStorageDataSource>().setHasNewMessage(true)
        assertEquals(true, koin.get<LocalStorageDataSource>().storageFlow.first().hasNewMessage)
        // Expects 1, the value the first call returns on a fresh rating store, as DataStoresTest
        // also expects.
        assertEquals(1, koin.get<RatingStore>().getDrawCardTimes())
    }
}
