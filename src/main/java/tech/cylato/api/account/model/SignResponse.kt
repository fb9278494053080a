package tech.cylato.api.account.model

import androidx.annotation.Keep

/**
 * Response to a sign-in request.
 * A [url] containing "error=" marks a failed sign-in.
 */
@Keep
data class SignResponse(
    val url: String,
) {
    /**
     * Any "error=" substring anywhere counts as failure; an empty url succeeds.
     */
    val isSuccess: Boolean
        get() = !url.contains("error=")
}
