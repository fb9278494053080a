/*
 * Declares the Retrofit endpoints for the chat service, each a suspending POST with a serialized
 * body. Streamed replies and speech audio come back as raw ResponseBody for the caller to read,
 * while the rest parse into typed models, some wrapped in ServerResponse.
 */
package tech.cylato.api

import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Streaming
import tech.cylato.api.server.ServerResponse

interface ChatApi {

  /**
   * Streaming leaves the body unbuffered, so the caller can read the reply as it arrives instead
   * of after it completes.
   */
  @POST("/api/aigc/tarot-chat")
  @Streaming
  suspend fun tarotChat(@Body data: ChatRequest): ResponseBody

  @POST("/api/aigc/question")
  suspend fun generateQuestion(@Body data: QuestionRequest): QuestionResponse

  @POST("/api/aigc/summarize-json")
  @Streaming
  suspend fun summarizeJson(@Body data: SummaryRequest): ShareSummaryContent

  @POST("/api/aigc/generate-pattern")
  @Streaming
  suspend fun generatePattern(@Body data: QuestionRequest): ResponseBody

  @POST("/api/aigc/quota-usage")
  suspend fun getQuotaUsage(@Body data: QuotaUsageRequest): ServerResponse<QuotaUsageResponse>

  @POST("/api/feedback/post-feedback")
  suspend fun postFeedback(@Body reqBody: FeedbackRequest): ServerResponse<Unit>

  @POST("/api/aigc/tts")
  suspend fun textToSpeech(@Body data: TTSRequest): ResponseBody
}
