/*
 * Fetches event lists through EventApi for EventStream: awaitEvent stores the plain list as JSON
 * in preferences, while the two flows each emit popup or explore events once. Failures, including
 * unsuccessful responses, are logged, and the flows then emit an empty list instead of failing;
 * the flows' network calls run on the IO dispatcher.
 */
package tech.cylato.api.events

import json.gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.common.utils.PreferenceKeys
import net.fenbevo.donut.common.utils.set
import tech.cylato.api.events.model.EventInfo2
import tech.cylato.api.events.model.EventRequest

class EventRepository(private val eventApi: EventApi) : EventStream, Logging {
    override suspend fun awaitEvent() {
        try {
            val response = eventApi.listEvents(EventRequest())
            // An unsuccessful response is turned into an exception so it reaches the same logging
            // path as network errors.
            if (!response.success) {
                throw IllegalStateException("Failed to fetch events: $response")
            }
            val value = gson.toJson(response.data)
            // Store the event list as JSON in the preferences
            PreferenceKeys.eventsInformation.set(value)
        } catch (e: Exception) {
            logger.error("request event api error", e)
        }
    }

    override fun observeEvents(): Flow<List<EventInfo2>> = flow {
        val response = eventApi.listPopupEvents(EventRequest())
        if (!response.success) {
            throw IllegalStateException("Failed to fetch popup events: $response")
        }
        emit(response.data)
    }.catch { e ->
        logger.error("request event api error", e)
        // Emitting an empty list lets collectors complete normally rather than receive the error.
        emit(emptyList())
    }.flowOn(Dispatchers.IO)

    override fun observeUpdates(): Flow<List<EventInfo2>> = flow {
        val data = eventApi.listExploreEvents()
        if (!data.success) {
            throw IllegalStateException("Failed to list explore events: ${data}")
        }
        emit(data.data)
    }.catch {
        logger.error("Failed to list explore events", it)
        emit(emptyList())
    }.flowOn(Dispatchers.IO)
}
