package tech.cylato.api.account.model

import androidx.annotation.Keep

/**
 * Request body for signing in with an email credential.
 */
@Keep
data class SignWithEmailRequestBody(
    val email: String,
    val code: String,
    val csrfToken: String,
    val redirect: Boolean = false,
    val json: Boolean = true,
)
