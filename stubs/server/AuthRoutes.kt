// Stand-in for the app's backend: sign-in (csrf -> send code -> callback -> session cookie), phone binding,
// the update popup and the user profile. SMS and email codes are a stand-in: the server makes them and logs them.
package stubs.server

import com.google.gson.JsonParser
import java.util.Base64

fun cookie(name: String, value: String, maxAge: Long) = "$name=$value; Path=/; Expires=" +
    java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME.format(now().plusSeconds(maxAge)) + "; HttpOnly; SameSite=Lax"

private fun Call.sendCode(to: String, by: String, isNew: Boolean): Reply {
    val code = (100000 + rnd.nextInt(900000)).toString()
    st.codes[to] = code
    log("$by code for $to: $code")
    return ok(mapOf("isNewUser" to isNew))
}

private fun Call.signError(kind: String) = Reply.Json(200, mapOf("url" to "${baseUrl}api/auth/error?error=$kind"))

/** Checks the csrf token and (for phone and email) the code, then opens a session for the found or new account. */
private fun Call.signIn(codeFor: String?, existing: Account?, create: () -> Account): Reply {
    if (s("csrfToken").let { it == null || it !in st.csrf }) return signError("MissingCSRF")
    if (codeFor != null && s("code") != st.codes[codeFor]) return signError("CredentialsSignin")
    codeFor?.let { st.codes.remove(it) }
    val a = existing ?: create()
    val token = newId("", 40)
    st.sessions[token] = Session(a.id, existing == null, now().plusDays(30))
    log("signed in ${a.id}")
    return Reply.Json(200, mapOf("url" to baseUrl), listOf(cookie(SESSION_COOKIE, token, 30L * 86400)))
}

private fun Call.external(id: String, email: String? = null) =
    signIn(null, st.accounts.values.firstOrNull { it.external == id }) { st.newAccount(email = email).also { it.external = id } }

/** A birthday is kept as an ISO instant: onboarding sends epoch milliseconds, the profile page an ISO instant. */
private fun isoInstant(s: String) = s.toLongOrNull()?.let { java.time.Instant.ofEpochMilli(it).toString() } ?: s

fun ReplacementServer.authRoutes() {
    route("/api/auth/csrf") {
        val t = newId("", 32).also { st.csrf += it }
        Reply.Json(200, mapOf("csrfToken" to t), listOf(cookie(CSRF_COOKIE, t, 3600)))
    }
    route("/api/auth/send-sms-code") {
        val p = need("phone")
        if (!p.matches(Regex("\\+?[0-9 -]{5,20}"))) fail(10001, "invalid phone number") else sendCode(p, "SMS", st.byPhone(p) == null)
    }
    route("/api/auth/send-email-code") {
        val e = need("email")
        if (!e.matches(Regex("[^@\\s]+@[^@\\s]+"))) fail(10001, "invalid email address") else sendCode(e, "email", st.byEmail(e) == null)
    }
    route("/api/auth/callback/phone") { val p = need("phone"); signIn(p, st.byPhone(p)) { st.newAccount(phone = p) } }
    route("/api/auth/callback/email") { val e = need("email"); signIn(e, st.byEmail(e)) { st.newAccount(email = e) } }
    route("/api/auth/callback/google-sdk") {
        // The ID token's payload names the Google account; a token that isn't a JWT stands for itself.
        val token = need("credential")
        val claims = runCatching {
            JsonParser.parseString(String(Base64.getUrlDecoder().decode(token.split('.')[1]))).asJsonObject
        }.getOrNull()
        external("google:" + (claims?.get("sub")?.asString ?: token), claims?.get("email")?.asString)
    }
    // Stand-in: the WeChat auth code itself names the WeChat user.
    route("/api/auth/callback/wechat") { external("wechat:" + need("code")) }
    route("/api/auth/session") {
        val sess = cookies[SESSION_COOKIE]?.let { st.sessions[it] }?.takeIf { it.expires.isAfter(now()) }
        val a = sess?.let { st.accounts[it.accountId] }
        if (a == null) Reply.Json(200, emptyMap<String, Any>())
        else Reply.Json(200, mapOf("user" to mapOf("id" to a.id, "email" to (a.email ?: ""), "nickname" to a.profile["nickname"],
            "isNewUser" to sess.isNewUser, "hasBindPhone" to (a.phone != null)), "expires" to sess.expires.toString()))
    }
    route("/api/user/check-bind-phone") {
        me()
        if (st.byPhone(need("phone")) != null) fail(10003, "phone already bound") else ok()
    }
    route("/api/user/bind-phone") {
        val a = me(); val p = need("phone")
        when {
            s("code") != st.codes[p] -> fail(10002, "wrong code")
            st.byPhone(p).let { it != null && it !== a } -> fail(10003, "phone already bound")
            else -> { a.phone = p; st.codes.remove(p); ok() }
        }
    }
    route("/api/check-popup") { ok(mapOf("popupCode" to 0, "canCancel" to true)) }

    // The user profile (the app's UserApi; its paths are not in the tree, so the likely spellings all answer).
    route("/api/user/profile", "/api/user/get-profile", "/api/user/info", "/api/user/user-info") {
        ok(mapOf("success" to true, "userMainInfo" to me().profile))
    }
    route("/api/user/update-profile", "/api/user/update", "/api/user/profile/update") {
        val a = me()
        for (k in listOf("nickname", "gender", "birthday", "selfDescription", "customizedCardBack", "whereDidYouHear", "tarotExperienceLevel", "tags")) {
            val v = el(k)?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive ?: continue
            a.profile[k] = if (k == "birthday") isoInstant(v.asString) else if (v.isNumber) v.asInt else v.asString
        }
        ok(mapOf("success" to true))
    }
    route("/api/user/delete", "/api/user/delete-account", "/api/user/delete-user") {
        val a = me()
        st.accounts.remove(a.id); st.sessions.values.removeIf { it.accountId == a.id }; st.invites.values.remove(a.id)
        log("deleted account ${a.id}")
        Reply.Json(200, wrap(mapOf("success" to true)), listOf(cookie(SESSION_COOKIE, "", 0)))
    }
    route("/api/user/set-tarot-card", "/api/user/update-tarot-card", "/api/user/use-skin", "/api/user/set-skin", "/api/user/set-tarot-card/*") {
        val a = me()
        val skin = s("currentTarotCard", "tarotCard", "skin", "skinId", "id") ?: path.substringAfterLast('/')
        @Suppress("UNCHECKED_CAST") val owned = a.profile["purchasedTarotCards"] as List<String>
        if (skin !in owned) throw Halt(403, 10010, "skin not purchased: $skin")
        a.profile["currentTarotCard"] = skin
        ok(mapOf("success" to true))
    }
}
