/*
 * Declares the Retrofit POST endpoints for the daily tarot card feature. Three of them return a
 * parsed ServerResponse wrapper, while the reading endpoint returns a raw body that the repository
 * reads itself.
 */
package tech.cylato.api.dailycard

import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Streaming
import tech.cylato.api.dailycard.model.DailyCardRequestBody
import tech.cylato.api.dailycard.model.DailyCardResponse
import tech.cylato.api.dailycard.model.DailyCardSummaryRequestBody
import tech.cylato.api.dailycard.model.DailyCardSummaryResponse
import tech.cylato.api.dailycard.model.ListDailyCardBody
import tech.cylato.api.dailycard.model.ListDailyCardResponse
import tech.cylato.api.dailycard.model.TarotReadingRequestBody
import tech.cylato.api.server.ServerResponse

interface DailyCardApi {
    @POST("api/tarot/daily-card")
    suspend fun dailyCard(
        @Body dailyCardRequestBody: DailyCardRequestBody,
    ): ServerResponse<DailyCardResponse>

    @POST("api/tarot/list-daily-card")
    suspend fun listDailyCards(
        @Body body: ListDailyCardBody,
    ): ServerResponse<ListDailyCardResponse>

    @POST("api/aigc/tarot-reading")
    @Streaming
    suspend fun tarotReading(
        @Body readingBody: TarotReadingRequestBody,
    ): ResponseBody

    @POST("api/aigc/daily-tarot-summary")
    suspend fun dailyCardSummary(
        @Body
        body: DailyCardSummaryRequestBody,
    ): ServerResponse<DailyCardSummaryResponse>
}
