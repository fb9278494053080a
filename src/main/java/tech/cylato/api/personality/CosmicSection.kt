/*
 * Serializable section holding a title and its extended trait items.
 */
package tech.cylato.api.personality

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class CosmicSection(
    val title: String,
    val list: List<ExtendedTraitItem>
)
