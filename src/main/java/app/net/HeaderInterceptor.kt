/*
 * Adds app version, device, region, locale and store headers to each OkHttp request, then
 * continues the chain with the rebuilt request.
 */
package app.net

import android.os.Build
import app.appconfig.ChannelConfig
import app.appconfig.LanguageSupport
import okhttp3.Interceptor
import okhttp3.Response

/** versionName：用于请求头的应用版本号。 */
class HeaderInterceptor(private val versionName: String) : Interceptor {
	override fun intercept(chain: Interceptor.Chain): Response {
		// If both values are empty, the joined text is a single space, which is blank, so
		// "Android" is sent.
		val deviceModel = listOf(Build.BRAND, Build.MODEL)
			.joinToString(" ")
			.ifBlank { "Android" }

		val request = chain.request().newBuilder()
			.header("x-quin-android", versionName)
			.header("x-device-model", deviceModel)
			.header("x-quin-region", ChannelConfig.region)
			.header("x-quin-locale", LanguageSupport.localeTag())
			.header("x-quin-store", ChannelConfig.channel)
			.build()
		return chain.proceed(request)
	}
}
