/*
 * Holds three strings, each nullable, so callers must null-check every field.
 */
package tech.cylato.api.generatecard

import androidx.annotation.Keep

@Keep
data class GenerateContext(
    val title: String?,
    val outputImage: String?,
    val cardTotalDescription: String?
)
