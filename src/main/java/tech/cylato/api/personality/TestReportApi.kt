/*
 * Retrofit suspend endpoints for a test-report service, each wrapping its payload in
 * ServerResponse. The question list and the result are fetched per test by a testId string sent as
 * a form-encoded field.
 */
package tech.cylato.api.personality

import analytic.AnalyticHistoryData
import analytic.AnalyticQuestionData
import analytic.CreateTestData
import analytic.RateBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import tech.cylato.api.server.ServerResponse

interface TestReportApi {
    @POST("/api/test-report/create-test")
    suspend fun createTest(): ServerResponse<CreateTestData>

    @FormUrlEncoded
    @POST("/api/test-report/question-list")
    suspend fun getQuestionList(
        @Field("testId") testId: String,
    ): ServerResponse<AnalyticQuestionData>

    /**
     * Sends the RateBody as a serialized request body rather than form fields, and leaves the
     * reply payload untyped as Any.
     */
    @POST("/api/test-report/question-select")
    suspend fun selectQuestion(
        @Body rateBody: RateBody
    ): ServerResponse<Any>

    @FormUrlEncoded
    @POST("/api/test-report/result")
    suspend fun getResult(
        @Field("testId") testId: String,
    ): ServerResponse<ReportServerData>

    @GET("/api/test-report/history")
    suspend fun getHistory(): ServerResponse<AnalyticHistoryData>

    /**
     * The payload carries only an unfinishedTestId string.
     */
    @GET("/api/test-report/get-unfinished-test")
    suspend fun getUnfinishedTest(): ServerResponse<UnfinishedHistory>
}
