package network

import ai.lannero.R
import android.content.Context
import app.net.HeaderInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.koin.core.context.GlobalContext
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds OkHttp and Retrofit once for the whole app. The session is a cookie kept by
 * [PersistentCookieJar]; the base URL is the string resource api_base_url unless [baseUrl] is set
 * before the first client is made (tests point it at their own server).
 */
class ApiClient private constructor() {
    companion object {
        /** Overrides api_base_url; read once, when the client is first built. */
        @Volatile
        var baseUrl: String? = null

        /** The app context; taken from Koin (App starts it with androidContext) unless set. */
        @Volatile
        var context: Context? = null

        private fun appContext(): Context =
            context ?: GlobalContext.get().get<Context>().applicationContext.also { context = it }

        private val cookieJar by lazy { PersistentCookieJar(appContext()) }

        /** Forgets the session: every stored cookie. */
        fun clearCookies() = cookieJar.clear()

        internal val httpClient: OkHttpClient by lazy {
            val ctx = appContext()
            val version = runCatching {
                ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName
            }.getOrNull() ?: "0"
            OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .addInterceptor(HeaderInterceptor(version))
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(90, TimeUnit.SECONDS)
                .build()
        }

        private val retrofit: Retrofit by lazy {
            Retrofit.Builder()
                .baseUrl(baseUrl ?: appContext().getString(R.string.api_base_url))
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(json.gson))
                .build()
        }

        fun <T> create(service: Class<T>): T = retrofit.create(service)

        fun <T> provideApiClient(service: Class<T>): T = create(service)
    }
}

/** The shared client, also used by the image loader, so images get the same cookies. */
fun okHttpClient(): OkHttpClient = ApiClient.httpClient

object ServiceFactory {
    fun <T> create(service: Class<T>): T = ApiClient.create(service)
}
