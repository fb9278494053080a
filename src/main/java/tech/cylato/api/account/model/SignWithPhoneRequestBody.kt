package tech.cylato.api.account.model

import androidx.annotation.Keep

/**
 * Request body for signing in with a phone credential.
 */
@Keep
data class SignWithPhoneRequestBody(
    val phone: String,
    val code: String,
    val csrfToken: String,
    val redirect: Boolean = false,
    val json: Boolean = true,
)
