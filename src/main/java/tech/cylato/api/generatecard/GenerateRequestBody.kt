/*
 * Immutable wrapper for one non-null inputImage string, kept intact by @Keep.
 */
package tech.cylato.api.generatecard

import androidx.annotation.Keep

@Keep
data class GenerateRequestBody(
    val inputImage: String,
)
