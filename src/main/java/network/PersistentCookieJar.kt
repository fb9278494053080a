package network

import android.content.Context
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Keeps cookies (the sign-in session among them) in SharedPreferences so they survive restarts,
 * session cookies too; expired ones are dropped.
 * Each entry is stored as "<url>\t<Set-Cookie text>" under the key "<domain>|<path>|<name>".
 */
internal class PersistentCookieJar(context: Context) : CookieJar {
    private val prefs = context.getSharedPreferences("api_cookies", Context.MODE_PRIVATE)
    private val cookies = LinkedHashMap<String, Cookie>()

    init {
        for ((key, value) in prefs.all) {
            val text = value as? String ?: continue
            val url = text.substringBefore('\t').toHttpUrlOrNull()
            val cookie = url?.let { Cookie.parse(it, text.substringAfter('\t')) }
            if (cookie != null && !cookie.expired()) cookies[key] = cookie
        }
    }

    private fun Cookie.key() = "$domain|$path|$name"

    private fun Cookie.expired() = expiresAt < System.currentTimeMillis()

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val edit = prefs.edit()
        for (cookie in cookies) {
            val key = cookie.key()
            if (cookie.expired()) {
                this.cookies.remove(key)
                edit.remove(key)
            } else {
                this.cookies[key] = cookie
                edit.putString(key, "$url\t$cookie")
            }
        }
        edit.apply()
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        cookies.values.removeAll { it.expired() }
        return cookies.values.filter { it.matches(url) }
    }

    /** Drops every cookie, the sign-in session among them. */
    @Synchronized
    fun clear() {
        cookies.clear()
        prefs.edit().clear().apply()
    }
}
