/*
 * Serializable pair of a subtitle and a description; either field may be null.
 */
package tech.cylato.api.personality

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class TraitItem(val subTitle: String?, val desc: String?)
