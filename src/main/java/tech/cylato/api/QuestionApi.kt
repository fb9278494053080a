/*
 * Retrofit interface with one POST that fetches recommended questions for a query.
 */
package tech.cylato.api

import retrofit2.http.Body
import retrofit2.http.POST
import tech.cylato.api.server.ServerResponse

interface QuestionApi {
    @POST("/api/question/recommend-questions")
    suspend fun recommendQuestions(
        @Body request: QueryQuestionRequest
    ): ServerResponse<QueryQuestionResponse>
}
