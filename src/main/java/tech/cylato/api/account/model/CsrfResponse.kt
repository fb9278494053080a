package tech.cylato.api.account.model

import androidx.annotation.Keep

/**
 * Response carrying a CSRF token.
 */
@Keep
data class CsrfResponse(
    val csrfToken: String,
)
