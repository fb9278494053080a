/*
 * Carries GenerateContext's title and cardTotalDescription, both nullable, without any
 * outputImage.
 */
package tech.cylato.api.generatecard

import androidx.annotation.Keep

@Keep
data class GenerateContextForCheck(
    val title: String?,
    val cardTotalDescription: String?
)
