/*
 * Wraps the DailyCardApi calls, runs every network call on Dispatchers.IO and turns failures into
 * fallback values instead of exceptions. The three Flow methods are cold, so each collection sends
 * a new request, emits once (or once per streamed line) and completes. fetchDailyCard is a plain
 * suspend call that maps the server payload into DailyCardState.DailyCardInfo. The uid is read
 * from the injected UserSession at the moment of each fetch.
 */
package tech.cylato.api.dailycard

import datetime.CalendarDate
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import net.fenbevo.donut.common.utils.Logging
import tech.cylato.api.TarotCard
import tech.cylato.api.UserSession
import tech.cylato.api.dailycard.model.DailyCard
import tech.cylato.api.dailycard.model.DailyCardRequestBody
import tech.cylato.api.dailycard.model.DailyCardSummaryRequestBody
import tech.cylato.api.dailycard.model.ListDailyCardBody
import tech.cylato.api.dailycard.model.TarotReadingRequestBody

class DailyCardRepository(
    private val dailyCardApi: DailyCardApi,
    private val accountInfoProvider: UserSession,
) : Logging {
    fun dailyCardSummary(
        date: String,
        content: String,
    ): Flow<String?> =
        flow<String?> {
            val requestBody =
                DailyCardSummaryRequestBody(
                    date,
                    content,
                )
            val serverResponse =
                dailyCardApi.dailyCardSummary(requestBody)
            // An unsuccessful response emits null, the same value emitted when the call throws, so
            // collectors cannot tell the two cases apart.
            val summary = if (serverResponse.success) serverResponse.data.summary else null
            emit(summary)
        }.catch { exception ->
            logger.error("Get daily card summary error", exception)
            emit(null)
        }.flowOn(Dispatchers.IO)

    suspend fun fetchDailyCard(
        date: CalendarDate,
        requireCharge: Boolean = false,
    ): DailyCardState.DailyCardInfo? =
        withContext(Dispatchers.IO) {
            val requestBody =
                DailyCardRequestBody(
                    uid = accountInfoProvider.uid,
                    date = date.toString(),
                    action = if (requireCharge) "consume" else null,
                )
            // Any exception, including a network error, is logged and becomes null. Data is read
            // without checking success, so a null payload also ends in a null result.
            val dailyCardData =
                try {
                    dailyCardApi.dailyCard(requestBody).data
                } catch (e: Exception) {
                    logger.error("Get daily card information error", e)
                    null
                }
            dailyCardData?.let {
                DailyCardState.DailyCardInfo(
                    date = it.date,
                    description = it.description,
                    direction = it.direction,
                    key = it.key,
                    question = it.question,
                    reading = it.reading,
                    tagType = it.tagType,
                    title = it.title,
                )
            }
        }

    fun listDailyCards(
        startDate: CalendarDate,
        endDate: CalendarDate,
        type: String = "slim",
    ): Flow<List<DailyCard>> =
        flow<List<DailyCard>> {
            val listDailyCardBody =
                ListDailyCardBody(
                    startDate = startDate.toString(),
                    endDate = endDate.toString(),
                    type = type,
                )
            val listDailyCardResponse =
                dailyCardApi.listDailyCards(listDailyCardBody)

            // An unsuccessful response and a thrown error both yield an empty list, and the thrown
            // error is not logged. An empty result can therefore mean either no cards in the range
            // or a failure.
            val cards = if (listDailyCardResponse.success) listDailyCardResponse.data.cards else emptyList()
            emit(cards)
        }.catch {
            emit(emptyList())
        }.flowOn(Dispatchers.IO)

    fun streamTarotReading(
        readingId: String,
        question: String,
        card: TarotCard,
        tagType: String,
    ): Flow<String?> =
        flow<String?> {
            val tarotReadingRequestBody =
                TarotReadingRequestBody(
                    question,
                    listOf(card),
                    TimeZone.getDefault().id,
                    tagType,
                    readingId,
                )
            dailyCardApi
                .tarotReading(tarotReadingRequestBody)
                .use { responseBody ->
                    val reader =
                        BufferedReader(InputStreamReader(responseBody.byteStream()))
                    // Each line is emitted as soon as it is read, so collectors see the reading
                    // grow; use closes the body when the loop ends or throws.
                    var line = reader.readLine()
                    while (line != null) {
                        emit(line)
                        line = reader.readLine()
                    }
                }
        }.catch { exception ->
            logger.error("Reading daily card error", exception)
            // An empty string marks failure, and it may follow lines already emitted if the stream
            // breaks partway.
            emit("")
        }.flowOn(Dispatchers.IO)
}
