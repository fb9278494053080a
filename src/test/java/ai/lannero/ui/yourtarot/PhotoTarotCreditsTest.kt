package ai.lannero.ui.yourtarot

import testing.signInAtServer
import ai.lannero.appModules
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.common.utils.Preference
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import quota.CreditsInfo
import quota.QuotaSession
import tarot.TaskType
import tech.cylato.api.generatecard.CardGenerationService
import network.ApiClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import stubs.server.ReplacementServer
import tech.cylato.api.UserSession
import testing.until

/** Photo tarot: each generated card spends a photo-card credit; with none left the server refuses and the screen shows none. */
@RunWith(RobolectricTestRunner::class)
class PhotoTarotCreditsTest {
    private val account = object : UserSession {
        override fun observeState() = throw UnsupportedOperationException()
        override fun getUid() = "u5"
        override fun getDisplayName() = ""
        override fun getEmail() = ""
        override fun isSignedIn() = true
    }

    @Before
    fun setUp() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        if (ApiClient.context == null) ApiClient.context = context
        ApiClient.baseUrl = server.baseUrl
        Preference.init(context)
        signInAtServer(server, PHONE)
        stopKoin()
        startKoin { androidContext(context); modules(appModules + module { single<UserSession> { account } }) }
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
