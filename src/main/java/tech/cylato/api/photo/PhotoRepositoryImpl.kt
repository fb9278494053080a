/*
 * Wraps the card-detection API call in a cold flow that runs on the IO dispatcher.
 */
package tech.cylato.api.photo

import kotlinx.coroutines.Dispatchers
import tarot.CardDetectionResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import tech.cylato.api.generatecard.GenerateCardApi

internal class PhotoRepositoryImpl(
    private val api: GenerateCardApi,
) : PhotoRepository {

    override fun generateCardStream(content: String): Flow<List<CardDetectionResult>> =
        flow {
            emit(api.cardDetection(content).data)
        }.catch {
            emit(emptyList())
        }.flowOn(Dispatchers.IO)
}
