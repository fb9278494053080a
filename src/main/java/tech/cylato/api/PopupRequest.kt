/*
 * Request fields default to the locale current at each construction, a fixed version string and
 * "android".
 */
package tech.cylato.api

import androidx.annotation.Keep
import app.appconfig.LanguageSupport

@Keep
data class PopupRequest(
    val locale: String = LanguageSupport.currentLocale(),
    val version: String = "2.9.3",
    val platform: String = "android",
)
