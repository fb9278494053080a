/*
 * Card record for kotlinx serialization; imageKey may be left out of the input and then decodes to
 * null.
 */
package ai.lannero.ui.persistence.serialization

import kotlinx.serialization.Serializable

@Serializable
internal data class PhotoTarotCard(
    val id: String,
    val imageKey: String? = null,
    val name: String,
    val description: String,
)
