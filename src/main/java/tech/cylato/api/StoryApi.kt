/*
 * Retrofit interface for stories: list them, fetch one story's content, and add or cancel a like.
 * Each call is a POST with a request body, and its result comes wrapped in ServerResponse.
 */
package tech.cylato.api

import retrofit2.http.Body
import retrofit2.http.POST
import tech.cylato.api.server.ServerResponse
import tech.cylato.api.stories.Story

interface StoryApi {
    @POST("/api/stories/get-stories")
    suspend fun getStories(
        @Body request: ListStoriesRequest
    ): ServerResponse<List<Story>>

    @POST("/api/stories/get-content")
    suspend fun getStoryContent(
        @Body request: GetStoryContentRequest
    ): ServerResponse<StoryResponse>

    /**
     * Liking and unliking share LikeRequest and both return LikeData.
     */
    @POST("/api/stories/add-like")
    suspend fun addLike(
        @Body request: LikeRequest
    ): ServerResponse<LikeData>

    @POST("/api/stories/cancel-like")
    suspend fun cancelLike(
        @Body request: LikeRequest
    ): ServerResponse<LikeData>
}
