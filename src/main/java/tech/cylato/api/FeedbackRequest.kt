package tech.cylato.api

import androidx.annotation.Keep

/** Rating of a reading: stars, chosen tags and free text. */
@Keep
data class FeedbackRequest(
    val uid: String,
    val chatId: String?,
    val rating: Int,
    val format: List<String>?,
    val improve: List<String>?,
    val detail: String?
)
