package tech.cylato.api.photo

import kotlinx.coroutines.flow.Flow
import tarot.CardDetectionResult

/** Finds the tarot cards in a photo (Base64 JPEG); one list per collection, empty on failure. */
interface PhotoRepository {
    fun generateCardStream(content: String): Flow<List<CardDetectionResult>>
}
