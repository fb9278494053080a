/*
 * Serializable titled list of trait items that forms the report's romance section.
 */
package tech.cylato.api.personality

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class RomanceSection(
    val title: String,
    val list: List<TraitItem>
)
