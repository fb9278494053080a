/*
 * Usage quota of one category, with used count against total count.
 */
package tech.cylato.api

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class CountV2(
    val type: CountType,
    val usedCount: Int,
    val totalCount: Int
)
