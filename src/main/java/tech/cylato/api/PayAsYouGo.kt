/*
 * Serializable holder for a single test report count, kept through shrinking.
 */
package tech.cylato.api

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class PayAsYouGo(
    val testReportCount: Int
)
