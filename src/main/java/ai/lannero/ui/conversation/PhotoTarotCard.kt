package ai.lannero.ui.conversation

import kotlinx.serialization.Serializable

/**
 * Serializable with kotlinx.serialization; imageKey may be omitted and then decodes as null.
 */
@Serializable
data class PhotoTarotCard(
    /**
     * The ID of the tarot card.
     */
    val id: String,
    val imageKey: String? = null,
    val name: String,
    val description: String
)
