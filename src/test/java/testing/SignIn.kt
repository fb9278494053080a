package testing

import di.Inject
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import stubs.server.ReplacementServer
import tech.cylato.api.AuthApi
import tech.cylato.api.account.model.SignWithPhoneRequestBody

/** Signs [phone] in at [server] as the app's sign-in does: csrf, SMS code (read from the server), session cookie. */
fun signInAtServer(server: ReplacementServer, phone: String) = runBlocking {
    val auth = Inject.instance(AuthApi::class.java)
    val csrf = auth.getCsrf().csrfToken
    auth.sendSmsCode(phone)
    assertTrue(auth.signInWithPhone(SignWithPhoneRequestBody(phone, server.sentCode(phone)!!, csrf)).isSuccess)
}
