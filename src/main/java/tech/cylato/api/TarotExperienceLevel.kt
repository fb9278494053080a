/*
 * Lists three experience levels, each carrying a string resource id; kotlinx serializes them by
 * constant name.
 */
package tech.cylato.api

import app.appconfig.StringResources
import kotlinx.serialization.Serializable

@Serializable
enum class TarotExperienceLevel(val stringId: Int) {
    BEGINNER(StringResources.beginner),
    INTERMEDIATE(StringResources.intermediate),
    ADVANCED(StringResources.advanced)
}
