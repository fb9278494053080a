package tech.cylato.api.account.model

import androidx.annotation.Keep

/**
 * Request body for signing in with a Google credential.
 */
@Keep
data class SignWithGoogleRequestBody(
    val credential: String,
    val csrfToken: String,
    val redirect: Boolean = false,
    val json: Boolean = true,
)
