/*
 * Generic envelope for server replies: status flags, error details, and payload.
 */
package tech.cylato.api.server

import androidx.annotation.Keep

@Keep
data class ServerResponse<T>(
    val login: Boolean,
    val success: Boolean,
    val error: Boolean,
    val errorCode: Int,
    val errorMessage: String,
    val data: T,
)
