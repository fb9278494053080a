/*
 * Serializable titled list of trait items that forms the report's profession section.
 */
package tech.cylato.api.personality

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class ProfessionSection(
    val title: String,
    val list: List<TraitItem>
)
