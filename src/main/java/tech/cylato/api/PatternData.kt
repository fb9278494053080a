/*
 * Serializable record of a name and a description string, kept through code shrinking.
 */
package tech.cylato.api

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class PatternData(
    val name: String,
    val desc: String
)
