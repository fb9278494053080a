/*
 * Holds one serializable trait entry: three required title strings and two descriptions that may
 * be null.
 */
package tech.cylato.api.personality

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class ExtendedTraitItem(
    val leadingTitle:String,
    val highlightTitle:String,
    val trailingTitle: String,
    val desc:String?,
    val heroDesc: String?
)
