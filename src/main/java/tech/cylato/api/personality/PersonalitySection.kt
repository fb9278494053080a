/*
 * Groups a titled list of TraitItem entries into one serializable section model.
 */
package tech.cylato.api.personality

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class PersonalitySection(
    val title: String,
    val list: List<TraitItem>
)
