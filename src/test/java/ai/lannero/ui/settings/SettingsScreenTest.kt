/*
 * Renders the settings tab signed out inside a Robolectric activity. It checks that the tab shows
 * sign-in and that each listed entry can be scrolled to. It also checks that tapping Invite
 * friends and About each leaves the matching pending route on the drawer view model. Setup runs in
 * a fixed order before anything is composed: the application context, then preferences, then the
 * class-wide replacement server. The polling service's binder is registered so the tab's bind
 * request has a binder to receive.
 */
package ai.lannero.ui.settings

import ai.lannero.R
import ai.lannero.services.InAppMessagePollingService
import ai.lannero.ui.HostActivityRule
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.drawer.DrawerViewModel
import ai.lannero.ui.router.AppRoute
import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import app.appconfig.appContext
import net.fenbevo.donut.common.utils.Preference
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ReplacementServer
import testing.useServer

/** The Account tab as MainScreen shows it: signed out, it offers sign-in and every entry. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    /**
     * This rule carries no annotation of its own and runs only through the chain below.
     * HostActivityRule therefore starts before the compose activity and finishes after it.
     */
    private val rule = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(HostActivityRule()).around(rule)

    companion object {
        // Port 0 lets the server pick a free port. One instance serves every test in the class,
        // and stop() closes it after the last one.
        private val server = ReplacementServer.start(port = 0)

        @AfterClass @JvmStatic fun stop() = server.stop()
    }

    @Before
    fun setUp() {
        appContext = ApplicationProvider.getApplicationContext()
        Preference.init(appContext)
        useServer(server)
        // The tab binds the message polling service; the binder it gets is the service's own.
        val service = Robolectric.buildService(InAppMessagePollingService::class.java).create().get()
        shadowOf(appContext as Application).setComponentNameAndServiceForBindService(
            ComponentName(appContext, InAppMessagePollingService::class.java), service.onBind(null))
    }

    private fun text(id: Int) = appContext.getString(id)

    @Test
    fun signedOutTabOffersSignInAndItsEntriesOpenTheirPages() {
        rule.setContent { SettingsScreen(PaddingValues()) }
        // Waits up to ten seconds, because the signed-out label appears only once the tab has
        // loaded. fetchSemanticsNodes returns an empty list while nothing matches, so the wait
        // keeps polling instead of failing.
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text(ConversationResourceIds.signInLabel)).fetchSemanticsNodes().isNotEmpty() }
        // performScrollTo fails when no node carries the text, so scrolling to each entry doubles
        // as a check that the entry exists.
        listOf(ConversationResourceIds.inAppMessageText, ConversationResourceIds.faqTitle, R.string.settings_about)
            .forEach { rule.onNodeWithText(text(it)).performScrollTo() }
        val drawer = rule.activity.getViewModel<DrawerViewModel>()
        rule.onNodeWithText(text(ConversationResourceIds.inviteFriends)).performScrollTo().performClick()
        // With the safe call, a null pending route makes the equality fail instead of throwing.
        assertEquals(AppRoute.Invitation, drawer.consumePendingRoute()?.route)
        rule.onNodeWithText(text(R.string.settings_about)).performScrollTo().performClick()
        assertEquals(AppRoute.About, drawer.consumePendingRoute()?.route)
    }
}
