package tech.cylato.api

import androidx.annotation.Keep

/** Asks for the dialogue of one story. */
@Keep
data class GetStoryContentRequest(val sid: String)
