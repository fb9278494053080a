/*
 * Drives the sign-in screen end to end against a ReplacementServer. The outer rule of the chain
 * sets the app's global context, server, channel, preferences and a fresh Koin graph before the
 * compose rule launches AuthSignActivity. The test types a phone number, taps continue, waits for
 * the server to issue a code and the code field to appear, then types that code. It finishes once
 * the activity ends with RESULT_NEW_USER.
 */
package ai.lannero.ui.account

import account.AccountRequester
import ai.lannero.account.DailyCardDrawAppBarKt
import ai.lannero.datastore.di.LocalStorageStoreFactory
import ai.lannero.ui.account.auth.AuthViewModel
import ai.lannero.ui.account.bind.BindPhoneViewModel
import ai.lannero.ui.account.bind.code.PhoneBindViewModel
import android.app.Activity
import android.content.Context
import ai.lannero.ui.conversation.ConversationResourceIds
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.appconfig.ChannelConfig
import app.appconfig.appContext
import net.fenbevo.donut.common.track.trackModule
import net.fenbevo.donut.common.utils.Preference
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ReplacementServer
import tech.cylato.api.UserSession
import testing.useServer

/** A user signs in on the sign-in screen with the code the server sent to their phone. */
@RunWith(RobolectricTestRunner::class)
class AuthSignActivityTest {

    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    private val rule = createAndroidComposeRule<AuthSignActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            // These globals must be set before the activity launches, because the activity reads
            // them while it starts.
            appContext = ctx
            useServer(server)
            ChannelConfig.setChannel("huawei")
            Preference.init(ctx)
            // startKoin throws when a Koin application is already running, so any graph left from
            // an earlier test is stopped first.
            stopKoin()
            startKoin {
                androidContext(ctx)
                modules(trackModule, module {
                    single<UserSession> { DailyCardDrawAppBarKt() }
                    single { AccountRequester(AccountAuthService()) }
                    // The view model gets the AccountRequester singleton above, plus a storage
                    // built from this Koin scope and the parameters the caller passes.
                    viewModel { AuthViewModel(get(), LocalStorageStoreFactory.create(this, it)) }
                    viewModel { BindPhoneViewModel(get()) }
                    viewModel { PhoneBindViewModel(get()) }
                })
            }
        }

        // Stopping Koin here leaves no graph behind for the next test class.
        override fun after() = stopKoin()
    }).around(rule)

    /**
     * Labels are read from the app's resources, so the matchers follow whatever string the
     * resource holds.
     */
    private fun text(id: Int) = ctx.getString(id)

    @Test
    fun aPhoneCodeSignsInAndEndsTheScreenAsANewUser() {
        // onNode fails when more than one node matches, so this relies on the phone field being
        // the only text field on the first page.
        rule.onNode(hasSetTextAction()).performTextInput("13700137001")
        // Matching text and click action together picks the button rather than any other text with
        // the same label.
        rule.onNode(hasText(text(ConversationResourceIds.continueButton)) and hasClickAction()).performClick()
        // All three must hold within 10 s: the server has recorded a code for this number, a text
        // field exists again, and the code-entry title is on screen.
        rule.waitUntil(10_000) { server.sentCode("13700137001") != null && rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() &&
            rule.onAllNodes(hasText(text(ConversationResourceIds.codeInputTitle))).fetchSemanticsNodes().isNotEmpty() }
        // The wait above has already seen a non-null code for this number.
        rule.onNode(hasSetTextAction()).performTextInput(server.sentCode("13700137001")!!)
        rule.waitUntil(10_000) { rule.activity.isFinishing }
        // shadowOf exposes the result code the activity set before finishing.
        assertEquals(AuthSignActivity.RESULT_NEW_USER, shadowOf(rule.activity).resultCode)
    }


    companion object {
        /**
         * lazy starts the server on first use, inside before(). Port 0 lets the system pick a free
         * port.
         */
        private val server by lazy { ReplacementServer.start(port = 0) }
    }
}
