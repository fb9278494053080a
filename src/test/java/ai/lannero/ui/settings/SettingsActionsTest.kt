/*
 * Invokes each Account-tab action with stub sessions and checks where it leads. Actions that start
 * activities do so from a Robolectric ComponentActivity, and the test reads the next started
 * intent from its shadow. Actions that route inside the app leave a pending route on
 * DrawerViewModel, which consumePendingRoute returns. A signed-out Session makes the mall action
 * start sign-in and leave no route, while a signed-in one routes to the skin mall.
 */
package ai.lannero.ui.settings

import ai.lannero.ui.account.AuthSignActivity
import ai.lannero.ui.drawer.DrawerViewModel
import ai.lannero.ui.router.AppRoute
import ai.lannero.ui.settings.language.LanguagesActivity
import ai.lannero.ui.skin.navigation.SkinNavigationRoute.SkinMallRoute
import android.app.Application
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import app.appconfig.WebUrls
import app.appconfig.appContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import net.fenbevo.donut.common.utils.Preference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tech.cylato.api.UserSession

/** The Account tab's entries: signed-in pages ask a signed-out user to sign in; the rest open their page. */
@RunWith(RobolectricTestRunner::class)
class SettingsActionsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var navigation: DrawerViewModel

    /**
     * A UserSession fixed at construction: its state flow never changes, and a signed-out session
     * has an empty uid.
     */
    private class Session(private val signedIn: Boolean) : UserSession {
        override fun observeState(): StateFlow<Boolean> = MutableStateFlow(signedIn)
        override fun getUid() = if (signedIn) "u1" else ""
        override fun getDisplayName() = ""
        override fun getEmail() = ""
        override fun isSignedIn() = signedIn
    }

    @Before
    fun setUp() {
        // The startup initializer sets this in the app.
        appContext = app
        Preference.init(app)
        // Built after appContext and Preference are set, with its one dependency taken from Koin's
        // global context.
        navigation = DrawerViewModel(GlobalContext.get().get())
    }

    // The tab runs in an activity, which starts the pages.
    private val host by lazy { Robolectric.buildActivity(ComponentActivity::class.java).setup().get() }

    /**
     * Each call takes the next intent started from host, so the checks must follow the order the
     * actions ran in.
     */
    private fun nextStarted(): Intent = shadowOf(host).nextStartedActivity

    @Test
    fun entriesOpenTheirPagesAndSignedInOnesAskForSignIn() {
        AccountMallAction(Session(false), host, navigation).invoke()
        assertEquals(AuthSignActivity::class.java.name, nextStarted().component?.className)
        // The signed-out case must not queue the mall route as well.
        assertNull(navigation.consumePendingRoute())

        AccountMallAction(Session(true), host, navigation).invoke()
        // The signed-in mall action routes to SkinMallRoute(true) instead of starting sign-in.
        assertEquals(SkinMallRoute(true), navigation.consumePendingRoute()?.route)

        InvitationAction(navigation).invoke()
        assertEquals(AppRoute.Invitation, navigation.consumePendingRoute()?.route)
        FaqAction(navigation).invoke()
        assertEquals(AppRoute.FAQ, navigation.consumePendingRoute()?.route)

        LanguagesAction(host).invoke()
        assertEquals(LanguagesActivity::class.java.name, nextStarted().component?.className)
        ContactSupportAction(host).invoke()
        // Contact support starts an activity whose intent data is WebUrls.qqGroupUrl.
        assertEquals(WebUrls.qqGroupUrl, nextStarted().dataString)
    }
}
