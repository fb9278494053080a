/*
 * Request body whose locale defaults to the current app locale.
 */
package tech.cylato.api.reading.model

import androidx.annotation.Keep
import app.appconfig.LanguageSupport

@Keep
internal data class RoleRequestBody(
    val locale: String = LanguageSupport.currentLocale(),
)
