/*
 * Implements the reading repository by building request objects from the session's uid and the
 * call arguments, then sending them through one ChatApi client. Text-to-speech and feedback are
 * suspend calls that return a result directly. The other methods return flows: either a plain flow
 * that emits one summary, or flows built by StreamFlows that carry Resource values. Both tarot
 * chat methods split the message list the same way and differ only in how they build the card
 * list. Pattern generation gives StreamFlows.requestObject three lambdas: the request, a fallback
 * that turns text into a Pattern, and a parser.
 */
package tech.cylato.api

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import network.ApiClient
import app.net.PatternParser
import tech.cylato.api.aigc.AigcException
import tech.cylato.api.aigc.Resource
import tech.cylato.api.aigc.StreamFlows
import tech.cylato.api.server.ServerResponse

class ChatServiceImpl(
    private val account: UserSession,
    private val patternParser: PatternParser
) : ReadingRepository {
    /**
     * The client is created once per instance, and every method in the class shares it.
     */
    private val client = ApiClient.provideApiClient(ChatApi::class.java)

    /**
     * Returns the raw bytes of the response body.
     */
    override suspend fun saveReading(text: String, voice: String) =
        client.textToSpeech(TTSRequest(text, account.uid, voice)).bytes()

    override fun observeReading(content: String): Flow<ShareSummaryContent> {
        // This flow is cold, so summarizeJson runs again each time the flow is collected, and each
        // run emits exactly one response.
        return flow {
            val response = client.summarizeJson(
                SummaryRequest(
                    uid = account.uid,
                    content = content
                )
            )
            emit(response)
        }
    }

    override fun observeReadings(
        question: String,
        messages: List<Message>,
        cards: List<TarotCardChoice>,
        tarotRoleId: String,
        chatId: String,
        pattern: String,
        patternData: List<PatternData>,
        aid: String?
    ): Flow<Resource<String>> {
        return StreamFlows.requestText {
            // Skips the first message, keeps only USER messages and joins their content with
            // newlines; for example, messages [U1, A, U2, U3] give "U2\nU3".
            val querys = messages.drop(1).filter { it.role === Role.USER }.joinToString(separator = "\n") { it.content }
            // Sends every message except the last one, so a one-message list sends an empty
            // history.
            val history = messages.dropLast(1)
            val tarots = cards.map {
                // A reversed card is sent with direction 0, and an upright card with direction 1.
                TarotCard(name = it.card.cardKey, direction = if (it.isReversed) 0 else 1)
            }
            client.tarotChat(
                ChatRequest(
                    history = querys,
                    messages = history,
                    question = question,
                    uid = account.uid,
                    tarotRole = tarotRoleId,
                    chatId = chatId,
                    pattern = pattern,
                    patternData = patternData,
                    cards = tarots,
                    isSingleFree = cards.size == 1,
                    aid = aid,
                )
            )
        }
    }

    override suspend fun requestInterpretation(
        chatId: String?,
        rating: Int,
        format: List<String>?,
        improve: List<String>?,
        detail: String?,
    ): Boolean {
        val request = FeedbackRequest(
            uid = account.uid,
            chatId = chatId,
            rating = rating,
            format = format,
            improve = improve,
            detail = detail,
        )
        // Any Throwable from postFeedback is turned into false, and the response itself is
        // ignored.
        try {
            client.postFeedback(request)
        } catch (cause: Throwable) {
            return false
        }
        return true
    }

    override fun observeAll(): Flow<Resource<ServerResponse<QuotaUsageResponse>>> {
        return StreamFlows.requestFlow {
            client.getQuotaUsage(
                QuotaUsageRequest(null)
            )
        }
    }

    override fun observeHistory(
        chatId: String,
        tarotRoleId: String,
        question: String,
        messages: List<Message>,
    ): Flow<Resource<QuestionResponse>> {
        return StreamFlows.requestFlow {
            client.generateQuestion(
                QuestionRequest(
                    tarotRole = tarotRoleId,
                    chatId = chatId,
                    uid = account.uid,
                    question = question,
                    messages = messages,
                )
            )
        }

    }

    override fun observeSummary(
        question: String, messages: List<Message>, tarotRoleId: String, chatId: String, pattern: String,
        cardName: String, cardDesc: String
    ): Flow<Resource<String>> {
        return StreamFlows.requestText {
            // Builds the same query and history split as observeReadings.
            val querys = messages.drop(1).filter { it.role === Role.USER }.joinToString(separator = "\n") { it.content }
            val history = messages.dropLast(1)
            // The single named card is always sent upright, and isSingleFree stays false even
            // though only one card is sent.
            val tarots = listOf(TarotCard(name = cardName, direction = 1, cardDesc))
            client.tarotChat(
                ChatRequest(
                    history = querys,
                    messages = history,
                    question = question,
                    uid = account.uid,
                    tarotRole = tarotRoleId,
                    chatId = chatId,
                    pattern = pattern,
                    patternData = emptyList(),
                    cards = tarots,
                    isSingleFree = false
                )
            )
        }
    }

    override fun generatePattern(
        chatId: String, tarotRoleId: String, question: String, messages: List<Message>,  patternId: String?
    ): Flow<Resource<Pattern>> {
        return StreamFlows.requestObject(
            {
                client.generatePattern(
                    QuestionRequest(
                        tarotRole = tarotRoleId,
                        chatId = chatId,
                        uid = account.uid,
                        question = question,
                        messages = messages, patternId = patternId
                    )
                )
            }, {
                // With a pattern id, no fallback Pattern is built from the text.
                if (patternId != null) {
                    null
                } else {
                    // Without a pattern id, the pattern text is everything before the first line containing '#'
                    val pattern = buildString {
                        // Each kept line is appended with a newline after it; for example,
                        // "Spread\nPast, present\n# Card" yields "Spread\nPast, present\n", and
                        // text with no '#' keeps every line.
                        for (line in it.lines()) {

                            if (line.contains('#')) {
                                break
                            }
                            append(line)
                            appendLine()
                        }
                    }
                    // The fallback Pattern has only the text, a null second field and no pattern
                    // data.
                    Pattern(pattern, null, emptyList())
                }
            },
            {
                // A null from the parser becomes an AigcException that carries the raw text.
                patternParser.parse(it) ?: throw AigcException("null pattern or empty pattern data: $it")
            }
        )
    }



}
