package tech.cylato.api.account.model

import androidx.annotation.Keep

/**
 * Request body for signing in with a WeChat credential.
 */
@Keep
data class SignWithWeChatRequestBody(
    val code: String,
    val csrfToken: String,
    val redirect: Boolean = false,
    val json: Boolean = true,
)
