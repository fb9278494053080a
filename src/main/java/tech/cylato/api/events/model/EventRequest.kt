/*
 * Each instance built without arguments reads the default time zone id and current locale at
 * construction.
 */
package tech.cylato.api.events.model

import androidx.annotation.Keep
import app.appconfig.LanguageSupport
import java.util.TimeZone

@Keep
data class EventRequest(
    val timezone: String = TimeZone.getDefault().id,
    val locale: String = LanguageSupport.currentLocale()
)
