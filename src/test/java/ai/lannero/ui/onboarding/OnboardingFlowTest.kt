/*
 * Signs a new account in by phone code on a ReplacementServer and runs OnboardingViewModel end to
 * end without any UI. It checks that the question answers and a card cover, once committed, show
 * up in the server profile. It also checks that needsOnboarding turns false after completion and
 * true again after sign-out. The commit finishes through the main looper, so the test drives that
 * looper in 200 ms steps until the state leaves Committing.
 */
package ai.lannero.ui.onboarding

import account.AccountRequester
import ai.lannero.account.AccountService
import ai.lannero.appModules
import ai.lannero.model.ThemeVariant
import ai.lannero.ui.account.AccountAuthService
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.appconfig.appContext
import java.time.Duration
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.common.utils.Preference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ReplacementServer
import tech.cylato.api.Gender
import tech.cylato.api.TarotExperienceLevel
import tech.cylato.api.UserProfileService
import tech.cylato.api.WhereDidYouHear
import testing.useServer

/** Onboarding's answers and card cover reach the server profile; the stored state decides whether onboarding shows. */
@RunWith(RobolectricTestRunner::class)
class OnboardingFlowTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var koin: Koin

    @Before
    fun setUp() {
        useServer(server)
        appContext = ctx
        Preference.init(ctx)
        koin = org.koin.core.context.GlobalContext.get() // App.onCreate started it with appModules
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun answersAndCoverAreSavedAndFinishingEndsOnboardingUntilSignOut() {
        runBlocking {
            // The code that verifyPhoneCode needs is read back from what the server recorded as
            // sent to that number.
            val auth = AccountRequester(AccountAuthService())
            auth.sendPhoneCode("13800138077")
            auth.verifyPhoneCode("13800138077", server.sentCode("13800138077")!!)
        }
        // A just-created account has not been through onboarding yet.
        assertTrue(OnboardingViewModel.needsOnboarding())
        val vm = OnboardingViewModel(koin.get(), koin.get(), koin.get())
        vm.updateQuestionState(
            UserQuestionState(WhereDidYouHear.TikTok, TarotExperienceLevel.BEGINNER, setOf(0, 2), "Mira", Gender.FEMALE, "946684800000", "Reads the stars")
        )
        vm.commitCardCover(ThemeVariant.Personalized3)
        // The state changes as soon as the commit starts, before any reply arrives.
        assertEquals(OnboardingViewModel.CommitState.Committing, vm.commitState)
        // The result shows no sooner than three seconds after the commit began.
        val end = System.currentTimeMillis() + 15_000
        // Each round moves the looper 200 ms of its own time, so three seconds take 15 rounds; the
        // 15-second real deadline stops a commit that never ends.
        while (vm.commitState == OnboardingViewModel.CommitState.Committing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(20)
        }
        assertEquals(OnboardingViewModel.CommitState.Success, vm.commitState)

        val profile = runBlocking { koin.get<UserProfileService>().fetchProfile() }
        assertEquals("Mira", profile.nickname)
        // The profile stores the gender as the enum's name and the cover as its sortIndex.
        assertEquals(Gender.FEMALE.name, profile.gender)
        assertEquals("Reads the stars", profile.bios)
        assertEquals(ThemeVariant.Personalized3.sortIndex, profile.cardCoverOrdinal)

        vm.markOnboardingCompleted()
        assertFalse(OnboardingViewModel.needsOnboarding())
        runBlocking { koin.get<AccountService>().signOut() }
        // Signing out brings onboarding back for the next account.
        assertTrue(OnboardingViewModel.needsOnboarding())
    }

    companion object {
        private val server by lazy { ReplacementServer.start(port = 0) }
    }
}
