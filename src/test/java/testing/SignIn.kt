package testing

import ai.lannero.appModules
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import di.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.common.utils.Preference
import network.ApiClient
import org.junit.Assert.assertTrue
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import stubs.server.ReplacementServer
import tech.cylato.api.AuthApi
import tech.cylato.api.UserSession
import tech.cylato.api.account.model.SignWithPhoneRequestBody

/** Points the app's API client at [server], as the api_base_url setting points the app at its backend. */
fun useServer(server: ReplacementServer) {
    if (ApiClient.context == null) ApiClient.context = ApplicationProvider.getApplicationContext()
    ApiClient.baseUrl = server.baseUrl
}

/** Signs [phone] in at [server] as the app's sign-in does: csrf, SMS code (read from the server), session cookie. */
fun signInAtServer(server: ReplacementServer, phone: String) = runBlocking {
    val auth = Inject.instance(AuthApi::class.java)
    val csrf = auth.getCsrf().csrfToken
    auth.sendSmsCode(phone)
    assertTrue(auth.signInWithPhone(SignWithPhoneRequestBody(phone, server.sentCode(phone)!!, csrf)).isSuccess)
}

/** The session of the signed-in user [uid], for the parts that are handed one. */
fun signedInSession(uid: String, name: String = "", email: String = ""): UserSession = object : UserSession {
    override fun observeState() = MutableStateFlow(true)
    override fun getUid() = uid
    override fun getDisplayName() = name
    override fun getEmail() = email
    override fun isSignedIn() = true
}

/** Points the app at [server], signs [phone] in there and starts Koin again with the app's modules, [session] its user. */
fun startAppSignedIn(server: ReplacementServer, phone: String, session: UserSession) {
    val context = ApplicationProvider.getApplicationContext<Context>()
    useServer(server)
    Preference.init(context)
    signInAtServer(server, phone)
    stopKoin()
    startKoin { androidContext(context); modules(appModules + module { single<UserSession> { session } }) }
}
