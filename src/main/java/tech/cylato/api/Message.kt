/*
 * Holds one message as a Role paired with its text content.
 */
package tech.cylato.api

import androidx.annotation.Keep

@Keep
data class Message(
    val role: Role,
    val content: String
)
