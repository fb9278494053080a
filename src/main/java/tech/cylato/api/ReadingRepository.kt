/*
 * The reading server calls: streamed readings and summaries, quota usage, history, spreads, shared
 * summaries and feedback. Most streams are wrapped in Resource, so callers filter out Loading and
 * Progress before reading an outcome.
 */
package tech.cylato.api

import kotlinx.coroutines.flow.Flow
import tech.cylato.api.aigc.Resource
import tech.cylato.api.server.ServerResponse

/**
 * The methods returning Flow do not suspend; saveReading and requestInterpretation suspend.
 * generatePattern leaves patternId out for the first spread and gives it for an alternative one.
 */
interface ReadingRepository {
    /**
     * analysisId is the only nullable argument; the rest are required.
     */
    fun observeReadings(
        question: String,
        history: List<Message>,
        cards: List<TarotCardChoice>,
        roleId: String,
        conversationId: String,
        pattern: String,
        patternData: List<PatternData>,
        analysisId: String?,
    ): Flow<Resource<String>>

    /**
     * QuotaUsageSession.fetch takes the first item that is neither Loading nor Progress. It keeps
     * the data only from a Success whose response has success set.
     */
    fun observeAll(): Flow<Resource<ServerResponse<QuotaUsageResponse>>>

    fun observeSummary(
        question: String,
        history: List<Message>,
        roleId: String,
        conversationId: String,
        pattern: String,
        cardName: String,
        cardDescription: String,
    ): Flow<Resource<String>>

    suspend fun saveReading(text: String, voice: String): ByteArray

    fun observeHistory(
        chatId: String,
        tarotRoleId: String,
        question: String,
        messages: List<Message>,
    ): Flow<Resource<QuestionResponse>>

    /**
     * Unlike the other streams, it is not wrapped in Resource, so it carries no loading or failure
     * states.
     */
    fun observeReading(content: String): Flow<ShareSummaryContent>

    fun generatePattern(
        chatId: String,
        tarotRoleId: String,
        question: String,
        messages: List<Message>,
        patternId: String? = null,
    ): Flow<Resource<Pattern>>

    /**
     * The arguments match FeedbackRequest without uid; the result is a plain Boolean rather than a
     * Resource.
     */
    suspend fun requestInterpretation(
        chatId: String?,
        rating: Int,
        format: List<String>?,
        improve: List<String>?,
        detail: String?,
    ): Boolean
}
