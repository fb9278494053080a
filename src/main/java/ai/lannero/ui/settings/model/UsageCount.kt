/*
 * Serializable pair of used and total counts for one usage type.
 */
package ai.lannero.ui.settings.model

import kotlinx.serialization.Serializable

@Serializable
data class UsageCount(
    val type: UsageType,
    val used: Int,
    val total: Int,
)
