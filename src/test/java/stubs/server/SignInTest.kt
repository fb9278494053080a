/*
 * Drives the ReplacementServer's auth endpoints with the JDK HTTP client instead of the app's
 * network code. A new server is started for each test and stopped afterwards. The client keeps
 * cookies in a CookieManager, so the session cookie set by the callback is sent on every later
 * call. call POSTs when given a body and GETs otherwise, json parses a reply as an object, and
 * signIn posts the phone callback and returns its url field.
 */
package stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.CookieManager
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Sign-in against the replacement server through plain HTTP: csrf, send code, callback, session cookie. */
class SignInTest {
    private val server = ReplacementServer.start(port = 0)
    private val client = HttpClient.newBuilder().cookieHandler(CookieManager()).build()

    @After fun stop() = server.stop()

    private fun call(path: String, body: String? = null, type: String = "application/json", c: HttpClient = client): HttpResponse<String> {
        val b = HttpRequest.newBuilder(URI(server.baseUrl + path))
        // A body switches the request to POST with the given content type; without one, the
        // builder's default GET is used.
        if (body != null) b.header("Content-Type", type).POST(HttpRequest.BodyPublishers.ofString(body))
        return c.send(b.build(), HttpResponse.BodyHandlers.ofString())
    }
    private fun json(r: HttpResponse<String>): JsonObject = JsonParser.parseString(r.body()).asJsonObject
    private fun signIn(csrf: String, code: String?) =
        json(call("api/auth/callback/phone", """{"phone":"13800000000","code":"$code","csrfToken":"$csrf","redirect":false,"json":true}"""))["url"].asString

    @Test fun phoneSignInOpensACookieSession() {
        val csrf = json(call("api/auth/csrf"))["csrfToken"].asString
        val sent = json(call("api/auth/send-sms-code", "phone=13800000000", "application/x-www-form-urlencoded"))
        assertTrue(sent["success"].asBoolean && sent["data"].asJsonObject["isNewUser"].asBoolean)

        // A wrong code and a forged csrf token both give an error url, and neither leaves a
        // session or quota access behind.
        assertTrue(signIn(csrf, "000000x").contains("error="))
        assertTrue(signIn("forged", server.sentCode("13800000000")).contains("error="))
        assertFalse(json(call("api/auth/session")).has("user"))
        assertEquals(401, call("api/aigc/quota-usage", "{}").statusCode())

        // The real csrf token together with the code the server sent opens the session.
        assertFalse(signIn(csrf, server.sentCode("13800000000")).contains("error="))
        val user = json(call("api/auth/session"))["user"].asJsonObject
        assertTrue(user["isNewUser"].asBoolean && user["hasBindPhone"].asBoolean)
        val quota = json(call("api/aigc/quota-usage", """{"uid":null,"timezone":"UTC"}"""))
        // A new user's first countV2 entry has a total of 3.
        assertEquals(3, quota["data"].asJsonObject["countV2"].asJsonArray[0].asJsonObject["totalCount"].asInt)

        // A fresh client has no cookie and is refused with 401, and after expireSessions the
        // original cookie is refused as well.
        assertEquals(401, call("api/aigc/quota-usage", "{}", c = HttpClient.newHttpClient()).statusCode())
        server.expireSessions()
        assertEquals(401, call("api/aigc/quota-usage", "{}").statusCode())
    }
}
