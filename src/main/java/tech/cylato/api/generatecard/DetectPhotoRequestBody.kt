/*
 * Immutable holder for one non-null image string; @Keep stops shrinkers from removing or renaming
 * it.
 */
package tech.cylato.api.generatecard

import androidx.annotation.Keep

@Keep
data class DetectPhotoRequestBody(
    val image: String,
)
