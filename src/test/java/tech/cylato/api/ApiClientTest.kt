/*
 * One ReplacementServer is shared by the class, and each test first expires all sessions, signs in
 * with its own phone number and so starts from no session. signIn goes through AuthApi from Inject
 * and uses the code the server recorded unless one is given. It returns whether the callback
 * succeeded together with the session's user. reading builds a new ChatServiceImpl for the test
 * account on each access. Each test checks only the final Resource of a flow, collected with
 * toList().last().
 */
package tech.cylato.api

import app.net.PatternParser
import di.Inject
import json.defaultGson
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import network.ApiClient
import network.PersistentCookieJar
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import stubs.server.ReplacementServer
import tech.cylato.api.account.model.SignWithPhoneRequestBody
import tech.cylato.api.aigc.Resource
import tech.cylato.api.server.ServerResponse
import testing.signedInSession
import testing.useServer

/**
 * Drives the app's API client and reading repository against the replacement server on a loopback
 * port: sign-in (csrf, code, callback, session cookie), quota usage, a streamed reading and a spread
 * pattern, and the answers the app maps to errors (wrong code, 401 login expired, no quota).
 */
@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    private val account = signedInSession("u1")
    private val reading get() = ChatServiceImpl(account, PatternParser())

    @Before
    fun setUp() {
        // The client is built once per process, as in the app, with the first context it is given.
        useServer(server)
        server.expireSessions()
    }

    /**
     * Returning the user alongside the success flag lets a failed sign-in also be checked for
     * having no session.
     */
    private fun signIn(phone: String, code: String? = null): Pair<Boolean, User?> = runBlocking {
        val auth = Inject.instance(AuthApi::class.java)
        val csrf = auth.getCsrf().csrfToken
        assertTrue(auth.sendSmsCode(phone).success)
        val sign = auth.signInWithPhone(SignWithPhoneRequestBody(phone, code ?: server.sentCode(phone)!!, csrf))
        sign.isSuccess to auth.getSession().user
    }

    /**
     * Each pair is a card type and a flag, passed unchanged to TarotCardChoice.
     */
    private fun cards(vararg keys: Pair<TarotCardType, Boolean>) = keys.map { TarotCardChoice(it.first, it.second) }

    /**
     * Every call asks the same question with The Fool and The Sun under a two-position pattern,
     * and returns only the last Resource the flow emits.
     */
    private fun readOnce(chatId: String) = runBlocking {
        reading.observeReadings("Should I take the new job?", listOf(Message(Role.USER, "Should I take the new job?")),
            cards(TarotCardType.THE_FOOL to true, TarotCardType.THE_SUN to false), "Iris", chatId, "two-card",
            listOf(PatternData("Now", "where you stand"), PatternData("Next", "what comes")), null).toList().last()
    }

    @Test
    fun phoneSignInKeepsTheSessionCookieAcrossRestarts() {
        val (ok, user) = signIn("13800000001")
        assertTrue(ok)
        assertTrue(user!!.hasBindPhone)
        // A new PersistentCookieJar built on the client's context reads back the cookies stored
        // for the server, so they outlive the client instance.
        val restored = PersistentCookieJar(ApiClient.context!!).loadForRequest(server.baseUrl.toHttpUrl())
        assertTrue(restored.toString(), restored.any { it.httpOnly || it.value.isNotEmpty() })
        // Quota usage is then fetched with that session.
        val quota = runBlocking { reading.observeAll().toList().last() } as Resource.Success
        assertEquals(CountType.FREE, quota.data.data.countV2.first().type)
    }

    @Test
    fun appModulesGiveTheReadingRepository() {
        signIn("13800000007")
        // Koin is restarted with only the API module and the test account, then stopped in finally
        // so that later tests do not see this container.
        stopKoin()
        val koin = startKoin { modules(apiModule, module { single<UserSession> { account } }) }.koin
        try {
            val quota = runBlocking { koin.get<ReadingRepository>().observeAll().toList().last() }
            assertTrue(quota.toString(), quota is Resource.Success)
        } finally {
            stopKoin()
        }
    }

    @Test
    fun wrongCodeFailsAndOpensNoSession() {
        // The explicit wrong code replaces the one the server sent.
        val (ok, user) = signIn("13800000002", "000000")
        assertFalse(ok)
        assertNull(user)
    }

    @Test
    fun expiredSessionIsLoginExpired() {
        signIn("13800000003")
        // Expiring sessions after sign-in makes the next request fail with HTTP 401.
        server.expireSessions()
        val failure = runBlocking { reading.observeAll().toList().last() } as Resource.Failure
        assertEquals(401, (failure.exception as HttpException).code())
    }

    @Test
    fun readingIsStreamedFromTheDrawnCards() {
        signIn("13800000004")
        val text = (readOnce("chat-a") as Resource.Success).data
        // The reading text must echo the question and both position names, and run past four
        // lines.
        assertTrue(text, text.contains("Should I take the new job?"))
        assertTrue(text, text.contains("Now") && text.contains("Next") && text.lines().size > 4)
    }

    @Test
    fun spreadPatternIsParsed() {
        signIn("13800000005")
        val pattern = (runBlocking {
            reading.generatePattern("chat-p", "Iris", "Should I take the new job?",
                listOf(Message(Role.USER, "Should I take the new job?"))).toList().last()
        } as Resource.Success).data
        assertTrue(pattern.pattern!!.isNotBlank())
        // Each position of the parsed pattern must carry a description.
        assertTrue(pattern.patternData.isNotEmpty() && pattern.patternData.all { it.desc.isNotBlank() })
        assertTrue(pattern.replyText.contains("Should I take the new job?"))
    }

    @Test
    fun readingWithoutFreeCountIsRefusedWithItsCode() {
        signIn("13800000006")
        // A new account gets three successful readings, and the fourth is refused.
        repeat(3) { assertTrue(readOnce("chat-$it") is Resource.Success) }
        val error = (readOnce("chat-4") as Resource.Failure).exception as HttpException
        // The refusal's code is read by parsing the HTTP error body as a ServerResponse.
        val body = defaultGson().fromJson(error.response()?.errorBody()?.string(), ServerResponse::class.java)
        assertEquals(60020, body.errorCode)
    }

    @Test
    fun photoCardTaskIsCreatedListedAndRead() = runBlocking {
        signIn("13800000008")
        val cards = tech.cylato.api.generatecard.GenerateCardRepository(ApiServices().generateCardApi)
        // The returned task id is used for every later call on the task.
        val taskId = cards.generateCard("aGVsbG8=", tarot.TaskType.GENERATE_TRIPLE_TAROT_CARD)
        repeat(3) { cards.deleteCard(taskId) } // each status read moves the stand-in task on
        // observeCards must emit exactly one list holding exactly one task, as the two single
        // calls require.
        val task = cards.observeCards().toList().single().single()
        assertEquals(taskId, task.taskId)
        assertEquals(tarot.TaskStatus.COMPLETED, task.status)
        assertTrue(task.generatedPhotoTarots.isNotEmpty())
        // Once the task has completed, batch 0 can be requested and the card read back.
        assertTrue(cards.requestCardBatch(taskId, 0))
        assertTrue(cards.getCard(taskId)!!.isNotEmpty())
    }

    companion object {
        /**
         * The server is started lazily on first use, on a free port, and shared by every test in
         * the class.
         */
        private val server by lazy { ReplacementServer.start(port = 0) }
    }
}
