/*
 * Checks which access DailyCardReadingViewModel grants for drawing another day's card. It uses the
 * app's Koin modules and an account with no paid plan, signed in on a shared ReplacementServer.
 * The access helper calls checkAccess and idles the main looper until the callback answers, a
 * paywall or upgrade prompt appears, or ten seconds pass. It returns null when no callback came.
 */
package ai.lannero.ui.explore.dailycard.reading

import ai.lannero.appModules
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.appconfig.appContext
import app.appconfig.initStoredContext
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.minus
import net.fenbevo.donut.common.utils.DateFactory
import net.fenbevo.donut.common.utils.Preference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ReplacementServer
import testing.signInAtServer
import testing.useServer

/** Drawing the card of another day: the last week is free, an older day asks an unpaid plan for the paywall. */
@RunWith(RobolectricTestRunner::class)
class DailyCardAccessTest {
    private lateinit var koin: Koin

    @Before
    fun setUp() = runBlocking {
        appContext = ApplicationProvider.getApplicationContext()
        Preference.init(appContext)
        initStoredContext()
        useServer(server)
        // Reuses a Koin instance already running in this process and starts one with appModules
        // only when none exists.
        koin = GlobalContext.getOrNull() ?: startKoin { androidContext(appContext); modules(appModules) }.koin
        signInAtServer(server, "13900000031")
    }

    @After
    fun stop() = stopKoin()

    private fun access(vm: DailyCardReadingViewModel, date: LocalDate): ReadingAccess? {
        var result: ReadingAccess? = null
        vm.checkAccess(date) { result = it }
        val end = System.currentTimeMillis() + 10_000
        // A visible paywall or upgrade prompt ends the wait as well as a result does.
        while (result == null && !vm.isPaywallVisible() && !vm.isUpgradeVisible() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        return result
    }

    @Test
    fun theLastWeekIsFreeAndAnOlderDayGoesToThePaywallWithoutAPlan() {
        val today = DateFactory.now()
        // parametersOf hands today's date and a null card to Koin's factory for the reading view
        // model.
        val vm = koin.get<DailyCardReadingViewModel> { parametersOf(today, null) }
        // Six days back is still inside the free week.
        assertEquals(ReadingAccess.Free, access(vm, today.minus(6, DateTimeUnit.DAY)))
        // Ten days back is past the week, and the account has no plan, so the answer is
        // ForwardToPaywall.
        assertEquals(ReadingAccess.ForwardToPaywall, access(vm, today.minus(10, DateTimeUnit.DAY)))
        // The upgrade prompt stays hidden on the paywall path.
        assertFalse(vm.isUpgradeVisible())
    }

    companion object {
        /**
         * Lazy, so the server starts the first time a test uses it and then serves every test in
         * the class.
         */
        private val server by lazy { ReplacementServer.start(port = 0) }
    }
}
