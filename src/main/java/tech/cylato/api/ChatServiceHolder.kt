package tech.cylato.api

import kotlinx.coroutines.flow.Flow
import tech.cylato.api.aigc.Resource
import tech.cylato.api.server.ServerResponse

abstract class ChatServiceHolder {

  companion object {
    /**
     * Created once with the companion, so every getStub call returns this same instance.
     */
    private val stub = object : ReadingRepository {
      override fun observeAll(): Flow<Resource<ServerResponse<QuotaUsageResponse>>> {
        TODO()
      }

      override suspend fun saveReading(text: String, voice: String): ByteArray = TODO()

      override fun observeReadings(
        question: String,
        history: List<Message>,
        cards: List<TarotCardChoice>,
        roleId: String,
        conversationId: String,
        pattern: String,
        patternData: List<PatternData>,
        analysisId: String?
      ): Flow<Resource<String>> {
        TODO()
      }

      // The only member that returns normally: it ignores every argument and always gives false.
      override suspend fun requestInterpretation(
        chatId: String?,
        rating: Int,
        format: List<String>?,
        improve: List<String>?,
        detail: String?
      ): Boolean = false

      override fun observeHistory(
        chatId: String,
        tarotRoleId: String,
        question: String,
        messages: List<Message>
      ): Flow<Resource<QuestionResponse>> {
        TODO()
      }

      override fun observeReading(
        content: String
      ): Flow<ShareSummaryContent> {
        TODO()
      }

      override fun observeSummary(
        question: String,
        history: List<Message>,
        roleId: String,
        conversationId: String,
        pattern: String,
        cardName: String,
        cardDescription: String
      ): Flow<Resource<String>> {
        TODO()
      }

      override fun generatePattern(
        chatId: String,
        tarotRoleId: String,
        question: String,
        messages: List<Message>,
        patternId: String?
      ): Flow<Resource<Pattern>> {
        TODO()
      }
    }

    /**
     * getChatService below reaches the stub through this accessor.
     */
    fun getStub(): ReadingRepository = stub
  }
}

/** The reading service as the app's modules bind it. */
typealias ChatService = ReadingRepository

/** The stand-in reading service used by previews. */
fun getChatService(): ChatService = ChatServiceHolder.getStub()
