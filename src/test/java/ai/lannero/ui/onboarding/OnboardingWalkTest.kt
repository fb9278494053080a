/*
 * Renders OnboardingNavigationHost in a host activity and taps through it as a user would, against
 * a ReplacementServer, with a real phone sign-in behind each test. Animations run on a manual
 * compose clock. shown, await and tap work together: they step that clock and the main looper
 * until the wanted node is displayed, then click it and let the transition play out. The tests
 * cover a returning user whose profile is already full, a returning user who goes back from the
 * first question, and a new user who answers every page up to the card cover confirmation and
 * whose answers reach the server profile.
 */
package ai.lannero.ui.onboarding

import account.AccountRequester
import ai.lannero.notification.DailyNotificationScheduler
import ai.lannero.ui.HostActivityRule
import ai.lannero.ui.account.AccountAuthService
import ai.lannero.ui.conversation.ConversationResourceIds
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import app.appconfig.ChannelConfig
import app.appconfig.appContext
import java.time.Duration
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.common.utils.Preference
import net.fenbevo.donut.common.utils.PreferenceKeys
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.ReplacementServer
import tech.cylato.api.Gender
import tech.cylato.api.TarotExperienceLevel
import tech.cylato.api.UserProfileService
import tech.cylato.api.UserSession
import testing.until
import tech.cylato.api.WhereDidYouHear
import testing.useServer

/** A new user taps through every onboarding step, from the greeting to the card cover preview. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class OnboardingWalkTest {
    /**
     * Order 0 makes this the outer rule, applied before the compose rule creates its activity.
     */
    @get:Rule(order = 0) val host = HostActivityRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<ComponentActivity>()
    private lateinit var koin: Koin

    @Before
    fun setUp() {
        val ctx = rule.activity.applicationContext
        useServer(server)
        appContext = ctx
        Preference.init(ctx)
        // Every test starts on the "gp" channel; the first test switches to "huawei" after setup.
        ChannelConfig.setChannel("gp")
        // The preference store outlives one test in this JVM: each test starts with no reminder and no account.
        Preference.put(PreferenceKeys.dailyNotificationTime, "")
        Preference.put(PreferenceKeys.accountId, "")
        Preference.put(PreferenceKeys.lastOnboardingState, 0)
        koin = org.koin.core.context.GlobalContext.get() // App.onCreate started it with appModules
    }

    @After
    fun tearDown() = stopKoin()

    private fun shown(matcher: SemanticsMatcher): SemanticsNodeInteraction? {
        val all = rule.onAllNodes(matcher)
        // Several nodes can carry the same text, for instance on pages that are not on screen, so
        // only the first one actually displayed counts; returns null when none is.
        return (0 until all.fetchSemanticsNodes().size).map { all[it] }.firstOrNull { it.isDisplayed() }
    }

    /** Moves the compose clock and the main looper on (the Begin cards never stop moving) until [matcher] shows. */
    private fun await(matcher: SemanticsMatcher): SemanticsNodeInteraction {
        // Each round gives the compose clock and the main looper 100 ms each; check throws with
        // the matcher in its message once twenty real seconds have passed.
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            shown(matcher)?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out waiting for $matcher" }
            rule.mainClock.advanceTimeBy(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    private fun tap(matcher: SemanticsMatcher) {
        await(matcher).performClick()
        // 700 ms of compose time after the click lets the page transition finish before the next
        // lookup.
        rule.mainClock.advanceTimeBy(700)
    }

    /**
     * Requiring a click action skips plain labels that show the same string.
     */
    private fun tap(id: Int) = tap(hasText(rule.activity.getString(id)) and hasClickAction())

    /**
     * Types into the first displayed text field.
     */
    private fun type(text: String) = await(hasSetTextAction()).performTextInput(text)

    private fun signIn(phone: String) = runBlocking {
        val auth = AccountRequester(AccountAuthService())
        auth.sendPhoneCode(phone)
        // The verification code is the one the server recorded as sent to that phone.
        auth.verifyPhoneCode(phone, server.sentCode(phone)!!)
    }

    private fun startOnboarding(onFinish: () -> Unit = {}) {
        // With auto-advance on, the rule would wait for the endless Begin animation to go idle;
        // with it paused, time moves only through await and tap.
        rule.mainClock.autoAdvance = false
        // The window size class reads androidx.window for an Activity context, which the build
        // lacks; with the application context it is worked out from the configuration.
        rule.setContent {
            CompositionLocalProvider(
                LocalActivityResultRegistryOwner provides rule.activity,
                LocalOnBackPressedDispatcherOwner provides rule.activity,
                LocalContext provides rule.activity.applicationContext,
            ) {
                // onFinish is passed straight through, so a test can see when the flow ends.
                OnboardingNavigationHost(onFinish)
            }
        }
    }

    @Test
    fun aReturningUserWithAFullProfileGoesFromBeginToTheCardCoverOnHuawei() {
        signIn("13800138079")
        // Nickname, gender, birth value and bio are all set, so the profile is already full.
        runBlocking { koin.get<UserProfileService>().updateUserProfile("Ada", Gender.OTHER, "946684800000", "Tea and tarot", null, null, null, null) }
        ChannelConfig.setChannel("huawei")
        Preference.put(PreferenceKeys.accountId, "u-ada")
        // Waits until the session picks up the account id set just above.
        until("the session reads the account") { koin.get<UserSession>().isSignedIn() }
        startOnboarding()
        // Skips the introduction, as the new-user walk also does.
        tap(ai.lannero.R.string.secondary_action)
        tap(ConversationResourceIds.beginContinueSignedIn)
        // A full profile goes from Begin straight to choosing the card cover, with no question
        // pages in between.
        await(hasText(rule.activity.getString(ai.lannero.R.string.card_cover_choose_title)))
        // No daily reminder time was stored on this path.
        assertNull(DailyNotificationScheduler.getStoredTime())
    }

    @Test
    fun backOnAReturningUsersFirstQuestionGoesBackToBegin() {
        signIn("13800138077")
        // The nickname is left null while the rest of the profile is set.
        runBlocking { koin.get<UserProfileService>().updateUserProfile(null, Gender.OTHER, "946684800000", "Tea and tarot", null, null, null, null) }
        Preference.put(PreferenceKeys.accountId, "u-bea")
        until("the session reads the account") { koin.get<UserSession>().isSignedIn() }
        startOnboarding()
        tap(ai.lannero.R.string.secondary_action)
        tap(ConversationResourceIds.beginContinueSignedIn)
        // Only the nickname is asked, on the first page
        await(hasSetTextAction())
        tap(ConversationResourceIds.backButtonText)
        // Back on the first question returns to the signed-in Begin page.
        await(hasText(rule.activity.getString(ConversationResourceIds.beginContinueSignedIn)))
    }

    @Test
    fun aNewUserWalksEveryStepAndTheAnswersReachTheProfile() {
        signIn("13800138078")
        var finished = false
        startOnboarding { finished = true }

        // The greeting moves on by itself; the introduction is skipped; Begin opens sign-in for a result.
        tap(ai.lannero.R.string.secondary_action)
        tap(ConversationResourceIds.beginContinueSignedOut)
        // Begin, when signed out, starts AuthSignActivity for a result; the test answers it by
        // hand with result code 2 and no data instead of running a sign-in there.
        val signIn = shadowOf(rule.activity).nextStartedActivityForResult
        assertTrue(signIn.intent.component!!.className.endsWith("AuthSignActivity"))
        shadowOf(rule.activity).receiveResult(signIn.intent, 2, null)

        tap(WhereDidYouHear.TikTok.stringId)
        tap(TarotExperienceLevel.BEGINNER.stringId)
        // Picks the first expectation choice.
        tap(expectationIds[0])
        tap(ConversationResourceIds.nextButtonText)
        // Back on a question page goes back to the one before
        tap(ConversationResourceIds.backButtonText)
        await(hasText(rule.activity.getString(expectationIds[0])))
        tap(ConversationResourceIds.nextButtonText)
        // Nickname page; the text goes into the first displayed field.
        type("Mira")
        tap(ConversationResourceIds.nextButtonText)
        tap(Gender.FEMALE.stringId)
        tap(ConversationResourceIds.nextButtonText)
        type("Reads the stars")
        tap(ConversationResourceIds.nextButtonText)

        tap(ConversationResourceIds.NOTIFICATION_ALLOW)
        // Allowing notifications stores a daily reminder at 8:30.
        assertEquals(8 to 30, DailyNotificationScheduler.getStoredTime())

        // Taps the first displayed clickable node inside a list that supports scroll-to-index,
        // which picks a card cover.
        tap(hasClickAction() and hasAnyAncestor(hasScrollToIndexAction()))
        // The next page is ready once its clickable back button shows.
        await(hasText(rule.activity.getString(ConversationResourceIds.backButtonText)) and hasClickAction())
        tap(ai.lannero.R.string.continue_text)
        tap(ai.lannero.R.string.card_cover_preview_confirm)
        // Lets the confirm transition end so that onFinish has run.
        rule.mainClock.advanceTimeBy(500)
        assertTrue(finished)
        // Finishing the walk also marks onboarding as done.
        assertFalse(OnboardingViewModel.needsOnboarding())

        val profile = runBlocking { koin.get<UserProfileService>().fetchProfile() }
        assertEquals("Mira", profile.nickname)
        assertEquals(Gender.FEMALE.name, profile.gender)
        assertEquals("Reads the stars", profile.bios)
    }

    companion object {
        private val server by lazy { ReplacementServer.start(port = 0) }
    }
}
