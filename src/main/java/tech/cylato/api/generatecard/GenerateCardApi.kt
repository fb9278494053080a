/*
 * Declares Retrofit suspend endpoints for AI card generation, and every endpoint answers with a
 * ServerResponse wrapper. createGenerateTask returns a TaskId, while the status, context and
 * unlist calls take the task id as a plain string form field. Both status checks share one
 * endpoint, and their version field picks the reply shape.
 */
package tech.cylato.api.generatecard

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import tarot.CardDetectionResult
import tarot.GenerateTaskItem
import tarot.TaskStatusV1
import tarot.TaskStatusV2
import tech.cylato.api.generatecard.model.GenerateRequestBody
import tech.cylato.api.generatecard.model.ImageResponse
import tech.cylato.api.generatecard.model.TaskId
import tech.cylato.api.server.ServerResponse

interface GenerateCardApi {
    /**
     * Posts only the image string, form-encoded, and the reply may hold several detection results.
     */
    @POST("/api/aigc/card-detection")
    @FormUrlEncoded
    suspend fun cardDetection(
        @Field("image") image: String,
    ): ServerResponse<List<CardDetectionResult>>

    /**
     * Sent as a request body through the configured converter, so this call uses no form encoding.
     */
    @POST("/api/aigc/create-generate-task")
    suspend fun createGenerateTask(
        @Body body: GenerateRequestBody,
    ): ServerResponse<TaskId>

    /**
     * Shares its URL with checkTaskStatusV2, and the version default decides which status type is
     * parsed.
     */
    @FormUrlEncoded
    @POST("/api/aigc/check-generate-task")
    suspend fun checkTaskStatusV1(
        @Field("taskId") taskId: String,
        @Field("version") version: String = "v1",
    ): ServerResponse<TaskStatusV1>

    @FormUrlEncoded
    @POST("/api/aigc/check-generate-task")
    suspend fun checkTaskStatusV2(
        @Field("taskId") taskId: String,
        @Field("version") version: String = "v2",
    ): ServerResponse<TaskStatusV2>

    /**
     * Retrofit drops a null version from the query string.
     */
    @GET("/api/aigc/list-generate-task")
    suspend fun listGenerateTasks(@Query("noImage") disableImage: Boolean, @Query("version") version: String?): ServerResponse<List<GenerateTaskItem>>

    @FormUrlEncoded
    @POST("/api/aigc/get-card-img")
    suspend fun getCardImage(@Field("imageKey") imageKey: String): ServerResponse<ImageResponse>

    @FormUrlEncoded
    @POST("/api/aigc/update-task-context")
    suspend fun updateTaskContext(
        @Field("taskId") taskId: String,
        @Field("userSelectedCardIndex") index: Int
    ): ServerResponse<Unit>

    @FormUrlEncoded
    @POST("/api/aigc/unlist-generate-task")
    suspend fun unlistGenerateTask(
        @Field("taskId") taskId: String,
    ): ServerResponse<Unit>

    @POST("/api/aigc/init-image-gen-count")
    suspend fun initImageGenCount(): ServerResponse<Unit>

}
