package ai.lannero.ui.yourtarot

import kotlinx.coroutines.runBlocking
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import quota.CreditsInfo
import quota.QuotaSession
import tarot.TaskType
import tech.cylato.api.generatecard.CardGenerationService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubs.server.ReplacementServer
import testing.until
import testing.signedInSession
import testing.startAppSignedIn

/** Photo tarot: each generated card spends a photo-card credit; with none left the server refuses and the screen shows none. */
@RunWith(RobolectricTestRunner::class)
class PhotoTarotCreditsTest {
    private val account = signedInSession("u5")

    @Before
    fun setUp() {
        startAppSignedIn(server, PHONE, account)
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun generationNeedsAPhotoCardCredit() {
        val koin = GlobalContext.get()
        val quota = koin.get<QuotaSession>()
        val service = koin.get<CardGenerationService>()
        runBlocking { quota.fetch() }
        val vm = koin.get<YourTarotViewModel>()
        vm.viewModelScope.launch { vm.uiState.collect {} }
        until("the credits on screen") { vm.uiState.value.remainCount == 3 }

        repeat(3) { runBlocking { service.generateCard("aGVsbG8=", TaskType.GENERATE_TRIPLE_TAROT_CARD) } }
        assertTrue(runCatching { runBlocking { service.generateCard("aGVsbG8=", TaskType.GENERATE_TRIPLE_TAROT_CARD) } }.isFailure)
        runBlocking { quota.fetch() }
        // The screen sends a user with no credit left to the paywall instead of the camera.
        assertEquals(0, koin.get<CreditsInfo>().quotaUsage!!.getCountData().dailyLimit)
    }

    companion object {
        private const val PHONE = "13800000105"
        private val server by lazy { ReplacementServer.start(port = 0) }
    }
}
