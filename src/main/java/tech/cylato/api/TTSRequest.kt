/*
 * Carries text for speech, with a uid and a tarot role.
 */
package tech.cylato.api

import androidx.annotation.Keep

@Keep
data class TTSRequest(
    val text: String,
    val uid: String,
    val tarotRole: String
)
