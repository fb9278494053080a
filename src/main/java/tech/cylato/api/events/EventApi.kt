/*
 * Declares Retrofit suspend POST endpoints that send an EventRequest body and return
 * ServerResponse-wrapped lists: EventInfo for the plain list, EventInfo2 for popup and explore
 * events.
 */
package tech.cylato.api.events

import retrofit2.http.Body
import retrofit2.http.POST
import tech.cylato.api.events.model.EventInfo
import tech.cylato.api.events.model.EventInfo2
import tech.cylato.api.events.model.EventRequest
import tech.cylato.api.server.ServerResponse

interface EventApi {
    @POST("/api/activity/list")
    suspend fun listEvents(@Body request: EventRequest): ServerResponse<List<EventInfo>>

    @POST("/api/activity/popup")
    suspend fun listPopupEvents(@Body request: EventRequest): ServerResponse<List<EventInfo2>>

    /**
     * Only this endpoint defaults its body, so callers may pass nothing.
     */
    @POST("/api/activity/explore")
    suspend fun listExploreEvents(@Body request: EventRequest = EventRequest()): ServerResponse<List<EventInfo2>>
}
