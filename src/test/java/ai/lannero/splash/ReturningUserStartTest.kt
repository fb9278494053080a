package ai.lannero.splash

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.ReplacementServer
import testing.ShellWalk
import testing.StartsAsDevice
import testing.agreedAndOnboarded
import testing.storeSignedIn
import testing.storeLastRunsUsage

/** A returning user starts from the launcher: the usage the last run stored decides whether the paywall opens over the shell. */
@RunWith(RobolectricTestRunner::class)
class ReturningUserStartTest {
    @get:Rule(order = 0)
    val device = StartsAsDevice(server)
    @get:Rule(order = 1)
    val rule = createEmptyComposeRule()
    private val shell = ShellWalk(rule)

    @Test
    fun withReadingsLeftTheShellOpensOnItsTabsAndWithNoneOnThePaywall() {
        // the last run: signed in, onboarded, and its usage (3 readings left) stored
        storeSignedIn(server, PHONE)
        agreedAndOnboarded()
        storeLastRunsUsage()
        var scenario = shell.fromLauncher()
        shell.waitFor("Explore")
        var frames = 0
        shell.waitFor("two seconds on the shell") { ++frames == 4 }
        assertFalse(shell.shows("Restore purchases"))
        scenario.close()
        // the readings used up at the last run
        synchronized(server.state) { server.state.accounts.values.single { it.phone == PHONE }.counts.single().used = 3 }
        storeLastRunsUsage()
        scenario = shell.fromLauncher()
        shell.waitFor("Restore purchases")
        scenario.close()
    }

    companion object {
        private const val PHONE = "13800000304"
        private val server by lazy { ReplacementServer.start(port = 0) }
    }
}
